/*
 * Serializable description of one match, as delivered in the list that ScreenBean carries. It
 * combines the match settings (type, bet, server name, online or cafe flag, block name, start
 * time) with the people involved. One-on-one sides are MatchMyInfo entries; team sides are
 * MatchTeamInfo entries. It also holds the applications and a join count. Every value is filled
 * through the setters, and nothing here checks that the filled fields fit the type, so readers
 * choose which side fields to use from type.
 */
package com.challenge.book.bean;

import java.io.Serializable;
import java.util.List;

public class MatchInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private int type; // 1 单挑, 2 战队, 3 开黑
    private String status;
    private int bet; // 押注积分
    /**
     * Start and update times are raw long values with no conversion here, so callers must use the
     * unit the server sends.
     */
    private long startTime;
    private long updatedOn;
    private String serverName;
    private String online; // 1 线上, 0 网吧
    private String blockName;
    private double distance; // 米
    private String msg;
    /**
     * Player-level sides, set alongside or instead of the team fields below depending on what the
     * server sends; any not set stay null.
     */
    private MatchMyInfo starter;
    private MatchMyInfo challenger;
    private MatchTeamInfo starterTeam;
    private MatchTeamInfo challengerTeam;
    /**
     * Winner and loser are plain strings and stay null until set.
     */
    private String winner;
    private String loser;
    private String isComment; // 1 已评价
    private String groups; // 开黑群id
    /**
     * Null rather than empty when the server leaves the list out, so callers must check it before
     * iterating.
     */
    private List<MatchCheckInfo> jsonMatchCheckList;
    private MatchCheckInfo jsonMatchCheck; // 我的申请
    /**
     * Stored as given; it is not derived from the size of the application list.
     */
    private int joinNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBet() {
        return bet;
    }

    public void setBet(int bet) {
        this.bet = bet;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public MatchMyInfo getStarter() {
        return starter;
    }

    public void setStarter(MatchMyInfo starter) {
        this.starter = starter;
    }

    public MatchMyInfo getChallenger() {
        return challenger;
    }

    public void setChallenger(MatchMyInfo challenger) {
        this.challenger = challenger;
    }

    public MatchTeamInfo getStarterTeam() {
        return starterTeam;
    }

    public void setStarterTeam(MatchTeamInfo starterTeam) {
        this.starterTeam = starterTeam;
    }

    public MatchTeamInfo getChallengerTeam() {
        return challengerTeam;
    }

    public void setChallengerTeam(MatchTeamInfo challengerTeam) {
        this.challengerTeam = challengerTeam;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public String getLoser() {
        return loser;
    }

    public void setLoser(String loser) {
        this.loser = loser;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public List<MatchCheckInfo> getJsonMatchCheckList() {
        return jsonMatchCheckList;
    }

    public void setJsonMatchCheckList(List<MatchCheckInfo> jsonMatchCheckList) {
        this.jsonMatchCheckList = jsonMatchCheckList;
    }

    public MatchCheckInfo getJsonMatchCheck() {
        return jsonMatchCheck;
    }

    public void setJsonMatchCheck(MatchCheckInfo jsonMatchCheck) {
        this.jsonMatchCheck = jsonMatchCheck;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }
}
