/*
 * Runs app-wide startup once per process. The parent's onCreate starts the chat SDK first. Then
 * preferences, toasts, the Baidu map SDK, location and JPush are set up with the application
 * context.
 */
package com.challenge.base;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.ToastUtil;

public class BaseApplication extends DemoApplication2 {

    @Override
    public void onCreate() {
        super.onCreate();
        SPUtil.initContext(getApplicationContext());
        ToastUtil.init(getApplicationContext());
		SDKInitializer.initialize(this);
        LocationUtils.getInstance().init(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(BaseApplication.this);
    }

    /**
     * Forwards the given login activity class to LoginUtil's static setter.
     */
    protected void setLoginAty(Class loginAty) {
        LoginUtil.setLoginAty(loginAty);
    }


}
