/*
 * Shows a paged list of PaymentInfo records in a pull-to-refresh list that DetailAdapter renders.
 * onRefresh and onResume clear the list and start again at page 1. onLoad asks for the next page.
 * requestSuccess appends each page to the shared list and hands the whole list to the adapter. An
 * empty page, or having no network, marks the list as having no more data. Without a saved token,
 * the screen opens the login screen instead of loading.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.challenge.R;
import com.challenge.base.BaseRefreshAty;
import com.challenge.person.bean.PaymentBean;
import com.challenge.person.bean.PaymentInfo;
import com.challenge.user.ui.LoginAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.AppUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分明细
 */
public class DetailAty extends BaseRefreshAty{

    /**
     * Holds every page fetched since the last reset. The adapter always receives this whole list,
     * not just the newest page.
     */
    private List<PaymentInfo> list = new ArrayList<>();
    private DetailAdapter adapter;
    private int nowPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_detail);
        initRefreshLayout();
        showTitle("积分明细");
        adapter = new DetailAdapter(this);
        mRefreshListView.setAdapter(adapter);
    }

    /**
     * Sends the current page number as the "nowPage" query value. The response comes back under
     * the tag "INFO", which requestSuccess checks for.
     */
    private void loadData(){
        HashMap<String, String> map = new HashMap<>();
        map.put("nowPage",nowPage+"");
        requestData("INFO", Urls.APP_URL_DOMAIN + "/api/points/list", RM.GET, PaymentBean.class, map);
    }

    // 处理请求结果
    @Override
    public void requestSuccess(RequestBean baseBean, Config config) {
        super.requestSuccess(baseBean, config);
        hideLoading();
        // Both the refresh indicator and the load-more indicator are stopped for every response,
        // because this method cannot tell which gesture started the request.
        onRefreshComplete();
        onLoadComplete();
        if (baseBean.getRequestTag().equals("INFO")) {
            PaymentBean bean = (PaymentBean) baseBean;
            list.addAll(bean.getData());
            adapter.setData(list);
            // An empty page means the server has nothing more. For example, if page 3 returns 0
            // items, hasNoMoreData(true) stops further load-more calls.
            hasNoMoreData(bean.getData().size() == 0);
        }
    }

    //下拉刷新数据
    @Override
    public void onRefresh() {
        if (AppUtil.isNetworkConnected(this)) {
            this.list.clear();
            nowPage = 1;
            loadData();
        } else {
            onRefreshComplete();
            hasNoMoreData(true);
        }
    }

    //加载更多
    @Override
    public void onLoad() {
        if (AppUtil.isNetworkConnected(this)) {
            // The page counter moves forward before the request is sent. After a refresh, the
            // first load-more therefore asks for page 2.
            nowPage +=1;
            loadData();
        } else {
            onLoadComplete();
            hasNoMoreData(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads from page 1 each time the screen comes back to the front, so records
        // added meanwhile appear and earlier pages are not appended twice.
        if (!TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
            this.list.clear();
            nowPage = 1;
            loadData();
        } else {
            ToastUtil.getInstance().toast("还未登录，请先登录");
            startActivity(new Intent(this, LoginAty.class));
        }
    }
}
