// Stand-in for the X5 web view SDK's QbSdk (not available); the stand-in web view is android.webkit.
package com.tencent.smtt.sdk;

import android.util.Log;

public class QbSdk {
    public static void forceSysWebView() { Log.i("QbSdk", "forceSysWebView"); }

    public static void unForceSysWebView() { Log.i("QbSdk", "unForceSysWebView"); }
}
