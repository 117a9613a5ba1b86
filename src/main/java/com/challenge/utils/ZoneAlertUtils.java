/*
 * Shows the zone screens' dialogs: a no-location prompt, a notice popup and a picker with a city
 * list and a block list. A lazily created singleton keeps one AlertDialog in the field al. Each
 * show method cancels any dialog still held there before it creates, shows and sizes a new one, so
 * at most one of these dialogs is open through this class at a time. Widths come from getWidth,
 * which casts the context to Activity, so every method here needs an Activity context. The picker
 * reads the current city from ZoneAreaUtils to decide whether to show a notice.
 */
package com.challenge.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.war.ui.AddressAdapter;
import com.challenge.war.ui.CityAdapter;
import com.challenge.zone.bean.AreaBlockInfo;
import com.challenge.zone.bean.CityBlockInfo;

import java.util.ArrayList;
import java.util.List;

public class ZoneAlertUtils {
	/**
	 * Holds the dialog that a show method created most recently. The click handlers and
	 * dismissDailog cancel whatever this field holds at click time, which may be a newer dialog
	 * than the one clicked.
	 */
	private AlertDialog al;

	private static ZoneAlertUtils zoneAlertUtils;

	private ZoneAlertUtils() {
	}

	/**
	 * Lazily creates the shared instance, taking the class lock only while the field is still
	 * null.
	 */
	public static ZoneAlertUtils getInstance() {
		if (zoneAlertUtils == null) {
			synchronized (ZoneAlertUtils.class) {
				if (zoneAlertUtils == null) {
					zoneAlertUtils = new ZoneAlertUtils();
				}
			}
		}
		return zoneAlertUtils;
	}

	public AlertDialog showNoLocationDialog(Context mContext) {
		if (al != null) {
			al.cancel();
		}
		al = new AlertDialog.Builder(mContext).create();
		al.setCancelable(true);
		// The dialog is shown first because showing it installs its default content, which
		// setContentView below then replaces.
		al.show();
		Window window = al.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Uses half the screen width, for example 540 px on a 1080 px wide display.
		lp.width = (int) (getWidth(mContext) * 0.5);
		window.setAttributes(lp);
		window.setContentView(R.layout.alert_no_location);
		TextView selectOther = (TextView) window
				.findViewById(R.id.selectOther);
		selectOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				al.cancel();// 关闭alertDialog
			}
		});
		return al;
	}

	public AlertDialog showZoneNoticeDialog(Context mContext,String noticeStr,String noticeTitleStr) {
		if (al != null) {
			al.cancel();
		}
		al = new AlertDialog.Builder(mContext).create();
		al.setCancelable(true);
		al.show();
		Window window = al.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The notice dialog spans the full screen width.
		lp.width = getWidth(mContext);
		window.setAttributes(lp);
		window.setContentView(R.layout.alert_zone_notice);
		TextView notice = (TextView) window.findViewById(R.id.notice);
		notice.setText(noticeStr);
		TextView noticeTitle = (TextView) window.findViewById(R.id.noticeTitle);
		noticeTitle.setText(noticeTitleStr);
		ImageView closeBtn = (ImageView) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				al.cancel();// 关闭alertDialog
			}
		});
		return al;
	}

	public AlertDialog showAddressItemDialog(Context mContext,
			final WarAlertUtils.GetAddressListener getAddressListener, final List<CityBlockInfo> cityBlockInfos, int tag) {
		if (al != null) {
			al.cancel();
		}
		al = new AlertDialog.Builder(mContext).create();
		al.setCancelable(true);
		al.show();
		Window window = al.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// rate is 0.85, so a 1080 px wide screen gives a 918 px wide picker.
		lp.width = (int) (getWidth(mContext) * rate);
		window.setAttributes(lp);
		window.setContentView(R.layout.alert_address_item);
		TextView addressTitle = (TextView) window
				.findViewById(R.id.addressTitle);
		TextView cancelBtn = (TextView) window.findViewById(R.id.cancelBtn);
		TextView addressNotice = (TextView) window
				.findViewById(R.id.addressNotice);
		// Tags 1, 3 and 5 show the notice when the first city differs from the current city, and
		// tags 2 and 4 always hide it. Any other tag leaves the title and notice as the layout
		// defines them.
		if (tag == 1) {
			addressTitle.setText(R.string.select_zone_address_level1);
			if(cityBlockInfos.get(0).getCity().equals(ZoneAreaUtils.getInstance().getCurrentCity())){
				addressNotice.setVisibility(View.GONE);
			}else{
				addressNotice.setVisibility(View.VISIBLE);
				addressNotice.setText("当前城市"+ZoneAreaUtils.getInstance().getCurrentCity()+"没有开通星河网吧,可以选择以下城市的网咖");
			}
		} else if (tag == 2) {
			addressTitle.setText(R.string.select_zone_address_level2);
			addressNotice.setVisibility(View.GONE);
		} else if (tag == 3) {
			addressTitle.setText(R.string.select_zone_address_level3);
			if(cityBlockInfos.get(0).getCity().equals(ZoneAreaUtils.getInstance().getCurrentCity())){
				addressNotice.setVisibility(View.GONE);
			}else{
				addressNotice.setVisibility(View.VISIBLE);
				addressNotice.setText("当前城市"+ZoneAreaUtils.getInstance().getCurrentCity()+"没有开通星河网吧,可以选择以下城市的网咖");
			}
		} else if (tag == 4) {
			addressTitle.setText(R.string.select_zone_address_level4);
			addressNotice.setVisibility(View.GONE);
		} else if (tag == 5) {
			addressTitle.setText(R.string.select_zone_address_level5);
			if(cityBlockInfos.get(0).getCity().equals(ZoneAreaUtils.getInstance().getCurrentCity())){
				addressNotice.setVisibility(View.GONE);
			}else{
				addressNotice.setVisibility(View.VISIBLE);
				addressNotice.setText("当前城市"+ZoneAreaUtils.getInstance().getCurrentCity()+"没有开通星河网吧,可以选择以下城市的网咖");
			}
		}
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDailog();
			}
		});
		ListView cityLv = (ListView) window.findViewById(R.id.cityLv);
		ListView addressLv = (ListView) window.findViewById(R.id.addressLv);
		final CityAdapter cityAdapter = new CityAdapter(mContext);
		cityLv.setAdapter(cityAdapter);
		final AddressAdapter addressAdapter = new AddressAdapter(mContext);
		addressLv.setAdapter(addressAdapter);
		// This single list is handed to addressAdapter and refilled in place whenever a city is
		// picked.
		final List<AreaBlockInfo> areaBlockInfos = new ArrayList<AreaBlockInfo>();
		
		cityAdapter
				.setRefreshAddressListener(new CityAdapter.RefreshAddressListener() {
					@Override
					public void onRefreshAddress(CityBlockInfo cityBlockInfo) {
						// When a city row is picked, its blocks replace the contents of the block
						// list, and the city adapter gets the picked id together with the same
						// city list again.
						areaBlockInfos.clear();
						areaBlockInfos.addAll(cityBlockInfo.getJsonBlocks());
						addressAdapter.setData(areaBlockInfos);
						cityAdapter.setCityid(cityBlockInfo.getId());
						cityAdapter.setData(cityBlockInfos);
					}
				});
		// 优先选中用户所在城市，否则默认第一个
		CityBlockInfo cityBlockInfo = null;
		// The loop does not break, so if several cities are flagged "1", the last one wins.
		// getIsMyCityBlock must be non-null for every entry.
		for(int i = 0;i<cityBlockInfos.size();i++){
			if(cityBlockInfos.get(i).getIsMyCityBlock().equals("1")){
				cityBlockInfo = cityBlockInfos.get(i);
			}
		}
		// When no city is flagged, the first entry is used, so an empty list throws here.
		if(cityBlockInfo == null){
			cityBlockInfo = cityBlockInfos.get(0);
		}
		
		areaBlockInfos.addAll(cityBlockInfo
				.getJsonBlocks());
		addressAdapter.setData(areaBlockInfos);
		// Only the block adapter receives the caller's listener; the city list is not given it.
		addressAdapter.setGetAddressListener(getAddressListener);
		cityAdapter.setCityid(cityBlockInfo.getId());
		cityAdapter.setData(cityBlockInfos);
		return al;
	}

	public void dismissDailog() {
		if (al != null) {
			al.cancel();
		}
	}

	private float rate = 0.85f;

	/**
	 * Returns the width in pixels of the activity's default display. A context that is not an
	 * Activity throws ClassCastException.
	 */
	public static int getWidth(Context mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}
}
