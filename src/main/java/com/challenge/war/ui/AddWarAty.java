/*
 * Screen for creating a match: actionTag, read from the launching Intent, picks the mode and its
 * bet ceiling, then the user picks a time, a server and an online or offline place, sets a bet and
 * submits. Every server call goes through requestData with a string tag, and requestSuccess
 * branches on that tag: MORE loads the user's points, INFO the server list, PARAMS nearby blocks,
 * and REQUEST the created match. The bet lives both in betValue and in the betValueTv text; the
 * text watcher and the +/- handlers keep the two in step and clamp the bet to
 * minBetValue..maxBetValue. setBetView disables the start button whenever the bet exceeds the
 * loaded points.
 */
package com.challenge.war.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.MatchDetailBean;
import com.challenge.book.bean.MatchInfo;
import com.challenge.book.bean.ServerBean;
import com.challenge.book.bean.ServerInfo;
import com.challenge.book.bean.WarDetailBean;
import com.challenge.book.ui.BookFrg;
import com.challenge.book.ui.KaiHeiDetailAty;
import com.challenge.book.ui.WarDetailAty;
import com.challenge.person.bean.MyBean;
import com.challenge.person.bean.MyInfo;
import com.challenge.person.ui.RechargeAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.utils.ZoneAlertUtils;
import com.challenge.zone.bean.AddressBean;
import com.challenge.zone.bean.AreaBlockInfo;
import com.challenge.zone.bean.CityBlockInfo;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.GeoUtils;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创建对賽
 * 
 */
public class AddWarAty extends PushBaseAty {
	// 0:创建对决 1:solo排位赛 2:团队排位賽 3:开黑
	private int actionTag;
	/**
	 * Mirror of the bet text; the watcher and the +/- handlers rewrite it, and addWarOnclick
	 * re-reads the text before sending.
	 */
	private int betValue = 0;// 每次变化时赋值
	/**
	 * Lower clamp used by the watcher, so a typed 0 becomes 1.
	 */
	private int minBetValue = 1;
	/**
	 * Upper clamp, set only by initData: 20 for actionTag 1 and 100 for actionTag 2.
	 */
	private int maxBetValue;
	private TextView selectTime, selectServiceArea, selectAddress,
			deficiencyPointTv;
	private EditText msgEdit, betValueTv;
	private ImageView kaizhanBtn, kaiheiBtn;
	private TextView points;
	private LinearLayout betRechange, jifenLayout, solohintLayout;
	/**
	 * Choices filled in by dialog callbacks; isValid refuses to submit while timeValue or serverId
	 * is empty, and blockId is required only when the match is not online.
	 */
	private String timeValue, serverId, blockId;
	/**
	 * Refilled on every INFO response by resetServerInfo: servers in zone "1" go here and servers
	 * in zone "0" go into netComInfos.
	 */
	private List<ServerInfo> teleComInfos = new ArrayList<ServerInfo>();
	private List<ServerInfo> netComInfos = new ArrayList<ServerInfo>();
	private MyInfo myInfo;
	/**
	 * Stays empty until the address dialog answers, so isValid can tell "not chosen yet" apart
	 * from an offline choice.
	 */
	private String online = ""; // 0:线下 1:线上

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_add_war);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 开始隐藏软件盘
		// Defaults to 0 when the extra is absent; case 0 in initData leaves the inflated layout
		// unchanged but still loads points.
		actionTag = getIntent().getIntExtra("actionTag", 0);
		// initView must run first: it finds the views that initData uses and registers the
		// watcher, so the default bet text set in initData passes through the watcher.
		initView();
		initData();
	}

	/**
	 * Reads the current text first so that a hand-typed value is the base; setting the text
	 * afterwards fires the watcher, which clamps it. For example, in solo mode 20 becomes 21 and
	 * is pushed back to 20 with a toast.
	 */
	public void addBetOnclick(View view) {
		resetBetValue();
		betValue++;
		setBetView();
		betValueTv.setText(betValue + "");

	}

	/**
	 * 重置betValue
	 */
	private void resetBetValue() {
		// An empty box counts as a bet of 0.
		if (!TextUtils.isEmpty(betValueTv.getText().toString())) {
			betValue = Integer.parseInt(betValueTv.getText().toString());
		} else {
			betValue = 0;
		}
	}

	/**
	 * Same flow as addBetOnclick; going from 1 to 0 makes the watcher reset the text to
	 * minBetValue, which is 1.
	 */
	public void delBetOnclick(View view) {
		resetBetValue();
		betValue--;
		setBetView();
		betValueTv.setText(betValue + "");
	}

	/**
	 * Does nothing until the MORE response has set myInfo, so the button keeps its current state
	 * until points load. Example: with 60 points and a bet of 70, the shortfall and recharge rows
	 * appear and the start button is disabled.
	 */
	private void setBetView() {
		if (myInfo != null) {
			if (betValue > myInfo.getPoints()) {// 积分不足后不能点击开战按钮
				deficiencyPointTv.setVisibility(View.VISIBLE);
				betRechange.setVisibility(View.VISIBLE);
				kaizhanBtn.setImageResource(R.drawable.i_will_go_red_no);
				kaizhanBtn.setEnabled(false);
			} else {
				deficiencyPointTv.setVisibility(View.GONE);
				betRechange.setVisibility(View.GONE);
				kaizhanBtn.setImageResource(R.drawable.will_pk_red_selector);
				kaizhanBtn.setEnabled(true);
			}
		}
	}

	/**
	 * Sets the title, the button visibility, the ceiling and the default bet for each mode.
	 * Setting the default text fires the watcher, which sets betValue to 10 for solo or 50 for
	 * team. Points are fetched for every mode except 3, which has no bet.
	 */
	private void initData() {
		switch (actionTag) {
		case 0:
			break;
		case 1:
			showTitle(R.string.solo_level);
			kaizhanBtn.setVisibility(View.VISIBLE);
			kaiheiBtn.setVisibility(View.GONE);
			jifenLayout.setVisibility(View.VISIBLE);
			solohintLayout.setVisibility(View.VISIBLE);
			maxBetValue = 20;
			betValueTv.setText("10");
			break;
		case 2:
			showTitle(R.string.zhandui_level);
			kaizhanBtn.setVisibility(View.VISIBLE);
			kaiheiBtn.setVisibility(View.GONE);
			jifenLayout.setVisibility(View.VISIBLE);
			maxBetValue = 100;
			betValueTv.setText("50");
			break;
		case 3:
			showTitle(R.string.kaihei_level);
			kaizhanBtn.setVisibility(View.GONE);
			kaiheiBtn.setVisibility(View.VISIBLE);
			jifenLayout.setVisibility(View.GONE);
			break;
		}
		if (actionTag != 3) {
			loadPoints();
		}

	}

	/**
	 * 加载积分
	 */
	private void loadPoints() {
		// The response arrives in requestSuccess under tag MORE, where myInfo is filled in and the
		// bet is checked again.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SPUtil.getInstance().getUserId());
		requestData("MORE", Urls.APP_URL_DOMAIN + "/api/player/myinfo", RM.GET,
				MyBean.class, params);

	}

	private void initView() {
		kaizhanBtn = (ImageView) findViewById(R.id.kaizhanBtn);
		kaiheiBtn = (ImageView) findViewById(R.id.kaiheiBtn);
		jifenLayout = (LinearLayout) findViewById(R.id.jifenLayout);
		selectTime = (TextView) findViewById(R.id.selectTime);
		selectServiceArea = (TextView) findViewById(R.id.selectServiceArea);
		selectAddress = (TextView) findViewById(R.id.selectAddress);
		betValueTv = (EditText) findViewById(R.id.betValueTv);
		// Places the cursor at the end of whatever text the layout gives the box.
		betValueTv.setSelection(betValueTv.getText().toString().length());
		betValueTv.addTextChangedListener(watcher);
		points = (TextView) findViewById(R.id.points);
		deficiencyPointTv = (TextView) findViewById(R.id.deficiencyPointTv);
		msgEdit = (EditText) findViewById(R.id.msgEdit);
		betRechange = (LinearLayout) findViewById(R.id.betRechange);
		solohintLayout = (LinearLayout) findViewById(R.id.solohintLayout);
	}

	/**
	 * Starts this screen with the given mode in the actionTag extra that onCreate reads.
	 */
	public static void actionStart(BaseAty context, int actionTag) {
		Intent intent = new Intent(context, AddWarAty.class);
		intent.putExtra("actionTag", actionTag);
		context.startActivity(intent);

	}

	public void gameTimeOnclick(View view) {
		WarAlertUtils.getInstance().showTimeDialog(this);
	}

	public void serviceAreaOnclick(View view) {
		// Loading is shown here because the server dialog opens only after the INFO response
		// arrives.
		showLoading();
		String url = Urls.APP_URL_DOMAIN + "/api/server/list";
		HashMap<String, String> params = new HashMap<String, String>();
		requestData("INFO", url, RM.GET, ServerBean.class, params);
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		// Branches on the tag passed to requestData; each tag is paired with the bean class given
		// at that call, which is why the casts below hold.
		if (baseBean.getRequestTag().equals("INFO")) {
			ServerBean serverBean = (ServerBean) baseBean;
			resetServerInfo(serverBean.getData());
			WarAlertUtils.getInstance().showGameServiceDialog(this, teleComInfos, netComInfos);
		} else if (baseBean.getRequestTag().equals("PARAMS")) {
			AddressBean addressBean = (AddressBean) baseBean;
			List<CityBlockInfo> cityBlockInfos = addressBean.getData();
			// An empty block list shows the no-location dialog instead of an empty picker.
			if (cityBlockInfos.size() > 0) {
				WarAlertUtils.getInstance().showAddressItemDialog(this,
						cityBlockInfos, new WarAlertUtils.GetAddressListener() {
							@Override
							public void getAddress(AreaBlockInfo areaBlockInfo) {
								// The chosen block id is sent as blockId by addWarOnclick for
								// offline matches.
								blockId = areaBlockInfo.getId();
								selectAddress.setText(areaBlockInfo
										.getBarName());
							}
						});
			} else {
				ZoneAlertUtils.getInstance().showNoLocationDialog(this);
			}

		} else if (baseBean.getRequestTag().equals("REQUEST")) {
			// Re-enables the start button that addWarOnclick disabled while the request was in
			// flight.
			kaizhanBtn.setImageResource(R.drawable.will_pk_red_selector);
			kaizhanBtn.setEnabled(true);
			WarDetailBean warDetailBean = (WarDetailBean) baseBean;
			MatchDetailBean matchDetailBean = warDetailBean.getData();
			MatchInfo matchInfo = matchDetailBean.getData();
			// Mode 0 opens no detail screen but still sets the flags below and finishes.
			switch (actionTag) {
			case 1:
				WarDetailAty.actionStart(this, matchInfo.getId());
				break;
			case 2:
				WarDetailAty.actionStart(this, matchInfo.getId());
				break;
			case 3:
				KaiHeiDetailAty.actionStart(this, matchInfo.getId());
				break;
			}
			//设置点击导航后关闭对决导航页面
			SelectModeAty.isFinish = true;
			// 解决战区不刷新
			BookFrg.isRefresh = true;
			finish();
		} else if (baseBean.getRequestTag().equals("MORE")) {
			MyBean myBean = (MyBean) baseBean;
			myInfo = myBean.getData();
			// The points are shown and then compared with the current bet, since the bet may have
			// been set before myInfo existed.
			points.setText("可用积分:" + myInfo.getPoints());
			setBetView();
		}
	}

	@Override
	public void requestFail(RequestBean baseBean, Config config) {
		super.requestFail(baseBean, config);
		hideLoading();
		kaizhanBtn.setImageResource(R.drawable.will_pk_red_selector);
		kaizhanBtn.setEnabled(true);
		setBetView();
	}

	/**
	 * Clears both lists before refilling so that repeated INFO responses don't duplicate entries;
	 * a server whose gameZone is neither "0" nor "1" lands in neither list.
	 */
	private void resetServerInfo(List<ServerInfo> serverInfos) {
		netComInfos.clear();
		teleComInfos.clear();
		for (int i = 0; i < serverInfos.size(); i++) {
			if (serverInfos.get(i).getGameZone().equals("0")) {// 0：网通；1：电信
				netComInfos.add(serverInfos.get(i));
			}
			if (serverInfos.get(i).getGameZone().equals("1")) {// 0：网通；1：电信
				teleComInfos.add(serverInfos.get(i));
			}
		}
	}

	public void addressOnclick(View view) {
		WarAlertUtils.getInstance().showAddressDialog(this, new WarAlertUtils.GetOnlineListener() {

			@Override
			public void getOnline(String online) {
				AddWarAty.this.online = online;
				// Only "1" counts as online and labels the address; any other answer clears the
				// label, leaving a block to be picked, which addWarOnclick then requires.
				if(online.equals("1")){
					selectAddress.setText("线上");
				}else {
					selectAddress.setText("");
				}
				
			}
		});
	}

	/**
	 * Disables the start button before sending so a second submit can't fire while the request
	 * runs. Every exit after that point (missing block, success or failure) re-enables it.
	 */
	public void addWarOnclick(View view) {
		// 解决重复点击
		if (ifPressed()) {
			return;
		}

		if (!isValid())
			return;
		showLoading();
		kaizhanBtn.setImageResource(R.drawable.i_will_go_red_no);
		kaizhanBtn.setEnabled(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", actionTag + "");
		if (actionTag == 2) {
			params.put("teamId", SPUtil.getInstance().getTeamId());
		}
		// The chosen time string is converted to a long by TimeUtil before sending.
		params.put("time", TimeUtil.getLongTime(timeValue) + "");
		params.put("serverId", serverId);
		// Offline matches need a block; if none was picked, the loading state and the button are
		// restored before returning.
		if (!online.equals("1")) {//传blockId
			if (TextUtils.isEmpty(blockId)) {
				hideLoading();
				kaizhanBtn.setImageResource(R.drawable.will_pk_red_selector);
				kaizhanBtn.setEnabled(true);
				toast("请选择地址");
				return;
			}
			params.put("blockId", blockId);
		}
		if (!TextUtils.isEmpty(msgEdit.getText().toString()))
			params.put("msg", msgEdit.getText().toString());
		// Re-reads the box so the bet sent is the text on screen; an empty box sends 0.
		resetBetValue();
		params.put("bet", betValue + "");// 用于排位赛
		params.put("online", online);
		String url = Urls.APP_URL_DOMAIN + "/api/match/start";
		// Uses the no-loading variant because showLoading was already called above.
		requestDataWithoutLoading("REQUEST", url, RM.POST, WarDetailBean.class,
				params);
	}

	/*
	 * 检查押注、时间、服务区和地址
	 */
	private boolean isValid() {
		// Bet checks are skipped for mode 3, which has no bet.
		if (actionTag != 3) {
			if (betValue == 0) {
				toast("游戏押注不为0");
				return false;
			}
			if (betValue > maxBetValue) {
				toast("游戏押注不超过" + maxBetValue);
				return false;
			}
		}
		// Only the first missing choice is reported, checked in this order: time, then server,
		// then address.
		if (TextUtils.isEmpty(timeValue)) {
			toast("请选择游戏时间");
		} else if (TextUtils.isEmpty(serverId)) {
			toast("请选择游戏区服");
		} else if (TextUtils.isEmpty(online)) {
			toast("请选择游戏地址");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Stores the picked server so isValid passes the server check and addWarOnclick sends its id.
	 */
	public void getServiceAreaValue(ServerInfo serverInfo) {
		serverId = serverInfo.getId();
		selectServiceArea.setText(serverInfo.getName());
	}

	/**
	 * Keeps the raw value for submission and shows a formatted form; isValid treats an empty value
	 * as not chosen.
	 */
	public void getTimeValue(String timeValue) {
		this.timeValue = timeValue;
		selectTime.setText(TimeUtil.getTimeformat(timeValue));
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit passes through here, including setText calls made by this class.
			if (!TextUtils.isEmpty(betValueTv.getText().toString())) {
				betValue = Integer.parseInt(betValueTv.getText().toString());
				Log.i("ss", betValue + "");
				// An out-of-range value rewrites the text, which re-enters this method with the
				// clamped value. For example, typing 25 in solo mode shows the limit toast, sets
				// "20", and the nested call sets betValue to 20.
				if (betValue<minBetValue||betValue > maxBetValue) {
					if (betValue<minBetValue) {
						toast("至少押注"+minBetValue);
						betValueTv.setText(minBetValue+"");
						// Keeps the cursor at the end after the rewrite.
						betValueTv.setSelection(betValueTv.getText().toString().length());
					}
					if (betValue > maxBetValue) {
						betValue = maxBetValue;
						toast("押注上限为"+maxBetValue);
						betValueTv.setText(maxBetValue+"");
						betValueTv.setSelection(betValueTv.getText().toString().length());
					}
				}
			}else{
				// An emptied box sets the bet to 0, so isValid will refuse to submit.
				betValue=0;
			}
			// Checks the bet against the points after every change.
			setBetView();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 获取地址信息
	 */
	public void loadAddressInfos() {

		// Once a location is known, sends its coordinates and the city from GeoUtils under tag
		// PARAMS; the reply opens the block picker in requestSuccess.
		LocationUtils.getInstance().getMyLocation(
				new LocationUtils.OnMyLocationListener() {

					@Override
					public void OnLocated(LatLng latLng) {
						HashMap<String, String> params = new HashMap<String, String>();
						double lat = latLng.latitude;
						double lng = latLng.longitude;
						String city = GeoUtils.getInstance().getCity();
						
						params.put("lng", lng + "");
						params.put("lat", lat + "");
						params.put("cityName", city);
						requestData("PARAMS",
								Urls.APP_URL_DOMAIN + "/api/block/list", RM.GET,
								AddressBean.class, params);
					}
				});
	}
	/**
	 * Passes the loaded points to the recharge screen, relying on myInfo, which the MORE response
	 * sets.
	 */
	public void rechangeOnclick(View view){
		RechargeAty.actionStart(this, myInfo.getPoints());
	}
}
