/*
 * Eager singleton that forwards contact lookups and logout to DemoApplication2.hxSDKHelper2. It
 * keeps no state of its own apart from the static current nickname.
 */
package com.easemob.chatuidemo;

import com.challenge.base.DemoApplication2;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * 环信demo的Application的入口; app只有一个Application(DemoApplication2), 这里都交给它的helper
 */
public class DemoApplication {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final DemoApplication instance = new DemoApplication();

	/**
	 * 当前用户nickname
	 */
	public static String currentUserNick = "";

	public static DemoApplication getInstance() {
		return instance;
	}

	/**
	 * 获取内存中好友user list
	 */
	public Map<String, User> getContactList() {
		return DemoApplication2.hxSDKHelper2.getContactList();
	}

	/**
	 * 退出登录,清空数据
	 */
	public void logout(final EMCallBack emCallBack) {
		DemoApplication2.hxSDKHelper2.logout(emCallBack);
	}
}
