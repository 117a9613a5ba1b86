/*
 * Grid adapter that shows the available grades with name and price and lets the user pick one.
 * Each cell's layout gets its own click listener, which records the position and redraws the grid.
 * OnlineBookingAty reads selectPs to index into the same list it passed to setData, and resets it
 * to -1 when the block changes.
 */
package com.challenge.zone.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.zone.bean.GradeInfo;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class OnlineBookingAdapter extends MyAdapter<GradeInfo, OnlineBookingAdapter.GradeInfoViewHolder> {

	/**
	 * -1 means no grade is chosen; any other value is used as an index into the current data list,
	 * so it must stay within that list's size.
	 */
	private int selectPs=-1;
	
	public int getSelectPs() {
		return selectPs;
	}

	public void setSelectPs(int selectPs) {
		this.selectPs = selectPs;
	}

	public OnlineBookingAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void setData(List<GradeInfo> list) {
		super.setData(list);
	}
	
	public class GradeInfoViewHolder extends ViewHolder{
		LinearLayout bookingTypeLayout;
		TextView typeName;
		TextView typePrice;
	}

	@Override
	protected GradeInfoViewHolder findViewHolder(View view) {
		GradeInfoViewHolder holder=new GradeInfoViewHolder();
		holder.bookingTypeLayout=(LinearLayout) view.findViewById(R.id.bookingTypeLayout);
		holder.typeName=(TextView) view.findViewById(R.id.typeName);
		holder.typePrice=(TextView) view.findViewById(R.id.typePrice);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, GradeInfo item, GradeInfoViewHolder holder) {
		// Only the selected cell gets the filled background and white text; all others revert to
		// the outlined style on each redraw.
		if(selectPs==position){
			holder.bookingTypeLayout.setBackgroundResource(R.drawable.blue_border_bg);
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.typePrice.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.bookingTypeLayout.setBackgroundResource(R.drawable.blue_border_blank_bg);
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.blue_bg_color));
			holder.typePrice.setTextColor(mContext.getResources().getColor(R.color.blue_bg_color));
		}
		holder.typeName.setText(item.getGradeName());
		// The price is shown with 元 appended, so a price of 30 reads 30元.
		holder.typePrice.setText(item.getPrice()+"元");
	}

	@Override
	protected void setClickListener(final int position, GradeInfo item, GradeInfoViewHolder holder) {
		// Clicks are handled on the cell layout rather than through a grid item listener; the
		// final position is captured for the listener, and the redraw leaves only that cell
		// highlighted.
		holder.bookingTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPs=position;
				notifyDataSetChanged();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.online_booking_adapter;
	}

}
