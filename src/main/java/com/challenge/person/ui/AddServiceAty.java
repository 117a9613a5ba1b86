/*
 * Lets the player pick servers to add. It fetches the server list under tag "INFO" and marks each
 * entry selected when its id appears among the passed-in MyInfo's servers. It then splits the list
 * by game zone into two grids whose adapters share one selection map. Each adapter change flows
 * back through setServiceAreaValue, which rebuilds the comma-joined names and ids. Pressing ok
 * posts the id string under tag "MORE", and that request's success closes the screen; cancel
 * closes it at once.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.ServerBean;
import com.challenge.book.bean.ServerInfo;
import com.challenge.person.bean.MyInfo;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddServiceAty extends PushBaseAty {

	private String serverValue = "";
	private String serverIdValue = "";
	/**
	 * Keyed by server id, with true meaning selected; it is replaced by whatever map
	 * setServiceAreaValue receives.
	 */
	HashMap<String, Boolean> serviceAreaMap = new HashMap<>();

	private MyInfo info;
	private List<ServerInfo> serviceAreaInfos = new ArrayList<>();
	private List<ServerInfo> teleComInfos = new ArrayList<>();
	private List<ServerInfo> netComInfos = new ArrayList<>();

	private TextView cancel;
	private TextView ok;
	private MyGridView telecomList;
	private MyGridView netcomList;
	private AddGvAdapter telecomAdapter;
	private AddGvAdapter netcomAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_service);
		// Read later in requestSuccess, so the activity must be started with an "info" extra, as
		// actionStart does.
		info = (MyInfo) getIntent().getSerializableExtra("info");
		initView();
		initData();
	}

	private void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		requestDataWithoutLoading("INFO", Urls.APP_URL_DOMAIN + "/api/server/list",
				RM.GET, ServerBean.class, map);

	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		if (baseBean.getRequestTag().equals("INFO")) {

			ServerBean serverBean = (ServerBean) baseBean;
			serviceAreaInfos = serverBean.getData();
			// For each listed server, the inner loop writes false on every miss and stops on the
			// first match with true, so the last write wins. With player servers 2 and 5, listed
			// id 5 gets false and then true, while listed id 7 ends false.
			if (info.getServers().size() > 0) {
				for (int i = 0; i < serviceAreaInfos.size(); i++) {
					for (int j = 0; j < info.getServers().size(); j++) {
						if ((info.getServers().get(j).getId()).equals(serviceAreaInfos.get(i).getId())) {
							serviceAreaMap.put(serviceAreaInfos.get(i).getId(), true);
							break;
						} else {
							serviceAreaMap.put(serviceAreaInfos.get(i).getId(), false);
						}

					}
				}
			} else {
				for (int i = 0; i < serviceAreaInfos.size(); i++) {
					serviceAreaMap.put(serviceAreaInfos.get(i).getId(), false);
				}
			}
			resetServerInfo(serviceAreaInfos);

		} else if (baseBean.getRequestTag().equals("MORE")) {
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		if (ifPressed()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {

		case R.id.cancelBtn:
			finish();
			break;
		case R.id.okBtn:
			HashMap<String, String> map = new HashMap<>();
			map.put("servers", serverIdValue);
			requestData("MORE", Urls.APP_URL_DOMAIN + "/api/player/addServers", RM.POST,
					RequestBean.class, map);
			break;
		}
	}

	private void resetServerInfo(List<ServerInfo> serverInfos) {

		netComInfos.clear();
		teleComInfos.clear();
		for (int i = 0; i < serverInfos.size(); i++) {
			// Zone "0" goes to the netcom grid and zone "1" to the telecom grid; any other zone
			// value appears in neither grid.
			if (serverInfos.get(i).getGameZone().equals("0")) {
				netComInfos.add(serverInfos.get(i));
			}
		}
		for (int i = 0; i < serverInfos.size(); i++) {
			if (serverInfos.get(i).getGameZone().equals("1")) {
				teleComInfos.add(serverInfos.get(i));
			}
		}
		telecomAdapter.setData(teleComInfos);
		netcomAdapter.setData(netComInfos);
		// Both adapters receive the same map object, so a tap in either grid updates the one
		// shared selection.
		telecomAdapter.setSelectMap(serviceAreaMap);
		netcomAdapter.setSelectMap(serviceAreaMap);

	}

	private void initView() {
		cancel = (TextView) findViewById(R.id.cancelBtn);
		cancel.setOnClickListener(this);
		ok = (TextView) findViewById(R.id.okBtn);
		ok.setOnClickListener(this);
		telecomList = (MyGridView) findViewById(R.id.telecomList);
		netcomList = (MyGridView) findViewById(R.id.netcomList);
		telecomAdapter = new AddGvAdapter(this);
		netcomAdapter = new AddGvAdapter(this);
		telecomList.setAdapter(telecomAdapter);
		netcomList.setAdapter(netcomAdapter);

	}

	public void setServiceAreaValue(HashMap<String, Boolean> selectMap) {

		serviceAreaMap = selectMap;
		serverValue = "";
		serverIdValue = "";
		// Walks the indices of serviceAreaInfos up to the map size, which relies on the map
		// holding exactly one key per listed server, as requestSuccess builds it.
		for (int i = 0; i < serviceAreaMap.size(); i++) {
			if (serviceAreaMap.get(serviceAreaInfos.get(i).getId())) {
				serverValue = serverValue + serviceAreaInfos.get(i).getName() + ",";
				serverIdValue = serverIdValue + serviceAreaInfos.get(i).getId() + ",";
			}
		}

		// Trims the trailing comma when anything was selected: ids 3 and 7 give "3,7,", which
		// becomes "3,7". With nothing selected, both strings stay empty and ok posts an empty
		// servers value.
		if (!TextUtils.isEmpty(serverValue)) {
			serverValue = serverValue.substring(0, serverValue.length() - 1);
			serverIdValue = serverIdValue.substring(0, serverIdValue.length() - 1);
		}

	}

	public static void actionStart(Context context, MyInfo info) {
		Intent intent = new Intent(context, AddServiceAty.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("info", info);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
}
