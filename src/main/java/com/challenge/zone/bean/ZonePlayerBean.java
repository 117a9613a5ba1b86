/*
 * Response wrapper whose data payload is a list of ZonePlayerInfo, adding only that field to
 * RequestBean.
 */
package com.challenge.zone.bean;

import com.cynemex.base.request.RequestBean;

import java.util.List;

public class ZonePlayerBean extends RequestBean{

	private static final long serialVersionUID = 3591839243982632867L;

	private List<ZonePlayerInfo> data;

	public List<ZonePlayerInfo> getData() {
		return data;
	}

	public void setData(List<ZonePlayerInfo> data) {
		this.data = data;
	}
}
