/*
 * Serializable holder for a token, a huanxinId and huanxinPwd pair, the user's MatchMyInfo and a
 * team picture string. Its getters and setters store and return values as given, with no checks,
 * so any field may be null if the source leaves it out. The fixed serialVersionUID keeps
 * serialized copies readable while the fields stay the same.
 */
package com.challenge.user.bean;

import com.challenge.book.bean.MatchMyInfo;

import java.io.Serializable;

public class TokenInfo implements Serializable{
	
	private static final long serialVersionUID = -933669011312793459L;
	
	private String token;
	
	// 环信id
	private String huanxinId;
	// 环信密码
	private String huanxinPwd;
	// 个人信息
	private MatchMyInfo jsonMatchMyinfo;
	// 战队图片
	private String teamPic;
	
	public String getTeamPic() {
		return teamPic;
	}

	public void setTeamPic(String teamPic) {
		this.teamPic = teamPic;
	}

	public MatchMyInfo getJsonMatchMyinfo() {
		return jsonMatchMyinfo;
	}

	public void setJsonMatchMyinfo(MatchMyInfo jsonMatchMyinfo) {
		this.jsonMatchMyinfo = jsonMatchMyinfo;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	public String getHuanxinPwd() {
		return huanxinPwd;
	}

	public void setHuanxinPwd(String huanxinPwd) {
		this.huanxinPwd = huanxinPwd;
	}
}
