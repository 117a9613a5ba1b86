/*
 * Runs for each JPush broadcast the app receives. A registration id is only logged. A received
 * custom message is parsed first and dropped when MsgBeanUtils returns null. Whether a
 * notification appears depends on the user's push setting, but the in-app broadcast is sent in
 * every case, so open screens still update with notifications turned off. The fail-match copy is
 * built from the first intent and so carries the same extras.
 */
package com.challenge.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cynemex.base.IConstants;
import com.cynemex.base.utils.SPUtil;

/**
 * 极光推送的自定义消息: 按设置显示通知, 并广播给打开着的页面(任务码message, matchId, title, content);
 * T1006(比赛失败)另发MESSAGE_RECEIVED_FAIL_MATCH_ACTION
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "registrationId: " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			MsgBean msgBean = MsgBeanUtils.getMsgBean(bundle);
			if (msgBean == null) {
				return;
			}
			// 设置里的"接收推送"
			if (SPUtil.getInstance().isPush()) {
				NotifyUtils.showNotify(context, bundle);
			}
			Intent msgIntent = new Intent(IConstants.MESSAGE_RECEIVED_ACTION);
			// Limiting the broadcast to this package keeps the task, match id and message text
			// inside the app.
			msgIntent.setPackage(context.getPackageName());
			msgIntent.putExtra(IConstants.KEY_MESSAGE, msgBean.getTask());
			msgIntent.putExtra(IConstants.KEY_MATCHID, msgBean.getMatchId());
			msgIntent.putExtra(IConstants.KEY_TITLE, bundle.getString(JPushInterface.EXTRA_TITLE));
			msgIntent.putExtra(IConstants.KEY_CONTENT, bundle.getString(JPushInterface.EXTRA_MESSAGE));
			context.sendBroadcast(msgIntent);
			if ("T1006".equals(msgBean.getTask())) {
				Intent failIntent = new Intent(msgIntent);
				failIntent.setAction(IConstants.MESSAGE_RECEIVED_FAIL_MATCH_ACTION);
				context.sendBroadcast(failIntent);
			}
		}
	}
}
