// Stand-in for the maker's log library (com.tencent.common.log.tga): the file log hands on to android.util.Log.
package com.tencent.common.log.tga;

import android.util.Log;

public class TGALogToFile {
    private static final String TAG = "TGALogToFile";

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }

    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
}
