/*
 * Storage contract the helper reads during init. It covers three notification switches with their
 * setters, plus the chat id and password, whose save methods return whether storage succeeded.
 * HXSDKHelper caches the account values only when a save returns true, and treats null from the
 * getters as no saved account.
 */
package com.easemob.applib.model;

/**
 * 环信sdk的设置和登录信息的存储, 由各app实现
 */
public abstract class HXSDKModel {

	public abstract void setSettingMsgNotification(boolean enabled);

	public abstract boolean getSettingMsgNotification();

	public abstract void setSettingMsgSound(boolean enabled);

	public abstract boolean getSettingMsgSound();

	public abstract void setSettingMsgVibrate(boolean enabled);

	public abstract boolean getSettingMsgVibrate();

	public abstract boolean saveHXId(String hxId);

	public abstract String getHXId();

	public abstract boolean savePassword(String pwd);

	public abstract String getPwd();
}
