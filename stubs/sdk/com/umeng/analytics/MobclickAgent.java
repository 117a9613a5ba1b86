// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (the SDK is not served by
// any registry). No statistics are collected or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
