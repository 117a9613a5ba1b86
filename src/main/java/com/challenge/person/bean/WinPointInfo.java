/*
 * Serializable record of one win-points entry: an amount and a numeric creation time, both stored
 * as received with plain accessors.
 */
package com.challenge.person.bean;

import java.io.Serializable;

public class WinPointInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int winpoint;
    private long createdOn;

    public int getWinpoint() {
        return winpoint;
    }

    public void setWinpoint(int winpoint) {
        this.winpoint = winpoint;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }
}
