/*
 * Keeps zone state shared across screens in one lazily created singleton: an AreaBlockInfo, the
 * list of cities with their blocks, and the current city name. Each field starts null and keeps
 * whatever was set last. ZoneAlertUtils reads the current city when it builds its address picker.
 */
package com.challenge.utils;

import com.challenge.zone.bean.AreaBlockInfo;
import com.challenge.zone.bean.CityBlockInfo;

import java.util.List;

public class ZoneAreaUtils {

	private static ZoneAreaUtils zoneAreaUtils;

	private ZoneAreaUtils() {
	}

	public static ZoneAreaUtils getInstance() {
		if (zoneAreaUtils == null) {
			synchronized (ZoneAreaUtils.class) {
				if (zoneAreaUtils == null) {
					zoneAreaUtils = new ZoneAreaUtils();
				}
			}
		}
		return zoneAreaUtils;
	}

	private AreaBlockInfo areaBlockInfo;

	public AreaBlockInfo getAreaBlockInfo() {
		return areaBlockInfo;
	}

	public void setAreaBlockInfo(AreaBlockInfo areaBlockInfo) {
		this.areaBlockInfo = areaBlockInfo;
	}

	private List<CityBlockInfo> cityBlockInfos;

	public List<CityBlockInfo> getCityBlockInfos() {
		return cityBlockInfos;
	}

	public void setCityBlockInfos(List<CityBlockInfo> cityBlockInfos) {
		this.cityBlockInfos = cityBlockInfos;
	}

	/**
	 * ZoneAlertUtils compares this with the first city in its picker list. While it is null, that
	 * comparison fails and the notice is shown.
	 */
	private String currentCity;

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}
}
