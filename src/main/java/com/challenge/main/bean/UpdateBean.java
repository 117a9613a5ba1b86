package com.challenge.main.bean;

import com.cynemex.base.request.RequestBean;

public class UpdateBean extends RequestBean {
	private static final long serialVersionUID = -5560648094659156909L;
	private UpdateInfo data;
	public UpdateInfo getData() {
		return data;
	}
	public void setData(UpdateInfo data) {
		this.data = data;
	}
	
}
