package com.challenge.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.challenge.R;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.msg.ui.PushMsgAty;
import com.google.gson.Gson;
import com.cynemex.base.utils.LogUtil;

/**
 * show notifications for data sent from JPush
 *
 */
public class NotifyUtils {
    private static final String TAG = "JPush";
    private static final int MyId=1234;

    public static void showNotify(Context mContext, Bundle bundle){
        int NotifyId=getNotifyId();
        Notification mNotify =getNotify(mContext,bundle,NotifyId);
        showNotify(mContext,mNotify,NotifyId);
    }


    public static void showNotifyWithID(Context mContext,Bundle bundle,String orderId){
        int NotifyId=getNotifyId(orderId);
        Notification mNotify =getNotify(mContext,bundle,NotifyId);
        showNotify(mContext,mNotify,NotifyId);
    }

    public static int getNotifyId(String orderId){
        String id=orderId.substring(2,orderId.length());
        return Integer.valueOf(id);
    }


    public static void replaceNotify(Context mContext,Bundle bundle,MsgBean msgBean){
    }

    private static Notification getNotify(Context mContext,Bundle bundle,int NotifyId){
        Notification mNotify;
        String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Gson gson=new Gson();
        MsgBean msgBean=gson.fromJson(json, MsgBean.class);

        if(!"T1010".equals(msgBean.getTask())){
            Intent it = new Intent(mContext, PushMsgAty.class);
            it.putExtras(bundle);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, NotifyId, it, PendingIntent.FLAG_UPDATE_CURRENT);
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            long when =System.currentTimeMillis();
            mNotify = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(when)
                    .setTicker(content)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .build();
            mNotify.flags = Notification.FLAG_AUTO_CANCEL;
        }else{
            Intent it = new Intent(mContext, ChatActivity2.class);
            it.putExtras(bundle);
            it.putExtra("chatType", 2);
            it.putExtra("groupId", msgBean.getGroupId());
            it.putExtra("userId", "");
            it.putExtra("warType", 3);
            it.putExtra("otherPeople_headPic", "");
            it.putExtra("otherPeople_nickName", "");
            it.putExtra("matchId",msgBean.getMatchId());
            it.putExtra("teamId", "");
            it.putExtra("streetId", "");
            it.putExtra("otherPeople_userId", "");
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, NotifyId, it, PendingIntent.FLAG_UPDATE_CURRENT);
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            long when =System.currentTimeMillis();
            mNotify = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(when)
                    .setTicker(content)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .build();
            mNotify.flags = Notification.FLAG_AUTO_CANCEL;


        }


        return mNotify;
    }

    private static int getNotifyId(){
        long id =System.currentTimeMillis();
        String strId=String.valueOf(id);
        strId=strId.substring(strId.length()-8,strId.length());
        LogUtil.d(TAG,"getNotifyId()： id="+strId);
        return Integer.valueOf(strId) ;
    }


    private static void showNotify(Context mContext,Notification mNotify,int NotifyId){
        NotificationManager mNotifyMgr = (NotificationManager)mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(NotifyId, mNotify);
    }

    private static void cancelNotify(Context mContext){
        NotificationManager mNotifyMgr = (NotificationManager)mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(MyId);
    }

}
