/*
 * Lets the user exchange points for one gift item. The screen shows the item, a quantity stepper
 * kept between 1 and 20, a venue and a seat field, and then posts the exchange. total holds price
 * times quantity and is updated by each stepper press, and isValid compares it with the point
 * balance passed in the intent. The venue starts as the bar passed in; a block picked from the
 * located address list replaces it. The exchange is posted under the tag "INFO", and its success
 * dialog marks IntegralAty for refresh and closes this screen.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.person.bean.GoodsInfo;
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
import com.cynemex.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class GiftAty extends PushBaseAty
{
    private TextView mTvadd,mTvprice,mTvtotal,mTvmax,mTvname;
    private EditText mEthao;
    /**
     * blockId is set only when a block is picked from the address dialog. Until then loadData
     * falls back to barId.
     */
    private String blockId,point,bar,barId;
    /**
     * Holds the unit price times the current quantity. It starts at one unit's price.
     */
    private double total;
    private ImageView del,add;
    private GoodsInfo info;
    private TextView tvNum;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_gift);
        // point must be integer text, because isValid() parses it. info must not be null, because
        // initView reads it at once.
        point=getIntent().getStringExtra("point");
        bar=getIntent().getStringExtra("bar");
        barId=getIntent().getStringExtra("barId");
        info= (GoodsInfo) getIntent().getSerializableExtra("info");
        initView();
    }

    private void initView()
    {
        showTitle("兑换礼品");
        mTvadd= (TextView) findViewById(R.id.tv_add_gift);
        mTvadd.setText(bar);
        mEthao= (EditText) findViewById(R.id.et_id_gift);
        mTvname= (TextView) findViewById(R.id.tv_name_gift);
        mTvname.setText(info.getName());
        del= (ImageView) findViewById(R.id.del_num);
        del.setOnClickListener(this);
        add= (ImageView) findViewById(R.id.add_num);
        add.setOnClickListener(this);
        tvNum= (TextView) findViewById(R.id.tvNum);
        mTvprice= (TextView) findViewById(R.id.tv_gift_total2);
        mTvtotal= (TextView) findViewById(R.id.tv_gift_total4);
        mTvmax= (TextView) findViewById(R.id.tv_number_max2);
        mTvmax.setText(point);
        // The price is shown truncated to an int. For example, 12.9 displays as 12, while total
        // keeps 12.9.
        mTvprice.setText((int)info.getPrice()+"");
        mTvtotal.setText((int)info.getPrice()+"");
        total=info.getPrice();
        findViewById(R.id.gift_address).setOnClickListener(this);
        findViewById(R.id.gift_btn_comfirm).setOnClickListener(this);
        // The quantity starts at 1, so the minus button starts out not clickable.
        tvNum.setText("1");
        del.setClickable(false);
        // Each time tvNum changes, the watcher works out again whether minus is clickable. It
        // parses the text, so tvNum must always hold a plain integer.
        tvNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(Integer.valueOf(tvNum.getText().toString())==1){
                    del.setClickable(false);
                }else{
                    del.setClickable(true);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if(!ifPressed()){
            super.onClick(v);
            switch (v.getId()){
                case R.id.gift_address:
                    //请求地址列表
            LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
                @Override
                public void OnLocated(LatLng latLng) {
                    // The coordinates are sent as text, together with the city from GeoUtils; the
                    // same city is also stored in ZoneAreaUtils.
                    HashMap<String,String> map=new HashMap<String, String>();
                    double lat=latLng.latitude;
                    double lng=latLng.longitude;
                    String city=GeoUtils.getInstance().getCity();
                    ZoneAreaUtils.getInstance().setCurrentCity(city);
                    map.put("lng",lng+"");
                    map.put("lat",lat+"");
                    map.put("cityName",city);
                    // The response comes back to requestSuccess under the tag "PARAMS".
                    requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/block/list", RM.GET, AddressBean.class, map);
                }
            });
                    break;
                case R.id.del_num:
                    //减一传值，total变化
                    if(Integer.valueOf(tvNum.getText().toString())>1){
                        int num =Integer.valueOf(tvNum.getText().toString());
                        num--;
                        tvNum.setText(Integer.toString(num));
                        // total is recomputed from the unit price, not reduced step by step. For
                        // example, a price of 30 at quantity 3 gives 90.
                        total=info.getPrice()*num;
                        mTvtotal.setText((int)total+"");
                    }
                    break;
                // Plus stops at 20 because the check below skips the press once the shown quantity
                // reaches 20. Minus likewise stops at 1.
                case R.id.add_num:
                    //加一传值，total变化
                    if(Integer.valueOf(tvNum.getText().toString())<20){
                        int num =Integer.valueOf(tvNum.getText().toString());
                        num++;
                        tvNum.setText(Integer.toString(num));
                        total=info.getPrice()*num;
                        mTvtotal.setText((int)total+"");
                    }

                    break;
                case R.id.gift_btn_comfirm:
                    // The exchange request is sent only when all three checks in isValid pass.
                    if(isValid()){
                        loadData();
                    }
                    break;

            }
        }
    }

    @Override
    public void requestSuccess(RequestBean baseBean, Config config)
    {
        super.requestSuccess(baseBean, config);
        // Both requests report to this callback and are told apart by the tag that was passed to
        // requestData.
        if (baseBean.getRequestTag().equals("PARAMS"))
        {
            AddressBean addressBean= (AddressBean) baseBean;
            List<CityBlockInfo> cityBlockInfos=addressBean.getData();
            // An empty block list shows the no-location dialog instead of the picker.
            if(cityBlockInfos.size()>0){
                // Picking a block replaces the shown venue name and sets blockId, which loadData
                // then sends instead of barId.
                ZoneAlertUtils.getInstance().showAddressItemDialog(this, new WarAlertUtils.GetAddressListener() {
                    @Override
                    public void getAddress(AreaBlockInfo areaBlockInfo) {
                        mTvadd.setText(areaBlockInfo.getBarName());
                        blockId=areaBlockInfo.getId();
                        ZoneAlertUtils.getInstance().dismissDailog();
                    }
                }, cityBlockInfos, 5);
            }else{
                ZoneAlertUtils.getInstance().showNoLocationDialog(this);
            }
        }
        else if (baseBean.getRequestTag().equals("INFO"))
        {
            // Only the dialog's button sets IntegralAty.isRefresh and closes this screen.
            WarAlertUtils.getInstance().showGiftDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntegralAty.isRefresh=true;
                    GiftAty.this.finish();
                }
            });
        }
    }

    private void loadData()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        // When no block was picked, the venue id from the intent is used.
        if(blockId==null){
            blockId=barId;
        }
        map.put("blockId", blockId);
        // The seat is sent as typed, and num is the stepper value, which is between 1 and 20.
        map.put("seatNum", mEthao.getText().toString());
        map.put("goodsId", info.getId());
        map.put("num", tvNum.getText().toString());
        requestData("INFO", Urls.APP_URL_DOMAIN + "/api/points/exchange/goods", RM.POST,
                RequestBean.class, map);
    }

    private boolean isValid()
    {
        boolean valid=false;
        // The checks run in order, and only the first failure is shown as a toast.
        if(TextUtils.isEmpty(mTvadd.getText().toString())){
            ToastUtil.getInstance().toast("请输入网咖主场");
        }else if(TextUtils.isEmpty(mEthao.getText().toString())){
            ToastUtil.getInstance().toast("请输入座位号");
        }else if(total>Integer.valueOf(point)){
            ToastUtil.getInstance().toast("兑换失败，您的积分不足");
        }else{
            valid=true;
        }
        return valid;
    }
    /**
     * Puts the venue name, point balance, venue id and the Serializable item into the intent that
     * onCreate reads back under the same keys.
     */
    public static void actionStart(Context context,String bar,String point,String barId,GoodsInfo info){
        Intent intent=new Intent(context,GiftAty.class);
        intent.putExtra("bar",bar);
        intent.putExtra("point",point);
        intent.putExtra("barId",barId);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("info", info);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }
}
