/*
 * Renders a list of ServerInfo entries as plain name labels in the zone_player_user_adapter
 * layout. ZonePlayerAdapter uses it as the adapter of each player row's server grid.
 */
package com.challenge.zone.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.ServerInfo;
import com.cynemex.base.MyAdapter;

import java.util.List;

/**
 * 大咖的horadapter
 */
public class ZonePlayerUserAdapter extends MyAdapter<ServerInfo,ZonePlayerUserAdapter.ServerViewHolder>{
	
	private int selectPs;//选中的位置
	
	
	
	
	public int getSelectPs() {
		return selectPs;
	}

	public void setSelectPs(int selectPs) {
		this.selectPs = selectPs;
	}

	public ZonePlayerUserAdapter(Context context) {
		super(context);
	}
	
	public void setData(List<ServerInfo> list) {
		super.setData(list);
		
	}
	
	@Override
	protected ServerViewHolder findViewHolder(View convertView) {
		// Only the name TextView is looked up, because setViewDisplay writes nothing else.
		ServerViewHolder holder = new ServerViewHolder();
		
		holder.serverName = (TextView) convertView.findViewById(R.id.serverName);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, ServerInfo item,
			ServerViewHolder holder) {
		holder.serverName.setText(item.getName());
	}

	
	/**
	 * Left empty, so server cells inside a player row have no tap handling of their own.
	 */
	@Override
	protected void setClickListener(int position,ServerInfo item, ServerViewHolder holder) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zone_player_user_adapter;
	}
	
	/**
	 * Holds the single label set from ServerInfo.getName().
	 */
	public class ServerViewHolder extends ViewHolder{
		TextView serverName;//服务器名称
	}

}
