/*
 * Reads and writes the live screen's user settings in the SharedPreferences file named by
 * LIVE_FILE. Every accessor goes through sp, which resolves a Context, caches its application
 * context and opens the file. When no Context can be found, reads return their default and writes
 * are skipped. The methods without a Context parameter rely on a context cached by an earlier call
 * or on LiveConfig.mLiveContext.
 */
package com.tencent.tga.liveplugin.live.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tga.liveplugin.live.LiveConfig;

/** The live screen's user settings, kept in the preferences file LIVE_FILE. */
public class LiveShareUitl {
    /** Set per role by LivePlayerProcessActivity. */
    public static String LIVE_FILE = "tga_live";

    /**
     * Kept across calls so that later lookups with a null context still reach the file.
     */
    private static Context sAppContext;

    /**
     * A non-null context always replaces the cache with its application context, or with itself
     * when that is null. With a null context the cache is used, then LiveConfig.mLiveContext; if
     * neither exists the result is null.
     */
    private static SharedPreferences sp(Context context) {
        if (context != null) {
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        } else if (sAppContext == null && LiveConfig.mLiveContext != null) {
            sAppContext = LiveConfig.mLiveContext.getApplicationContext();
        }
        // LIVE_FILE is read on every call, so changing it redirects all later reads and writes to
        // another file.
        return sAppContext == null ? null : sAppContext.getSharedPreferences(LIVE_FILE, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String def) {
        SharedPreferences sp = sp(context);
        return sp == null ? def : sp.getString(key, def);
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences sp = sp(context);
        // apply writes asynchronously, and a read that follows sees the new value from the
        // in-memory preferences.
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    private static int getInt(Context context, String key, int def) {
        SharedPreferences sp = sp(context);
        return sp == null ? def : sp.getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        SharedPreferences sp = sp(context);
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        SharedPreferences sp = sp(context);
        return sp == null ? def : sp.getBoolean(key, def);
    }

    /** The definition last chosen by the user, "sd" by default. */
    public static String getLiveDefine(Context context) {
        return getString(context, "live_define", "sd");
    }

    /**
     * Writes the same live_define key that getLiveDefine reads.
     */
    public static void saveLiveTips(Context context, String define) {
        putString(context, "live_define", define);
    }

    /** Danmaku opacity 0..255. */
    public static int getAnchorDanmuAlpha(Context context) {
        return getInt(context, "anchor_danmu_alpha", 255);
    }

    public static void saveAnchorDanmuAlpha(Context context, int alpha) {
        putInt(context, "anchor_danmu_alpha", alpha);
    }

    /** Danmaku area 0, 1 or 2. */
    public static int getAnchorDanmuPosition(Context context) {
        return getInt(context, "anchor_danmu_position", 0);
    }

    public static void saveAnchorDanmuPosition(Context context, int position) {
        putInt(context, "anchor_danmu_position", position);
    }

    /** Danmaku text size 14, 16 or 18. */
    public static int getAnchroDanmuSize(Context context) {
        return getInt(context, "anchor_danmu_size", 16);
    }

    public static void saveAnchorDanmuSize(Context context, int size) {
        putInt(context, "anchor_danmu_size", size);
    }

    /**
     * Defaults to true, so the danmaku shows until false is saved.
     */
    public static boolean isShowAnchorDanmu(Context context) {
        return getBoolean(context, "anchor_danmu_show", true);
    }

    public static void saveAnchorDanmuState(Context context, boolean show) {
        SharedPreferences sp = sp(context);
        if (sp != null) sp.edit().putBoolean("anchor_danmu_show", show).apply();
    }

    /**
     * The live_danmu_position, live_danmu_setting_his, gift_show and rank_entrance keys are only
     * read here and fall back to 0, false, true and false respectively.
     */
    public static int getLiveDanmuPosition(Context context) {
        return getInt(context, "live_danmu_position", 0);
    }

    public static boolean getLiveDanmuSettingHis(Context context) {
        return getBoolean(context, "live_danmu_setting_his", false);
    }

    /** How many times the danmaku settings were shown. */
    public static int getLiveDanmuSettingTime(Context context) {
        return getInt(context, "live_danmu_setting_time", 0);
    }

    /**
     * Reads the stored count and writes it back plus one, so a stored 2 becomes 3; with nothing
     * stored the count starts at 1.
     */
    public static void saveLiveDanmuSettingTime(Context context) {
        putInt(context, "live_danmu_setting_time", getLiveDanmuSettingTime(context) + 1);
    }

    public static boolean isGiftShow(Context context) {
        return getBoolean(context, "gift_show", true);
    }

    public static boolean getRankEntrance(Context context) {
        return getBoolean(context, "rank_entrance", false);
    }

    public static void saveShowActivityTabRedpot(Context context, String activityId, String value) {
        // The key carries the activity id: id "12" uses "activity_show_redpot_12", and a null id
        // uses "activity_show_redpot_null".
        putString(context, "activity_show_redpot_" + activityId, value);
    }

    public static String getShowActivityTabRedpot(Context context, String activityId) {
        return getString(context, "activity_show_redpot_" + activityId, "");
    }

    public static void saveClickActivityTabRedpot(Context context, String activityId, String value) {
        putString(context, "activity_click_redpot_" + activityId, value);
    }

    /** True until "0" has been saved for this activity. */
    public static boolean noClickedActivityTabRedpot(Context context, String activityId) {
        // With nothing saved the default "" is not "0", so the result is true; any saved value
        // other than "0" also gives true.
        return !"0".equals(getString(context, "activity_click_redpot_" + activityId, ""));
    }

    /**
     * Passes no context, so the result depends on an earlier call having cached one or on
     * LiveConfig.mLiveContext; without either it returns 0.
     */
    public static long getMessageBoxSeq() {
        SharedPreferences sp = sp(null);
        return sp == null ? 0L : sp.getLong("message_box_seq", 0L);
    }

    public static void saveMessgeBoxSeq(long seq) {
        SharedPreferences sp = sp(null);
        if (sp != null) sp.edit().putLong("message_box_seq", seq).apply();
    }

    /**
     * Returns "" when no context can be resolved or the key is absent.
     */
    public static String getCurrentBadgeId() {
        return getString(null, "current_badge_id", "");
    }

    public static String getCurrentMedalId() {
        return getString(null, "current_medal_id", "");
    }
}
