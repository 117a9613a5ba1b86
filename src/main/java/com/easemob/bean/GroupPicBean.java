/*
 * Wraps a list of HxUserInfo entries kept under userPic.
 */
package com.easemob.bean;

import java.util.List;

public class GroupPicBean {
	
	private List<HxUserInfo> userPic;

	public List<HxUserInfo> getUserPic() {
		return userPic;
	}

	public void setUserPic(List<HxUserInfo> userPic) {
		this.userPic = userPic;
	}
	
}
