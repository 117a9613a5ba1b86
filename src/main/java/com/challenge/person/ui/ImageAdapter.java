/*
 * Shows a team's member avatars in a grid and, when isDuiZhang is set, adds control cells after
 * the members. Control cells are MatchMyInfo items built from a label with no id. Both display and
 * click handling tell them apart from members first by the empty id and then by the label. isEdit
 * switches between browsing and removal. In edit mode, members other than the captain show a
 * cancel icon and a "完成" cell ends the mode; otherwise "+" and "-" cells appear. Actions are
 * forwarded to the hosting ZhanDuiAty.
 */
package com.challenge.person.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.MatchMyInfo;
import com.challenge.utils.WarAlertUtils;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

public class ImageAdapter extends MyAdapter<MatchMyInfo, ImageAdapter.ImageViewHolder> {
	/**
	 * Id of the captain. It is compared with member ids during display and clicks, so it must be
	 * set before rows are drawn or tapped.
	 */
	private String captain;
	/**
	 * When true, setData appends control cells after the members.
	 */
	private boolean isDuiZhang;
	/**
	 * Set only by taps on the control cells. It decides which control cells the next setData call
	 * appends.
	 */
	private boolean isEdit;

	public ImageAdapter(Context context) {
		super(context);
	}

	public boolean isDuiZhang() {
		return isDuiZhang;
	}

	public void setDuiZhang(boolean isDuiZhang) {
		this.isDuiZhang = isDuiZhang;
	}

	public String getCaptain() {
		return captain;
	}

	public void setCaptain(String captain) {
		this.captain = captain;
	}

	@Override
	public void setData(List<MatchMyInfo> list) {
		// The list is rebuilt from the argument on each call, so control cells from an earlier
		// call are dropped before the new ones are added.
		data.clear();
		data.addAll(list);
		if (isDuiZhang) {
			if (isEdit) {
				MatchMyInfo m = new MatchMyInfo("完成");
				data.add(m);
			} else {
				// "+" is added only while there are fewer than 10 members. For example, 9 members
				// give 11 cells (9, "+" and "-"), and 10 members also give 11 cells (10 and "-").
				if (null != list && list.size() < 10) {
					MatchMyInfo m = new MatchMyInfo("+");
					data.add(m);
				}
				MatchMyInfo m1 = new MatchMyInfo("-");
				data.add(m1);
			}

		}

		notifyDataSetChanged();
	}

	@Override
	protected ImageViewHolder findViewHolder(View view) {
		ImageViewHolder holder = new ImageViewHolder();
		holder.iv_cancel = (ImageView) view.findViewById(R.id.btn_cancel1);
		holder.img = (CircleImageView) view.findViewById(R.id.duiyuan_img);
		holder.name = (TextView) view.findViewById(R.id.duiyuan_name);
		holder.paiming = (TextView) view.findViewById(R.id.duiyuan_paiming);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, MatchMyInfo item,
			ImageViewHolder holder) {
		// A non-empty id marks a real member, since control cells have no id.
		if (!TextUtils.isEmpty(item.getId())) {
			holder.name.setVisibility(View.VISIBLE);
			holder.paiming.setVisibility(View.VISIBLE);
			MyBitmapUtil.getInstance(mContext).setBitmap(holder.img,
					item.getUserPic());
			holder.name.setText(item.getNickName());
			holder.paiming.setText("排名" + item.getRank() + "名");
			// The captain never gets a cancel icon, even in edit mode.
			if (isEdit && !getCaptain().equals(item.getId())) {
				holder.iv_cancel.setVisibility(View.VISIBLE);
			} else {
				holder.iv_cancel.setVisibility(View.GONE);
			}

		} else {
			holder.iv_cancel.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
			holder.paiming.setVisibility(View.GONE);
			// Any label other than "完成" and "+" gets the minus image.
			if (item.getNickName().equals("完成")) {
				holder.img.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.ok));
			} else if (item.getNickName().equals("+")) {
				holder.img.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.detail_add));
			} else {
				holder.img.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.jian));
			}

		}
	}

	@Override
	protected void setClickListener(final int position, final MatchMyInfo item,
			ImageViewHolder holder) {
		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(item.getId())) {
					// Tapping a member opens that member's detail page, unless the member is the
					// captain or edit mode is on.
					if (!getCaptain().equals(item.getId()) && !isEdit) {
						PersonDetailAty.actionStart(mContext, item.getId());
					}
				} else {
					if (item.getNickName().equals("完成")) {
						// "完成" leaves edit mode and "-" enters it. Both call reloadMembers, so mContext
						// must be a ZhanDuiAty.
						isEdit = false;
						((ZhanDuiAty) mContext).reloadMembers();
					} else if (item.getNickName().equals("+")) {
						((ZhanDuiAty) mContext).shareInvitation();
					} else if (item.getNickName().equals("-")) {
						isEdit = true;
						((ZhanDuiAty) mContext).reloadMembers();
					}
				}
			}
		});
		holder.iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captain cannot be removed. Other members are passed to removeMember only after the
				// delete dialog is confirmed.
				if (!getCaptain().equals(item.getId())) {
					WarAlertUtils.getInstance().showDelDialog(mContext,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((ZhanDuiAty) mContext).removeMember(item.getId());
								}
							});
				}

			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_zhandui;
	}

	public class ImageViewHolder extends ViewHolder {
		ImageView iv_cancel;
		CircleImageView img;
		TextView name;
		TextView paiming;
	}

}
