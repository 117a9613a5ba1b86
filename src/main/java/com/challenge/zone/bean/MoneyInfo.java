/*
 * Serializable holder pairing an id with a whole-number money amount and the points that come with
 * it; every field is a plain, unchecked property.
 */
package com.challenge.zone.bean;

import java.io.Serializable;

public class MoneyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int money; // 元
	private int points; // 赠送积分

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
