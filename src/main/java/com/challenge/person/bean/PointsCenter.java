/*
 * Serializable data for the points page: the user's current point balance and the GoodsInfo items
 * on offer. jsonGoods is null until set, not an empty list.
 */
package com.challenge.person.bean;

import java.io.Serializable;
import java.util.List;

public class PointsCenter implements Serializable {

    private static final long serialVersionUID = 1L;

    private int points;
    private List<GoodsInfo> jsonGoods;

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<GoodsInfo> getJsonGoods() {
        return jsonGoods;
    }

    public void setJsonGoods(List<GoodsInfo> jsonGoods) {
        this.jsonGoods = jsonGoods;
    }
}
