/*
 * Singleton wrapper around the private "user" SharedPreferences file, which holds points, nickname
 * and picture as strings. Each getInstance call replaces the stored Context, so every later read
 * and write uses the context from the most recent call.
 */
package com.cynemex.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreference {

    private static BasePreference instance;
    private static Context mContext;
    private String token;
    private boolean isRegister = false;

    private BasePreference() {
    }

    public static BasePreference getInstance(Context context) {
        mContext = context;
        // Double-checked lazy creation, so the class lock is taken only while no instance exists.
        if (instance == null) {
            synchronized (BasePreference.class) {
                if (instance == null) {
                    instance = new BasePreference();
                }
            }
        }
        return instance;
    }

    public String getUserPoints() {
        // Defaults to "0" when nothing is stored; nickname and picture default to an empty string.
        return mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userPoints", "0");
    }

    public void setUserPoints(String userPoints) {
        SharedPreferences preferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userPoints", userPoints);
        // commit writes synchronously and blocks the calling thread until the value is saved.
        editor.commit();
    }

    public String getNickName() {
        return mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("nickName", "");
    }

    public void setNickName(String nickName) {
        SharedPreferences preferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("nickName", nickName);
        editor.commit();
    }

    public String getUserPic() {
        return mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userPic", "");
    }

    public void setUserPic(String userPic) {
        SharedPreferences preferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userPic", userPic);
        editor.commit();
    }
}
