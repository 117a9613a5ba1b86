/*
 * Swaps a null string or number wrapper for a default, "" or 0 when none is given, so callers get
 * a usable value; non-null values pass through unchanged.
 */
package com.cynemex.base.utils;

/**
 * 判断为空,赋默认值
 * 
 */
public class TypeUtil {

	public static String getValue(String obj) {
		if (obj == null) {
			return "";
		}
		return obj;
	}

	public static String getValue(String obj, String defaultValue) {
		if (obj == null) {
			return defaultValue;
		}
		return obj;
	}

	public static int getValue(Integer obj) {
		if (obj == null) {
			return 0;
		}
		// A non-null Integer is auto-unboxed to its int value.
		return obj;
	}

	public static int getValue(Integer obj, int defaultValue) {
		if (obj == null) {
			return defaultValue;
		}
		return obj;
	}
	
	public static double getValue(Double obj, double defaultValue) {
		if (obj == null) {
			return defaultValue;
		}
		return obj;
	}
	
	public static float getValue(Float obj, float defaultValue) {
		if (obj == null) {
			return defaultValue;
		}
		return obj;
	}
}
