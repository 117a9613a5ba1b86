// Stand-in for the Baidu factory of map status changes. The stand-in map has no zoom levels, so
// the zoom is not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng);
	}
}
