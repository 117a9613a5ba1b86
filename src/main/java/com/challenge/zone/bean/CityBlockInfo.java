/*
 * Serializable group of venues for one city: an id, the city name, a flag and the list of
 * AreaBlockInfo entries in jsonBlocks.
 */
package com.challenge.zone.bean;

import java.io.Serializable;
import java.util.List;

public class CityBlockInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String city;
	/**
	 * The flag is a String rather than a boolean, so its values are compared as text and it is
	 * null until set.
	 */
	private String isMyCityBlock;
	private List<AreaBlockInfo> jsonBlocks;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIsMyCityBlock() {
		return isMyCityBlock;
	}

	public void setIsMyCityBlock(String isMyCityBlock) {
		this.isMyCityBlock = isMyCityBlock;
	}

	public List<AreaBlockInfo> getJsonBlocks() {
		return jsonBlocks;
	}

	public void setJsonBlocks(List<AreaBlockInfo> jsonBlocks) {
		this.jsonBlocks = jsonBlocks;
	}
}
