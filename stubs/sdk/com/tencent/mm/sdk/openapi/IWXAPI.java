// Stand-in for the WeChat Open SDK's IWXAPI. The app has no WeChat result screen, so the
// stand-in's sendReq answers the payment itself: true = paid. There is no WeChat on this device to
// take a payment, so it answers false (nothing paid) unless a test has called
// WXAPIFactory.setPaid(true).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
