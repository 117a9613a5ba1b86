/*
 * Serializable result of a version check: a flag saying whether an update exists, and the address
 * of the package to install.
 */
package com.challenge.main.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean update;
	private String updUrl; // 安装包地址

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public String getUpdUrl() {
		return updUrl;
	}

	public void setUpdUrl(String updUrl) {
		this.updUrl = updUrl;
	}
}
