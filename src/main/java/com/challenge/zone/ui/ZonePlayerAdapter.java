/*
 * Binds each ZonePlayerInfo into one row of the zone_player_adapter layout, showing avatar,
 * nickname, rank label, distance and a nested grid of servers. findViewHolder looks up the row's
 * views once and gives each row its own ZonePlayerUserAdapter. setViewDisplay then fills that
 * nested adapter with the player's server list. setClickListener makes the avatar open either the
 * current user's own data page or another player's detail page.
 */
package com.challenge.zone.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.person.ui.PersonDataAty;
import com.challenge.person.ui.PersonDetailAty;
import com.challenge.zone.bean.ZonePlayerInfo;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.StringUtil;
import com.cynemex.base.widget.CircleImageView;
import com.cynemex.base.widget.MyGridView;

import java.util.List;

/**
 * 大咖的adapter
 */
public class ZonePlayerAdapter extends MyAdapter<ZonePlayerInfo,ZonePlayerAdapter.PlayerViewHolder>{
	
	private int selectPs;//选中的位置
	
	
	public int getSelectPs() {
		return selectPs;
	}

	public void setSelectPs(int selectPs) {
		this.selectPs = selectPs;
	}

	public ZonePlayerAdapter(Context context) {
		super(context);
	}
	
	public void setData(List<ZonePlayerInfo> list) {
		super.setData(list);
		
	}
	
	@Override
	protected PlayerViewHolder findViewHolder(View convertView) {
		// Each holder creates and attaches its own nested server adapter here, so a later bind
		// only swaps that adapter's data instead of building a new adapter per bind.
		PlayerViewHolder holder = new PlayerViewHolder();
		holder.userImg = (CircleImageView) convertView.findViewById(R.id.userImg);
		holder.userName = (TextView) convertView.findViewById(R.id.userName);
		holder.rank = (TextView) convertView.findViewById(R.id.rank);
		holder.distance = (TextView) convertView.findViewById(R.id.distance);
		holder.serverList = (MyGridView) convertView.findViewById(R.id.serverList);
		holder.zonePlayerUserAdapter = new ZonePlayerUserAdapter(mContext);
		holder.serverList.setAdapter(holder.zonePlayerUserAdapter);
		
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, final ZonePlayerInfo item,
			PlayerViewHolder holder) {
		MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, item.getUserPic());
		holder.userName.setText(item.getNickName());
		holder.rank.setText("排名"+item.getRank()+"名");
		
		// Values under 100 get a fixed "within 100m" label rather than a formatted number: 42
		// shows that label, while 1500 goes through StringUtil.toDistance.
		if(item.getDistance()<100){
			holder.distance.setText("100m以内");
		}else{
			holder.distance.setText(StringUtil.toDistance(item.getDistance()));
		}
		
		// getJsonServers() must not be null here.
		holder.zonePlayerUserAdapter.setData(item.getJsonServers());
	}

	
	@Override
	protected void setClickListener(final int position,final ZonePlayerInfo item, PlayerViewHolder holder) {
		holder.userImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A row id equal to the stored current user id opens the user's own data page; any
				// other id opens that player's detail page. getId() is dereferenced, so a null id
				// throws when the avatar is tapped.
				if(item.getId().equals(SPUtil.getInstance().getUserId())){
					PersonDataAty.actionStart(mContext,SPUtil.getInstance().getUserId());
				}else{
					PersonDetailAty.actionStart(mContext, item.getId());
				}
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zone_player_adapter;
	}
	
	/**
	 * Caches the row's views plus the nested server adapter that setViewDisplay refills on each
	 * bind.
	 */
	public class PlayerViewHolder extends ViewHolder{
		CircleImageView userImg;//用户头像
		TextView userName;//名字
		TextView rank;//排名
		TextView distance;//距离
		MyGridView serverList;//常出没的服务器
		ZonePlayerUserAdapter zonePlayerUserAdapter;//常出没的服务器的adapter
	}

}
