/*
 * Describes one match from a team's side: the opposing team's name and rank, a win flag, and the
 * start time as text.
 */
package com.challenge.person.bean;

import java.io.Serializable;

public class TeamMatchInfo implements Serializable{

    private static final long serialVersionUID = 5490911613957418490L;
    private String againstTeamName;
    /**
     * Rank and win flag are boxed, so either can be null until set.
     */
    private Integer againstTeamRank;

    private Integer winFlg;

    /**
     * Kept as an unparsed string, so any date handling is left to the caller.
     */
    private String startTime;

    public String getAgainstTeamName() {
        return againstTeamName;
    }

    public void setAgainstTeamName(String againstTeamName) {
        this.againstTeamName = againstTeamName;
    }

    public Integer getAgainstTeamRank() {
        return againstTeamRank;
    }

    public void setAgainstTeamRank(Integer againstTeamRank) {
        this.againstTeamRank = againstTeamRank;
    }

    public Integer getWinFlg() {
        return winFlg;
    }

    public void setWinFlg(Integer winFlg) {
        this.winFlg = winFlg;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
