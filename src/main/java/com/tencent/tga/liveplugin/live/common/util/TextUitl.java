/*
 * Turns a count into short display text, switching to units of 万 with one decimal from 10 000 up.
 */
package com.tencent.tga.liveplugin.live.common.util;

import java.util.Locale;

public class TextUitl {
    /** Viewer count as short text: the plain number below 10 000, then one decimal of 万. */
    public static String formatBigNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        String s = String.format(Locale.US, "%.1f", num / 10000f);
        // For example, 120 000 formats as "12.0", which is trimmed to "12", giving "12万", while
        // 123 456 gives "12.3万".
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s + "万";
    }
}
