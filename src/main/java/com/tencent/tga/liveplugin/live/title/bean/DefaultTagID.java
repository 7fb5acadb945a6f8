/*
 * Keeps the tab id parsed from a start parameter in the static sOpenTabId. Each call to
 * initOpenTab replaces the stored id.
 */
package com.tencent.tga.liveplugin.live.title.bean;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The title tab to open first, from the engine's start parameter. */
public class DefaultTagID {
    /** Tab id named by the start parameter, 0 when it names none. */
    public static int sOpenTabId = 0;

    private static final Pattern TAB_ID = Pattern.compile("tab\\?id=(\\d)");

    /** Accepts "tab?id=N"; anything else (or null) names no tab. */
    public static void initOpenTab(String startParam) {
        // Reset first, so a parameter without a match clears an id left by an earlier call.
        sOpenTabId = 0;
        if (TextUtils.isEmpty(startParam)) {
            return;
        }
        // find searches anywhere in the string and takes the first hit. The id is a single digit;
        // for example, "x&tab?id=4&y" gives 4.
        Matcher m = TAB_ID.matcher(startParam);
        if (m.find()) {
            sOpenTabId = Integer.parseInt(m.group(1));
        }
    }
}
