/*
 * Serializable profile of a user as shown to others: identity and display strings, rank and
 * points, plus a list of ServerInfo entries and a list of CommentInfo records. Every field has a
 * plain getter and setter and no checks, so the ints default to 0 and the strings and lists stay
 * null when absent.
 */
package com.challenge.person.bean;

import com.challenge.book.bean.ServerInfo;

import java.io.Serializable;
import java.util.List;

public class MyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String nickName;
    private String userPic;
    /**
     * A String code rather than a number or enum; nothing here checks which values it may hold.
     */
    private String sex; // 0 女
    private String barName;
    private int rank;
    private String huanxinId;
    private int points;
    /**
     * getServers and getComments return the same list instances that were set, so changes made
     * through them change this object.
     */
    private List<ServerInfo> servers;
    private List<CommentInfo> comments;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getHuanxinId() {
        return huanxinId;
    }

    public void setHuanxinId(String huanxinId) {
        this.huanxinId = huanxinId;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<ServerInfo> getServers() {
        return servers;
    }

    public void setServers(List<ServerInfo> servers) {
        this.servers = servers;
    }

    public List<CommentInfo> getComments() {
        return comments;
    }

    public void setComments(List<CommentInfo> comments) {
        this.comments = comments;
    }
}
