/*
 * Exchanges the user's points for internet-cafe fees. The caller passes the point balance, a
 * default cafe name and its id. The user picks an amount from a four-item grid, may choose another
 * cafe from a location-based list, and confirms. Both requests go through requestData, and
 * requestSuccess tells them apart by tag: "PARAMS" loads the cafe list and "INFO" submits the
 * exchange. After the success dialog is clicked, the entered identity code is saved to SPUtil for
 * prefilling next time and the screen closes.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.utils.ZoneAlertUtils;
import com.challenge.utils.ZoneAreaUtils;
import com.challenge.zone.bean.AddressBean;
import com.challenge.zone.bean.AreaBlockInfo;
import com.challenge.zone.bean.CityBlockInfo;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.GeoUtils;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.ToastUtil;
import com.cynemex.base.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 名 称：兑换网费
 */

public class FeeAty extends PushBaseAty {
    private TextView mTvadd;
    private TextView mTvmax;
    private EditText mEthao;
    private EditText mEtmoney;
    private LinearLayout btn;
    /**
     * Cafe id chosen in the address dialog; it stays null until then, and loadData falls back to
     * barId.
     */
    private String blockId;
    private String money;
    /**
     * Point balance as a string; it is both shown and parsed as an integer in isValid.
     */
    private String point;
    private String bar;
    private String barId;

    private MyGridView feeTypeList;
    
    private List<String> feeTypeInfos = new ArrayList<>();
    private FeeTypeAdapter feeTypeAdapter;
    /**
     * Index of the chosen grid item, -1 until setFeeTypeValue is called.
     */
    private int feeTypePs = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_fee);
        point = getIntent().getStringExtra("point");
        bar = getIntent().getStringExtra("bar");
        barId = getIntent().getStringExtra("barId");

        initView();
        initData();
    }

    private void initView() {
        showTitle("兑换网费");
        mTvadd = (TextView) findViewById(R.id.tv_add_fee);
        mTvadd.setText(bar);
        mEthao = (EditText) findViewById(R.id.et_id_fee);
        mEtmoney = (EditText) findViewById(R.id.tv_money_fee);

        mTvmax = (TextView) findViewById(R.id.tv_fee_max);
        // The same number is shown as points and as yuan, so 30 points reads as at most 30 yuan.
        mTvmax.setText("您当前有" + point + "积分，最多可兑换" + point + "元网费");
        findViewById(R.id.btn_comfirm).setOnClickListener(this);
        findViewById(R.id.fee_address).setOnClickListener(this);

        // 兑换金额列表
        feeTypeList = (MyGridView) findViewById(R.id.feeTypeList);
        feeTypeAdapter = new FeeTypeAdapter(this);
        feeTypeList.setAdapter(feeTypeAdapter);
        if (!TextUtils.isEmpty(SPUtil.getInstance().getIdentityCode())) {
            mEthao.setText(SPUtil.getInstance().getIdentityCode());
            mEthao.setSelection(mEthao.getText().toString().length());
        }
    }

    private void initData() {
        // The order matters: setFeeTypeValue treats index 3 as the full balance and strips the
        // trailing 元 from the others.
        feeTypeInfos.add("10元");
        feeTypeInfos.add("20元");
        feeTypeInfos.add("50元");
        feeTypeInfos.add("全部兑换");
        feeTypeAdapter.setData(feeTypeInfos);
    }

    @Override
    public void onClick(View v) {
        if (ifPressed()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_comfirm:
            if (isValid()) {
                loadData();
            }
            break;
        case R.id.fee_address:// 获取兑换地址列表
            // Picking a cafe first needs a location fix. The callback records the current city in
            // ZoneAreaUtils, then requests the block list near that point, tagged "PARAMS".
            LocationUtils.getInstance().getMyLocation(
                    new LocationUtils.OnMyLocationListener() {
                        @Override
                        public void OnLocated(LatLng latLng) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            double latitude = latLng.latitude;
                            double longitude = latLng.longitude;
                            String city = GeoUtils.getInstance().getCity();
                            ZoneAreaUtils.getInstance().setCurrentCity(city);// 更新城市
                            map.put("lng", longitude + "");
                            map.put("lat", latitude + "");
                            map.put("cityName", city);
                            requestData(
                                    "PARAMS",
                                    Urls.APP_URL_DOMAIN + "/api/block/list",
                                    RM.GET,
                                    AddressBean.class,
                                    map);
                        }
                    });
            break;
        }
    }

    @Override
    public void requestSuccess(RequestBean baseBean, Config config) {
        super.requestSuccess(baseBean, config);
        // Dispatches on the tag given to requestData, so each tag here must match the string
        // passed when the request was made.
        if (baseBean.getRequestTag().equals("PARAMS")) {
            AddressBean response = (AddressBean) baseBean;
            List<CityBlockInfo> data = response.getData();
            // A non-empty list opens a picker whose choice replaces the cafe name and sets
            // blockId; an empty list shows the no-location dialog instead.
            if (data.size() > 0) {// 地址不为空
                ZoneAlertUtils.getInstance().showAddressItemDialog(this,
                        new WarAlertUtils.GetAddressListener() {
                            @Override
                            public void getAddress(AreaBlockInfo address) {
                                mTvadd.setText(address.getBarName());
                                blockId = address.getId();
                                ZoneAlertUtils.getInstance().dismissDailog();
                            }
                        }, data, 5);
            }else{
            	ZoneAlertUtils.getInstance().showNoLocationDialog(FeeAty.this);
            }
        } else if (baseBean.getRequestTag().equals("INFO")) {
            // Runs after a successful exchange. Only when its dialog button is clicked is
            // IntegralAty.isRefresh set, the identity code saved and this screen closed.
            WarAlertUtils.getInstance().showFeeDialog(this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 刷新界面
                            IntegralAty.isRefresh = true;
                            SPUtil.getInstance().setIdentityCode(mEthao.getText().toString());
                            finish();
                        }
                    });
        }
    }
    
    /**
     * 
     * 设置充值金額
     */
    public void setFeeTypeValue(int ps) {
        // ps indexes feeTypeInfos, so it must be 0 to 3. Index 3 copies the whole point balance
        // into the amount field and leaves money unchanged.
        feeTypePs = ps;
        
        //全部兑换
        if (feeTypePs == 3) {
            mEtmoney.setText(point);
            mEtmoney.setSelection(mEtmoney.getText().toString().length());
        }else {
            // Drops the last character of the label, so "20元" becomes "20", which is also kept in
            // money.
            money = feeTypeInfos.get(feeTypePs).substring(0, feeTypeInfos.get(feeTypePs).length() -1);
            mEtmoney.setText(money);
        }
    }

	private void loadData(){
		HashMap<String, String> map = new HashMap<String, String>();
		// When no cafe was picked from the dialog, the id passed by the caller is used, so the
		// exchange targets the cafe shown at launch.
		if (blockId==null) {
			blockId=barId;
		}
		map.put("blockId", blockId);
		map.put("account", mEthao.getText().toString());
		map.put("cash", mEtmoney.getText().toString());
		requestData("INFO", Urls.APP_URL_DOMAIN + "/api/points/exchange/cash", RM.POST, RequestBean.class, map);
	}

	private boolean isValid() {
		if (TextUtils.isEmpty(mTvadd.getText().toString())) {
			ToastUtil.getInstance().toast("请输入网咖主场");
			return false;
		}else if (TextUtils.isEmpty(mEthao.getText().toString())) {
			ToastUtil.getInstance().toast("请输入身份证号");
			return false;
		}else if (TextUtils.isEmpty(mEtmoney.getText().toString())) {
			ToastUtil.getInstance().toast("请选择兑换的网费");
			return false;
		}else if (Integer.valueOf(mEtmoney.getText().toString())>Integer.valueOf(point)) {
			ToastUtil.getInstance().toast("兑换失败，您的积分不足");
			return false;
		}
		return true;
	}
	/**
	 * Starts without a result; bar fills the cafe label, point the balance, and barId the fallback
	 * cafe id.
	 */
	public  static void actionStart(Context context,String bar, String point,String barId) {
		Intent intent = new Intent(context, FeeAty.class);
		intent.putExtra("bar", bar);
		intent.putExtra("point", point);
		intent.putExtra("barId", barId);
		context.startActivity(intent);
	}
}
