/*
 * Static helpers that write info and error lines to the Android log under one fixed tag.
 */
package com.minomex.qimei;

import android.util.Log;

/** Log of the Qimei device-id wrapper. */
public class TDMQimei {
    private static final String TAG = "TDMQimei";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
