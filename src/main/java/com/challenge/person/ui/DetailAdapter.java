/*
 * Turns each PaymentInfo record into one row of the item_detail layout. findViewHolder looks up
 * the three TextViews of a row once and keeps them in a DetailViewHolder. setViewDisplay then
 * fills them from the record: the type code picks a fixed title and the sign shown before the
 * points, and the creation time is formatted for the time field. Clicking a row does nothing.
 */
package com.challenge.person.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.person.bean.PaymentInfo;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.TimeUtil;

public class DetailAdapter
		extends MyAdapter<PaymentInfo, DetailAdapter.DetailViewHolder> {

	public DetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected DetailViewHolder findViewHolder(View rowView) {
		DetailViewHolder viewHolder = new DetailViewHolder();
		viewHolder.title = (TextView) rowView.findViewById(R.id.detail_title);
		viewHolder.time = (TextView) rowView.findViewById(R.id.detail_time);
		viewHolder.jifei = (TextView) rowView.findViewById(R.id.detail_jifen);
		return viewHolder;
	}

	@Override
	protected void setViewDisplay(int position, PaymentInfo item,
			DetailViewHolder holder) {
		// Type codes are compared as strings, so a null type throws here. Codes 5, 6 and 9 show a
		// minus sign and every other listed code shows a plus sign; for example, type "5" with 20
		// points shows "-20". A code outside "1" to "11" sets neither the title nor the points
		// text.
		if (item.getType().equals("1")) {
			holder.title.setText("充值积分");
			holder.jifei.setText("+" + item.getPoints());
		} else if (item.getType().equals("2")) {
			holder.title.setText("充值网费");
			holder.jifei.setText("+" + item.getPoints());
		} else if (item.getType().equals("3")) {
			holder.title.setText("对战获胜");
			holder.jifei.setText("+" + item.getPoints());
		} else if (item.getType().equals("4")) {
			holder.title.setText("对战被取消");
			holder.jifei.setText("+" + item.getPoints());
		}else if (item.getType().equals("5")) {
			holder.title.setText("参加对战");
			holder.jifei.setText("-" + item.getPoints());
		} else if (item.getType().equals("6")) {
			holder.title.setText("兑换礼品");
			holder.jifei.setText("-" + item.getPoints());
		} else if (item.getType().equals("7")) {
			holder.title.setText("注册APP");
			holder.jifei.setText("+" + item.getPoints());
		}else if (item.getType().equals("8")) {
			holder.title.setText("对战自动取消");
			holder.jifei.setText("+" + item.getPoints());
		}else if (item.getType().equals("9")) {
			holder.title.setText("兑换网费");
			holder.jifei.setText("-" + item.getPoints());
		}else if (item.getType().equals("10")) {
			holder.title.setText("兑换网费失败");
			holder.jifei.setText("+" + item.getPoints());
		}
		else if (item.getType().equals("11")) {
			holder.title.setText("兑换礼品失败");
			holder.jifei.setText("+" + item.getPoints());
		}
		// The time is written for every row, whatever its type code, using TimeUtil's format on
		// the record's creation value.
		holder.time.setText(TimeUtil.getStrTime4(item.getCreatedOn()));
	}

	@Override
	protected void setClickListener(int position, PaymentInfo item,
			DetailViewHolder holder) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_detail;
	}

	public class DetailViewHolder extends ViewHolder {
		TextView title;
		TextView time;
		TextView jifei;
	}
}
