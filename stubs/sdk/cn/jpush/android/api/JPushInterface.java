// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (the SDK is not served by any
// registry). Nothing connects to a push service: a push reaches the app only as a broadcast that a
// test or the app itself sends, with the action and extras named by these constants.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPush";

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static boolean debugMode;
	private static boolean initialized;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean enable) {
		debugMode = enable;
	}

	public static void init(Context context) {
		if (!initialized) {
			// Unlike the real init, which starts the push service and registers the device, this
			// only sets a flag once and may log.
			initialized = true;
			if (debugMode) {
				Log.d(TAG, "init: no push service here, pushes come as local broadcasts");
			}
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Empty, as the real SDK answers before the device has registered with the push service.
	 */
	public static String getRegistrationID(Context context) {
		return "";
	}
}
