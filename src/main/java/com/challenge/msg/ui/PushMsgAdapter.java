/*
 * Binds a list of PushMsgInfo items to rows of the push_msg_adapter layout through the MyAdapter
 * base, which asks for the layout id, the view lookup, the text binding and the click wiring. A
 * tap on a row first reports the item's id to the hosting activity and then hands the whole item
 * to PushMsgUtils to open its page.
 */
package com.challenge.msg.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.msg.bean.PushMsgInfo;
import com.challenge.utils.PushMsgUtils;
import com.cynemex.base.MyAdapter;

/**
 * 推送消息列表: 点击标为已读并打开消息对应的页面
 */
public class PushMsgAdapter extends MyAdapter<PushMsgInfo, PushMsgAdapter.PushMsgViewHolder> {

	public PushMsgAdapter(Context context) {
		super(context);
	}

	public class PushMsgViewHolder extends MyAdapter.ViewHolder {
		View pushLayout;
		TextView pushTitle, pushContent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.push_msg_adapter;
	}

	@Override
	protected PushMsgViewHolder findViewHolder(View view) {
		PushMsgViewHolder holder = new PushMsgViewHolder();
		holder.pushLayout = view.findViewById(R.id.pushLayout);
		holder.pushTitle = (TextView) view.findViewById(R.id.pushTitle);
		holder.pushContent = (TextView) view.findViewById(R.id.pushContent);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, PushMsgInfo item, PushMsgViewHolder holder) {
		holder.pushTitle.setText(item.getTitle());
		holder.pushContent.setText(item.getContent());
	}

	@Override
	protected void setClickListener(int position, final PushMsgInfo item, PushMsgViewHolder holder) {
		// The cast to PushMsgAty means the adapter must be created with that activity as its
		// context, or a tap throws ClassCastException; the id is reported before the page is
		// opened.
		holder.pushLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PushMsgAty) mContext).updateMessage(item.getId());
				PushMsgUtils.getInstance().actionStart(mContext, item);
			}
		});
	}
}
