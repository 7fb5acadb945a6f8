/*
 * Thin wrappers over one private SharedPreferences file named by SPTAG. Every call opens it again
 * by that name, so changing SPTAG at run time moves later reads and writes to another file.
 */
package com.tencent.tga.liveplugin.networkutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the live room, kept in the file named by SPTAG.
 */
public class SPUtils {
    public static String SPTAG = "tga_live";
    public static String subscribecount = "subscribecount";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
    }

    public static void SPSaveInt(Context context, String key, int value) {
        // apply() writes to disk in the background, but the value is visible to the next get at
        // once.
        sp(context).edit().putInt(key, value).apply();
    }

    public static void SPSaveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long SPGetLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static String SPGetString(Context context, String key) {
        // A missing key reads as ""; this method takes no other default.
        return sp(context).getString(key, "");
    }
}
