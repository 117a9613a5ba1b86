/*
 * Single-choice server list used inside a dialog. A tap records the row position and hands the
 * tapped ServerInfo to whichever of AddWarAty, CreateAty or EditAty hosts it. It then redraws the
 * list and dismisses the dialog through WarAlertUtils. The choice is held only as selectPs in this
 * adapter.
 */
package com.challenge.book.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.ServerInfo;
import com.challenge.person.ui.CreateAty;
import com.challenge.person.ui.EditAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.war.ui.AddWarAty;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class SelectAreaServiceAdapter extends MyAdapter<ServerInfo, SelectAreaServiceAdapter.AreaServiceViewHolder>{

	/**
	 * Row position of the chosen item, or -1 for none; it tracks the index, not the server id, so
	 * after the list changes it points at whatever server sits at that index.
	 */
	private int selectPs = -1;
	public int getSelectPs() {
		return selectPs;
	}

	public void setSelectPs(int selectPs) {
		this.selectPs = selectPs;
	}

	public SelectAreaServiceAdapter(Context context) {
		super(context);
	}
	
	public void setData(List<ServerInfo> list) {
		super.setData(list);
	}

	@Override
	protected AreaServiceViewHolder findViewHolder(View convertView) {
		AreaServiceViewHolder holder = new AreaServiceViewHolder();
		holder.typeName = (TextView) convertView.findViewById(R.id.typeName);
		return holder;
	}

	@Override
	protected void setViewDisplay(final int position, final ServerInfo cur, AreaServiceViewHolder holder) {
		holder.typeName.setText(cur.getName());
		// Only the row at selectPs gets the selected border and white text; every other row is set
		// back explicitly, since rows are reused.
		if(selectPs == position){
			holder.typeName.setBackgroundResource(R.drawable.screen_type_sel_boder);
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.typeName.setBackgroundResource(R.drawable.screen_type_boder);
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.text_color));
		}
	}

	@Override
	protected void setClickListener(final int position, final ServerInfo item, AreaServiceViewHolder holder) {
		holder.typeName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPs = position;
				// With any other host, no callback runs, but the row is still marked and the
				// dialog still closes.
				if(mContext instanceof AddWarAty){
					((AddWarAty)mContext).getServiceAreaValue(item);
				}else if(mContext instanceof CreateAty){
					((CreateAty)mContext).getServiceAreaValue(item);
				}else if(mContext instanceof EditAty){
					((EditAty)mContext).getServiceAreaValue(item);
				}
				notifyDataSetChanged();
				WarAlertUtils.getInstance().dismissDailog();
			}
		});
	}

	public class AreaServiceViewHolder extends ViewHolder {
		TextView typeName;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_adapter;
	}
}
