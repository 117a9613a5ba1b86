/*
 * Lazily created singleton that logs the user into the chat service through EMChatManager. On
 * success the callback stores the account and password in DemoApplication2 and sets the chat
 * nickname from BasePreference; on error it only logs the code and message, so no saved values
 * change.
 */
package com.challenge.utils;

import android.util.Log;

import com.challenge.base.DemoApplication2;
import com.cynemex.base.BasePreference;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.utils.ChatUtils;

/**
 * 账号管理: 登录成功后登录环信
 */
public class AccountManager {

	private static AccountManager accountManager;

	private AccountManager() {
	}

	/**
	 * Double-checked creation: the class lock is taken only while the instance is still null, and
	 * the second check stops two threads from both creating one.
	 */
	public static AccountManager getInstance() {
		if (accountManager == null) {
			synchronized (AccountManager.class) {
				if (accountManager == null) {
					accountManager = new AccountManager();
				}
			}
		}
		return accountManager;
	}

	/**
	 * 登录环信, 成功后保存环信账号密码并设置聊天昵称; 不依赖调用的页面(它随即关闭)
	 */
	public void login(final String huanxinId, final String huanxinPwd) {
		EMChatManager.getInstance().login(huanxinId, huanxinPwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				DemoApplication2.getInstance().setUserName(huanxinId);
				DemoApplication2.getInstance().setPassword(huanxinPwd);
				ChatUtils.getInstance().setNickName(
						BasePreference.getInstance(DemoApplication2.applicationContext).getNickName());
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				Log.e("AccountManager", "环信登录失败: " + code + " " + message);
			}
		});
	}
}
