/*
 * Logs the caller from the from extra of any broadcast it receives, then ends the call at once
 * through EMChatManager, so no call is answered.
 */
package com.easemob.chatuidemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.chat.EMChatManager;

/**
 * 通话广播接收者; app没有通话页面, 来电直接挂断
 */
public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("CallReceiver", "app没有通话页面, 挂断来自" + intent.getStringExtra("from") + "的通话");
		EMChatManager.getInstance().endCall();
	}
}
