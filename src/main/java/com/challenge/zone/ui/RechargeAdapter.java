/*
 * Fills OnlineReChargeAty's recharge grid with one cell per MoneyInfo, showing the amount and its
 * bonus points. A cell tap asks the host activity to validate its account field. If the field is
 * valid, the tap starts PayAty with the host's current block, the tapped MoneyInfo and the account
 * text. The adapter therefore works only when its context is an OnlineReChargeAty.
 */
package com.challenge.zone.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.pay.ui.PayAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.zone.bean.MoneyInfo;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class RechargeAdapter extends MyAdapter<MoneyInfo, RechargeAdapter.MoneyViewHolder> {
    private WarAlertUtils.GetAddressListener getAddressListener;

    public WarAlertUtils.GetAddressListener getGetAddressListener() {
        return this.getAddressListener;
    }

    public void setGetAddressListener(WarAlertUtils.GetAddressListener getAddressListener) {
        this.getAddressListener = getAddressListener;
    }

    public RechargeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void setData(List<MoneyInfo> moneyInfos) {
        super.setData(moneyInfos);
    }

    @Override
    protected MoneyViewHolder findViewHolder(View view) {
        MoneyViewHolder viewHolder = new MoneyViewHolder();
        viewHolder.rechargeLayout = view.findViewById(R.id.rechargeLayout);
        viewHolder.money = (TextView) view.findViewById(R.id.money);
        viewHolder.points = (TextView) view.findViewById(R.id.points);
        return viewHolder;
    }

    @Override
    protected void setViewDisplay(final int position, final MoneyInfo item, MoneyViewHolder viewHolder) {

        // For example, money 50 with points 100 shows "50元" and "送100积分"; values are joined as
        // they come, with no number formatting.
        viewHolder.money.setText(item.getMoney() + "元");
        viewHolder.points.setText("送" + item.getPoints() + "积分");


    }

    @Override
    protected void setClickListener(int position, final MoneyInfo item, MoneyViewHolder viewHolder) {
        viewHolder.rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation and the account value are read at tap time, so edits made after the
                // grid loaded are what get sent to payment.
                if(((OnlineReChargeAty)mContext).isValid()){
                    // The block is also read from the activity at tap time, so a block chosen
                    // later through the address dialog is the one paid for.
                    PayAty.actionStart(mContext,((OnlineReChargeAty)mContext).getAreaBlockInfo(),item,((OnlineReChargeAty)mContext).getAccount());
                }

            }
        });
    }

    public class MoneyViewHolder extends MyAdapter.ViewHolder {
        TextView money;
        TextView points;
        View rechargeLayout;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.recharge_adapter;
    }
}
