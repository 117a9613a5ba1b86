/*
 * Response wrapper that adds a list of PaymentInfo records as data to what RequestBean carries;
 * the list is null until set.
 */
package com.challenge.person.bean;

import com.cynemex.base.request.RequestBean;

import java.util.List;

public class PaymentBean extends RequestBean {

    private static final long serialVersionUID = 1L;

    private List<PaymentInfo> data;

    public List<PaymentInfo> getData() {
        return data;
    }

    public void setData(List<PaymentInfo> data) {
        this.data = data;
    }
}
