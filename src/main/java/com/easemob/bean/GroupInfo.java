/*
 * Holds a group name together with the list of HxUserInfo members whose images belong to that
 * group.
 */
package com.easemob.bean;

import java.util.List;

public class GroupInfo {
	
	private String groupName;
	private List<HxUserInfo> jsonImgList;
	
	
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public List<HxUserInfo> getJsonImgList() {
		return jsonImgList;
	}
	public void setJsonImgList(List<HxUserInfo> jsonImgList) {
		this.jsonImgList = jsonImgList;
	}

}
