/*
 * Holds win-point history for a person and for a team, each as a list of WinPointInfo entries
 * paired with a lowest and a highest value. MyWinPointBean carries one of these as its data, and
 * its getters and setters do nothing beyond storing and returning the fields.
 */
package com.challenge.person.bean;

import java.io.Serializable;
import java.util.List;

public class MyWinPointInfo implements Serializable {

    private static final long serialVersionUID = -6183498360251446224L;
    /**
     * Person and team histories are kept in separate lists, and either one is null until it is
     * set.
     */
    private List<WinPointInfo> personWinpointHistoryList;
    private List<WinPointInfo> teamWinpointHistoryList;

    /**
     * The bounds are boxed Integer values, so they are null until set, and unboxing a null one
     * into an int would throw.
     */
    private Integer lowestPersonWinpoint;
    private Integer highestPersonWinpoint;

    /**
     * Team bounds follow the same pattern as the person bounds, for the team history list.
     */
    private Integer lowestTeamWinpoint;
    private Integer highestTeamWinpoint;

    public List<WinPointInfo> getPersonWinpointHistoryList() {
        return personWinpointHistoryList;
    }

    public void setPersonWinpointHistoryList(List<WinPointInfo> personWinpointHistoryList) {
        this.personWinpointHistoryList = personWinpointHistoryList;
    }

    public List<WinPointInfo> getTeamWinpointHistoryList() {
        return teamWinpointHistoryList;
    }

    public void setTeamWinpointHistoryList(List<WinPointInfo> teamWinpointHistoryList) {
        this.teamWinpointHistoryList = teamWinpointHistoryList;
    }

    public Integer getLowestPersonWinpoint() {
        return lowestPersonWinpoint;
    }

    public void setLowestPersonWinpoint(Integer lowestPersonWinpoint) {
        this.lowestPersonWinpoint = lowestPersonWinpoint;
    }

    public Integer getHighestPersonWinpoint() {
        return highestPersonWinpoint;
    }

    public void setHighestPersonWinpoint(Integer highestPersonWinpoint) {
        this.highestPersonWinpoint = highestPersonWinpoint;
    }

    public Integer getLowestTeamWinpoint() {
        return lowestTeamWinpoint;
    }

    public void setLowestTeamWinpoint(Integer lowestTeamWinpoint) {
        this.lowestTeamWinpoint = lowestTeamWinpoint;
    }

    public Integer getHighestTeamWinpoint() {
        return highestTeamWinpoint;
    }

    public void setHighestTeamWinpoint(Integer highestTeamWinpoint) {
        this.highestTeamWinpoint = highestTeamWinpoint;
    }
}
