/*
 * Response wrapper that carries a TokenInfo payload in data, on top of the RequestBean fields.
 */
package com.challenge.user.bean;

import com.cynemex.base.request.RequestBean;

public class TokenBean extends RequestBean {

	private static final long serialVersionUID = 5898727682956327710L;

	private TokenInfo data;

	public TokenInfo getData() {
		return data;
	}

	public void setData(TokenInfo data) {
		this.data = data;
	}
}
