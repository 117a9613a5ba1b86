/*
 * Serializable holder for one zone. It keeps the name, address, phone and coordinates, notice
 * text, several flags and four lists: banners, block players, team details and matches, whose
 * element types come from the book bean package. Every setter stores the value it is given, and
 * every getter hands back that same object. A list read through a getter is therefore the caller's
 * own list, and changes to it show up in the zone.
 */
package com.challenge.zone.bean;

import com.challenge.book.bean.BannerInfo;
import com.challenge.book.bean.MatchInfo;
import com.challenge.book.bean.MatchTeamInfo;

import java.io.Serializable;
import java.util.List;

public class ZoneInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String barName;
	private String address;
	private String phone;
	/**
	 * Plain doubles, so a zone that was never given coordinates reads as 0,0 rather than as
	 * "unknown".
	 */
	private double lat;
	private double lng;
	/**
	 * Kept as a String even though it holds a count, so any arithmetic needs parsing first.
	 */
	private String groupNum; // 群人数
	private String notice;
	private String noticeTitle;
	/**
	 * Unlike openFlg, this flag is kept as a String, so callers compare it as text.
	 */
	private String homeFieldFlg;
	/**
	 * An unset value reads as 0, which is not the bookable value 1.
	 */
	private int openFlg; // 1 可订座
	private String status; // 我最近订座的状态
	/**
	 * Kept as a String flag and not a boolean, so callers compare it as text.
	 */
	private String isMyChatGroup;
	private String huanxinGroupId;
	/**
	 * All four lists start as null, not empty, until a setter or a JSON parser fills them, so
	 * callers must check for null before iterating.
	 */
	private List<BannerInfo> jsonImgs;
	/**
	 * BlockPlayer is used without an import, so it resolves to a type in this same package.
	 */
	private List<BlockPlayer> jonBlockPlayers;
	private List<MatchTeamInfo> jsonTeamDetails;
	private List<MatchInfo> jsonMatchs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBarName() {
		return barName;
	}

	public void setBarName(String barName) {
		this.barName = barName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getHomeFieldFlg() {
		return homeFieldFlg;
	}

	public void setHomeFieldFlg(String homeFieldFlg) {
		this.homeFieldFlg = homeFieldFlg;
	}

	public int getOpenFlg() {
		return openFlg;
	}

	public void setOpenFlg(int openFlg) {
		this.openFlg = openFlg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsMyChatGroup() {
		return isMyChatGroup;
	}

	public void setIsMyChatGroup(String isMyChatGroup) {
		this.isMyChatGroup = isMyChatGroup;
	}

	public String getHuanxinGroupId() {
		return huanxinGroupId;
	}

	public void setHuanxinGroupId(String huanxinGroupId) {
		this.huanxinGroupId = huanxinGroupId;
	}

	public List<BannerInfo> getJsonImgs() {
		return jsonImgs;
	}

	public void setJsonImgs(List<BannerInfo> jsonImgs) {
		this.jsonImgs = jsonImgs;
	}

	public List<BlockPlayer> getJonBlockPlayers() {
		return jonBlockPlayers;
	}

	public void setJonBlockPlayers(List<BlockPlayer> jonBlockPlayers) {
		this.jonBlockPlayers = jonBlockPlayers;
	}

	public List<MatchTeamInfo> getJsonTeamDetails() {
		return jsonTeamDetails;
	}

	public void setJsonTeamDetails(List<MatchTeamInfo> jsonTeamDetails) {
		this.jsonTeamDetails = jsonTeamDetails;
	}

	public List<MatchInfo> getJsonMatchs() {
		return jsonMatchs;
	}

	public void setJsonMatchs(List<MatchInfo> jsonMatchs) {
		this.jsonMatchs = jsonMatchs;
	}
}
