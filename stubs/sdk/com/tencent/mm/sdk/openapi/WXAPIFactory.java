// Stand-in for the WeChat Open SDK's WXAPIFactory: makes the IWXAPI stand-in, which answers
// every payment as unpaid. Only a test's own call to setPaid(true) makes it answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static volatile boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				// Always true, registering nothing; the real SDK registers the app with WeChat.
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return paid;
			}
		};
	}
}
