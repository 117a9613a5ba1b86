/*
 * Response wrapper whose data payload is a list of ZoneZhanduiInfo, adding only that field to
 * RequestBean.
 */
package com.challenge.zone.bean;

import com.cynemex.base.request.RequestBean;

import java.util.List;

public class ZoneZhanduiBean extends RequestBean{
	private static final long serialVersionUID = -17022295789469946L;

	private List<ZoneZhanduiInfo> data;

	public List<ZoneZhanduiInfo> getData() {
		return data;
	}

	public void setData(List<ZoneZhanduiInfo> data) {
		this.data = data;
	}
}
