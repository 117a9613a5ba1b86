/*
 * Serializable record of one venue: id, name, address, phone, coordinates and city name as
 * strings, plus a distance, each with a plain getter and setter and no checks.
 */
package com.challenge.zone.bean;

import java.io.Serializable;

public class AreaBlockInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String barName;
	private String address;
	private String phone;
	/**
	 * Latitude and longitude are kept as strings, so callers parse them before any numeric use.
	 */
	private String lat;
	private String lng;
	private String cityName;
	/**
	 * A primitive double, so it reads 0.0 when never set; no unit is fixed here.
	 */
	private double distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBarName() {
		return barName;
	}

	public void setBarName(String barName) {
		this.barName = barName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
