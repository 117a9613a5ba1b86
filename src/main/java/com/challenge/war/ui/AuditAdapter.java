/*
 * List adapter for reviewing applicants: each row shows a MatchCheckInfo applicant's picture, name
 * and rank. Its agree and cancel buttons call back into KaiHeiAuditListAty.gangUpCheck with the
 * item id and "1" or "2". Tapping the picture opens that applicant's PersonDetailAty.
 */
package com.challenge.war.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.MatchCheckInfo;
import com.challenge.person.ui.PersonDetailAty;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

public class AuditAdapter extends MyAdapter<MatchCheckInfo, AuditAdapter.AuditViewHolder> {

	public AuditAdapter(Context context) {
		super(context);

	}

	@Override
	public void setData(List<MatchCheckInfo> list) {
		super.setData(list);
	}

	public class AuditViewHolder extends MyAdapter.ViewHolder {
		CircleImageView userImg;
		TextView userName, userRank, agreeBtn, cancelBtn;

	}

	@Override
	protected int getLayoutId() {
		return R.layout.audit_adapter;
	}

	@Override
	protected AuditViewHolder findViewHolder(View view) {
		AuditViewHolder holder = new AuditViewHolder();
		holder.userImg = (CircleImageView) view.findViewById(R.id.userImg);
		holder.userName = (TextView) view.findViewById(R.id.userName);
		holder.userRank = (TextView) view.findViewById(R.id.userRank);
		holder.agreeBtn = (TextView) view.findViewById(R.id.agreeBtn);
		holder.cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, final MatchCheckInfo item,
			AuditViewHolder holder) {
		MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg,
				item.getApplyerPic());
		holder.userName.setText(item.getApplyerName());
		// Concatenating with an empty string turns the rank into text before it is set.
		holder.userRank.setText(item.getApplyerRank() + "");

	}

	@Override
	protected void setClickListener(int position, final MatchCheckInfo item,
			AuditViewHolder holder) {
		// Casts the adapter's context, so this adapter must be created with a KaiHeiAuditListAty;
		// "1" is passed for agree.
		holder.agreeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((KaiHeiAuditListAty) mContext).gangUpCheck(item.getId(), "1");
			}
		});
		// Same call as agree, but with "2".
		holder.cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((KaiHeiAuditListAty) mContext).gangUpCheck(item.getId(), "2");
			}
		});
		holder.userImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the applicant's profile by applyer id, not by the check record id used by
				// the buttons.
				PersonDetailAty.actionStart(mContext, item.getApplyerId());
			}
		});
	}
}
