package com.challenge.jpush;

import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;

/**
 * process data send from JPush
 *
 */
public class MsgBeanUtils {
    private static final String TAG = "JPush";
    public static MsgBean getMsgBean(Bundle bundle){
        String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
        MsgBean msgBean=null;
        try {
            msgBean = JSON.parseObject(json, MsgBean.class);
            Log.d(TAG,"--- MsgBeanUtils --- "+msgBean.toString());
        }catch (Exception e){
            Log.d(TAG,"--- MsgBeanUtils --- "+"数据解析异常！");
        }

        return msgBean;
    }
}
