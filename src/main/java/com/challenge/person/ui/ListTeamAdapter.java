/*
 * Binds one row per TeamDetailInfo into the same list_adapter layout the player list uses: team
 * picture, rank, team name, block and win points. A tap on a row opens ZhanDuiAty with the team's
 * id and the adapter's userId.
 */
package com.challenge.person.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.person.bean.TeamDetailInfo;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

public class ListTeamAdapter extends MyAdapter<TeamDetailInfo, ListTeamAdapter.ListViewHolder> {

	/**
	 * This value is read at tap time through getUserId, so a value set after rows are bound still
	 * reaches the next click. It stays null if setUserId is never called.
	 */
	private String userId;

	public ListTeamAdapter(Context context) {
		super(context);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void setData(List<TeamDetailInfo> list) {
		super.setData(list);
	}

	public class ListViewHolder extends MyAdapter.ViewHolder {
		CircleImageView img;
		TextView paiming;
		TextView name;
		TextView home;
		TextView win;
		RelativeLayout lay;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_adapter;
	}

	@Override
	protected ListViewHolder findViewHolder(View inflate) {
		ListViewHolder holder = new ListViewHolder();
		holder.img = (CircleImageView) inflate.findViewById(R.id.list_img);
		holder.paiming = (TextView) inflate.findViewById(R.id.list_paiming);
		holder.name = (TextView) inflate.findViewById(R.id.list_name);
		holder.home = (TextView) inflate.findViewById(R.id.list_home);
		holder.win = (TextView) inflate.findViewById(R.id.list_win);
		holder.lay = (RelativeLayout) inflate.findViewById(R.id.rank_layout);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, TeamDetailInfo item,
			ListViewHolder holder) {
		MyBitmapUtil.getInstance(mContext).setBitmap(holder.img,
				item.getTeamPic());
		// Same rule as the player list: the label is selected when rank is greater than or equal
		// to beforeRank. Rank 4 against beforeRank 4 is selected, and rank 1 against 3 is not.
		if (item.getRank() >= item.getBeforeRank()) {
			holder.paiming.setSelected(true);
		} else {
			holder.paiming.setSelected(false);
		}
		holder.paiming.setText(item.getRank() + "");
		holder.name.setText(item.getName());
		holder.home.setText(item.getBlock());
		holder.win.setText(item.getWinPoints() + "胜点");
	}

	@Override
	protected void setClickListener(final int position,
			final TeamDetailInfo item, ListViewHolder holder) {
		holder.lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every team row passes the fixed value false as the last argument.
				ZhanDuiAty.actionStart(mContext, item.getId(), getUserId(),
						false);
			}
		});
	}
}
