// Stand-in for the Baidu map controller of a MapView: moving the map to a point makes the view
// show that point.
package com.baidu.mapapi.map;

public class BaiduMap {

	private final MapView mapView;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapView.showPoint(update.target);
	}
}
