// Stand-in for the maker's log library (com.tencent.common.log.tga): hands each line on to android.util.Log.
package com.tencent.common.log.tga;

import android.util.Log;

public class TGALog {
    public static boolean Debug = false;

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
}
