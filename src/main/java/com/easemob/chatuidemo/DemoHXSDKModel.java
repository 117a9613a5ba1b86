/*
 * Implements the model on one private SharedPreferences file, reopened by name on every call.
 * Setters write with commit, which blocks until the write finishes and returns whether it
 * succeeded. The three notification switches default to on, the id and password default to null,
 * and the contact map lives only in memory.
 */
package com.easemob.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.applib.model.HXSDKModel;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信的设置和账号存在SharedPreferences里, 好友列表存在内存里
 */
public class DemoHXSDKModel extends HXSDKModel {

	private static final String PREF_NAME = "hxsdk";
	private static final String KEY_NOTIFICATION = "setting_msg_notification";
	private static final String KEY_SOUND = "setting_msg_sound";
	private static final String KEY_VIBRATE = "setting_msg_vibrate";
	private static final String KEY_HXID = "username";
	private static final String KEY_PWD = "pwd";

	protected Context context = null;
	private Map<String, User> contactList;

	public DemoHXSDKModel(Context ctx) {
		context = ctx;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void setSettingMsgNotification(boolean enabled) {
		getPreferences().edit().putBoolean(KEY_NOTIFICATION, enabled).commit();
	}

	@Override
	public boolean getSettingMsgNotification() {
		// Returns true when unset, so notification, sound and vibrate are all on for a new
		// install.
		return getPreferences().getBoolean(KEY_NOTIFICATION, true);
	}

	@Override
	public void setSettingMsgSound(boolean enabled) {
		getPreferences().edit().putBoolean(KEY_SOUND, enabled).commit();
	}

	@Override
	public boolean getSettingMsgSound() {
		return getPreferences().getBoolean(KEY_SOUND, true);
	}

	@Override
	public void setSettingMsgVibrate(boolean enabled) {
		getPreferences().edit().putBoolean(KEY_VIBRATE, enabled).commit();
	}

	@Override
	public boolean getSettingMsgVibrate() {
		return getPreferences().getBoolean(KEY_VIBRATE, true);
	}

	@Override
	public boolean saveHXId(String hxId) {
		// Stored under the key "username", and the boolean is commit's result, which the helper
		// checks before caching.
		return getPreferences().edit().putString(KEY_HXID, hxId).commit();
	}

	@Override
	public String getHXId() {
		return getPreferences().getString(KEY_HXID, null);
	}

	@Override
	public boolean savePassword(String pwd) {
		// Passing null removes the key, so getPwd then returns null and the next init skips the
		// auto-login.
		return getPreferences().edit().putString(KEY_PWD, pwd).commit();
	}

	@Override
	public String getPwd() {
		return getPreferences().getString(KEY_PWD, null);
	}

	/**
	 * 好友列表; 这个app不用环信好友, 只有空列表
	 */
	public Map<String, User> getContactList() {
		// Created on first use and empty until code adds to the returned map, which is shared
		// rather than copied.
		if (contactList == null) {
			contactList = new HashMap<String, User>();
		}
		return contactList;
	}

	/**
	 * 退出登录时丢掉内存里的好友列表
	 */
	public void closeDB() {
		// The next getContactList creates a new empty map, while holders of the old one keep their
		// reference.
		contactList = null;
	}
}
