/*
 * Serializable description of one team: its profile strings, captain and group ids, ranking and
 * win and loss counters, and two lists, one of MatchMyInfo entries and one of TeamMatchInfo
 * entries. Every field has a plain getter and setter without checks, so the ints default to 0 and
 * the strings and lists to null when absent. PersonInfo holds one of these for the person's own
 * team.
 */
package com.challenge.person.bean;

import com.challenge.book.bean.MatchMyInfo;

import java.io.Serializable;
import java.util.List;

public class TeamDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String intro;
    private String teamPic;
    /**
     * A single String here, while MyInfo keeps servers as a list of ServerInfo.
     */
    private String servers; // 区服
    private String block; // 主场网吧
    /**
     * Holds a user id, so comparing it with a user's id tells whether that user is the captain.
     */
    private String captain; // 队长id
    /**
     * A String flag rather than a boolean; its values are not checked here, so callers compare the
     * string themselves.
     */
    private String isMember;
    private String huanxinGroupId;
    private int rank;
    private int beforeRank;
    /**
     * winNum and failNum are separate counters; a win rate is left to the caller, e.g. 3 wins and
     * 1 loss give 3 / (3 + 1) = 0.75, and when both are 0 the division needs a guard.
     */
    private int winNum;
    private int failNum;
    private int winPoints;
    private int teamerNum;
    /**
     * Both lists are returned as the same instances that were set, so changes made through the
     * getters change this object.
     */
    private List<MatchMyInfo> jsonMatchMyinfos;
    private List<TeamMatchInfo> jsonTeamMatchs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTeamPic() {
        return teamPic;
    }

    public void setTeamPic(String teamPic) {
        this.teamPic = teamPic;
    }

    public String getServers() {
        return servers;
    }

    public void setServers(String servers) {
        this.servers = servers;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getCaptain() {
        return captain;
    }

    public void setCaptain(String captain) {
        this.captain = captain;
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getHuanxinGroupId() {
        return huanxinGroupId;
    }

    public void setHuanxinGroupId(String huanxinGroupId) {
        this.huanxinGroupId = huanxinGroupId;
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

    public int getWinPoints() {
        return winPoints;
    }

    public void setWinPoints(int winPoints) {
        this.winPoints = winPoints;
    }

    public int getTeamerNum() {
        return teamerNum;
    }

    public void setTeamerNum(int teamerNum) {
        this.teamerNum = teamerNum;
    }

    public List<MatchMyInfo> getJsonMatchMyinfos() {
        return jsonMatchMyinfos;
    }

    public void setJsonMatchMyinfos(List<MatchMyInfo> jsonMatchMyinfos) {
        this.jsonMatchMyinfos = jsonMatchMyinfos;
    }

    public List<TeamMatchInfo> getJsonTeamMatchs() {
        return jsonTeamMatchs;
    }

    public void setJsonTeamMatchs(List<TeamMatchInfo> jsonTeamMatchs) {
        this.jsonTeamMatchs = jsonTeamMatchs;
    }
}
