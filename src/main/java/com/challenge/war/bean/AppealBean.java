/*
 * Request envelope whose data field carries a single AppealInfo; the base request fields come from
 * RequestBean.
 */
package com.challenge.war.bean;

import com.cynemex.base.request.RequestBean;

public class AppealBean extends RequestBean{

	private static final long serialVersionUID = -4994956386107387754L;
	private AppealInfo data;
	public AppealInfo getData() {
		return data;
	}
	public void setData(AppealInfo data) {
		this.data = data;
	}
	
}
