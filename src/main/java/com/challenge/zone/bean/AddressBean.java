/*
 * Response wrapper whose data is a list of CityBlockInfo; OnlineBookingAty reads it to offer
 * blocks near the user.
 */
package com.challenge.zone.bean;

import com.cynemex.base.request.RequestBean;

import java.util.List;

public class AddressBean extends RequestBean{
	
	private static final long serialVersionUID = -4332598076097660654L;
	
	private List<CityBlockInfo> data;

	public List<CityBlockInfo> getData() {
		return data;
	}

	public void setData(List<CityBlockInfo> data) {
		this.data = data;
	}

	

}
