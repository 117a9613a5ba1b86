/*
 * Binds each ZoneZhanduiInfo team into a row of the zone_zhandui_adapter layout, showing team
 * picture, name, rank, member count and win/loss record. findViewHolder caches the row's views.
 * setViewDisplay formats the labels from the item. setClickListener makes the whole row area open
 * that team's page for the current user.
 */
package com.challenge.zone.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.person.ui.ZhanDuiAty;
import com.challenge.zone.bean.ZoneZhanduiInfo;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

/**
 * 展示战队的适配器
 */
public class ZoneZhanduiAdapter extends MyAdapter<ZoneZhanduiInfo,ZoneZhanduiAdapter.ZhanduiViewHolder>{
	
	private int selectPs;//选中的位置
	
	
	
	
	public int getSelectPs() {
		return selectPs;
	}

	public void setSelectPs(int selectPs) {
		this.selectPs = selectPs;
	}

	public ZoneZhanduiAdapter(Context context) {
		super(context);
	}
	
	public void setData(List<ZoneZhanduiInfo> list) {
		super.setData(list);
	}
	
	@Override
	protected ZhanduiViewHolder findViewHolder(View convertView) {
		ZhanduiViewHolder holder = new ZhanduiViewHolder();
		holder.userImg = (CircleImageView) convertView.findViewById(R.id.userImg);
		holder.userName = (TextView) convertView.findViewById(R.id.userName);
		holder.rank = (TextView) convertView.findViewById(R.id.rank);
		holder.userSize = (TextView) convertView.findViewById(R.id.userSize);
		holder.winlost = (TextView) convertView.findViewById(R.id.winlost);
		// Looked up as a plain View because it only serves as the click target for the row.
		holder.zhanduiLayout = convertView.findViewById(R.id.zhanduiLayout);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, final ZoneZhanduiInfo item,
			ZhanduiViewHolder holder) {
		MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, item.getTeamPic());
		holder.userName.setText(item.getName());
		// The rank is shown with a "位" suffix, e.g. rank 3 becomes "3位".
		holder.rank.setText(item.getRank()+"位");
		// The member count is the size of getJsonMatchMyinfos(), e.g. 5 entries give "5名成员"; a
		// null list throws here.
		holder.userSize.setText(item.getJsonMatchMyinfos().size()+"名成员");
		// Wins and losses are joined into one label, e.g. winNum 7 and failNum 2 give "7胜2负".
		holder.winlost.setText(item.getWinNum()+"胜"+item.getFailNum()+"负");
	}

	
	@Override
	protected void setClickListener(final int position,final ZoneZhanduiInfo item, ZhanduiViewHolder holder) {
		holder.zhanduiLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the team page with the team id, the stored current user id and a false
				// flag.
				ZhanDuiAty.actionStart(mContext, item.getId(),SPUtil.getInstance().getUserId(),false);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zone_zhandui_adapter;
	}
	
	public class ZhanduiViewHolder extends ViewHolder{
		CircleImageView userImg;//战队头像
		TextView userName;//名字
		TextView rank;//排名
		TextView userSize;//战队人数
		TextView winlost;//输赢记录
		View zhanduiLayout;//选择战队
		
		
	}

}
