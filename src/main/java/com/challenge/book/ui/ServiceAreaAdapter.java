/*
 * Multi-select grid of servers for ScreenBookAty. Each tap flips that server's entry in selectMap,
 * reports the whole map back to the activity and redraws. The map is the activity's own object,
 * set through setSelectMap, so both sides see the same state.
 */
package com.challenge.book.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.ServerInfo;
import com.cynemex.base.MyAdapter;

import java.util.HashMap;
import java.util.List;

public class ServiceAreaAdapter extends MyAdapter<ServerInfo,ServiceAreaAdapter.ServiceAreaViewHolder> {
	/**
	 * Must hold an entry for every server shown, because each lookup is unboxed into a boolean.
	 */
	private HashMap<String, Boolean> selectMap = new HashMap<String, Boolean>();

	public HashMap<String, Boolean> getSelectMap() {
		return selectMap;
	}
	public void setSelectMap(HashMap<String, Boolean> selectMap) {
		this.selectMap = selectMap;
	}

	public ServiceAreaAdapter(Context context) {
		super(context);
	}
	
	public void setData(List<ServerInfo> list) {
		super.setData(list);
	}

	@Override
	protected ServiceAreaViewHolder findViewHolder(View convertView) {
		ServiceAreaViewHolder holder = new ServiceAreaViewHolder();
		holder.typeName = (TextView) convertView.findViewById(R.id.typeName);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, final ServerInfo cur, ServiceAreaViewHolder holder) {
		holder.typeName.setText(cur.getName());
		// Highlighting is keyed by id, so it stays correct when the activity switches between the
		// collapsed and the full list.
		if(selectMap.get(cur.getId())){
			holder.typeName.setBackgroundResource(R.drawable.screen_type_sel_boder);
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.typeName.setBackgroundResource(R.drawable.screen_type_boder);
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.text_color));
		}
	}

	@Override
	protected void setClickListener(final int position, final ServerInfo cur, ServiceAreaViewHolder holder) {
		holder.typeName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggle: a chosen server becomes unchosen and the reverse.
				if(selectMap.get(cur.getId())){
					selectMap.put(cur.getId(), false);
				}else{
					selectMap.put(cur.getId(), true);
				}
				((ScreenBookAty)mContext).setServiceAreaValue(selectMap);
				// The context must be a ScreenBookAty for the cast above.
				notifyDataSetChanged();
			}
		});
	}

	public class ServiceAreaViewHolder extends ViewHolder {
		TextView typeName;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_adapter;
	}
}
