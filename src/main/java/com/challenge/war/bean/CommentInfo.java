/*
 * Serializable holder for a single comment string, read and written through its getter and setter.
 */
package com.challenge.war.bean;

import java.io.Serializable;

public class CommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comment;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
