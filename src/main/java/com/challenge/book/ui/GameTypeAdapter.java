/*
 * Lists game type names and highlights at most one. A tap stores the tapped position, reports it
 * to the hosting ScreenBookAty and redraws, so only the selected item has the selected border and
 * white text; all others use the plain border and normal text color.
 */
package com.challenge.book.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class GameTypeAdapter extends MyAdapter<String, GameTypeAdapter.GameTypeViewHolder>{

	/**
	 * The default -1 matches no position, so every item draws unselected until a tap or
	 * setSelectPs.
	 */
	private int selectPs=-1;
	public GameTypeAdapter(Context context) {
		super(context);
	}

	public int getSelectPs() {
		return selectPs;
	}

	public void setSelectPs(int selectPs) {
		this.selectPs = selectPs;
	}

	@Override
	public void setData(List<String> data) {
		super.setData(data);
	}

	public class GameTypeViewHolder extends MyAdapter.ViewHolder {
		TextView typeName;
	}

	@Override
	protected GameTypeViewHolder findViewHolder(View view) {
		GameTypeViewHolder viewHolder = new GameTypeViewHolder();
		viewHolder.typeName = (TextView) view.findViewById(R.id.typeName);
		return viewHolder;
	}

	@Override
	protected void setViewDisplay(final int position, String item, GameTypeViewHolder holder) {
		// The text comes from data at the position, not from the item argument.
		holder.typeName.setText(data.get(position));
		if(selectPs==position){
			holder.typeName.setBackgroundResource(R.drawable.screen_type_sel_boder);
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.typeName.setBackgroundResource(R.drawable.screen_type_boder);
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.text_color));
		}
		
	}

	@Override
	protected void setClickListener(final int position, String item, GameTypeViewHolder holder) {
		holder.typeName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPs=position;
				((ScreenBookAty)mContext).setGameTypeValue(selectPs);
				// A full redraw is needed so the previously selected item goes back to the plain
				// style.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_adapter;
	}

}
