/*
 * Filter screen for challenge bookings: it loads the server list, shows service areas as a
 * multi-select grid and three game types as a single choice, and saves both choices through
 * SPUtil. The area selection lives in serviceAreaMap, keyed by server id. That same map is handed
 * to ServiceAreaAdapter, and the adapter passes it back to setServiceAreaValue on every tap. The
 * grid starts collapsed to the cached first entries, and showAllAreaOnclick swaps in the full
 * list. Confirm stores the choices and closes, while reset clears everything back to no selection.
 */
package com.challenge.book.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.ServerBean;
import com.challenge.book.bean.ServerInfo;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenBookAty extends PushBaseAty {
	private TextView serviceAreaValue;
	private MyGridView serviceAreaList;
	private TextView gameTypeValue;
	private MyGridView gameTypeList;
	private ServiceAreaAdapter serviceAreaAdapter;
	private GameTypeAdapter gameTypeAdapter;
	private List<ServerInfo> serviceAreaInfos = new ArrayList<ServerInfo>();
	/**
	 * The first showNumbers entries of serviceAreaInfos, shown while the grid is collapsed.
	 */
	private List<ServerInfo> serviceAreaCacheInfos = new ArrayList<ServerInfo>();
	private List<String> gameTypeInfos = new ArrayList<String>();
	/**
	 * Selection per server id, where true means chosen; it is the same map object the service-area
	 * adapter reads and changes.
	 */
	HashMap<String, Boolean> serviceAreaMap = new HashMap<String, Boolean>();
	/**
	 * Zero-based index into gameTypeInfos, or -1 for none; it is saved as this value plus one.
	 */
	private int gameTypePs = -1;
	/**
	 * Comma-joined names of the chosen areas, in server-list order; serverIdValue holds the
	 * matching ids.
	 */
	private String serverValue = "";
	private String serverIdValue = "";
	// number of service areas shown while the list is collapsed
	private int showNumbers = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_screen);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// initView must run first, because initData calls setData on the adapters it creates.
		initView();
		initData();
	}

	private void initData() {
		HashMap<String, String> param = new HashMap<String, String>();
		// The response is handled in requestSuccess under the tag "INFO".
		requestData("INFO", Urls.APP_URL_DOMAIN + "/api/server/list", RM.GET, ServerBean.class, param);

		gameTypeInfos.add("solo赛");
		gameTypeInfos.add("战队赛");
		gameTypeInfos.add("开黑");
		gameTypeAdapter.setData(gameTypeInfos);
	}

	@Override
	public void requestSuccess(RequestBean result, Config config) {
		super.requestSuccess(result, config);
		if (result.getRequestTag().equals("INFO")) {
			ServerBean serverBean = (ServerBean) result;
			serviceAreaInfos = serverBean.getData();
			// With fewer than showNumbers (8) servers, all fit, so the toggle is hidden; with 8 or
			// more, the first 8 are cached and the toggle is shown (12 servers gives 8 cached).
			if (showNumbers > serviceAreaInfos.size()) {
				for (int i = 0; i < serviceAreaInfos.size(); i++) {
					serviceAreaCacheInfos.add(serviceAreaInfos.get(i));
				}
				shrinkValue.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < showNumbers; i++) {
					serviceAreaCacheInfos.add(serviceAreaInfos.get(i));
				}
				shrinkValue.setVisibility(View.VISIBLE);
			}
			// Every server id starts as false, so the unboxed map lookups here and in the adapter
			// find an entry for each listed server.
			for (int i = 0; i < serviceAreaInfos.size(); i++) {
				serviceAreaMap.put(serviceAreaInfos.get(i).getId(), false);
			}
			serviceAreaAdapter.setData(serviceAreaCacheInfos);

			// Runs after the map is seeded, so saved ids overwrite the false entries.
			setSaveData();
			
			serviceAreaAdapter.setSelectMap(serviceAreaMap);
		}
	}
	
	/**
	 * Restores the choices saved by comfirmOnclick. Saved ids missing from the current list still
	 * enter the map but add no name. The type is stored one-based with 0 meaning none, so a stored
	 * 2 selects index 1; this reads gameTypeInfos, which initData fills.
	 */
	private void setSaveData(){
		serverIdValue = SPUtil.getInstance().getServiceId();
		if(!TextUtils.isEmpty(serverIdValue)){
			String serverIdArray[] = serverIdValue.split(",");
			for(int i=0;i<serverIdArray.length;i++){
				serviceAreaMap.put(serverIdArray[i], true);
			}
			serverValue = "";
			for (int i = 0; i < serviceAreaInfos.size(); i++) {
				if (serviceAreaMap.get(serviceAreaInfos.get(i).getId())) {
					serverValue += serviceAreaInfos.get(i).getName() + ",";
				}
			}
			// Drops the trailing comma, e.g. "A,B," becomes "A,B".
			if( !TextUtils.isEmpty(serverValue)){
				serverValue = serverValue.substring(0, serverValue.length()-1);
			}
			
			serviceAreaValue.setText(serverValue);
		}
		
		if(SPUtil.getInstance().getChanllengeType() != 0){
			gameTypePs = SPUtil.getInstance().getChanllengeType()- 1;
			gameTypeValue.setText(gameTypeInfos.get(gameTypePs));
			gameTypeAdapter.setSelectPs(gameTypePs);
			gameTypeAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		serviceAreaValue = (TextView) findViewById(R.id.serviceAreaValue);
		serviceAreaList = (MyGridView) findViewById(R.id.serviceAreaList);
		gameTypeValue = (TextView) findViewById(R.id.gameTypeValue);
		gameTypeList = (MyGridView) findViewById(R.id.gameTypeList);

		serviceAreaAdapter = new ServiceAreaAdapter(this);
		serviceAreaList.setAdapter(serviceAreaAdapter);

		gameTypeAdapter = new GameTypeAdapter(this);
		gameTypeList.setAdapter(gameTypeAdapter);
		shrinkValue = (TextView) findViewById(R.id.shrinkValue);
	}

	/**
	 * Called by ServiceAreaAdapter after each tap. It rebuilds both strings by walking the full
	 * list, so the order follows the server list rather than tap order: ids 7 then 3 tapped give
	 * "3,7" if 3 comes first in the list.
	 */
	public void setServiceAreaValue(HashMap<String, Boolean> selectMap) {
		serviceAreaMap = selectMap;
		serverValue = "";
		serverIdValue ="";
		for (int i = 0; i < serviceAreaInfos.size(); i++) {
			if (serviceAreaMap.get(serviceAreaInfos.get(i).getId())) {
				serverValue += serviceAreaInfos.get(i).getName() + ",";
				serverIdValue += serviceAreaInfos.get(i).getId() +",";
			}
		}
		// Names and ids are appended together, so one empty check covers both trims.
		if( !TextUtils.isEmpty(serverValue)){
			serverValue = serverValue.substring(0, serverValue.length()-1);
			serverIdValue = serverIdValue.substring(0, serverIdValue.length()-1);
		}
		
		serviceAreaValue.setText(serverValue);
	}
	
	public void setGameTypeValue(int ps){
		gameTypePs = ps;
		gameTypeValue.setText(gameTypeInfos.get(gameTypePs));
	}

	/**
	 * Sets every area to false in the existing map, which the adapter also holds, then collapses
	 * the grid.
	 */
	public void resetOnclick(View v) {
		for (int i = 0; i < serviceAreaInfos.size(); i++) {
			serviceAreaMap.put(serviceAreaInfos.get(i).getId(), false);
		}
		serviceAreaAdapter.setData(serviceAreaCacheInfos);
		serviceAreaAdapter.setSelectMap(serviceAreaMap);
		serviceAreaValue.setText("");
		isShrink = true;
		showShrinkView();
		
		gameTypePs = -1;
		gameTypeAdapter.setSelectPs(gameTypePs);
		gameTypeAdapter.notifyDataSetChanged();
		gameTypeValue.setText("");
		
		serverIdValue = "";
		serverValue = "";
		
	}

	public void comfirmOnclick(View v) {
		Intent intent = new Intent();
		// A gameTypePs of -1 becomes 0, the same "none" value that setSaveData skips.
		intent.putExtra("type", gameTypePs+1);
		intent.putExtra("serverId", serverIdValue);
		SPUtil.getInstance().setServiceId(serverIdValue);
		SPUtil.getInstance().setChanllengeType(gameTypePs + 1);
		BookFrg.isScreenBook= true;
		finish();
	}

	private boolean isShrink = true;
	private TextView shrinkValue;

	public void showAllAreaOnclick(View v) {
		if (isShrink) {
			isShrink = false;
		} else {
			isShrink = true;
		}
		showShrinkView();
	}

	/**
	 * setCompoundDrawables uses the drawable's current bounds, so setBounds must run first for the
	 * arrow to get its size. Collapsed mode shows the cached entries and expanded mode shows the
	 * full list.
	 */
	private void showShrinkView() {
		if (isShrink) {
			shrinkValue.setText(R.string.show_all_area_level);
			Drawable downImg = getResources().getDrawable(R.drawable.arrow_down);
			downImg.setBounds(0, 0, downImg.getMinimumWidth(), downImg.getMinimumHeight());
			shrinkValue.setCompoundDrawables(null, null, null, downImg);
			serviceAreaAdapter.setData(serviceAreaCacheInfos);
		} else {
			shrinkValue.setText(R.string.hide_all_area_level);
			Drawable upImg = getResources().getDrawable(R.drawable.arrow_up);
			upImg.setBounds(0, 0, upImg.getMinimumWidth(), upImg.getMinimumHeight());
			shrinkValue.setCompoundDrawables(null, null, null, upImg);
			serviceAreaAdapter.setData(serviceAreaInfos);
		}

	}

	public void closeOnclick(View v) {
		finish();
	}

}
