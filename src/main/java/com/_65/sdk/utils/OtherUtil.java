/*
 * Static check whether a string holds any character from U+4E00 to U+9FA5; find matches anywhere,
 * so "ab中" gives true.
 */
package com._65.sdk.utils;

import java.util.regex.Pattern;

public class OtherUtil {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    /**
     * Whether the text holds a Chinese character; false for null.
     */
    public static boolean isChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }
}
