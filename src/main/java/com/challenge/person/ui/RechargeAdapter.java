/*
 * Binds recharge option strings to grid cells and routes a tap back into RechargeAty through a
 * two-button dialog. Each cell shows a coin image chosen by its position and the item string in
 * two text views. Tapping a cell opens the recharge dialog. Either button calls
 * RechargeAty.loadData with the tapped string and a channel code, then dismisses the dialog, so
 * the hosting context must be a RechargeAty.
 */
package com.challenge.person.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.utils.WarAlertUtils;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class RechargeAdapter extends MyAdapter<String, RechargeAdapter.RechargeHolder> {
	private int status = -1;
	public class RechargeHolder extends ViewHolder {
		ImageView img;
		TextView jifen,money;
		LinearLayout layout;
		
	}

	public RechargeAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void setData(List<String> data) {
		super.setData(data);
	}

	@Override
	protected RechargeHolder findViewHolder(View v) {
		RechargeHolder holder = new RechargeHolder();
		holder.img = (ImageView) v.findViewById(R.id.recharge_jinbi);
		holder.jifen = (TextView) v.findViewById(R.id.recharge_jifen);
		holder.money = (TextView) v.findViewById(R.id.recharge_money);
		holder.layout = (LinearLayout) v.findViewById(R.id.layout_recharge);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, final String item, RechargeHolder holder) {
		// Positions 0 to 5 map to jinbi_1 through jinbi_6; any later position leaves the image
		// view as it is.
		switch (position) {
		case 0:
			holder.img.setImageResource(R.drawable.jinbi_1);
			break;
		case 1:
			holder.img.setImageResource(R.drawable.jinbi_2);
			break;
		case 2:
			holder.img.setImageResource(R.drawable.jinbi_3);
			break;
		case 3:
			holder.img.setImageResource(R.drawable.jinbi_4);
			break;
		case 4:
			holder.img.setImageResource(R.drawable.jinbi_5);
			break;
		case 5:
			holder.img.setImageResource(R.drawable.jinbi_6);
			break;
		default:
			break;
		}
		// The same string fills both text views, so an item of 30 shows 30 in each.
		holder.jifen.setText(item);
		holder.money.setText(item);
	}
	
	@Override
	protected void setClickListener(final int position,final String item, RechargeHolder holder) {
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first button sends channel code 1, which RechargeAty.requestSuccess treats
				// as the WeChat path, and the second sends 2, the Alipay path; the cast throws
				// ClassCastException if mContext is not a RechargeAty.
				WarAlertUtils.getInstance().showRechargeWarDialog(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((RechargeAty)mContext).loadData(item,1);
						WarAlertUtils.getInstance().dismissDailog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((RechargeAty)mContext).loadData(item,2);
						WarAlertUtils.getInstance().dismissDailog();
					}
				}, item);
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.item_recharge;
	}
}
