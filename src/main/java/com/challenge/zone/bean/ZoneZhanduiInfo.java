/*
 * Serializable holder for one team. It keeps the id, picture, name, rank, win and loss counts, and
 * a list of match entries typed from the book bean package. The setters store what they are given
 * without any checks, and the getters return the same objects.
 */
package com.challenge.zone.bean;

import com.challenge.book.bean.MatchMyInfo;

import java.io.Serializable;
import java.util.List;

public class ZoneZhanduiInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String teamPic;
	private String name;
	private int rank;
	/**
	 * Wins and losses are separate ints, and nothing links them to rank or to the size of
	 * jsonMatchMyinfos.
	 */
	private int winNum;
	private int failNum;
	/**
	 * Null until it is set, so callers must check before iterating.
	 */
	private List<MatchMyInfo> jsonMatchMyinfos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTeamPic() {
		return teamPic;
	}

	public void setTeamPic(String teamPic) {
		this.teamPic = teamPic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getWinNum() {
		return winNum;
	}

	public void setWinNum(int winNum) {
		this.winNum = winNum;
	}

	public int getFailNum() {
		return failNum;
	}

	public void setFailNum(int failNum) {
		this.failNum = failNum;
	}

	public List<MatchMyInfo> getJsonMatchMyinfos() {
		return jsonMatchMyinfos;
	}

	public void setJsonMatchMyinfos(List<MatchMyInfo> jsonMatchMyinfos) {
		this.jsonMatchMyinfos = jsonMatchMyinfos;
	}
}
