/*
 * Grid adapter that lists seat-count choices as strings and highlights one selected cell.
 * Selection comes through onItemClick, which OnlineBookingAty registers on the grid, instead of
 * per-cell listeners, so setClickListener adds nothing. selectPs is then read back to derive the
 * seat count.
 */
package com.challenge.zone.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.challenge.R;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class DigitAdapter extends MyAdapter<String, DigitAdapter.DigitViewHolder> implements AdapterView.OnItemClickListener{

	/**
	 * Position of the selected cell, or -1 when none is chosen. OnlineBookingAty computes the seat
	 * count as selectPs+1, so -1 gives 0 and position 2 gives 3.
	 */
	private int selectPs=-1;
	
	
	public int getSelectPs() {
		return selectPs;
	}

	public void setSelectPs(int selectPs) {
		this.selectPs = selectPs;
	}

	public DigitAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void setData(List<String> list) {
		super.setData(list);
	}
	
	public class DigitViewHolder extends ViewHolder{
		LinearLayout digitLayout;
		TextView digitContent;
	}

	@Override
	protected DigitViewHolder findViewHolder(View view) {
		DigitViewHolder holder=new DigitViewHolder();
		holder.digitLayout=(LinearLayout) view.findViewById(R.id.digitLayout);
		holder.digitContent=(TextView) view.findViewById(R.id.digitContent);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, String item, DigitViewHolder holder) {
		// Every bound cell is repainted on each refresh, so the previous highlight is cleared when
		// the selection moves.
		if(selectPs==position){
			holder.digitLayout.setBackgroundResource(R.drawable.blue_border_bg);
			holder.digitContent.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.digitLayout.setBackgroundResource(R.drawable.grey_border_blank_bg);
			holder.digitContent.setTextColor(mContext.getResources().getColor(R.color.grey_bg));
		}
		holder.digitContent.setText(item);
	}

	@Override
	protected void setClickListener(int position, String item, DigitViewHolder holder) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.digit_adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The full redraw is needed so the old cell loses the highlight and the new one gains it.
		selectPs=position;
		notifyDataSetChanged();
	}

}
