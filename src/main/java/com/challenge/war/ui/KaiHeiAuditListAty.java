/*
 * Lists the join-check entries of one match and submits a decision on one of them. onCreate reads
 * the match id from the "matchId" extra that actionStart puts in, builds the list adapter, then
 * issues a GET tagged "INFO". requestSuccess tells replies apart by that tag: "INFO" data goes to
 * the adapter, and a successful "REQUEST" post from gangUpCheck closes the screen.
 */
package com.challenge.war.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.os.Bundle;

import com.challenge.R;
import com.challenge.base.BaseRefreshAty;
import com.challenge.book.bean.MatchCheckBean;
import com.challenge.book.bean.MatchCheckInfo;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;

import java.util.HashMap;
import java.util.List;

public class KaiHeiAuditListAty extends BaseRefreshAty {

    private AuditAdapter auditAdapter;
    private String matchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_audit_list);
        matchId = getIntent().getStringExtra("matchId");
        showTitle("开黑审核列表");
        // initView runs before initData, so the adapter already exists when the INFO reply calls
        // setData on it.
        initView();
        initData();
    }

    private void initView(){
        initRefreshLayout();
        auditAdapter = new AuditAdapter(this);
        mRefreshListView.setAdapter(auditAdapter);
    }

    private void initData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("matchId", matchId);
        requestData("INFO", Urls.APP_URL_DOMAIN + "/api/match/getGangUpCheck", RM.GET, MatchCheckBean.class, params);
    }

    @Override
    public void requestSuccess(RequestBean baseBean, Config config) {
        super.requestSuccess(baseBean, config);
        if(baseBean.getRequestTag().equals("INFO")){
            MatchCheckBean matchCheckBean = (MatchCheckBean) baseBean;
            List<MatchCheckInfo> matchCheckInfos = matchCheckBean.getData();
            auditAdapter.setData(matchCheckInfos);
        }else if(baseBean.getRequestTag().equals("REQUEST")){
            // One successful decision ends this screen instead of reloading the list.
            finish();
        }
    }


    /**
     * Posts one decision with the status string forwarded as given; the reply comes back through
     * requestSuccess under the "REQUEST" tag.
     */
    public void gangUpCheck(String matchCheckId, String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("matchCheckId", matchCheckId);
        params.put("status", status);
        requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/match/gangUpCheck", RM.POST, RequestBean.class, params);
    }

    public static void actionStart(BaseAty context, String matchId){
        Intent intent = new Intent(context, KaiHeiAuditListAty.class);
        intent.putExtra("matchId", matchId);
        context.startActivity(intent);
    }
}
