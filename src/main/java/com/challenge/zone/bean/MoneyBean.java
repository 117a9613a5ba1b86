/*
 * Response wrapper whose data payload is a list of MoneyInfo, adding only that field to
 * RequestBean.
 */
package com.challenge.zone.bean;

import com.cynemex.base.request.RequestBean;

import java.util.List;

public class MoneyBean extends RequestBean {

	private static final long serialVersionUID = 4158810380233051250L;
	
	private List<MoneyInfo> data;

	public List<MoneyInfo> getData() {
		return data;
	}

	public void setData(List<MoneyInfo> data) {
		this.data = data;
	}
}
