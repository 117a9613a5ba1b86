/*
 * Serializable team side of a match: id, name, rank, picture and the member profiles as
 * MatchMyInfo entries. MatchInfo holds one for each side of a team match. The member list is
 * whatever the deserializer set, or null when the server sends none, so callers must check it
 * before looping.
 */
package com.challenge.book.bean;

import java.io.Serializable;
import java.util.List;

public class MatchTeamInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int rank;
    private String teamPic;
    private List<MatchMyInfo> jsonMatchMyinfos; // 队员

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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getTeamPic() {
        return teamPic;
    }

    public void setTeamPic(String teamPic) {
        this.teamPic = teamPic;
    }

    public List<MatchMyInfo> getJsonMatchMyinfos() {
        return jsonMatchMyinfos;
    }

    public void setJsonMatchMyinfos(List<MatchMyInfo> jsonMatchMyinfos) {
        this.jsonMatchMyinfos = jsonMatchMyinfos;
    }
}
