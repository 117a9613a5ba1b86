/*
 * Response wrapper whose data field carries one BookInfo payload, alongside the fields inherited
 * from RequestBean.
 */
package com.challenge.book.bean;

import com.cynemex.base.request.RequestBean;

public class BookBean extends RequestBean {

    private static final long serialVersionUID = -6977056661807208096L;

    private BookInfo data;

    public BookInfo getData() {
        return data;
    }

    public void setData(BookInfo data) {
        this.data = data;
    }
}
