/*
 * Binds each ServerInfo to a grid cell whose look follows a map from id to Boolean: orange with
 * white text when true, white with gray text when false. Tapping a cell flips its entry, pushes
 * the whole map to the owning AddServiceAty through setServiceAreaValue, and redraws the grid. The
 * map must hold an entry for every bound item's id before the grid draws, because each bind and
 * each tap reads that entry as a boolean.
 */
package com.challenge.person.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.ServerInfo;
import com.cynemex.base.MyAdapter;

import java.util.HashMap;
import java.util.List;

public class AddGvAdapter extends MyAdapter<ServerInfo, AddGvAdapter.AddViewHolder> {

	/**
	 * Replaced through setSelectMap, so after that call the adapter reads and writes the caller's
	 * map rather than this initial empty one.
	 */
	private HashMap<String, Boolean> selectMap = new HashMap<>();

	private boolean isClicked;

	public HashMap<String, Boolean> getSelectMap() {
		return selectMap;
	}

	public void setSelectMap(HashMap<String, Boolean> selectMap) {
		this.selectMap = selectMap;
	}

	public AddGvAdapter(Context context) {
		super(context);

	}

	@Override
	public void setData(List<ServerInfo> data) {
		super.setData(data);

	}

	@Override
	protected AddViewHolder findViewHolder(View rowView) {
		AddViewHolder holder = new AddViewHolder();
		holder.name = (TextView) rowView.findViewById(R.id.service_name);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, final ServerInfo item, final AddViewHolder holder) {

		holder.name.setText(item.getName());
		if (selectMap.get(item.getId())) {
			holder.name.setBackgroundResource(R.drawable.add_gv_orange);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			holder.name.setBackgroundResource(R.drawable.add_gv_white);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.actionsheet_gray));
		}
		// Until the first tap, each row bind pushes the map to the activity. After a tap, only
		// taps push it, because isClicked is never reset.
		if (!isClicked) {
			((AddServiceAty) mContext).setServiceAreaValue(selectMap);
		}

	}

	@Override
	protected void setClickListener(final int position, final ServerInfo item, final AddViewHolder holder) {

		holder.name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips the entry: true becomes false and false becomes true. For example, id "5"
				// mapped to false turns true, and the cell paints orange on the
				// notifyDataSetChanged that follows.
				if (selectMap.get(item.getId())) {
					selectMap.put(item.getId(), false);
				} else {
					selectMap.put(item.getId(), true);
				}
				isClicked = true;

				((AddServiceAty) mContext).setServiceAreaValue(selectMap);
				notifyDataSetChanged();
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_gv_adapter;
	}

	public class AddViewHolder extends MyAdapter.ViewHolder {
		TextView name;

	}
}
