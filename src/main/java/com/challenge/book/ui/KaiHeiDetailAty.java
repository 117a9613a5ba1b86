/*
 * Shows the user's current status in a match, with the roster, and reloads when push messages
 * arrive. onCreate binds the views, fetches the location and then the match details (GET tagged
 * "INFO"), registers a broadcast receiver and initializes JPush. The reply goes to setData, which
 * rebuilds the roster, derives actionTag through SetActionTagUtils and switches which status panel
 * is visible. In state 1 a Handler-driven runnable refreshes a countdown every second. onDestroy
 * removes pending callbacks and unregisters the receiver; the static isForeground mirrors resume
 * and pause.
 */
package com.challenge.book.ui;

import com.cynemex.base.config.Urls;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.MatchCheckInfo;
import com.challenge.book.bean.MatchDetailBean;
import com.challenge.book.bean.MatchInfo;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.utils.SetActionTagUtils;
import com.challenge.war.ui.WarListAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.request.StatusServer;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.StringUtil;
import com.cynemex.base.utils.TimeUtil;
import com.cynemex.base.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约详情页
 */
public class KaiHeiDetailAty extends PushBaseAty {

    private LinearLayout publicLayout;
    private LinearLayout auditLayout;
    private TextView statusName, statusContent; // 公共：左边文字描述，右边
    private ImageView statusImg;
    private LinearLayout groupChatLayout, contactCaptainLayout;
    private TextView countTime;
    private MyGridView teamUserList;
    private KaiheiUserAdapter userAdapter;
    private List<String> teamUserInfos = new ArrayList<>();
    /**
     * Read from the intent with a default of 0, then always overwritten in setData; values 1 to 7
     * select a status panel.
     */
    private int actionTag;
    private MatchInfo matchInfo;
    private String matchId;
    private TextView serverName, startTime, warAddress, warMsg;
    private LinearLayout msgLayout;
    /**
     * Gates the countdown runnable; nothing shown here sets it to false.
     */
    private boolean isPlay = true;

    private Runnable runnable = new Runnable() {    //倒计时，每秒刷新
        @Override
        public void run() {
            if (isPlay) {
                // Removing before reposting keeps at most one pending copy, so calling run() again
                // from setData does not double the tick rate.
                handler.removeCallbacks(this);
                handler.postDelayed(this, 1000);
                // The target is the start time passed through getNextHourTime2. An empty span
                // hides the countdown view, while the runnable still reschedules itself.
                if (!TimeUtil.getTimeSpace2(TimeUtil.getCurrentTime(), TimeUtil.getNextHourTime2(matchInfo.getStartTime())).equals("")) {
                    countTime.setText(TimeUtil.getTimeSpace2(TimeUtil.getCurrentTime(), TimeUtil.getNextHourTime2(matchInfo.getStartTime())));
                    // The same span is computed three times per tick: once for the check, once for
                    // the text and once for this log.
                    Log.i("ss", TimeUtil.getTimeSpace2(TimeUtil.getCurrentTime(), TimeUtil.getNextHourTime2(matchInfo.getStartTime())));
                } else {
                    countTime.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so posted ticks run on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_kaihei_detail);
        // The default argument is the field's current value, 0.
        actionTag = getIntent().getIntExtra("actionTag", actionTag);
        matchId = getIntent().getStringExtra("matchId");
        showTitle(R.string.duzhan_title_level);
        initView();
        initData();
        // Registered after the first initData call; the receiver can trigger initData again later.
        registerMessageReceiver();
        JPushInterface.init(getApplicationContext());
    }

    private MessageReceiver mMessageReceiver;

    @Override
    public void registerMessageReceiver() {
        // Unregisters any earlier receiver first, so repeated registration never leaves two
        // receivers active.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority affects delivery order only for ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("MESSAGE_RECEIVED_ACTION");
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                // Only these two message codes reload the match and flag WarListAty for refresh;
                // any other message is ignored.
                if ("T1011".equals(messge) || "T1012".equals(messge)) {//刷新
                    initData();
                    WarListAty.isRefresh = true;
                }

            }
        }
    }

    /**
     * Public static flag, true between onResume and onPause, so other classes can tell whether
     * this screen is visible.
     */
    public static boolean isForeground = false;

    /**
     * Same flow as the booking screen's initData, but without a "type" parameter.
     */
    private void initData() {
        LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
            @Override
            public void OnLocated(LatLng latLng) {
                showLoading();
                HashMap<String, String> map = new HashMap<>();
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                map.put("lng", longitude + "");
                map.put("lat", latitude + "");
                map.put("matchId", matchId);
                requestData("INFO", Urls.APP_URL_DOMAIN + "/api/match/detail", RM.GET, MatchDetailBean.class, map);
            }
        });

    }

    @Override
    public void requestSuccess(RequestBean baseBean, Config config) {
        // Handles only the "INFO" tag; any other reply just hides the loading indicator.
        hideLoading();
        if (baseBean.getRequestTag().equals("INFO")) {
            MatchDetailBean bean = (MatchDetailBean) baseBean;
            matchInfo = bean.getData();
            setData();
        }

    }

    private void setData() {
        // A null payload leaves every view untouched.
        if (null != matchInfo) {
            List<MatchCheckInfo> matchCheckInfos = new ArrayList<>();
            List<MatchCheckInfo> infos = new ArrayList<>();
            MatchCheckInfo matchCheckInfo = new MatchCheckInfo();
            matchCheckInfo.setMatchId(matchInfo.getId());
            matchCheckInfo.setApplyerId(matchInfo.getStarter().getId());
            matchCheckInfo.setApplyerName(matchInfo.getStarter().getNickName());
            matchCheckInfo.setApplyerPic(matchInfo.getStarter().getUserPic());
            matchCheckInfo.setApplyerRank(matchInfo.getStarter().getRank());
            matchCheckInfo.setApplyerHuanxinId(matchInfo.getStarter().getHuanxinId());
            infos.add(matchCheckInfo);

            infos.addAll(matchInfo.getJsonMatchCheckList());
            int size = 0;
            // Padding counts applicants only, not the starter. Example: 1 applicant gives 4 - 1 =
            // 3 blanks, so 1 + 1 + 3 = 5 entries. With 4 or more applicants nothing is added.
            if (matchInfo.getJsonMatchCheckList().size() < 4) {
                size = 4 - matchInfo.getJsonMatchCheckList().size();
            }
            for (int i = 0; i < size; i++) {
                MatchCheckInfo checkInfo = new MatchCheckInfo();
                infos.add(checkInfo);
            }
            // A fresh list is built on every call, so each refresh replaces the roster instead of
            // appending to it.
            matchCheckInfos.addAll(infos);
            userAdapter.setData(matchCheckInfos);
            // false keeps the caption under each avatar visible.
            userAdapter.setNoUserName(false);
            actionTag = SetActionTagUtils.getInstance().getKaiHeiTag(matchInfo);
            // Overrides the derived tag: a match with status "1" and no check record of its own is
            // shown as state 6.
            if (matchInfo.getJsonMatchCheck() == null && matchInfo.getStatus().equals("1")) {
                actionTag = 6;
            }
            switch (actionTag) {
                case 1://战队长审核中
                    publicLayout.setVisibility(View.GONE);
                    auditLayout.setVisibility(View.VISIBLE);
                    // Starts the countdown immediately; matchInfo is already set when this runs.
                    runnable.run();
                    break;
                case 2:
                    publicLayout.setVisibility(View.VISIBLE);
                    auditLayout.setVisibility(View.GONE);
                    statusName.setText(R.string.kaihei_agree_into_level);
                    statusContent.setVisibility(View.GONE);
                    groupChatLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    publicLayout.setVisibility(View.VISIBLE);
                    auditLayout.setVisibility(View.GONE);
                    statusName.setText(R.string.kaihei_ongoing_level);
                    statusContent.setVisibility(View.GONE);
                    groupChatLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    publicLayout.setVisibility(View.VISIBLE);
                    auditLayout.setVisibility(View.GONE);
                    statusName.setText(R.string.kaihei_refuse_level);
                    statusContent.setText(R.string.kaihei_try_again_level);
                    contactCaptainLayout.setVisibility(View.VISIBLE);
                    groupChatLayout.setVisibility(View.GONE);
                    break;
                case 5:
                    publicLayout.setVisibility(View.VISIBLE);
                    auditLayout.setVisibility(View.GONE);
                    statusName.setText(R.string.kaihei_ignore_level);
                    statusContent.setText(R.string.kaihei_try_again_level);
                    contactCaptainLayout.setVisibility(View.VISIBLE);
                    groupChatLayout.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    publicLayout.setVisibility(View.VISIBLE);
                    auditLayout.setVisibility(View.GONE);
                    statusName.setText(StatusServer.getKaiHeiStatusText(actionTag));
                    statusContent.setVisibility(View.GONE);
                    groupChatLayout.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    publicLayout.setVisibility(View.VISIBLE);
                    auditLayout.setVisibility(View.GONE);
                    // State 7 swaps in the cancel icon and leaves the chat and contact rows as
                    // they were.
                    statusImg.setImageResource(R.drawable.cancel);
                    statusName.setText(StatusServer.getKaiHeiStatusText(actionTag));
                    statusContent.setVisibility(View.GONE);
                    break;
                // Unknown tags leave the panels as the layout defines them.
                default:
                    break;

            }
			/*基本信息*/
            serverName.setText("英雄联盟." + matchInfo.getServerName());
            // Unlike the booking screen, a start time already in the past is still shown as a
            // date.
            startTime.setText(TimeUtil.getDateDetail(TimeUtil.getStrTime7(matchInfo.getStartTime())));
            if (matchInfo.getOnline().equals("1")) {
                warAddress.setText(R.string.online_war_level2);
            } else if (matchInfo.getDistance() > 0) {
                warAddress.setText(matchInfo.getBlockName() + "(" + StringUtil.toDistance(matchInfo.getDistance()) + ")");
            } else {
                warAddress.setText(matchInfo.getBlockName());
            }
            warMsg.setText(matchInfo.getMsg());
            if (TextUtils.isEmpty(matchInfo.getMsg())) {
                msgLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void topRightClick(View v) {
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
        // Stops pending ticks so the runnable no longer touches views after destruction; the
        // receiver registered in onCreate is released here.
        handler.removeCallbacks(runnable);
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private void initView() {
        teamUserList = findViewById(R.id.teamUserList);
        userAdapter = new KaiheiUserAdapter(this);
        teamUserList.setAdapter(userAdapter);

        publicLayout = findViewById(R.id.publicLayout);
        auditLayout = findViewById(R.id.auditLayout);
        statusName = findViewById(R.id.statusName);
        statusContent = findViewById(R.id.statusContent);
        statusImg = findViewById(R.id.statusImg);
        countTime = findViewById(R.id.countTime);
        contactCaptainLayout = findViewById(R.id.contactCaptainLayout);
        groupChatLayout = findViewById(R.id.groupChatLayout);
        serverName = findViewById(R.id.serverName);
        startTime = findViewById(R.id.startTime);
        warAddress = findViewById(R.id.warAddress);
        warMsg = findViewById(R.id.warMsg);
        msgLayout = findViewById(R.id.msgLayout);

    }

    public void groupChatOnclick(View view) {
        // Needs matchInfo to be loaded, since the group and match ids come from it.
        ChatActivity2.actionStart(this, 2, matchInfo.getGroups(), "", matchInfo.getType(), "", "", matchInfo.getId(), "", "", "");
    }

    public void contactCaptainOnclick(View view) {
        // Opens the starter's info page with the starter's chat id, avatar, nickname and user id.
        InformationAty.actionStart(this, matchInfo.getStarter().getHuanxinId(), 1, "", matchInfo.getStarter().getUserPic(), matchInfo.getStarter().getNickName(), "", "", "", matchInfo.getStarter().getId());
    }
    // -----------------------------------------------static

    public static void actionStart(Context context, String matchId) {
        // Passes only the match id; actionTag therefore starts at 0 and is derived later in
        // setData.
        Intent intent = new Intent(context,KaiHeiDetailAty.class);
        intent.putExtra("matchId",matchId);
        context.startActivity(intent);
    }
}
