/*
 * Shows the user's current points and a grid of recharge amounts, then drives a two-step payment.
 * A dialog tap calls loadData, which stores the chosen channel in status and posts the amount to
 * create an order tagged PARAMS. requestSuccess reads the order id from that reply and, based on
 * status, requests a WeChat payload (tag INFO) or an Alipay trade URL (tag REQUEST). When that
 * reply arrives, it hands the data to the matching pay utility and finishes the screen. status is
 * the only state carried between the two requests, so it must be set before the order reply comes
 * back.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.alipay.AlipayUtils;
import com.challenge.base.PushBaseAty;
import com.challenge.pay.bean.AlipayBean;
import com.challenge.pay.bean.WXPayBean;
import com.challenge.person.bean.RechargeBean;
import com.challenge.wxpay.WxPayUtils;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.ToastUtil;
import com.cynemex.base.widget.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RechargeAty extends PushBaseAty
{
	private TextView jinbi;
	private int integral;
	private List<String> list;
	private MyGridView rechargeGV;
	private RechargeAdapter adapter;
	private static String aliName = "com.eg.android.AlipayGphone";
	private static String weixinName = "com.tencent.mm";
	private int status = -1;
	String  orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_recharge);
		list = new ArrayList<String>();
		// Defaults to 0 when the launcher passed no integral extra.
		integral = getIntent().getIntExtra("integral", 0);
		// initUI must run first, because it assigns jinbi and creates the adapter that the next
		// lines use.
		initUI();
		jinbi.setText(integral + "");
		// Arrays.asList returns a fixed-size list backed by the resource array; each entry is both
		// a cell label and the money value later posted.
		list = Arrays.asList (getResources().getStringArray(R.array.jinbi_array));
		adapter.setData(list);
		
	}
	public void loadData (String money,int statu) {
		status = statu;
		HashMap<String, String> map = new HashMap<>();
		map.put("money", money);
		requestDataWithoutLoading("PARAMS",
				Urls.APP_URL_DOMAIN + "/api/points/recharge", RM.POST,
				RechargeBean.class, map);
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		// The installed-package names are gathered on every successful reply, but only the status
		// 1 branch consults them.
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if (packageInfos!=null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		if (baseBean.getRequestTag().equals("PARAMS")) {
			RechargeBean rechargeBean = (RechargeBean) baseBean;
			orderId = rechargeBean.getData().getId();
			switch (status) {
			case 1:
				if (packageNames.contains(weixinName)) {
					HashMap<String, String> wxmap = new HashMap<>();
					wxmap.put("orderId",orderId);
					wxmap.put("spbillCreateIp", "127.0.0.1");
					requestData("INFO", Urls.APP_URL_DOMAIN + "/api/pay/wx/tradeUrl", RM.GET,
							WXPayBean.class, wxmap);
					
				}else {
					ToastUtil.getInstance().toast("未安装微信");
				}
				
				break;
			case 2:
				
				HashMap<String, String> map = new HashMap<>();
				map.put("orderId",rechargeBean.getData().getId());
				requestData("REQUEST",
						Urls.APP_URL_DOMAIN + "/api/pay/alipay/tradeUrl", RM.GET,
						AlipayBean.class, map);
				
				
				break;

			default:
				break;
			}
			
		}else if (baseBean.getRequestTag().equals("REQUEST")) {
			AlipayBean alipayBean = (AlipayBean) baseBean;
			AlipayUtils.getInstance(this).pay(
					alipayBean.getData().getTradeUrl(), 2);
			// finish() runs right after the hand-off to the pay utility, so this screen does not
			// wait for a payment result.
			finish();
		
		}else if (baseBean.getRequestTag().equals("INFO")) {
			WXPayBean wxPayBean = (WXPayBean) baseBean;
			WxPayUtils.getInstance(this).pay(wxPayBean.getData(), 2);
			finish();
		}
		
		
	}

	private void initUI()
	{
		showTitle("充值中心");
		jinbi = (TextView) findViewById(R.id.recharge_jibi);
		rechargeGV = (MyGridView) findViewById(R.id.rechargeGv);
		adapter = new RechargeAdapter(this);
		rechargeGV.setAdapter(adapter);
		
	}
	public static void actionStart(BaseAty context,int integral) {
		Intent intent = new Intent(context, RechargeAty.class);
		intent.putExtra("integral", integral);
		context.startActivity(intent);
	}
}
