/*
 * Serializable holder for one int register flag, where 0 means not registered.
 */
package com.challenge.user.bean;

import java.io.Serializable;

public class IdentifyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int register; // 0 未注册

	public int getRegister() {
		return register;
	}

	public void setRegister(int register) {
		this.register = register;
	}
}
