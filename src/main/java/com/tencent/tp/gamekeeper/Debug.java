/*
 * Sends every message to android.util.Log under one shared tag, at debug level for text and
 * warning level for throwables.
 */
package com.tencent.tp.gamekeeper;

import android.util.Log;

/** The call blocker's log. Assert only logs: it runs inside TssGameKeeper.init's try. */
public class Debug {
    private static final String TAG = "TssGameKeeper";

    public static void Log(String msg) {
        Log.d(TAG, msg);
    }

    public static void Log(Throwable e) {
        Log.w(TAG, e.toString(), e);
    }

    public static void Assert(boolean condition) {
        // The fresh Throwable puts the failing caller's stack trace in the log without anything
        // being thrown.
        if (!condition) Log.e(TAG, "assertion failed", new Throwable());
    }
}
