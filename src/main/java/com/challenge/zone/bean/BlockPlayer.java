/*
 * Serializable pair of an id and a user picture string, both null until set through their setters.
 */
package com.challenge.zone.bean;

import java.io.Serializable;

public class BlockPlayer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userPic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
}
