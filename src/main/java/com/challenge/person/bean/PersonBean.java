/*
 * Response wrapper that carries one PersonInfo as data, in addition to what RequestBean holds.
 */
package com.challenge.person.bean;

import com.cynemex.base.request.RequestBean;

public class PersonBean extends RequestBean {

    private static final long serialVersionUID = 1L;

    private PersonInfo data;

    public PersonInfo getData() {
        return data;
    }

    public void setData(PersonInfo data) {
        this.data = data;
    }
}
