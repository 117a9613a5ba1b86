// Stand-in for the WeChat Open SDK's payment request: the fields of a prepaid order that the
// app hands to WeChat.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
