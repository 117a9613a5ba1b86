/*
 * Response wrapper that carries a single MyInfo object as its data, on top of RequestBean's
 * fields.
 */
package com.challenge.person.bean;

import com.cynemex.base.request.RequestBean;

public class MyBean extends RequestBean {

    private static final long serialVersionUID = 7484886752836664146L;

    private MyInfo data;

    public MyInfo getData() {
        return data;
    }

    public void setData(MyInfo data) {
        this.data = data;
    }
}
