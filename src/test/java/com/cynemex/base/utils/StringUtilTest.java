/*
 * Tests StringUtil's four character checks the way the input filters combine them, and also
 * isContain and the distance text.
 */
package com.cynemex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The edit screens' input filters reject a typed chunk when all four checks are false, then check
 * the remaining text and the empty string again.
 */
public class StringUtilTest {

    /**
     * True when at least one of the four checks accepts the whole chunk; a chunk that no check
     * takes, such as an emoji, is rejected.
     */
    private static boolean accepted(String chunk) {
        return StringUtil.isChineseWord(chunk) || StringUtil.isEnglish(chunk)
                || StringUtil.isNumeric(chunk) || StringUtil.isPunctuation(chunk);
    }

    @Test
    public void typedChineseEnglishDigitsAndPunctuationAreAccepted() {
        assertTrue(StringUtil.isChineseWord("张三"));
        assertTrue(StringUtil.isEnglish("Tom"));
        assertTrue(StringUtil.isNumeric("2016"));
        assertTrue(StringUtil.isPunctuation("，。！？“”《》"));
        assertTrue(StringUtil.isPunctuation("!?.,-_@# "));
        // Chinese mixed with digits must pass as one chunk, so at least one check has to accept
        // the mix whole.
        assertTrue(accepted("战队2016"));
    }

    @Test
    public void emojiAndPictographsAreRejected() {
        assertFalse(accepted("😀"));
        assertFalse(accepted("★"));
        // One emoji makes an otherwise Chinese chunk fail.
        assertFalse(accepted("张三😀"));
    }

    @Test
    public void eachCheckKeepsToItsOwnKind() {
        assertFalse(StringUtil.isEnglish("ab1"));
        assertFalse(StringUtil.isEnglish("张"));
        assertFalse(StringUtil.isNumeric("12a"));
        // A full-width digit must not count as numeric.
        assertFalse(StringUtil.isNumeric("１"));
        assertFalse(StringUtil.isPunctuation("a,"));
        assertFalse(StringUtil.isPunctuation("中"));
    }

    @Test
    public void textLeftAfterARejectionStillPasses() {
        // After removing a rejected chunk the filter sees the whole remaining text, then "".
        assertTrue(accepted("张三abc123，你好!"));
        assertTrue(accepted("Tom 1,2"));
        assertTrue(accepted(""));
    }

    @Test
    public void isContainFindsThePartAndToleratesEmptyOrNull() {
        assertTrue(StringUtil.isContain("周末开黑群", "开黑"));
        assertFalse(StringUtil.isContain("战队群", "开黑"));
        assertFalse(StringUtil.isContain("", "开黑"));
        // A null text must give false rather than throw.
        assertFalse(StringUtil.isContain(null, "开黑"));
    }

    @Test
    public void toDistanceShowsMetresBelowOneKilometre() {
        assertEquals("100m", StringUtil.toDistance(100));
        // Below a kilometre the text is whole metres, so 850.4 shows as 850m.
        assertEquals("850m", StringUtil.toDistance(850.4));
        assertEquals("999m", StringUtil.toDistance(999));
    }

    @Test
    public void toDistanceShowsKilometresWithOneDecimal() {
        assertEquals("1.0km", StringUtil.toDistance(1000));
        // Kilometres get one decimal: 1234 m is 1.234 km, shown as 1.2km.
        assertEquals("1.2km", StringUtil.toDistance(1234));
        // 999.6 shows as 1.0km, not 1000m, so a value that rounds to 1000 metres takes the
        // kilometre form.
        assertEquals("1.0km", StringUtil.toDistance(999.6));
        // A long argument works too: 15000 gives 15.0km.
        assertEquals("15.0km", StringUtil.toDistance(15000L));
    }
}
