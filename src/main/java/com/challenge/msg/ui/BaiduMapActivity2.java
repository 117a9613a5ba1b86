/*
 * Adds only a static launcher to the inherited map screen: actionStart stores the coordinates as
 * double extras named "latitude" and "longitude" and starts the activity from the given context.
 */
package com.challenge.msg.ui;

import android.content.Context;
import android.content.Intent;

import com.easemob.chatuidemo.activity.BaiduMapActivity;

/**
 * 地图上显示网吧的位置: the same map screen as BaiduMapActivity, started from the cafe's pin
 */
public class BaiduMapActivity2 extends BaiduMapActivity {

	public static void actionStart(Context context, double latitude, double longitude) {
		Intent intent = new Intent(context, BaiduMapActivity2.class);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		context.startActivity(intent);
	}
}
