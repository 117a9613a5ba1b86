/*
 * Lets the user pick WeChat or Alipay and pay for the amount shown, using the block, amount and
 * account that actionStart puts in the intent. Paying takes two requests in a row. payOnclick
 * posts a recharge order tagged "PARAMS". Its reply then leads, by the chosen method, to a request
 * for WeChat pay parameters ("INFO") or for an Alipay trade URL ("REQUEST"), and the result goes
 * to WxPayUtils or AlipayUtils. The static isFinish flag lets the page close itself the next time
 * it resumes.
 */
package com.challenge.pay.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.alipay.AlipayUtils;
import com.challenge.base.PushBaseAty;
import com.challenge.pay.bean.AlipayBean;
import com.challenge.pay.bean.PayBean;
import com.challenge.pay.bean.WXPayBean;
import com.challenge.wxpay.WxPayUtils;
import com.challenge.zone.bean.AreaBlockInfo;
import com.challenge.zone.bean.MoneyInfo;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;

import java.util.HashMap;

/**
 * 支付页面
 */
public class PayAty extends PushBaseAty {

    /**
     * Static, so it is shared across instances rather than owned by one; onResume resets it to
     * false before finishing, so it closes the page only once.
     */
    public static boolean isFinish = false;
    private AreaBlockInfo areaBlockInfo;
    private MoneyInfo moneyInfo;
    private String account;
    private ImageView wxImg, aliImg;
    /**
     * Selected method: -1 none, 1 WeChat, 2 Alipay; setSelectImg and the reply switch both read
     * it.
     */
    private int status = -1;

    private TextView blockName, priceValue;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_pay);
        showTitle(R.string.online_recharge);

        // Either extra may be missing, and initView then leaves the matching text unset.
        areaBlockInfo = (AreaBlockInfo) getIntent().getSerializableExtra("areaBlockInfo");
        moneyInfo = (MoneyInfo) getIntent().getSerializableExtra("moneyInfo");
        account = getIntent().getStringExtra("account");

        initView();
    }

    private void initView() {
        aliImg = (ImageView) findViewById(R.id.aliImg);
        wxImg = (ImageView) findViewById(R.id.wxImg);

        blockName = (TextView) findViewById(R.id.blockName);
        priceValue = (TextView) findViewById(R.id.priceValue);

        if (areaBlockInfo != null) {
            blockName.setText(areaBlockInfo.getBarName());
        }
        if (moneyInfo != null) {
            priceValue.setText("￥" + moneyInfo.getMoney());
        }
    }

    /**
     * 选择微信
     * @param view
     */
    public void wxPayOnclick(View view) {
        status = 1;
        setSelectImg();
    }

    /**
     * 选择支付宝
     * @param view
     */
    public void alipayOnclick(View view) {
        status = 2;
        setSelectImg();
    }

    /**
     * 立即支付
     * @param view
     */
    public void payOnclick(View view) {
        // With no method chosen, no order is created.
        if(status == -1){
            toast("请选择一种支付方式");
        }else{
            showLoading();
            HashMap<String, String> map = new HashMap<String, String>();
            // areaBlockInfo and moneyInfo are used here without a check, so the page must be
            // started with both extras present.
            map.put("blockId", areaBlockInfo.getId());
            map.put("account", account);
            map.put("moneyId", moneyInfo.getId());
            requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/block/recharge", RM.POST, PayBean.class, map);
        }
    }

    @Override
    public void requestSuccess(RequestBean baseBean, Config config) {
        hideLoading();
        if (baseBean.getRequestTag().equals("PARAMS")) {

            PayBean payBean = (PayBean) baseBean;

            // status is read when the order reply arrives, so the method selected at that moment
            // decides which payment request follows.
            switch (status){
                case 1:
                    HashMap<String, String> wxmap = new HashMap<String, String>();
                    // The new order's id from the recharge reply is the key for fetching the
                    // payment parameters.
                    wxmap.put("orderId", payBean.getData().getId());
                    wxmap.put("spbillCreateIp", "127.0.0.1");
                    requestData("INFO", Urls.APP_URL_DOMAIN + "/api/pay/wx/tradeUrl", RM.GET, WXPayBean.class, wxmap);
                    break;
                case 2:
                    orderId = payBean.getData().getId();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("orderId", orderId);
                    requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/pay/alipay/tradeUrl", RM.GET, AlipayBean.class, map);
                    break;
            }

        }else if(baseBean.getRequestTag().equals("REQUEST")){
           //支付宝支付
            AlipayBean alipayBean = (AlipayBean) baseBean;
            AlipayUtils.getInstance(this).pay(alipayBean.getData().getTradeUrl(), 1);

        }else if(baseBean.getRequestTag().equals("INFO")){
            //微信支付
            WXPayBean wxPayBean = (WXPayBean) baseBean;
            WxPayUtils.getInstance(this).pay(wxPayBean.getData(), 1);
        }
    }

    /**
     * 设置支付方式图片
     */
    private void setSelectImg(){
        // Exactly one image ends up selected; any other status leaves both unchanged.
        if(status == 1){
            aliImg.setSelected(false);
            wxImg.setSelected(true);
        }else if(status == 2){
            aliImg.setSelected(true);
            wxImg.setSelected(false);
        }
    }

    /**
     * Puts the two beans in as serializable extras and account as a string, under the keys that
     * onCreate reads back.
     */
    public static void actionStart(BaseAty context, AreaBlockInfo areaBlockInfo, MoneyInfo moneyInfo, String account) {
        Intent intent = new Intent(context, PayAty.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("areaBlockInfo", areaBlockInfo);
        bundle.putSerializable("moneyInfo", moneyInfo);
        intent.putExtras(bundle);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isFinish){
            isFinish = false;
            finish();
        }
    }
}
