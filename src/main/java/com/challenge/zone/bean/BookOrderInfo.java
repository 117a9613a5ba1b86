/*
 * Serializable booking record: status, creation and update times, block id and name, account,
 * grade name, price and seat count, each with a plain getter and setter and no validation.
 */
package com.challenge.zone.bean;

import java.io.Serializable;

public class BookOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Status is a String, so codes such as "2" are compared as text, not as numbers.
	 */
	private String status; // 1 已发送, 2 成功, 3 失败, 4 未确认
	/**
	 * Both times are longs that read 0 when never set; their unit is not fixed here.
	 */
	private long createdOn;
	private long updatedOn;
	private String blockId;
	private String blockName;
	private String account;
	private String gradeName;
	/**
	 * Price and seat count are ints and default to 0 when the field is absent.
	 */
	private int price;
	private int seatNum;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}

	public long getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(long updatedOn) {
		this.updatedOn = updatedOn;
	}

	public String getBlockId() {
		return blockId;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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

	public int getSeatNum() {
		return seatNum;
	}

	public void setSeatNum(int seatNum) {
		this.seatNum = seatNum;
	}
}
