/*
 * Response wrapper extending RequestBean whose data field carries a list of CommentInfo entries,
 * null until set.
 */
package com.challenge.war.bean;

import com.cynemex.base.request.RequestBean;

import java.util.List;

public class CommentBean extends RequestBean {

	private static final long serialVersionUID = 1L;

	private List<CommentInfo> data;

	public List<CommentInfo> getData() {
		return data;
	}

	public void setData(List<CommentInfo> data) {
		this.data = data;
	}
}
