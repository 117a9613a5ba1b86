/*
 * Serializable holder for one recharge order id, in the same shape as PayInfo.
 */
package com.challenge.person.bean;

import java.io.Serializable;

public class RechargeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 订单id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
