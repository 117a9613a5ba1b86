/*
 * Serializable snapshot of the person's own data: identity, points, rankings, match counts and the
 * team they belong to. Fields are plain values with getters and setters and no checks. The
 * primitive ints default to 0 when not set, while endNum and myTeamDetail stay null.
 */
package com.challenge.person.bean;

import java.io.Serializable;

public class PersonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String nickName;
    private String userPic;
    private String mobile;
    private int points;
    private int rank;
    /**
     * Kept next to rank so a caller can compare the two; nothing here works out the difference.
     */
    private int beforeRank;
    private int teamRank;
    private int winPoints;
    private String barName;
    private String blockId;
    private int willStartNum;
    private int beingNum;
    /**
     * Unlike willStartNum and beingNum this is an Integer, so it can be null, and unboxing a null
     * into an int throws NullPointerException.
     */
    private Integer endNum;
    /**
     * Read team fields only after checking getMyTeamDetail for null.
     */
    private TeamDetailInfo myTeamDetail; // 没有战队时为null

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getBeforeRank() {
        return beforeRank;
    }

    public void setBeforeRank(int beforeRank) {
        this.beforeRank = beforeRank;
    }

    public int getTeamRank() {
        return teamRank;
    }

    public void setTeamRank(int teamRank) {
        this.teamRank = teamRank;
    }

    public int getWinPoints() {
        return winPoints;
    }

    public void setWinPoints(int winPoints) {
        this.winPoints = winPoints;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public int getWillStartNum() {
        return willStartNum;
    }

    public void setWillStartNum(int willStartNum) {
        this.willStartNum = willStartNum;
    }

    public int getBeingNum() {
        return beingNum;
    }

    public void setBeingNum(int beingNum) {
        this.beingNum = beingNum;
    }

    public Integer getEndNum() {
        return endNum;
    }

    public void setEndNum(Integer endNum) {
        this.endNum = endNum;
    }

    public TeamDetailInfo getMyTeamDetail() {
        return myTeamDetail;
    }

    public void setMyTeamDetail(TeamDetailInfo myTeamDetail) {
        this.myTeamDetail = myTeamDetail;
    }
}
