/*
 * Shows the detail screen for one match and lets the user act on it. onCreate reads matchId from
 * the intent and binds the views. It then gets the device location and requests the match detail;
 * the response lands in requestSuccess, which stores matchInfo and calls setData. setData derives
 * actionTag and uses it to pick the status image, texts, top-right action and visible layouts.
 * User actions (cancel, confirm win or loss, unable to confirm, appeal, comment) post requests
 * whose tags REQUEST, OTHER, PARAMS and MORE route the results in requestSuccess. A
 * self-rescheduling one-second runnable drives the countdowns while isPlay is true. A broadcast
 * receiver reloads the detail on listed message codes, and the static flags isRefresh and
 * isForeground let other screens ask for a reload or check visibility.
 */
package com.challenge.book.ui;

import com.cynemex.base.config.Urls;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.MatchDetailBean;
import com.challenge.book.bean.MatchInfo;
import com.challenge.book.bean.WaitMatchInfo;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.person.ui.PersonDetailAty;
import com.challenge.person.ui.ZhanDuiAty;
import com.challenge.utils.SetActionTagUtils;
import com.challenge.utils.WarAlertUtils;
import com.challenge.war.bean.AppealBean;
import com.challenge.war.bean.CommentBean;
import com.challenge.war.ui.WarListAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.request.StatusServer;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.LocationUtils.OnMyLocationListener;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.StringUtil;
import com.cynemex.base.utils.TimeUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.HashMap;

public class WarDetailAty extends PushBaseAty {

	/**
	 * Starts as the intent extra (default 0), but setData overwrites it from SetActionTagUtils
	 * once details arrive. The runnable and topRightClick both branch on the value setData
	 * computed.
	 */
	private int actionTag = 0;
	// war 状态
	private ImageView statusImg, jiao;
	private TextView statusName, statusContent1, statusContent2;
	private LinearLayout statusBtnLayout;
	/** 战斗成功提示 */
	private LinearLayout warSucNoticeLayout;
	private RelativeLayout userLayout;

	private CircleImageView userImg;
	private TextView userName, userRank;
	private TextView warTypeName, warBet, serverName, startTime, warAddress, warMsg;
	private LinearLayout msgLayout;
	// 比赛结果
	private View warConfirmLayout;
	// 申述计时
	private TextView countTime;
	private View auditTimeLayout;
	// 联系对方
	private TextView contactBtn;
	// 对战详情
	private MatchInfo matchInfo;
	/** 评价 */
	private LinearLayout commentLayout;

	/**
	 * Gate for the countdown runnable. setData sets it true for tags 1, 7 and 10, and the runnable
	 * sets it false when the time span runs out; the runnable only reschedules itself while it is
	 * true.
	 */
	private boolean isPlay = false;

	/**
	 * Match id from the intent. It is used for the detail request and for the appeal sent from the
	 * top-right button; the broadcast dialogs use waitMatchInfo's id instead.
	 */
	private String matchId;

	/**
	 * Set by other screens, and by this one before opening the appeal chat. onResume clears it
	 * before reloading, so each set causes exactly one reload.
	 */
	public static boolean isRefresh = false;

	/**
	 * Holder overwritten by every received broadcast. The fail-dialog callbacks read its id at
	 * click time, so a later broadcast changes which match the appeal or agreement request
	 * targets.
	 */
	WaitMatchInfo waitMatchInfo;

	/** 页面是否在前台 */
	public static boolean isForeground = false;

	/**
	 * Order matters: the extras must be read before initData, whose location callback sends
	 * matchId. initView must bind every view before a response can reach setData.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_war_detail);
		actionTag = getIntent().getIntExtra("actionTag", 0);
		matchId = getIntent().getStringExtra("matchId");

		showTitle(R.string.duzhan_title_level);
		showTopRight("");

		initView();
		initData();

		// Registered after initView, because onReceive writes into waitMatchInfo, which initView
		// creates.
		registerMessageReceiver();

		/* 以下是关于jpush代码的集成实现 */
		JPushInterface.init(getApplicationContext());
	}

	/**
	 * Created during field initialisation with the no-argument constructor, so it posts to the
	 * looper of the thread that builds the activity. The runnable's view updates therefore run on
	 * the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void registerMessageReceiver() {
		// Drops an earlier registration first, so repeated calls never leave two receivers
		// delivering the same broadcast.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		/**
		 * 设置最高优先级，使本应用的Receiver最先接收到Push消息。
		 */
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("MESSAGE_RECEIVED_ACTION");
		// On API 33 and later the flag-taking overload is used with RECEIVER_NOT_EXPORTED, so only
		// broadcasts sent from within the app reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter);
		}
	}

	/**
	 * Loads in two asynchronous steps: first the device location, then a GET tagged INFO carrying
	 * lat, lng and matchId. The result arrives in requestSuccess. It is called again after state
	 * changes, countdown expiry, broadcasts and onResume to reload the screen.
	 */
	private void initData() {

		LocationUtils.getInstance().getMyLocation(new OnMyLocationListener() {

			@Override
			public void OnLocated(LatLng location) {
				// The spinner starts only once a location is delivered; requestSuccess hides it
				// for every tag.
				showLoading();

				HashMap<String, String> params = new HashMap<String, String>();
				double lat, lng;
				lat = location.latitude;
				lng = location.longitude;
				// Coordinates are sent as strings through concatenation; for example, longitude
				// 121.47 becomes "121.47".
				params.put("lng", lng + "");
				params.put("lat", lat + "");
				params.put("matchId", matchId);

				requestData("INFO", Urls.APP_URL_DOMAIN + "/api/match/detail", RM.GET,
						MatchDetailBean.class, params);
			}
		});
	}

	/**
	 * Ticks once per second while isPlay is true. setData starts it by calling run() directly, so
	 * the first tick updates the text immediately.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {

			if (isPlay) {
				// Removing pending posts before rescheduling keeps a single chain alive. Without
				// it, every reload that calls run() again would add another one-second chain, and
				// the countdown would update several times a second.
				handler.removeCallbacks(this);
				handler.postDelayed(this, 1000);

				// For tag 1 the remaining time toward the end time derived from the start time
				// goes into statusContent2. An empty span from getTimeSpace2 counts as expired:
				// the detail is reloaded and ticking stops, though the reloaded setData may set
				// isPlay again.
				if (actionTag == 1) {
					if (!TimeUtil
							.getTimeSpace2(TimeUtil.getCurrentTime(), TimeUtil.getEndTime(matchInfo.getStartTime()))
							.equals("")) {
						statusContent2.setText(TimeUtil.getTimeSpace2(TimeUtil.getCurrentTime(),
								TimeUtil.getEndTime(matchInfo.getStartTime())));
					} else {
						initData();
						isPlay = false;
					}
				} else if (actionTag == 7 || actionTag == 10) {
					if (!TimeUtil
							.getTimeSpace2(TimeUtil.getCurrentTime(), TimeUtil.getEndTime(matchInfo.getUpdatedOn()))
							.equals("")) {
						countTime.setText(TimeUtil.getTimeSpace2(TimeUtil.getCurrentTime(),
								TimeUtil.getEndTime(matchInfo.getUpdatedOn())));
					} else {
						isPlay = false;
						tvTopRight.setVisibility(View.GONE);
						auditTimeLayout.setVisibility(View.GONE);
						jiao.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		hideLoading();
		if (baseBean.getRequestTag().equals("INFO")) {
			MatchDetailBean bookDetailBean = (MatchDetailBean) baseBean;
			// Replaces the shared matchInfo. All click handlers and the runnable read the most
			// recently loaded value.
			matchInfo = bookDetailBean.getData();

			setData();

		} else if (baseBean.getRequestTag().equals("REQUEST")) {
			// After a cancel or confirm succeeds, the list screens are flagged to reload when they
			// resume.
			WarListAty.isRefresh = true;
			BookFrg.isRefresh = true;
			WarAlertUtils.getInstance().dismissDailog();
			// The status checked is the one held before the request, since matchInfo has not been
			// reloaded yet. Status "1" closes the screen; any other status reloads the detail.
			if (!matchInfo.getStatus().equals("1")) {
				initData();
			} else {
				finish();
			}
		} else if (baseBean.getRequestTag().equals("OTHER")) {
			AppealBean appealBean = (AppealBean) baseBean;
			// Flags this screen to reload in onResume when the user comes back from the appeal
			// chat opened below.
			isRefresh = true;
			ChatActivity2.actionStart(WarDetailAty.this, 2, appealBean.getData().getAppealHuanxinId(), "", 6, "", "",
					matchId, "", "", "");

		}else if (baseBean.getRequestTag().equals("COMFIRM")) {

		}else if (baseBean.getRequestTag().equals("PARAMS")) {
			// The comment post succeeded, so the dialog is closed and the comment entry is hidden.
			WarAlertUtils.getInstance().dismissDailog();
			commentLayout.setVisibility(View.GONE);
		} else if (baseBean.getRequestTag().equals("MORE")) {
			// The fetched comments are handed to the dialog. Its confirm button rejects empty
			// input with a toast and otherwise posts the comment tagged PARAMS.
			final CommentBean commentBean = (CommentBean) baseBean;

			WarAlertUtils.getInstance().showCommentDialog(WarDetailAty.this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(WarAlertUtils.getInstance().getCommentStr())) {
						toast("请输入评价");
						return;
					}
					// The post is skipped whenever ifPressed() returns true.
					if (!ifPressed()) {
						showLoading();

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("matchId", matchInfo.getId());
						String userId = "";
						// Picks the opponent as toId. Type 1 compares the stored user id with the
						// starter, and type 2 compares the stored team id with the starter team.
						// For example, if the current user is the starter, toId is the
						// challenger's id. Other types send an empty toId.
						switch (matchInfo.getType()) {
						case 1:
							if (SPUtil.getInstance().getUserId().equals(matchInfo.getStarter().getId())) {

								userId = matchInfo.getChallenger().getId();
							} else {
								userId = matchInfo.getStarter().getId();
							}
							break;
						case 2:
							if (SPUtil.getInstance().getTeamId().equals(matchInfo.getStarterTeam().getId())) {

								userId = matchInfo.getChallenger().getId();
							} else {
								userId = matchInfo.getStarter().getId();
							}
							break;
						default:
							break;
						}
						params.put("toId", userId);
						params.put("comment", WarAlertUtils.getInstance().getCommentStr());
						requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/player/comment", RM.POST,
								RequestBean.class, params);
					}
				}
			}, commentBean.getData());
		}

	}

	/**
	 * Runs again on every reload, so it first resets the shared views: the status buttons and
	 * success notice are hidden and both content lines are shown. This keeps the previous state's
	 * layout from carrying over. Nothing is done while matchInfo is null.
	 */
	private void setData() {
		if (matchInfo != null) {
			warConfirmLayout.setVisibility(View.VISIBLE);
			userLayout.setVisibility(View.VISIBLE);
			// The server-derived tag overrides the intent extra from here on.
			actionTag = SetActionTagUtils.getInstance().getActionTag(matchInfo);

			// The default status text comes from StatusServer; individual cases may replace it.
			// Tags without a case, such as 9, keep only these defaults.
			statusName.setText(StatusServer.getStatusText(actionTag));
			statusBtnLayout.setVisibility(View.GONE);
			statusContent1.setVisibility(View.VISIBLE);
			statusContent2.setVisibility(View.VISIBLE);
			warSucNoticeLayout.setVisibility(View.GONE);

			switch (actionTag) {
			case 0:
				showTopRight(R.string.cancel_war_level);

				statusImg.setImageResource(R.drawable.mystery_people);
				statusName.setText("等待对手挑战");
				statusContent1.setVisibility(View.GONE);
				statusContent2.setVisibility(View.GONE);
				userLayout.setVisibility(View.GONE);
				warSucNoticeLayout.setVisibility(View.VISIBLE);

				break;
			case 1: // 等待对战开始

				showTopRight(R.string.cancel_war_level);

				statusImg.setImageResource(R.drawable.will_win);

				statusName.setTextColor(getResources().getColor(R.color.green_main_tabitem_select));

				statusContent1.setText(R.string.start_time_level);
				statusContent2.setTextColor(getResources().getColor(R.color.green_main_tabitem_select));

				// Starts the countdown; the direct call paints the first value and schedules the
				// next tick.
				isPlay = true;
				runnable.run();

				// The side that created the match (the user is the starter in type 1, or belongs
				// to the starter team otherwise) gets the load image and the waiting hint in blue
				// instead of will_win.
				if (matchInfo.getType() == 1) {
					if (SPUtil.getInstance().getUserId().equals(matchInfo.getStarter().getId())) {
						statusImg.setImageResource(R.drawable.load);
						statusName.setText(R.string.waiting_war_hint_level);
						statusName.setTextColor(getResources().getColor(R.color.blue_bg_color));
					}

				} else {
					if (SPUtil.getInstance().getTeamId().equals(matchInfo.getStarterTeam().getId())) {
						statusImg.setImageResource(R.drawable.load);
						statusName.setText(R.string.waiting_war_hint_level);
						statusName.setTextColor(getResources().getColor(R.color.blue_bg_color));
					}
				}
				break;
			case 2: // 失败

				statusImg.setImageResource(R.drawable.cancel);
				// The bet is concatenated into the text; a bet of 50 gives "结果我方损失50积分".
				statusContent1.setText("结果我方损失" + matchInfo.getBet() + "积分");
				statusContent2.setVisibility(View.GONE);

				tvTopRight.setVisibility(View.GONE);
				break;
			case 3: // 胜利
				statusImg.setImageResource(R.drawable.cancel);
				statusContent1.setText("结果我方获得" + matchInfo.getBet() + "积分");
				statusContent2.setVisibility(View.GONE);

				tvTopRight.setVisibility(View.GONE);

				break;
			case 4: // 确认结果

				showTopRight(R.string.unable_compete_time_level);

				statusImg.setImageResource(R.drawable.confirm_result);
				statusContent1.setText(R.string.no_comfirm_result_level1);
				statusContent2.setText(R.string.no_comfirm_result_level2);
				statusBtnLayout.setVisibility(View.VISIBLE);
				break;
			case 5: // 约战取消 退还积分
				statusImg.setImageResource(R.drawable.cancel);
				statusContent1.setText("原因:" + getString(R.string.no_comfirm_result_level1));
				statusContent2.setText("结果:退还抵押的" + matchInfo.getBet() + "积分");
				tvTopRight.setVisibility(View.GONE);
				break;
			case 6: // 获胜
				statusImg.setImageResource(R.drawable.champion_min);
				statusContent1.setText("获得" + matchInfo.getBet() + "积分");
				statusContent2.setText(R.string.confirm_account_level);
				// The comment entry is hidden when isComment is "1" and shown for any other value.
				if (matchInfo.getIsComment().equals("1")) {
					commentLayout.setVisibility(View.GONE);
				} else {
					commentLayout.setVisibility(View.VISIBLE);
				}
				tvTopRight.setVisibility(View.GONE);
				break;
			case 7:
				// 显示申诉倒计时
				statusImg.setImageResource(R.drawable.fail_min);
				statusContent1.setText("损失" + matchInfo.getBet() + "积分,多挑战可以挣积分哦~");
				statusContent2.setVisibility(View.GONE);

				// Turns the top-right button into the appeal entry, which topRightClick handles
				// under tag 7.
				showTopRight("申诉");
				auditTimeLayout.setVisibility(View.VISIBLE);
				jiao.setVisibility(View.VISIBLE);

				isPlay = true;
				runnable.run();

				if (matchInfo.getIsComment().equals("1")) {
					commentLayout.setVisibility(View.GONE);
				} else {
					commentLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 8:
				// 显示联系我们
				statusImg.setImageResource(R.drawable.cup);
				statusContent1.setText(R.string.contact_you_level);
				statusContent2.setText(R.string.customer_service_ruling_level);

				tvTopRight.setVisibility(View.GONE);
				break;
			case 10: // 申诉中
				statusImg.setImageResource(R.drawable.fail_min);
				statusContent1.setText("损失" + matchInfo.getBet() + "积分,多挑战可以挣积分哦~");
				statusContent2.setVisibility(View.GONE);

				// The label is shown in selected state. topRightClick has no branch for tag 10, so
				// tapping it does nothing.
				showTopRight("已申诉");
				tvTopRight.setSelected(true);

				auditTimeLayout.setVisibility(View.VISIBLE);
				jiao.setVisibility(View.VISIBLE);

				isPlay = true;
				runnable.run();
				break;
			}

			// Fills the opponent card. Which side is shown depends on whether the current user
			// (type 1) or team (type 2) is the starter. The error image is set before loading, so
			// a failed load falls back to the placeholder for that match type.
			switch (matchInfo.getType()) {
			case 1:
				// 一对一
				warTypeName.setText(R.string.solo_level);

				MyBitmapUtil.getInstance(this).setErrorImgId(R.drawable.mystery_people);

				// With no challenger yet, a placeholder name and an empty image are shown and the
				// contact button is hidden, because there is no one to chat with.
				if (matchInfo.getChallenger() != null) {
					if (SPUtil.getInstance().getUserId().equals(matchInfo.getStarter().getId())) {
						userName.setText(matchInfo.getChallenger().getNickName());
						userRank.setVisibility(View.VISIBLE);
						userRank.setText(matchInfo.getChallenger().getRank() + "名");

						MyBitmapUtil.getInstance(this).setBitmap(userImg, matchInfo.getChallenger().getUserPic());

					} else {
						userName.setText(matchInfo.getStarter().getNickName());
						userRank.setVisibility(View.VISIBLE);
						userRank.setText(matchInfo.getStarter().getRank() + "名");
						MyBitmapUtil.getInstance(this).setBitmap(userImg, matchInfo.getStarter().getUserPic());
					}
					contactBtn.setVisibility(View.VISIBLE);
				} else {
					userName.setText("神秘人物");
					userRank.setVisibility(View.GONE);
					MyBitmapUtil.getInstance(this).setBitmap(userImg, "");

					contactBtn.setVisibility(View.GONE);
				}
				break;
			case 2:
				// 战队
				warTypeName.setText(R.string.zhandui_level);

				MyBitmapUtil.getInstance(this).setErrorImgId(R.drawable.shenmizhandui);
				if (matchInfo.getChallengerTeam() != null) {
					if (SPUtil.getInstance().getTeamId().equals(matchInfo.getStarterTeam().getId())) {
						userName.setText(matchInfo.getChallengerTeam().getName());
						userRank.setVisibility(View.VISIBLE);
						userRank.setText(matchInfo.getChallengerTeam().getRank() + "名");
						MyBitmapUtil.getInstance(this).setBitmap(userImg, matchInfo.getChallengerTeam().getTeamPic());
					} else {
						userName.setText(matchInfo.getStarterTeam().getName());
						userRank.setVisibility(View.VISIBLE);
						userRank.setText(matchInfo.getStarterTeam().getRank() + "名");
						MyBitmapUtil.getInstance(this).setBitmap(userImg, matchInfo.getStarterTeam().getTeamPic());
					}

					contactBtn.setVisibility(View.VISIBLE);
				} else {
					userName.setText("神秘人物");
					userRank.setVisibility(View.GONE);
					MyBitmapUtil.getInstance(this).setBitmap(userImg, "");
					contactBtn.setVisibility(View.GONE);

				}
				break;
			}
			serverName.setText("英雄联盟." + matchInfo.getServerName());
			// The start time is first converted by getStrTime7 and then formatted by getDateDetail
			// for display.
			startTime.setText(TimeUtil.getDateDetail(TimeUtil.getStrTime7(matchInfo.getStartTime())));

			// Online "1" shows the online label. Otherwise the block name is shown, with the
			// formatted distance in parentheses only when the distance is positive; zero or
			// negative values show the name alone.
			if (matchInfo.getOnline().equals("1")) {
				warAddress.setText(R.string.online_war_level2);
			} else {
				if (matchInfo.getDistance() > 0) {

					warAddress.setText(
							matchInfo.getBlockName() + "(" + StringUtil.toDistance(matchInfo.getDistance()) + ")");
				} else {
					warAddress.setText(matchInfo.getBlockName());
				}

			}
			warMsg.setText(matchInfo.getMsg());
			// The message row is hidden when the text is empty; nothing here makes it visible
			// again on a later reload.
			if (TextUtils.isEmpty(matchInfo.getMsg())) {
				msgLayout.setVisibility(View.GONE);
			}
			warBet.setText(matchInfo.getBet() + "积分");
		}
	}

	/**
	 * Opens the opponent's profile, choosing the side with the same starter comparison setData
	 * uses. Type 1 opens a person page and type 2 a team page; other types do nothing.
	 */
	public void userOnclick(View view) {

		if (matchInfo.getType() == 1) {
			if (SPUtil.getInstance().getUserId().equals(matchInfo.getStarter().getId())) {
				PersonDetailAty.actionStart(this, matchInfo.getChallenger().getId());
			} else {
				PersonDetailAty.actionStart(this, matchInfo.getStarter().getId());
			}

		} else if (matchInfo.getType() == 2) {
			if (SPUtil.getInstance().getTeamId().equals(matchInfo.getStarterTeam().getId())) {
				ZhanDuiAty.actionStart(this, matchInfo.getChallengerTeam().getId(), SPUtil.getInstance().getUserId(),
						false);
			} else {
				ZhanDuiAty.actionStart(this, matchInfo.getStarterTeam().getId(), SPUtil.getInstance().getUserId(),
						false);
			}

		}
	}

	@Override
	public void topRightClick(View v) {
		if (actionTag == 0) { // 取消
			WarAlertUtils.getInstance().showCancelWarDialog(WarDetailAty.this, matchInfo, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ifPressed()) {
						WarAlertUtils.getInstance().dismissDailog();
						showLoading();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("matchId", matchInfo.getId());
						// Tagged REQUEST, so on success requestSuccess either finishes the screen
						// or reloads it, depending on the match status.
						requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/match/cancel", RM.POST,
								RequestBean.class, params);

					}

				}
			}, false);
		} else if (actionTag == 1) { // 取消
			WarAlertUtils.getInstance().showCancelWarDialog(WarDetailAty.this, matchInfo, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ifPressed()) {
						WarAlertUtils.getInstance().dismissDailog();
						showLoading();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("matchId", matchInfo.getId());
						requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/match/cancel", RM.POST,
								RequestBean.class, params);

					}

				}
			}, true);
		} else if (actionTag == 4) {// 无法确定结果
			// Unlike the cancel and appeal branches, this click is not gated by ifPressed().
			WarAlertUtils.getInstance().showUnableDialog(WarDetailAty.this, matchInfo, new OnClickListener() {

				@Override
				public void onClick(View v) {
					WarAlertUtils.getInstance().dismissDailog();
					showLoading();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("matchId", matchInfo.getId());
					params.put("result", "0");
					requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/match/confirm", RM.POST,
							RequestBean.class, params);

				}
			});
		} else if (actionTag == 7) {
			// 申诉
			WarAlertUtils.getInstance().showAppealDialog(WarDetailAty.this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ifPressed()) {
						WarAlertUtils.getInstance().dismissAppealDailog();
						showLoading();
						HashMap<String, String> params = new HashMap<String, String>();
						// The appeal uses the intent's matchId rather than matchInfo's id.
						params.put("matchId", matchId);

						// Tagged OTHER; on success requestSuccess opens the appeal chat with the
						// returned id.
						requestData("OTHER", Urls.APP_URL_DOMAIN + "/api/match/appeal", RM.POST,
								AppealBean.class, params);

					}
				}
			});
		}
	}

	/**
	 * Confirms a win by posting result "1" tagged REQUEST, so a success refreshes or finishes
	 * through the REQUEST branch.
	 */
	public void winOnclick(View view) {
		WarAlertUtils.getInstance().showComfirmWarDialog(WarDetailAty.this, matchInfo, true, new OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoading();

				WarAlertUtils.getInstance().dismissDailog();

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("matchId", matchInfo.getId());
				params.put("result", "1");
				requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/match/confirm", RM.POST,
						RequestBean.class, params);
			}
		});
	}

	/**
	 * Confirms a loss by posting result "0", the same payload as the unable-to-confirm action
	 * under tag 4.
	 */
	public void loseOnclick(View view) {
		WarAlertUtils.getInstance().showComfirmWarDialog(WarDetailAty.this, matchInfo, false, new OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoading();

				WarAlertUtils.getInstance().dismissDailog();

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("matchId", matchInfo.getId());
				params.put("result", "0");
				requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/match/confirm", RM.POST,
						RequestBean.class, params);
			}
		});
	}

	/**
	 * Binds every view field that setData and the runnable use. It must run before any detail
	 * response arrives, since setData dereferences these fields without checks.
	 */
	private void initView() {
		statusImg = (ImageView) findViewById(R.id.statusImg);
		statusName = (TextView) findViewById(R.id.statusName);
		statusContent1 = (TextView) findViewById(R.id.statusContent1);
		statusContent2 = (TextView) findViewById(R.id.statusContent2);
		statusBtnLayout = (LinearLayout) findViewById(R.id.statusBtnLayout);
		warSucNoticeLayout = (LinearLayout) findViewById(R.id.warSucNoticeLayout);

		userLayout = (RelativeLayout) findViewById(R.id.userLayout);
		userImg = (CircleImageView) findViewById(R.id.userImg);
		userName = (TextView) findViewById(R.id.userName);
		userRank = (TextView) findViewById(R.id.userRank);

		warTypeName = (TextView) findViewById(R.id.warTypeName);
		warBet = (TextView) findViewById(R.id.warBet);
		serverName = (TextView) findViewById(R.id.serverName);
		startTime = (TextView) findViewById(R.id.startTime);
		warAddress = (TextView) findViewById(R.id.warAddress);
		warMsg = (TextView) findViewById(R.id.warMsg);
		msgLayout = (LinearLayout) findViewById(R.id.msgLayout);

		warConfirmLayout = findViewById(R.id.warConfirmLayout);

		countTime = (TextView) findViewById(R.id.countTime);

		auditTimeLayout = findViewById(R.id.auditTimeLayout);

		jiao = (ImageView) findViewById(R.id.jiao);

		contactBtn = (TextView) findViewById(R.id.contactBtn);
		// The chat target is resolved at click time from the current matchInfo, so it always
		// follows the latest reload.
		contactBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String hxUserid = "";
				String otherPeople_nickName = "";
				String otherPeople_headPic = "";
				String userId = "";

				// Same starter comparison as elsewhere, and the chat opens with the other side's
				// id, nickname and picture. For example, if the current user is the starter, the
				// chat opens with the challenger. Types other than 1 and 2 open nothing.
				switch (matchInfo.getType()) {
				case 1:
					if (SPUtil.getInstance().getUserId().equals(matchInfo.getStarter().getId())) {
						hxUserid = matchInfo.getChallenger().getHuanxinId();
						otherPeople_nickName = matchInfo.getChallenger().getNickName();
						otherPeople_headPic = matchInfo.getChallenger().getUserPic();
						userId = matchInfo.getChallenger().getId();
					} else {
						hxUserid = matchInfo.getStarter().getHuanxinId();
						otherPeople_nickName = matchInfo.getStarter().getNickName();
						otherPeople_headPic = matchInfo.getStarter().getUserPic();
						userId = matchInfo.getStarter().getId();
					}

					ChatActivity2.actionStart(WarDetailAty.this, 1, "", hxUserid, matchInfo.getType(),
							otherPeople_headPic, otherPeople_nickName, "", "", "", userId);
					break;
				case 2:
					if (SPUtil.getInstance().getTeamId().equals(matchInfo.getStarterTeam().getId())) {
						hxUserid = matchInfo.getChallenger().getHuanxinId();
						otherPeople_nickName = matchInfo.getChallenger().getNickName();
						otherPeople_headPic = matchInfo.getChallenger().getUserPic();
						userId = matchInfo.getChallenger().getId();
					} else {
						hxUserid = matchInfo.getStarter().getHuanxinId();
						otherPeople_nickName = matchInfo.getStarter().getNickName();
						otherPeople_headPic = matchInfo.getStarter().getUserPic();
						userId = matchInfo.getStarter().getId();
					}

					ChatActivity2.actionStart(WarDetailAty.this, 1, "", hxUserid, matchInfo.getType(),
							otherPeople_headPic, otherPeople_nickName, "", "", "", userId);
					break;
				default:
					break;
				}
			}
		});
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		// Must exist before registerMessageReceiver runs, because onReceive writes into it on
		// every broadcast.
		waitMatchInfo = new WaitMatchInfo();
	}

	/**
	 * 获取所有评语
	 * 
	 * @param view
	 */
	public void commentOnclick(View view) {
		getMstComment();
	}

	/**
	 * Fetches the comment list with empty parameters. The MORE branch of requestSuccess shows it
	 * in the comment dialog, and nothing happens while ifPressed() returns true.
	 */
	private void getMstComment() {
		if (!ifPressed()) {
			showLoading();
			HashMap<String, String> params = new HashMap<String, String>();
			requestData("MORE", Urls.APP_URL_DOMAIN + "/api/player/comment/getMstComment", RM.GET,
					CommentBean.class, params);
		}
	}

	/**
	 * Only matchId is passed, so actionTag starts at 0 until setData recomputes it from the server
	 * data.
	 */
	public static void actionStart(Context mContext, String matchId) {
		Intent intent = new Intent(mContext, WarDetailAty.class);
		intent.putExtra("matchId", matchId);
		mContext.startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Set before super.onResume() so the flag is already true during the rest of the resume.
		isForeground = true;
		super.onResume();

		if (isRefresh) {
			isRefresh = false;
			initData();
		}
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pending ticks are removed so the runnable cannot update views after destruction. Then
		// the receiver registered in onCreate is released.
		handler.removeCallbacks(runnable);
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/*
	 * push集成所需方法
	 */
	private MessageReceiver mMessageReceiver;

	/**
	 * Non-static inner class, so it can call initData and show dialogs on this activity.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				String messge = intent.getStringExtra("message");
				String matchId = intent.getStringExtra("matchId");

				// waitMatchInfo is updated for every matching broadcast, even when the code is not
				// one of those handled below.
				waitMatchInfo.setId(matchId);
				waitMatchInfo.setTitle(intent.getStringExtra("title"));
				waitMatchInfo.setContent(intent.getStringExtra("content"));
				// Only these codes reload the detail and flag WarListAty for refresh; any other
				// code changes nothing but waitMatchInfo.
				if ("T1001".equals(messge) || "T1002".equals(messge) || "T1003".equals(messge) || "T1005".equals(messge)
						|| "T1006".equals(messge) || "T1007".equals(messge) || "T1008".equals(messge)
						|| "T1009".equals(messge) || "T1004".equals(messge)) {
					initData();
					WarListAty.isRefresh = true;
					// T1006 additionally shows a dialog with two actions. The first opens the
					// appeal dialog, which posts an appeal tagged OTHER for waitMatchInfo's id.
					// The second posts an agreement tagged COMFIRM, whose success branch does
					// nothing beyond hiding the spinner.
					if (messge.equals("T1006")) {
						WarAlertUtils.getInstance().showFailWarDialog(WarDetailAty.this, new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								WarAlertUtils.getInstance().showAppealDialog(WarDetailAty.this, new OnClickListener() {

									@Override
									public void onClick(View v) {
										WarAlertUtils.getInstance().dismissDailog();
										WarAlertUtils.getInstance().dismissFailWaralDailog();
										WarAlertUtils.getInstance().dismissAppealDailog();
										showLoading();
										HashMap<String, String> params = new HashMap<String, String>();
										params.put("matchId", waitMatchInfo.getId());

										requestData("OTHER", Urls.APP_URL_DOMAIN + "/api/match/appeal",
												RM.POST, AppealBean.class, params);

									}
								});

							}
						}, new OnClickListener() {

							@Override
							public void onClick(View v) {
								WarAlertUtils.getInstance().dismissDailog();
								WarAlertUtils.getInstance().dismissFailWaralDailog();
								showLoading();
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("matchId", waitMatchInfo.getId());
								requestData("COMFIRM", Urls.APP_URL_DOMAIN + "/api/match/agreement",
										RM.POST, RequestBean.class, params);

							}
						}, waitMatchInfo);
					}
				}
			}
		}
	}
}
