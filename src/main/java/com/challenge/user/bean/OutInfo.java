/*
 * Serializable type with no fields beyond its fixed serialVersionUID.
 */
package com.challenge.user.bean;

import java.io.Serializable;

public class OutInfo implements Serializable {

	private static final long serialVersionUID = 1L;

}
