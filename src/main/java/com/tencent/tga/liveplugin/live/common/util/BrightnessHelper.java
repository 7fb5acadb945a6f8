/*
 * Reads the system screen brightness setting through the content resolver.
 */
package com.tencent.tga.liveplugin.live.common.util;

import android.content.Context;
import android.provider.Settings;

/** Reads the system brightness setting (0..255). */
public class BrightnessHelper {
    private final Context mContext;

    public BrightnessHelper(Context context) {
        mContext = context;
    }

    public int getBrightness() {
        if (mContext == null) {
            return 255;
        }
        // Both a missing setting and a null context fall back to 255.
        return Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
