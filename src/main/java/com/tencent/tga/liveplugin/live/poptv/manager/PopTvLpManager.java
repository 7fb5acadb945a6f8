/*
 * Stores the last launch time in private shared preferences and compares it with the current clock
 * to gate launches. recordLaunch must follow each launch for the check to take effect.
 */
package com.tencent.tga.liveplugin.live.poptv.manager;

import android.content.Context;

/** Spaces out the pop-up TV window: one launch per cool-down period. */
public class PopTvLpManager {
    private static final String SP_FILE = "tga_pop_tv";
    private static final String KEY_LAST_LAUNCH = "pop_tv_last_launch";

    /** True when no launch is recorded or popCdPeriod seconds have passed since the last one. */
    public static boolean isReadyToLaunch(Context context, long popCdPeriod) {
        long last = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getLong(KEY_LAST_LAUNCH, 0L);
        // Converts seconds to milliseconds: a popCdPeriod of 3600 needs 3,600,000 ms since the
        // stored time.
        return last == 0L || System.currentTimeMillis() - last >= popCdPeriod * 1000L;
    }

    /** Records a launch of the pop-up window now. */
    public static void recordLaunch(Context context) {
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LAST_LAUNCH, System.currentTimeMillis()).apply();
    }
}
