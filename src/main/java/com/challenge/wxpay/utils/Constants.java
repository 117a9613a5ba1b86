/*
 * Holds the WeChat pay identifiers; AppRegister registers the app with APP_ID.
 */
package com.challenge.wxpay.utils;

public class Constants {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String API_KEY = "YOUR_API_KEY";//微信提供的秘钥
}
