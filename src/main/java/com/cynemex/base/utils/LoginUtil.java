/*
 * Keeps one activity class in a static field, and each setLoginAty call replaces the previous
 * value.
 */
package com.cynemex.base.utils;

/**
 * 保存登录界面, 供需要重新登录时使用; 未设置时为null
 */
public class LoginUtil {

    private static Class loginAty;

    public static void setLoginAty(Class loginAty) {
        LoginUtil.loginAty = loginAty;
    }
}
