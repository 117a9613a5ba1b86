/*
 * Shows a paged list of push messages from the message-center endpoint, appending each page to one
 * list that backs the adapter. Pull-to-refresh resets to page 1 and load-more advances the page;
 * both then go through initData. requestSuccess routes each reply by its tag: "INFO" appends a
 * page, while "REQUEST" (the reply to updateMessage) clears the list and reloads from page 1.
 */
package com.challenge.msg.ui;

import com.cynemex.base.config.Urls;
import android.os.Bundle;

import com.challenge.R;
import com.challenge.base.BaseRefreshAty;
import com.challenge.msg.bean.PushMsgBean;
import com.challenge.msg.bean.PushMsgInfo;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实时推送消息
 */
public class PushMsgAty extends BaseRefreshAty {

    /**
     * Holds every page loaded so far and is cleared whenever paging restarts at page 1.
     */
    private List<PushMsgInfo> pushMsgInfos = new ArrayList<PushMsgInfo>();
    private PushMsgAdapter pushMsgAdapter;
    private int nowPage = 1;

    /**
     * Set after an update reply so that the next onResume reloads the list from page 1.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_push_msg);
        showTitle(R.string.notification_system_title_level);
        initRefreshLayout();
        initView();
        showLoading();
        initData();
    }

    private void initView() {
        pushMsgAdapter = new PushMsgAdapter(this);
        mRefreshListView.setAdapter(pushMsgAdapter);
    }

    /**
     * Sends only the current page number, so callers must set nowPage first.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("nowPage", nowPage + "");
        requestData("INFO", Urls.APP_URL_DOMAIN + "/api/message/center", RM.GET, PushMsgBean.class, map);
    }

    @Override
    public void requestSuccess(RequestBean baseBean, Config config) {
        super.requestSuccess(baseBean, config);
        hideLoading();
        // Both completion calls run on every reply, so neither indicator stays visible whichever
        // action started the request.
        onRefreshComplete();
        onLoadComplete();

        if (baseBean.getRequestTag().equals("INFO")) {

            PushMsgBean pushMsgBean = (PushMsgBean) baseBean;
            pushMsgInfos.addAll(pushMsgBean.getData().getJsonMessageList());
            pushMsgAdapter.setData(pushMsgInfos);

            // An empty page ends paging: page 3 with 0 items turns load-more off, and any
            // non-empty page keeps it on.
            if (pushMsgBean.getData().getJsonMessageList().size() > 0) {
                hasNoMoreData(false);
            } else {
                hasNoMoreData(true);
            }

            //通知数量
            SPUtil.getInstance().setNewNum(pushMsgBean.getData().getNewNum());

        } else if (baseBean.getRequestTag().equals("REQUEST")) {
            // After an update the list reloads from page 1, and the flag makes the next onResume
            // reload it once more.
            nowPage = 1;
            pushMsgInfos.clear();
            initData();
            isRefresh = true;
        }

    }

    @Override
    public void onRefresh() {
        // Clearing before the request empties the list at once; the page-1 reply then refills it
        // by appending.
        pushMsgInfos.clear();
        nowPage = 1;
        initData();
    }

    @Override
    public void onLoad() {
        // Incremented before the request, so page 2's items are appended after page 1's.
        ++nowPage;
        initData();
    }

    public void updateMessage(String pushId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("messageId", pushId);
        requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/message/update", RM.POST, RequestBean.class, map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            isRefresh = false;
            pushMsgInfos.clear();
            nowPage = 1;
            initData();
        }
    }
}
