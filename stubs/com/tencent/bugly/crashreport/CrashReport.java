// Stand-in for the Bugly crash-report SDK (com.tencent.bugly.crashreport.CrashReport): reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    /**
     * Only logs; the real SDK's init sets up crash capture and reporting, which never happens
     * here.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "initCrashReport (stand-in, reports nothing)");
    }
}
