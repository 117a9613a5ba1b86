/*
 * Holds one picture string under userPic.
 */
package com.easemob.bean;

public class SystemGroupPic {
	
	private String userPic;

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	
}
