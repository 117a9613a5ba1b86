/*
 * Serializable profile of one player inside a match: ids, nickname, picture, current and previous
 * rank, cafe name, points won, team and block ids, total points and HuanxinId. MatchInfo uses it
 * for the starter and the challenger, and MatchTeamInfo lists it for team members. rank and
 * beforeRank are stored separately, so a change such as 5 to 3 can only be shown by comparing the
 * two.
 */
package com.challenge.book.bean;

import java.io.Serializable;

public class MatchMyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String nickName;
    private String userPic;
    private int rank;
    private int beforeRank;
    private String barName;
    private int winPoints;
    private String teamId;
    private String blockId;
    private int points;
    private String huanxinId;

    public MatchMyInfo() {
    }

    /**
     * Builds a profile with only the nickname set; every other field keeps its default, null for
     * strings and 0 for numbers.
     */
    public MatchMyInfo(String nickName) {
        this.nickName = nickName;
    }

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

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public int getWinPoints() {
        return winPoints;
    }

    public void setWinPoints(int winPoints) {
        this.winPoints = winPoints;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getHuanxinId() {
        return huanxinId;
    }

    public void setHuanxinId(String huanxinId) {
        this.huanxinId = huanxinId;
    }
}
