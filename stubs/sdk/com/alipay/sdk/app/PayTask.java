// Stand-in for the Alipay SDK's PayTask. There is no Alipay on this device, so pay answers
// "cancelled" (resultStatus 6001) unless a test has set another status with setResultStatus
// ("9000" is paid). Like the SDK's, pay blocks and must not run on the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String resultStatus = "6001";

	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Ignores orderInfo and returns at once, while the real pay blocks.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
