/*
 * Application base that keeps a static context and instance and starts the Easemob chat SDK in
 * onCreate through one shared DemoHXSDKHelper2. The contact, account, password and logout methods
 * all delegate to that helper, so they depend on onCreate having run first.
 */
package com.challenge.base;

import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public class DemoApplication2 extends Application {

    public static Context applicationContext;
    private static DemoApplication2 instance;
    // login user name
    public final String PREF_USERNAME = "username";

    /**
     * 当前用户nickname
     */
    public static String currentUserNick = "";
    /**
     * Created at class load, before onCreate, and kept static so every caller reaches the same
     * helper and its cached contact map.
     */
    public static DemoHXSDKHelper2 hxSDKHelper2 = new DemoHXSDKHelper2();

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        applicationContext = this;
        instance = this;

        // 初始化环信SDK
        hxSDKHelper2.onInit(applicationContext);

    }

    public static DemoApplication2 getInstance() {
        return instance;
    }

    /**
     * 获取内存中好友user list
     *
     * @return
     */
    public Map<String, User> getContactList() {
        // The helper loads this lazily, and it can be null while no chat id is set.
        return hxSDKHelper2.getContactList();
    }

    /**
     * 设置好友user list到内存中
     *
     */
    public void setContactList(Map<String, User> contactList) {
        hxSDKHelper2.setContactList(contactList);
    }

    /**
     * 获取当前登陆用户名
     *
     * @return
     */
    public String getUserName() {
        return hxSDKHelper2.getHXId();
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getPassword() {
        return hxSDKHelper2.getPassword();
    }

    /**
     * 设置用户名
     *
     * @param username
     */
    public void setUserName(String username) {
        hxSDKHelper2.setHXId(username);
    }

    /**
     * 设置密码
     *
     * @param pwd
     */
    public void setPassword(String pwd) {
        hxSDKHelper2.setPassword(pwd);
    }

    /**
     * 退出登录,清空数据
     */
    public void logout(final EMCallBack emCallBack) {
        // 先调用sdk logout，在清理app中自己的数据
        hxSDKHelper2.logout(emCallBack);
    }

}
