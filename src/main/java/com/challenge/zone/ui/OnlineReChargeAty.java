/*
 * Lets the user pick a recharge amount for a chosen block and enter an account value, then hands
 * both to payment. onCreate reads an AreaBlockInfo from the intent, shows its name, prefills the
 * account field and requests that block's money list. The "INFO" response feeds RechargeAdapter,
 * whose cell taps call isValid, getAreaBlockInfo and getAccount on this activity. The
 * change-address action locates the device and requests nearby blocks under the "PARAMS" tag;
 * picking one replaces areaBlockInfo and reloads the amounts. The static isFinish flag lets
 * another screen close this activity the next time it resumes.
 */
package com.challenge.zone.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import com.challenge.zone.bean.MoneyBean;
import com.challenge.zone.bean.MoneyInfo;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.GeoUtils;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineReChargeAty extends PushBaseAty {
    /**
     * Static so another screen can set it without a reference to this instance; onResume checks it
     * and resets it.
     */
    public static boolean isFinish=false;
    private GridView rechargeMoneyGv;
    private RechargeAdapter rechargeAdapter;
    private TextView storeName;
    private EditText account;
    private AreaBlockInfo areaBlockInfo;
    /**
     * Replaced wholesale by each "INFO" response, not appended to, so switching blocks shows only
     * the new block's amounts.
     */
    private List<MoneyInfo>  rechargeMoneyInfos=new ArrayList<MoneyInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_online_recharge);
     // Null when started without the extra; initData then sends no request and the grid stays
     // empty until a block is picked through editAdressOnclick.
     areaBlockInfo = (AreaBlockInfo) getIntent().getSerializableExtra("areaBlockInfo");
        showTitle(R.string.online_recharge);
        // initView must run first because initData writes to storeName and its response writes to
        // rechargeAdapter.
        initView();
        initData();
    }

    private void initData() {
        if(areaBlockInfo!=null){
            storeName.setText(areaBlockInfo.getBarName());
            HashMap<String , String> map = new HashMap<String, String>();
            map.put("blockId",areaBlockInfo.getId());
            // The block id is the only parameter; the reply comes back to requestSuccess under the
            // "INFO" tag.
            requestData("INFO",Urls.APP_URL_DOMAIN + "/api/block/moneylist", RM.GET,MoneyBean.class,map);
        }

    }

    private void initView() {
        rechargeMoneyGv = (GridView) findViewById(R.id.rechargeMoneyGv);
        rechargeAdapter=new RechargeAdapter(this);
        rechargeMoneyGv.setAdapter(rechargeAdapter);
        storeName = (TextView) findViewById(R.id.storeName);
        account = (EditText) findViewById(R.id.account);
        // Prefills the stored identity code, if any, and puts the cursor at its end; for example,
        // an 18-character code leaves the cursor at position 18.
        if(!TextUtils.isEmpty(SPUtil.getInstance().getIdentityCode())){
            account.setText(SPUtil.getInstance().getIdentityCode());
            account.setSelection(account.getText().toString().length());
        }
    }

    public void editAdressOnclick(View v) {
        // Location arrives asynchronously, so the block list request is sent only once OnLocated
        // fires.
        LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
            @Override
            public void OnLocated(LatLng latLng) {
                HashMap<String, String> map = new HashMap<String, String>();
                double lat = latLng.latitude;
                double lng = latLng.longitude;
               // The city name comes from GeoUtils rather than from latLng, and it is stored as
               // the current city in ZoneAreaUtils before the request goes out.
               String city= GeoUtils.getInstance().getCity();
                ZoneAreaUtils.getInstance().setCurrentCity(city);
                // Coordinates are sent in Java's default double-to-string form; for example,
                // 31.2304 becomes "31.2304".
                map.put("lng", lng + "");
                map.put("lat", lat + "");
                map.put("cityName", city);
                requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/block/list", RM.GET, AddressBean.class, map);
            }
        });
}
    @Override
    public void requestSuccess(RequestBean baseBean , Config config) {
        // Dispatches on the tag passed to requestData: "PARAMS" carries the nearby block list and
        // "INFO" carries the money list.
        if(baseBean.getRequestTag().equals("PARAMS")){
            AddressBean addressBean= (AddressBean) baseBean;
            List<CityBlockInfo> cityBlockInfos = addressBean.getData();
            // An empty block list offers no picker and shows the no-location dialog instead.
            if(cityBlockInfos.size()>0){
                ZoneAlertUtils.getInstance().showAddressItemDialog(this, new WarAlertUtils.GetAddressListener() {
                    @Override
                    public void getAddress(AreaBlockInfo areaBlockInfo) {
                        storeName.setText(areaBlockInfo.getBarName());
                        ZoneAlertUtils.getInstance().dismissDailog();
                        // Qualified with the outer class because the callback parameter shadows
                        // the field; initData then refreshes the amounts for the newly picked
                        // block.
                        OnlineReChargeAty.this.areaBlockInfo = areaBlockInfo;
                        initData();
                    }
                },cityBlockInfos,2);
            }else{
                ZoneAlertUtils.getInstance().showNoLocationDialog(this);
            }

        }else if(baseBean.getRequestTag().equals("INFO")){
          MoneyBean moneyBean= (MoneyBean) baseBean;
            rechargeMoneyInfos    =moneyBean.getData();
          rechargeAdapter.setData(rechargeMoneyInfos);
        }
    }
    /**
     * RechargeAdapter calls this before starting payment; it only checks that the account field is
     * non-empty and shows a toast otherwise.
     */
    public boolean  isValid(){
        boolean isOk = true;
        if(TextUtils.isEmpty(account.getText().toString())){
            toast("身份证不为空");
            isOk = false;
        }
        return isOk;
    }
    public AreaBlockInfo getAreaBlockInfo() {
        return areaBlockInfo;
    }

    public String getAccount() {
        return account.getText().toString();
    }
    public static void actionStart(BaseAty context,AreaBlockInfo areaBlockInfo){
                Intent intent=new Intent(context,OnlineReChargeAty.class);
        Bundle bundle=new Bundle();
        // Uses the same "areaBlockInfo" key that onCreate reads back with getSerializableExtra.
        bundle.putSerializable("areaBlockInfo",areaBlockInfo);
        intent.putExtras(bundle);
                context.startActivity(intent);
            }
    @Override
    protected void onResume() {
        super.onResume();
        if(isFinish){
            // Reset before finishing so that a later instance does not close itself as soon as it
            // resumes.
            isFinish=false;
            finish();
        }
    }
}
