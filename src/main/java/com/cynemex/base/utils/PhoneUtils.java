/*
 * Validates mainland mobile numbers, and opens the system dialer or the SMS composer with a number
 * already filled in.
 */
package com.cynemex.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * 电话相关
 */
public class PhoneUtils {

    // 大陆手机号: 1开头, 第二位3-9, 共11位
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Null gives false, and matches() requires the whole string to fit the pattern, so surrounding
     * spaces or a country prefix fail.
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }

    /**
     * 打开拨号界面
     */
    public static void skip(Context context, String phone) {
        // ACTION_DIAL only fills in the number for the user to call. The intent has no
        // FLAG_ACTIVITY_NEW_TASK, so context should be an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * 打开发短信界面
     */
    public static void sms(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        context.startActivity(intent);
    }
}
