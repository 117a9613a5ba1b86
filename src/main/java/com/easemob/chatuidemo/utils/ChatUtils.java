/*
 * Gathers chat helpers built on EMChatManager and EMGroupManager behind one lazily created
 * instance. addGroup and exitGroup each show a progress dialog, run the group call on a worker
 * thread, wait for it, and report success through the shared result field. setNickName updates the
 * chat nickname. The send methods stamp sender and context attributes onto an outgoing EMMessage
 * before sending it, and each send callback only logs.
 */
package com.easemob.chatuidemo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoApplication;
import com.cynemex.base.BaseAty;
import com.cynemex.base.BasePreference;
import com.cynemex.base.utils.LogUtils;
import com.cynemex.base.utils.SPUtil;

/**
 * 聊天的工具类
 */
public class ChatUtils {

	private static ChatUtils chatUtils;

	private ChatUtils() {

	}

	/**
	 * The second null check inside the lock keeps two threads that both saw null from each
	 * creating an instance.
	 */
	public static ChatUtils getInstance() {
		if (chatUtils == null) {
			synchronized (ChatUtils.class) {
				if (chatUtils == null) {
					chatUtils = new ChatUtils();
				}
			}
		}
		return chatUtils;
	}

	/**
	 * Shared by addGroup and exitGroup, and written from their worker threads; each waits for its
	 * worker before reading it.
	 */
	private boolean result = true;

	/** 加入群 */
	public boolean addGroup(final Context mContext, final String groupId) {
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("正在加入...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The join call runs on a separate thread, but the caller then blocks on join(), so
		// addGroup returns only after the attempt finishes.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception from joinGroup is logged and turns the result into false; the
					// dialog is dismissed on both paths.
					EMGroupManager.getInstance().joinGroup(groupId);// 需异步处理
					pd.dismiss();
					result = true;
				} catch (Exception e) {
					LogUtils.e("com.challenge", e.toString());
					result = false;
					pd.dismiss();
				}
			}
		});
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			// If the waiting thread is interrupted, false is returned without reading result.
			return false;
		}

		// Reading result after join() sees the worker's write, because Thread.join establishes
		// happens-before.
		return result;
	}

	/** 退出群 */
	public boolean exitGroup(final Context mContext, final String groupId) {
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("正在退出...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// In both the success and failure paths the worker finishes mContext cast to BaseAty, so
		// callers must pass a BaseAty.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMGroupManager.getInstance().exitFromGroup(groupId);// 需异步处理
					pd.dismiss();
					result = true;
					((BaseAty) mContext).finish();
				} catch (Exception e) {
					LogUtils.e("com.challenge", e.toString());
					result = false;
					pd.dismiss();
					((BaseAty) mContext).finish();
				}
			}
		});
		worker.start();
		try {
			// As in addGroup, the caller blocks here until the exit attempt has ended.
			worker.join();
		} catch (InterruptedException e) {
			return false;
		}

		return result;

	}

	/** 设置昵称 */
	public void setNickName(String nickName) {
		// The nickname is stored on DemoApplication first, and its trimmed form is sent to the
		// chat server; a failed update is only logged, and a null nickname throws at trim().
		DemoApplication.currentUserNick = nickName;
		boolean updatenick = EMChatManager.getInstance()
				.updateCurrentUserNick(DemoApplication.currentUserNick.trim());
		if (!updatenick) {
			Log.e("LoginActivity", "update current user nick fail");
		}
	}

	/** 非群聊消息 */
	public void sendMsg(EMMessage msg, Context context,
			String otherPeople_headPic, String otherPeople_nickName,
			String otherPeople_userId) {
		// A null message is ignored. Otherwise the sender's nickname and picture from
		// BasePreference, the other party's picture, nickname and id, and the current user id are
		// attached before sending.
		if (msg != null) {
			msg.setAttribute("user_nickName", BasePreference
					.getInstance(context).getNickName());
			msg.setAttribute("user_headPic", BasePreference
					.getInstance(context).getUserPic());
			msg.setAttribute("otherPeople_headPic", otherPeople_headPic);
			msg.setAttribute("otherPeople_nickName", otherPeople_nickName);
			msg.setAttribute("huanxin_userId", SPUtil.getInstance().getUserId());
			msg.setAttribute("otherPeople_userId", otherPeople_userId);
			// The callback only logs each event, so the caller learns nothing about success or
			// failure.
			EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {

				@Override
				public void onSuccess() {
					LogUtils.log("--- onSuccess");
				}

				@Override
				public void onProgress(int i, String s) {
					LogUtils.log("--- onProgress");
				}

				@Override
				public void onError(int i, String s) {
					LogUtils.log("--- onError");
				}
			});
		}
	}

	/** 展示战队群消息 */
	public void sendZhanDuiGroupMsg(EMMessage msg, Context context,
			String Zhandui_group, String imgUrl, String teamId) {
		if (msg != null) {
			// Team group messages carry the group name, member pictures, sender details and the
			// team id.
			msg.setAttribute("HuanXin_groupName", Zhandui_group);
			msg.setAttribute("HuanXin_groupMemBersPics", imgUrl);
			msg.setAttribute("user_nickName", BasePreference
					.getInstance(context).getNickName());
			msg.setAttribute("user_headPic", BasePreference
					.getInstance(context).getUserPic());
			msg.setAttribute("huanxin_userId", SPUtil.getInstance().getUserId());
			msg.setAttribute("teamId", teamId);
			EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {

				@Override
				public void onSuccess() {
					LogUtils.log("--- onSuccess");
				}

				@Override
				public void onProgress(int i, String s) {
					LogUtils.log("--- onProgress");
				}

				@Override
				public void onError(int i, String s) {
					LogUtils.log("--- onError");
				}
			});
		}
	}

	/** 开黑群消息 */
	public void sendKaiHeiGroupMsg(EMMessage msg, Context context,
			String KaiHei_group, String imgUrl, String matchId) {

		if (msg != null) {
			// Same attributes as the team variant, except that the match id replaces the team id.
			msg.setAttribute("HuanXin_groupName", KaiHei_group);
			msg.setAttribute("HuanXin_groupMemBersPics", imgUrl);
			msg.setAttribute("user_nickName", BasePreference
					.getInstance(context).getNickName());
			msg.setAttribute("user_headPic", BasePreference
					.getInstance(context).getUserPic());
			msg.setAttribute("huanxin_userId", SPUtil.getInstance().getUserId());
			msg.setAttribute("matchId", matchId);
			EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {

				@Override
				public void onSuccess() {
					LogUtils.log("--- onSuccess");
				}

				@Override
				public void onProgress(int i, String s) {
					LogUtils.log("--- onProgress");
				}

				@Override
				public void onError(int i, String s) {
					LogUtils.log("--- onError");
				}
			});
		}
	}

	/** 街区群消息 */
	public void sendJieQuGroupMsg(EMMessage msg, Context context,
			String jiequ_group, String imgUrl, String streetId) {

		if (msg != null) {
			msg.setAttribute("HuanXin_groupName", jiequ_group);
			// This variant always writes an empty string for the member pictures attribute, and it
			// adds the street id.
			msg.setAttribute("HuanXin_groupMemBersPics", "");
			msg.setAttribute("user_nickName", BasePreference
					.getInstance(context).getNickName());
			msg.setAttribute("user_headPic", BasePreference
					.getInstance(context).getUserPic());
			msg.setAttribute("huanxin_userId", SPUtil.getInstance().getUserId());
			msg.setAttribute("streetId", streetId);
			EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {

				@Override
				public void onSuccess() {
					LogUtils.log("--- onSuccess");
				}

				@Override
				public void onProgress(int i, String s) {
					LogUtils.log("--- onProgress");
				}

				@Override
				public void onError(int i, String s) {
					LogUtils.log("--- onError");
				}
			});
		}
	}

	/** 申诉群消息 */
	public void sendAppealGroupMsg(EMMessage msg, Context context,
			String appeal_group, String imgUrl) {
		if (msg != null) {
			// The appeal variant sets the shared group and sender attributes with no extra id.
			msg.setAttribute("HuanXin_groupName", appeal_group);
			msg.setAttribute("HuanXin_groupMemBersPics", imgUrl);
			msg.setAttribute("user_nickName", BasePreference
					.getInstance(context).getNickName());
			msg.setAttribute("user_headPic", BasePreference
					.getInstance(context).getUserPic());
			msg.setAttribute("huanxin_userId", SPUtil.getInstance().getUserId());
			EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {

				@Override
				public void onSuccess() {
					LogUtils.log("--- onSuccess");
				}

				@Override
				public void onProgress(int i, String s) {
					LogUtils.log("--- onProgress");
				}

				@Override
				public void onError(int i, String s) {
					LogUtils.log("--- onError");
				}
			});
		}

	}
}
