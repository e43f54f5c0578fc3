/*
 * Static helpers that swap null, negative or unparsable input for a default the caller gives, so
 * callers need not branch on those cases.
 */
package com.kg.v1.download.util;

import java.util.Collection;

import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * Null-safe string and number helpers of the download code.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static String toStr(String text, String def) {
        return text == null ? def : text;
    }

    /**
     * A stored index, or def when it is negative.
     */
    public static int toInt(int value, int def) {
        // Zero is kept: toInt(0, 5) is 0, while toInt(-1, 5) is 5.
        return value < 0 ? def : value;
    }

    public static int parseInt(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            // Whitespace is trimmed first, so " 42 " gives 42; text such as "4x" throws
            // NumberFormatException and falls back to def.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String formatSize(long size) {
        return ClipboardUtils.formatSize(size);
    }

    public static String formatName(String name) {
        return name == null ? "" : name;
    }
}
