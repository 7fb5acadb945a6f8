/*
 * Reads the display metrics of the given context's resources to report the screen size in pixels
 * and to convert between density-independent pixels and real pixels.
 */
package com.tencent.tp.gamekeeper.ui;

import android.content.Context;

/** Screen size and dp/px conversion for the call blocker's views. */
public class ScreenHelper {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, stored as 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
