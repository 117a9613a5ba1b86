/*
 * Response wrapper whose data payload is a single ZoneInfo, adding only that field to RequestBean.
 */
package com.challenge.zone.bean;

import com.cynemex.base.request.RequestBean;

public class ZoneBean extends RequestBean{
	private static final long serialVersionUID = -1375349336821441361L;

	private ZoneInfo data;

	public ZoneInfo getData() {
		return data;
	}

	public void setData(ZoneInfo data) {
		this.data = data;
	}
}
