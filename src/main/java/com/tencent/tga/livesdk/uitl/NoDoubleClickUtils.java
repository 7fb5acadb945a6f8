/*
 * Debounces taps with two independent timestamps, one for general clicks and one for taps on the
 * video.
 */
package com.tencent.tga.livesdk.uitl;

import android.view.ViewConfiguration;

public class NoDoubleClickUtils {
    private static long lastClickTime = 0;
    private static final int SPACE_TIME = 2000;

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    /**
     * Updates the stored time only when it accepts a click. Clicks at t, t+1500 and t+2100 give
     * false, true and false, because the 2000 ms window counts from t, not from the rejected
     * click.
     */
    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > SPACE_TIME) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    private static long lastVideoClickTime = 0;

    /** True when the previous tap on the video was within a double-tap interval. */
    public synchronized static boolean isDoubleClickVideo() {
        long currentTime = System.currentTimeMillis();
        boolean isDouble = currentTime - lastVideoClickTime < ViewConfiguration.getDoubleTapTimeout();
        // Resetting to 0 after a double tap means a third quick tap starts a new pair.
        lastVideoClickTime = isDouble ? 0 : currentTime;
        return isDouble;
    }
}
