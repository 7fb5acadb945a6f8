/*
 * Returns the device's ANDROID_ID from Settings.Secure, turning a null context or a missing value
 * into "".
 */
package com.tencent.tga.liveplugin.networkutil;

import android.content.Context;
import android.provider.Settings;

public class VersionUtil {
    /** The device's id (ANDROID_ID), "" when unknown. */
    public static String getMachineCode(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
