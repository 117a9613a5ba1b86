/*
 * Draws the tab row for WarListAty, putting each label in a cell and showing downImg only under
 * the selected position. A tap stores the new position, redraws so the marker moves, and calls
 * loadWarData on the host, so mContext must be a WarListAty.
 */
package com.challenge.war.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.challenge.R;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class WarTypeAdapter extends MyAdapter<String, WarTypeAdapter.WarTypeHolder>{

	public WarTypeAdapter(Context context) {
		super(context);
	}

	/**
	 * Selected position; the host sets it through setSelectPs before setData so the first draw is
	 * correct.
	 */
	private int selectPs;
	public int getSelectPs() {
		return selectPs;
	}

	public void setSelectPs(int selectPs) {
		this.selectPs = selectPs;
	}

	@Override
	public void setData(List<String> list) {
		super.setData(list);
	}
	
	@Override
	protected WarTypeHolder findViewHolder(View view) {
		WarTypeHolder warTypeHolder = new WarTypeHolder();
		warTypeHolder.warType = (TextView) view.findViewById(R.id.warType);
		warTypeHolder.downImg = (ImageView) view.findViewById(R.id.downImg);
		warTypeHolder.warTypeLayout = (LinearLayout) view.findViewById(R.id.warTypeLayout);
		return warTypeHolder;
	}

	@Override
	protected void setViewDisplay(int position, String obj, WarTypeHolder holder) {
		holder.warType.setText(obj);
		Log.i("ss", selectPs+","+position);
		// With selectPs 2, only cell 2 shows the marker; INVISIBLE keeps the image's space, so
		// labels do not shift.
		if (selectPs == position) {
			holder.downImg.setVisibility(View.VISIBLE);
		}else{
			holder.downImg.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void setClickListener(final int position, String obj,
			WarTypeHolder holder) {
		holder.warTypeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position is stored before the redraw so the marker follows the tap.
				selectPs = position;
				notifyDataSetChanged();
				((WarListAty)mContext).loadWarData(selectPs);
			}
		});	
	}

	@Override
	protected int getLayoutId() {
		return R.layout.war_type_adapter;
	}
	
	public class WarTypeHolder extends ViewHolder{
		TextView warType;
		ImageView downImg;
		LinearLayout warTypeLayout;
	}

}
