/*
 * A Serializable type with no fields, holding only a fixed serialVersionUID.
 */
package com.easemob.bean;

import java.io.Serializable;

/**
 * Element of GroupInfo.jsonImgList and GroupPicBean.userPic; no member of it is read.
 */
public class HxUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

}
