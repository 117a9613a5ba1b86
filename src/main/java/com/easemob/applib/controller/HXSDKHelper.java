/*
 * Base for the chat SDK setup. The constructor publishes the instance statically. onInit creates
 * the storage model through the subclass, initializes the SDK, applies the notification options
 * and logs in with a saved account. The id and password are cached in fields that load lazily from
 * the model and are written through it. onInit must run before the account getters and setters,
 * since they read hxModel.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;

/**
 * 环信sdk的初始化和登录信息, 由子类提供model和通知的设置
 */
public abstract class HXSDKHelper {

	/** 最后创建的helper, 即app的helper */
	private static HXSDKHelper me = null;

	protected Context appContext = null;
	protected HXSDKModel hxModel = null;
	protected String hxId = null;
	protected String password = null;
	private boolean sdkInited = false;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 初始化sdk, 在Application的onCreate里调用; 已保存账号时自动登录
	 */
	public synchronized boolean onInit(Context context) {
		// Makes onInit run only once: because the method is synchronized, a second caller waits
		// and then returns true without initializing again.
		if (sdkInited) {
			return true;
		}
		appContext = context;
		// The model must exist before the option and account calls below, which all read it.
		hxModel = createModel();
		EMChat.getInstance().init(context);
		initHXOptions();
		initListener();
		// The login starts with a null callback, so its result is not reported here.
		if (getHXId() != null && getPassword() != null) {
			EMChatManager.getInstance().login(getHXId(), getPassword(), null);
		}
		sdkInited = true;
		return true;
	}

	/**
	 * 通知的设置取自model, 文字和点击事件取自子类
	 */
	protected void initHXOptions() {
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotificationEnable(hxModel.getSettingMsgNotification());
		options.setNoticeBySound(hxModel.getSettingMsgSound());
		options.setNoticedByVibrate(hxModel.getSettingMsgVibrate());
		options.setNotifyText(getMessageNotifyListener());
		options.setOnNotificationClickListener(getNotificationClickListener());
	}

	/** 新消息通知的文字, 默认用sdk的 */
	protected OnMessageNotifyListener getMessageNotifyListener() {
		return null;
	}

	/** 点击新消息通知打开的页面, 默认用sdk的 */
	protected OnNotificationClickListener getNotificationClickListener() {
		return null;
	}

	/** 账号在别处登录 */
	protected void onConnectionConflict() {
	}

	/** 账号被移除 */
	protected void onCurrentAccountRemoved() {
	}

	protected void initListener() {
	}

	protected abstract HXSDKModel createModel();

	public HXSDKModel getModel() {
		return hxModel;
	}

	public String getHXId() {
		// The value is cached after the first read, and a null from the model is read again on the
		// next call.
		if (hxId == null) {
			hxId = hxModel.getHXId();
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		// Null ids are ignored, and the cached value changes only when the model reports the save
		// succeeded.
		if (hxId != null && hxModel.saveHXId(hxId)) {
			this.hxId = hxId;
		}
	}

	public String getPassword() {
		if (password == null) {
			password = hxModel.getPwd();
		}
		return password;
	}

	public void setPassword(String password) {
		if (hxModel.savePassword(password)) {
			this.password = password;
		}
	}

	/**
	 * 退出登录, 清除保存的密码
	 */
	public void logout(final EMCallBack callback) {
		// With a model that stores null as no password, clearing it first makes the next onInit
		// skip the auto-login. The id stays stored.
		setPassword(null);
		EMChatManager.getInstance().logout(callback);
	}
}
