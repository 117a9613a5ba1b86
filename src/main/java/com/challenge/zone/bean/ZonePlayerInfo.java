/*
 * Serializable holder for one player in a zone. It keeps the id, picture, nickname, rank, distance
 * and a list of server entries whose type comes from the book bean package. The fields are plain
 * properties, and the setters store the values and list they are given.
 */
package com.challenge.zone.bean;

import com.challenge.book.bean.ServerInfo;

import java.io.Serializable;
import java.util.List;

public class ZonePlayerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userPic;
	private String nickName;
	/**
	 * An unset rank reads as 0.
	 */
	private int rank;
	/**
	 * Kept as a double; a player without a distance reads as 0.0.
	 */
	private double distance;
	/**
	 * Null until it is set.
	 */
	private List<ServerInfo> jsonServers;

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

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public List<ServerInfo> getJsonServers() {
		return jsonServers;
	}

	public void setJsonServers(List<ServerInfo> jsonServers) {
		this.jsonServers = jsonServers;
	}
}
