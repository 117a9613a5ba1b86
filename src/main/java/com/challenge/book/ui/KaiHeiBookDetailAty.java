/*
 * Shows the details of one open match, named by a "matchId" intent extra, and lets a logged-in
 * user join it. onCreate binds the views and then asks LocationUtils for the device position. The
 * location callback sends a GET for match details, and requestSuccess routes the "INFO" reply to
 * setData, which fills the text fields and a five-slot roster grid. Joining runs through
 * warOnclick (login check, then a confirmation dialog) and joinMatch (a POST tagged "REQUEST"). A
 * successful join opens KaiHeiDetailAty for the same match, flags BookFrg and ZoneFrg for refresh,
 * and closes this screen.
 */
package com.challenge.book.ui;

import com.cynemex.base.config.Urls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.MatchCheckInfo;
import com.challenge.book.bean.MatchDetailBean;
import com.challenge.book.bean.MatchInfo;
import com.challenge.user.ui.LoginAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.zone.ui.ZoneFrg;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.StringUtil;
import com.cynemex.base.utils.TimeUtil;
import com.cynemex.base.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约详情页
 */
public class KaiHeiBookDetailAty extends PushBaseAty {
    /**
     * Set once from the intent and reused by both the detail request and the join request.
     */
    private String matchId;
    private MatchInfo matchInfo;
    private MyGridView userList;
    private KaiheiUserAdapter userAdapter;
    private TextView serverName, startTime, warAddress, warMsg, userNumber;
    private LinearLayout msgLayout;
    /**
     * Roster given to the grid: the starter first, then the joined applicants, then empty
     * placeholders up to five entries; setData appends to it.
     */
    List<MatchCheckInfo> userInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_kaihei_book_detail);
        // Null when the activity is started without the extra; actionStart is the launcher shown
        // that supplies it.
        matchId = getIntent().getStringExtra("matchId");
        showTitle(R.string.duzhan_title_level);
        // initView must run first because the request reply writes into these views and into the
        // adapter.
        initView();
        initData();
    }

    private void initView() {
        userList = findViewById(R.id.userList);
        userAdapter = new KaiheiUserAdapter(this);
        userList.setAdapter(userAdapter);
        serverName = findViewById(R.id.serverName);
        startTime = findViewById(R.id.startTime);
        warAddress = findViewById(R.id.warAddress);
        warMsg = findViewById(R.id.warMsg);
        msgLayout = findViewById(R.id.msgLayout);
        userNumber = findViewById(R.id.userNumber);
    }

    private void initData() {
        LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
            @Override
            public void OnLocated(LatLng latLng) {
                // The loading indicator appears only once a location has arrived; requestSuccess
                // hides it.
                showLoading();
                HashMap<String, String> map = new HashMap<>();
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                map.put("lng", longitude + "");
                map.put("lat", latitude + "");
                map.put("matchId", matchId);
                // Sends type "3", the same value joinMatch later passes as its type.
                map.put("type", "3");
                requestData("INFO", Urls.APP_URL_DOMAIN + "/api/match/detail", RM.GET, MatchDetailBean.class, map);
            }
        });
    }

    @Override
    public void requestSuccess(RequestBean baseBean, Config config) {
        super.requestSuccess(baseBean, config);
        hideLoading();
        // The tag given to requestData tells the detail reply apart from the join reply.
        if (baseBean.getRequestTag().equals("INFO")) {
            MatchDetailBean bean = (MatchDetailBean) baseBean;
            matchInfo = bean.getData();
            setData();
        } else if (baseBean.getRequestTag().equals("REQUEST")) {
            KaiHeiDetailAty.actionStart(this, matchId);
            // Both flags are static, so the other screens see them when they are next shown;
            // finish then removes this page from the back stack.
            BookFrg.isRefresh = true;
            ZoneFrg.isRefresh = true;
            finish();
        }
    }

    private void setData() {
        serverName.setText("英雄联盟." + matchInfo.getServerName());
        // When the span from now to the start time is zero or negative, the start has already
        // passed, so fixed text replaces the date.
        if (TimeUtil.getTimeSpace3(TimeUtil.getCurrentTime7(), TimeUtil.getStrTime7(matchInfo.getStartTime())) <= 0) {
            startTime.setText("尽快开始");
        } else {
            startTime.setText(TimeUtil.getDateDetail(TimeUtil.getStrTime7(matchInfo.getStartTime())));
        }
        // Online "1" overrides the location. Otherwise the distance is appended only when
        // positive, so a distance of 0 shows the block name alone.
        if (matchInfo.getOnline().equals("1")) {
            warAddress.setText(R.string.online_war_level2);
        } else if (matchInfo.getDistance() > 0) {
            warAddress.setText(matchInfo.getBlockName() + "(" + StringUtil.toDistance(matchInfo.getDistance()) + ")");
        } else {
            warAddress.setText(matchInfo.getBlockName());
        }
        warMsg.setText(matchInfo.getMsg());
        // Hides the message row for a null or empty message; nothing here shows it again.
        if (TextUtils.isEmpty(matchInfo.getMsg())) {
            msgLayout.setVisibility(View.GONE);
        }
        // Wraps the starter in a MatchCheckInfo so the adapter can draw it the same way as
        // applicants.
        MatchCheckInfo userInfo1 = new MatchCheckInfo();
        userInfo1.setMatchId(matchInfo.getId());
        userInfo1.setApplyerId(matchInfo.getStarter().getId());
        userInfo1.setApplyerName(matchInfo.getStarter().getNickName());
        userInfo1.setApplyerPic(matchInfo.getStarter().getUserPic());
        userInfo1.setApplyerHuanxinId(matchInfo.getStarter().getHuanxinId());
        userInfo1.setApplyerRank(matchInfo.getStarter().getRank());
        userInfos.add(userInfo1);

        userInfos.addAll(matchInfo.getJsonMatchCheckList());
        int userSize = userInfos.size();

        // Example: the starter plus 2 applicants gives 3 entries, so 2 blank MatchCheckInfo
        // objects are added; they have no applyer id, which the adapter draws as waiting slots.
        if (userInfos.size() < 5) {
            for (int i = 0; i < (5 - userSize); i++) {
                MatchCheckInfo userInfo = new MatchCheckInfo();
                userInfos.add(userInfo);
            }
        }
        userAdapter.setData(userInfos);
        // userSize was counted before padding, so with 3 real users the text reads 3 present and 2
        // missing.
        userNumber.setText("已有" + userSize + "人/还差" + (5 - userSize) + "人");
    }

    public void warOnclick(View view) {
        // With no stored token the user is sent to login instead of seeing the join dialog.
        if (TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
            toast("未登录，请登录");
            startActivity(new Intent(this, LoginAty.class));
        } else {
            WarAlertUtils.getInstance().showKaiHeiDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming in the dialog sends the join request with type 3, then closes the
                    // dialog.
                    joinMatch(3, matchId);
                    WarAlertUtils.getInstance().dismissDailog();
                }
            });
        }
    }

    private void joinMatch(int type, String matchId) {
        // When ifPressed() returns true the join request is skipped entirely.
        if (!ifPressed()) {
            showLoading();
            HashMap<String, String> map = new HashMap<>();
            map.put("type", type + "");
            map.put("matchId", matchId);
            // The reply is parsed as a plain RequestBean because only its tag is used in
            // requestSuccess.
            requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/match/join", RM.POST, RequestBean.class, map);
        }
    }

    /**
     * Static launcher that puts the match id into the intent this screen reads in onCreate.
     */
    public static void actionStart(Context mContext, String matchId) {
        Intent intent = new Intent(mContext, KaiHeiBookDetailAty.class);
        intent.putExtra("matchId", matchId);
        mContext.startActivity(intent);
    }
}
