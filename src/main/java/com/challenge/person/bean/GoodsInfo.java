/*
 * Serializable record of one item that can be bought with points, as listed in PointsCenter; the
 * fields are stored as received with plain accessors.
 */
package com.challenge.person.bean;

import java.io.Serializable;

public class GoodsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String img;
    /**
     * A double even though it is a points cost, so a whole cost such as 100 prints as 100.0 if
     * formatted directly.
     */
    private double price; // 所需积分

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
