/*
 * Looks up the platform's status_bar_height dimension by name and converts it to pixels;
 * getIdentifier gives 0 when the resource is absent.
 */
package com.tencent.tga.liveplugin.notch.helper;

import android.content.Context;

public class NotchStatusBarUtils {
    /** The system status bar height in px (0 when the system names none). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
