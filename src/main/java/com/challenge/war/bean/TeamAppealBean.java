/*
 * Request envelope like AppealBean, except its data field carries a list of TeamAppealInfo entries
 * instead of one object.
 */
package com.challenge.war.bean;

import com.cynemex.base.request.RequestBean;

import java.util.List;

public class TeamAppealBean extends RequestBean{

	private static final long serialVersionUID = -5293899575992064390L;
	private List<TeamAppealInfo> data;
	public List<TeamAppealInfo> getData() {
		return data;
	}
	public void setData(List<TeamAppealInfo> data) {
		this.data = data;
	}

	 
}
