/*
 * Binds comment rows from the self_lv_adapter layout, filling each with the commenter's avatar,
 * nickname and comment text from a CommentInfo.
 */
package com.challenge.person.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.person.bean.CommentInfo;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.widget.CircleImageView;

public class LvAdapter extends MyAdapter<CommentInfo, LvAdapter.LvViewHolder> {

	public LvAdapter(Context context) {
		super(context);
	}

	public class LvViewHolder extends MyAdapter.ViewHolder {
		CircleImageView img;
		TextView info;
		TextView name;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.self_lv_adapter;
	}

	@Override
	protected LvViewHolder findViewHolder(View inflate) {
		LvViewHolder holder = new LvViewHolder();
		holder.img = (CircleImageView) inflate.findViewById(R.id.comment_img);
		holder.name = (TextView) inflate.findViewById(R.id.comment_name);
		holder.info = (TextView) inflate.findViewById(R.id.comment_info);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, CommentInfo item,
			LvViewHolder holder) {
		// The avatar is loaded from the item's picture address through the shared MyBitmapUtil
		// instance for this context.
		MyBitmapUtil.getInstance(mContext).setBitmap(holder.img,
				item.getUserPic());
		holder.name.setText(item.getNickName());
		holder.info.setText(item.getComment());
	}

	/**
	 * Left empty, so tapping a comment row triggers nothing from this adapter.
	 */
	@Override
	protected void setClickListener(int position, CommentInfo item,
			LvViewHolder holder) {

	}
}
