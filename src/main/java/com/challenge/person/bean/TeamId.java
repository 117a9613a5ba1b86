/*
 * Response wrapper whose data is a single String id rather than an object, on top of what
 * RequestBean holds.
 */
package com.challenge.person.bean;

import com.cynemex.base.request.RequestBean;

public class TeamId extends RequestBean {

    private static final long serialVersionUID = 1L;

    private String data; // 新战队id

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
