/*
 * Holds the trade URL that PayAty hands to AlipayUtils to start a payment.
 */
package com.challenge.pay.bean;

public class AlipayInfo {

    private String tradeUrl;

    public String getTradeUrl() {
        return tradeUrl;
    }

    public void setTradeUrl(String tradeUrl) {
        this.tradeUrl = tradeUrl;
    }
}
