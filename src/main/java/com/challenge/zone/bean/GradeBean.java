/*
 * Response wrapper extending RequestBean whose data field holds a list of GradeInfo entries, null
 * until set.
 */
package com.challenge.zone.bean;

import com.cynemex.base.request.RequestBean;

import java.util.List;

public class GradeBean extends RequestBean {

	private static final long serialVersionUID = 1L;

	private List<GradeInfo> data;

	public List<GradeInfo> getData() {
		return data;
	}

	public void setData(List<GradeInfo> data) {
		this.data = data;
	}
}
