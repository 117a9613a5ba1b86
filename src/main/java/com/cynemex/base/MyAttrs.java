/*
 * Serializable holder of four int house attributes with plain getters and setters.
 */
package com.cynemex.base;

import java.io.Serializable;

/**  房屋的其他属性
 */
public class MyAttrs implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored copies readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -6357232573865183784L;
	
	private int allowSmoke; //是否允许吸烟
	/**
	 * allowChild starts at 1 and gender at 2; allowSmoke and allowPet default to 0.
	 */
	private int allowChild = 1;//是否允许带小孩
	private int gender = 2; // 性别
	private int allowPet; // 是否允许养宠物
	
	public int getAllowSmoke() {
		return allowSmoke;
	}
	public void setAllowSmoke(int allowSmoke) {
		this.allowSmoke = allowSmoke;
	}
	public int getAllowChild() {
		return allowChild;
	}
	public void setAllowChild(int allowChild) {
		this.allowChild = allowChild;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getAllowPet() {
		return allowPet;
	}
	public void setAllowPet(int allowPet) {
		this.allowPet = allowPet;
	}
	
}
