/*
 * Response wrapper for the recharge order request; PayAty reads the order id from its PayInfo
 * data.
 */
package com.challenge.pay.bean;

import com.cynemex.base.request.RequestBean;

public class PayBean extends RequestBean {


    private static final long serialVersionUID = 2198715175860674533L;
    private PayInfo data;

    public PayInfo getData() {
        return data;
    }

    public void setData(PayInfo data) {
        this.data = data;
    }
}
