// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the SDK is not served by any registry).
// There is no share service to register with; OnekeyShare shares through Android's own chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}
}
