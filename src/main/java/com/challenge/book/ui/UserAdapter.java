/*
 * Adapter for a list of user entries. Each row gets a circular avatar and a text line whose
 * visibility follows isNoUserName. Rows take no click action.
 */
package com.challenge.book.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

public class UserAdapter extends MyAdapter<String, UserAdapter.UserViewHolder> {
	/**
	 * True, the default, shows the text line on every row and false hides it; change it before the
	 * rows are drawn, or refresh the list afterwards.
	 */
	private boolean isNoUserName = true;

	public boolean isNoUserName() {
		return isNoUserName;
	}
	public void setNoUserName(boolean isNoUserName) {
		this.isNoUserName = isNoUserName;
	}
	public UserAdapter(Context context) {
		super(context);
	}
	
	public void setData(List<String> list) {
		super.setData(list);
	}

	@Override
	protected UserViewHolder findViewHolder(final View convertView) {
		UserViewHolder holder = new UserViewHolder();
		holder.userImg = (CircleImageView) convertView.findViewById(R.id.userImg);
		holder.userContent = (TextView) convertView.findViewById(R.id.userContent);
		return holder;
	}

	@Override
	protected void setViewDisplay(final int position, final String cur, UserViewHolder holder) {
		// The row's string is not read here; every row requests an image with an empty address.
		MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, "");
		if(isNoUserName){
			holder.userContent.setVisibility(View.VISIBLE);
		}else{
			holder.userContent.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setClickListener(final int position, final String cur, UserViewHolder holder) {
	}

	public class UserViewHolder extends ViewHolder {
		CircleImageView userImg;
		TextView userContent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.user_adapter;
	}
}
