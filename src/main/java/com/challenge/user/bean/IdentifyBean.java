/*
 * Response wrapper that carries an IdentifyInfo payload in data, alongside the RequestBean fields.
 */
package com.challenge.user.bean;

import com.cynemex.base.request.RequestBean;

public class IdentifyBean  extends RequestBean{
	
	private static final long serialVersionUID = -1854412368410099403L;

	private IdentifyInfo data;

	public IdentifyInfo getData() {
		return data;
	}

	public void setData(IdentifyInfo data) {
		this.data = data;
	}
}
