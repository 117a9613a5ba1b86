/*
 * Shows the user's points balance and a grid of goods loaded from the points center endpoint.
 * onCreate reads the bar and barId extras, builds the views and sends a GET tagged INFO.
 * requestSuccess stores the response in info, and setData then copies bar, barId, the points and
 * the goods list into the grid adapter. onResume reloads only when a token exists and the static
 * isRefresh flag is set; without a token it sends the user to login. The recharge and fee buttons
 * read info, so they open nothing until the first INFO response has arrived.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.person.bean.GoodsInfo;
import com.challenge.person.bean.PointsBean;
import com.challenge.person.bean.PointsCenter;
import com.challenge.user.ui.LoginAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.ToastUtil;
import com.cynemex.base.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分
 */
public class IntegralAty extends PushBaseAty {

	private TextView jifen;
	private TextView chongzhi;
	private TextView mingxi;
	private MyGridView intGV;
	private IntegralAdapter adapter;
	private List<GoodsInfo> intList = new ArrayList<GoodsInfo>();
	private PointsCenter info;
	private String bar;
	private String barId;
	/**
	 * Public and static, so code outside this instance can set it. Nothing in this class sets it
	 * to true, and onResume resets it to false before it reloads.
	 */
	public static boolean isRefresh = false;
	private TextView fee;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_integral);
		bar = getIntent().getStringExtra("bar");
		barId = getIntent().getStringExtra("barId");
		initUI();
		loadData();
	}

	@Override
	public void topRightClick(View v) {
		super.topRightClick(v);
		startActivity(new Intent(this, HelpAty.class));
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		if (baseBean.getRequestTag().equals("INFO")) {
			PointsBean bean = (PointsBean) baseBean;
			info = bean.getData();
			setData();
		}
	}

	private void setData() {
		adapter.setBar(bar);
		adapter.setBarId(barId);
		adapter.setPoint(info.getPoints() + "");
		jifen.setText(info.getPoints() + "");
		// Goods are appended, not replaced, so a second response would duplicate the grid unless
		// intList is cleared first, as onResume does before calling loadData.
		intList.addAll(info.getJsonGoods());
		adapter.setData(intList);
	}

	private void loadData() {
		HashMap<String, String> map = new HashMap<String, String>();
		requestData("INFO", Urls.APP_URL_DOMAIN + "/api/points/center", RM.GET, PointsBean.class,
				map);
	}

	private void initUI() {
		showTitle("积分中心");
		jifen = (TextView) findViewById(R.id.jifen);
		chongzhi = (TextView) findViewById(R.id.chongzhi);
		chongzhi.setOnClickListener(this);
		mingxi = (TextView) findViewById(R.id.mingxi);
		mingxi.setOnClickListener(this);
		fee = (TextView) findViewById(R.id.fee);
		fee.setOnClickListener(this);
		intGV = (MyGridView) findViewById(R.id.intGv);
		adapter = new IntegralAdapter(this);
		intGV.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (!ifPressed()) {
			super.onClick(v);
			switch (v.getId()) {

			// 积分明细
			case R.id.mingxi:
				startActivity(new Intent(this, DetailAty.class));
				break;

			// 充值
			case R.id.chongzhi:
				// Uses the points from the last INFO response; info stays null until that request
				// succeeds, and until then the tap opens nothing.
				if (info != null) {
					RechargeAty.actionStart(this, info.getPoints());
				}
				break;

			case R.id.fee:
				if (info != null) {
					// The fee screen receives the points as a string, while the recharge branch
					// passes the raw value from getPoints.
					FeeAty.actionStart(this, bar, "" + info.getPoints(), barId);
				}
				break;

			default:
				break;
			}
		}
	}

	public static void actionStart(Context context, String bar, String barId) {
		Intent intent = new Intent(context, IntegralAty.class);
		intent.putExtra("bar", bar);
		intent.putExtra("barId", barId);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate. Because isRefresh is still false on that pass,
		// no second request is sent and only the onCreate load happens.
		if (!TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
			if (isRefresh) {
				isRefresh = false;
				intList.clear();
				loadData();
			}
		} else {
			ToastUtil.getInstance().toast("还未登录，请先登录");
			startActivity(new Intent(this, LoginAty.class));
		}
	}
}
