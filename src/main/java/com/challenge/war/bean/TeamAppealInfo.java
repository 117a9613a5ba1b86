/*
 * Serializable record of one applicant: id, name, picture string and an int rank, each exposed
 * through a plain getter and setter with no validation.
 */
package com.challenge.war.bean;

import java.io.Serializable;

public class TeamAppealInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String applyerId;
	private String applyerName;
	private String applyerPic;
	/**
	 * Rank is a primitive int, so it reads 0 when never set, while the String fields stay null.
	 */
	private int applyerRank;

	public String getApplyerId() {
		return applyerId;
	}

	public void setApplyerId(String applyerId) {
		this.applyerId = applyerId;
	}

	public String getApplyerName() {
		return applyerName;
	}

	public void setApplyerName(String applyerName) {
		this.applyerName = applyerName;
	}

	public String getApplyerPic() {
		return applyerPic;
	}

	public void setApplyerPic(String applyerPic) {
		this.applyerPic = applyerPic;
	}

	public int getApplyerRank() {
		return applyerRank;
	}

	public void setApplyerRank(int applyerRank) {
		this.applyerRank = applyerRank;
	}
}
