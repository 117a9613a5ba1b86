/*
 * Response wrapper extending RequestBean whose data field holds a list of MatchInfo entries from
 * the book package.
 */
package com.challenge.war.bean;

import com.challenge.book.bean.MatchInfo;
import com.cynemex.base.request.RequestBean;

import java.util.List;

public class WarBean extends RequestBean {

	private static final long serialVersionUID = 1L;

	private List<MatchInfo> data;

	public List<MatchInfo> getData() {
		return data;
	}

	public void setData(List<MatchInfo> data) {
		this.data = data;
	}
}
