/*
 * Response wrapper whose data holds the Alipay trade URL that PayAty passes to AlipayUtils.
 */
package com.challenge.pay.bean;

import com.cynemex.base.request.RequestBean;

public class AlipayBean extends RequestBean {

    private static final long serialVersionUID = 4122525873177024027L;
    private AlipayInfo data;

    public AlipayInfo getData() {
        return data;
    }

    public void setData(AlipayInfo data) {
        this.data = data;
    }
}
