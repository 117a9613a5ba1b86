/*
 * Plain holder of three strings, an appeal id plus appealHuanxinId and appealHuanxinName, each
 * read and written only through its own getter and setter, with no checks or defaults.
 */
package com.challenge.war.bean;

public class AppealInfo {
	private String appealId;
	private String appealHuanxinId;
	private String appealHuanxinName;
	public String getAppealId() {
		return appealId;
	}
	public void setAppealId(String appealId) {
		this.appealId = appealId;
	}
	public String getAppealHuanxinId() {
		return appealHuanxinId;
	}
	public void setAppealHuanxinId(String appealHuanxinId) {
		this.appealHuanxinId = appealHuanxinId;
	}
	public String getAppealHuanxinName() {
		return appealHuanxinName;
	}
	public void setAppealHuanxinName(String appealHuanxinName) {
		this.appealHuanxinName = appealHuanxinName;
	}
	
}
