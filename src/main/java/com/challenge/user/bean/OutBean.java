/*
 * Response wrapper that holds an OutInfo payload in its data field.
 */
package com.challenge.user.bean;

import com.cynemex.base.request.RequestBean;

public class OutBean extends RequestBean {
	
	private OutInfo data;

	public OutInfo getData() {
		return data;
	}

	public void setData(OutInfo data) {
		this.data = data;
	}
}
