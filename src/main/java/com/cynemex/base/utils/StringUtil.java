/*
 * Provides null-safe containment, distance formatting and character-class checks on text. Each
 * public check walks the string one char at a time and returns false at the first char outside its
 * class, so an empty string always passes. The private char tests are shared, and isChineseWord
 * accepts the union of all four classes.
 */
package com.cynemex.base.utils;

import java.util.Locale;

/**
 * 字符串工具
 * <p>
 * The four character checks serve the input filters of the edit screens: the text just typed is
 * rejected when all four are false, and after removing it the filter checks the whole remaining
 * text again (and then the empty string). So an empty string passes, and any text made only of
 * allowed characters (Chinese, English letters, digits, punctuation) passes isChineseWord.
 */
public class StringUtil {

    /**
     * s中是否包含part
     */
    public static boolean isContain(String s, String part) {
        // Either argument null gives false instead of an exception, and an empty part is contained
        // in any non-null s.
        return s != null && part != null && s.contains(part);
    }

    /**
     * 格式化距离, 单位米: 不足1000米显示"850m", 否则显示"1.2km"
     */
    public static String toDistance(double meters) {
        // Rounding happens before the unit is chosen, so 999.6 becomes 1000 and shows as "1.0km",
        // while 850.4 shows "850m". Locale.US keeps the decimal separator a dot, so 1234 gives
        // "1.2km".
        long m = Math.round(meters);
        if (m < 1000) {
            return m + "m";
        }
        return String.format(Locale.US, "%.1fkm", meters / 1000);
    }

    /**
     * 中文文字: 汉字, 以及中文里夹杂的字母、数字和标点
     */
    public static boolean isChineseWord(String s) {
        // s must not be null. Each UTF-16 unit is tested separately, so either half of a surrogate
        // pair (emoji, rarer ideographs) fails every test and rejects the string.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!isHan(c) && !isLetter(c) && !isDigit(c) && !isPunctuation(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 只有英文字母
     */
    public static boolean isEnglish(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!isLetter(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 只有数字
     */
    public static boolean isNumeric(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 只有标点(中英文标点、符号和空白)
     */
    public static boolean isPunctuation(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!isPunctuation(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Covers the main CJK ideograph block, Extension A, the compatibility ideographs and the
     * ideographic zero, and only BMP chars can match.
     */
    private static boolean isHan(char c) {
        return (c >= '\u4e00' && c <= '\u9fff') || (c >= '\u3400' && c <= '\u4dbf')
                || (c >= '\uf900' && c <= '\ufaff') || c == '\u3007';
    }

    /**
     * ASCII letters only, so accented, full-width or other-script letters return false.
     */
    private static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * ASCII digits only, so full-width digits and other decimal digits return false.
     */
    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Punctuation of any script (，。！？“”《》 and ASCII), the symbols typed with it (+ = $ ￥ ^ ~),
     * and spaces and line breaks. Emoji and other pictographs are not punctuation.
     */
    private static boolean isPunctuation(char c) {
        // The test uses the Unicode general category. Control characters other than '\n' and '\t',
        // such as '\r', fall through to the default and return false.
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
            case Character.SPACE_SEPARATOR:
                return true;
            default:
                return c == '\n' || c == '\t';
        }
    }
}
