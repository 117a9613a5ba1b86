/*
 * Base activity that runs a failed-match dialog flow driven by a broadcast. onCreate sets a base
 * layout, creates the shared WaitMatchInfo, registers MessageReceiver under the JPush message
 * permission and initializes JPush; onDestroy unregisters the receiver. When a broadcast carries
 * code T1006, the receiver fills WaitMatchInfo and opens a dialog whose buttons post either an
 * appeal or an agreement for that match. For an appeal reply, requestSuccess then opens the appeal
 * group chat. isForeground tracks whether one of these screens sits between onResume and onPause.
 */
package com.challenge.base;

import com.cynemex.base.config.Urls;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.challenge.Manifest;
import com.challenge.R;
import com.challenge.book.bean.WaitMatchInfo;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.utils.WarAlertUtils;
import com.challenge.war.bean.AppealBean;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;

import java.util.HashMap;

/**
 * 极光推送基类
 */
public class PushBaseAty extends BaseAty {
    private MessageReceiver mMessageReceiver;
    /**
     * Static and shared by every subclass instance. onResume sets it true and onPause sets it
     * false, so it reflects the latest of those calls across these screens.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.aty_base_push);
        waitMatchInfo = new WaitMatchInfo();
        registerMessageReceiver();
        JPushInterface.init(getApplicationContext());
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority lets this receiver run before lower-priority ones for ordered broadcasts.
        // Only senders holding JPUSH_MESSAGE can reach it.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("MESSAGE_RECEIVED_FAIL_MATCH_ACTION");

        registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("MESSAGE_RECEIVED_FAIL_MATCH_ACTION".equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                String matchId = intent.getStringExtra("matchId");
                // WaitMatchInfo is filled for every broadcast of this action, even when the code
                // is not T1006. The button handlers read the match id from it later, so a newer
                // broadcast replaces the id they send.
                waitMatchInfo.setId(matchId);
                waitMatchInfo.setTitle(intent.getStringExtra("title"));
                waitMatchInfo.setContent(intent.getStringExtra("content"));
                if (messge.equals("T1006")) {// 比赛失败
                    WarAlertUtils.getInstance().showFailWarDialog(PushBaseAty.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Appeal path: the first button opens the appeal dialog. That dialog's
                            // button closes all three dialogs and posts matchId with the OTHER
                            // tag, whose reply is parsed as AppealBean.
                            WarAlertUtils.getInstance().showAppealDialog(PushBaseAty.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WarAlertUtils.getInstance().dismissDailog();
                                    WarAlertUtils.getInstance().dismissFailWaralDailog();
                                    WarAlertUtils.getInstance().dismissAppealDailog();
                                    showLoading();
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("matchId", waitMatchInfo.getId());

                                    requestData("OTHER", Urls.APP_URL_DOMAIN + "/api/match/appeal", RM.POST, AppealBean.class, map);
                                }
                            });
                        }
                    }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Agree path: closes both dialogs and posts matchId tagged
                                    // COMFIRM. requestSuccess takes no further action for that
                                    // tag.
                                    WarAlertUtils.getInstance().dismissDailog();
                                    WarAlertUtils.getInstance().dismissFailWaralDailog();
                                    showLoading();
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("matchId", waitMatchInfo.getId());

                                    requestData("COMFIRM", Urls.APP_URL_DOMAIN + "/api/match/agreement", RM.POST, RequestBean.class, map);

                                }
                            }, waitMatchInfo);
                }

            }

        }
    }

    WaitMatchInfo waitMatchInfo;

    @Override
    public void requestSuccess(RequestBean baseBean, Config config) {
        super.requestSuccess(baseBean, config);
        hideLoading();
        // Dispatches by the tag given to requestData. The cast relies on OTHER replies having been
        // parsed as AppealBean.
        if (baseBean.getRequestTag().equals("OTHER")) {
            AppealBean appealBean = (AppealBean) baseBean;
            // chatType 2: group chat, warType 6: appeal
            ChatActivity2.actionStart(this, 2, appealBean.getData().getAppealHuanxinId(),
                "", 6, "", "", "", "", "", "");
        } else if (baseBean.getRequestTag().equals("COMFIRM")) {

        }
    }

    @Override
    public void requestFail(RequestBean baseBean, Config config) {
        super.requestFail(baseBean, config);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before the receiver was registered.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        super.onDestroy();
    }

}
