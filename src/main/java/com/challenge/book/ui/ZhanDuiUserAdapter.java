/*
 * Grid adapter for the five team slots on the match detail screen. An entry with a non-empty id
 * shows its picture and rank; an empty id shows the mystery-person image and "神秘人物". Tapping a
 * real member's picture opens the user's own data screen if the id matches the stored user id, and
 * otherwise that member's profile. UserViewHolder holds the two views taken from user_adapter.
 */
package com.challenge.book.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.MatchMyInfo;
import com.challenge.person.ui.PersonDataAty;
import com.challenge.person.ui.PersonDetailAty;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

public class ZhanDuiUserAdapter extends
		MyAdapter<MatchMyInfo, ZhanDuiUserAdapter.UserViewHolder> {

	public ZhanDuiUserAdapter(Context context) {
	    super(context);
	}

	@Override
	public void setData(List<MatchMyInfo> list) {
		super.setData(list);
	}

	@Override
	protected UserViewHolder findViewHolder(View convertView) {
		UserViewHolder holder = new UserViewHolder();
		holder.userImg = (CircleImageView) convertView.findViewById(R.id.userImg);
		holder.userContent = (TextView) convertView.findViewById(R.id.userContent);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position,final MatchMyInfo item, UserViewHolder holder) {
		if(TextUtils.isEmpty(item.getId())){
			// Sets the placeholder as the error image on the shared bitmap instance and loads an
			// empty URL, so the placeholder is shown; the error image is not reset here.
			MyBitmapUtil.getInstance(mContext).setErrorImgId(R.drawable.mystery_people);
			MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, "");
			
			holder.userContent.setText("神秘人物");
		}else{
			MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg,item.getUserPic());
			
			holder.userContent.setText("排名"+item.getRank()+"名");
		}
		// Always made visible, whether the slot is real or a placeholder.
		holder.userContent.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.user_adapter;
	}

	public class UserViewHolder extends MyAdapter.ViewHolder{
		CircleImageView userImg;
		TextView userContent;
	}

	@Override
	protected void setClickListener(int position,final MatchMyInfo item, UserViewHolder holder) {
		holder.userImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Placeholder slots, which have an empty id, ignore taps.
				if(!TextUtils.isEmpty(item.getId())){
					if(item.getId().equals(SPUtil.getInstance().getUserId())){
						PersonDataAty.actionStart(mContext, SPUtil.getInstance().getUserId());
					}else{
						PersonDetailAty.actionStart(mContext, item.getId());
					}
				}
			}
		});
	}
}
