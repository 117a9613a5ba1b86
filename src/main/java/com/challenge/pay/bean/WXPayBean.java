/*
 * Response wrapper whose WXPayInfo data PayAty passes whole to WxPayUtils to start a WeChat
 * payment.
 */
package com.challenge.pay.bean;

import com.cynemex.base.request.RequestBean;

public class WXPayBean extends RequestBean {

    private static final long serialVersionUID = 4422328483576188368L;
    private WXPayInfo data;

    public WXPayInfo getData() {
        return data;
    }

    public void setData(WXPayInfo data) {
        this.data = data;
    }
}
