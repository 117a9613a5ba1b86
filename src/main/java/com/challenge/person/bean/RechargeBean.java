/*
 * Response wrapper carrying a single RechargeInfo object as its data, on top of RequestBean's
 * fields.
 */
package com.challenge.person.bean;

import com.cynemex.base.request.RequestBean;

public class RechargeBean extends RequestBean {

    private static final long serialVersionUID = 791501916103082395L;

    private RechargeInfo data;

    public RechargeInfo getData() {
        return data;
    }

    public void setData(RechargeInfo data) {
        this.data = data;
    }
}
