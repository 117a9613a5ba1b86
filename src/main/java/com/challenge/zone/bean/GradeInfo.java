/*
 * Serializable holder for one grade entry: an id, a display name and a whole-number price, set and
 * read through plain accessors with no checks.
 */
package com.challenge.zone.bean;

import java.io.Serializable;

public class GradeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String gradeName;
	/**
	 * Kept as an int, so a grade whose price was never set reads as 0.
	 */
	private int price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
