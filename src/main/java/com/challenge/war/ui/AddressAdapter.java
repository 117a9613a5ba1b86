/*
 * List adapter for the block picker. Each row shows an AreaBlockInfo's bar name and its distance
 * formatted by StringUtil.toDistance. Tapping a row hands that item to the GetAddressListener and
 * then closes the WarAlertUtils dialog.
 */
package com.challenge.war.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.utils.WarAlertUtils;
import com.challenge.zone.bean.AreaBlockInfo;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.StringUtil;

import java.util.List;

public class AddressAdapter extends MyAdapter<AreaBlockInfo, AddressAdapter.AddressViewHolder> {

	/**
	 * Callback that receives the tapped block; it is called without a null check, so it must be
	 * set before any row is clicked.
	 */
	private WarAlertUtils.GetAddressListener getAddressListener;

	public WarAlertUtils.GetAddressListener getGetAddressListener() {
		return getAddressListener;
	}

	public void setGetAddressListener(WarAlertUtils.GetAddressListener getAddressListener) {
		this.getAddressListener = getAddressListener;
	}



	public AddressAdapter(Context context) {
		super(context);

	}

	@Override
	public void setData(List<AreaBlockInfo> list) {
		super.setData(list);
	}

	public class AddressViewHolder extends MyAdapter.ViewHolder {
		TextView tvAddress, tv_distance;
		View addressLayout;

	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_address;
	}

	@Override
	protected AddressViewHolder findViewHolder(View view) {
		AddressViewHolder holder = new AddressViewHolder();
		holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		holder.addressLayout = view.findViewById(R.id.addressLayout);
		return holder;
	}

	@Override
	protected void setViewDisplay(int position, final AreaBlockInfo item,
			AddressViewHolder holder) {
		holder.tvAddress.setText(item.getBarName());
		holder.tv_distance.setText(StringUtil.toDistance(item.getDistance()));

	}

	@Override
	protected void setClickListener(int position, final AreaBlockInfo item,
			AddressViewHolder holder) {

		holder.addressLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before the dialog is dismissed, so the caller receives the
				// choice first.
				getAddressListener.getAddress(item);
				WarAlertUtils.getInstance().dismissDailog();
			}
		});

	}
}
