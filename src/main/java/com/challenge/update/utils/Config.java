/*
 * Download location: the directory /sdcard/test/ and test.apk inside it.
 */
package com.challenge.update.utils;

public class Config {
	/**
	 * 文件路径
	 */
	public static final String savePath = "/sdcard/test/";

	/**
	 * 保存文件（包括路径和文件名）
	 */
	public static final String saveFileName = Config.savePath + "test.apk";

}
