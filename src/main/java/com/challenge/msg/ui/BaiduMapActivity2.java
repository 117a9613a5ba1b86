package com.challenge.msg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.cynemex.base.BaseAty;

/**
 * 地图上显示网吧的位置
 */
public class BaiduMapActivity2 extends BaseAty {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_baidumap2);
		showTitle("位置信息");
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17.0f));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	public static void actionStart(Context context, double latitude, double longitude) {
		Intent intent = new Intent(context, BaiduMapActivity2.class);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		context.startActivity(intent);
	}
}
