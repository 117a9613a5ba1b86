/*
 * Serializable record of one points entry: a type string, a points amount and a creation time, all
 * stored as received.
 */
package com.challenge.person.bean;

import java.io.Serializable;

public class PaymentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private int points;
    /**
     * A long numeric time, stored as received with no unit conversion here.
     */
    private long createdOn;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }
}
