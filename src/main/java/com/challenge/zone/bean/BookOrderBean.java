/*
 * Response wrapper holding a single BookOrderInfo; BookSeatsDetailAty casts its order-detail
 * result to this type.
 */
package com.challenge.zone.bean;

import com.cynemex.base.request.RequestBean;

public class BookOrderBean extends RequestBean{

	private static final long serialVersionUID = 3183101822791589506L;

	private BookOrderInfo data;

	public BookOrderInfo getData() {
		return data;
	}

	public void setData(BookOrderInfo data) {
		this.data = data;
	}
}
