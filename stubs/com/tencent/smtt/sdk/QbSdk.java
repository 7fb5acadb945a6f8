// Stand-in for the X5 web view SDK (com.tencent.smtt.sdk.QbSdk): the stand-in web view is always the
// system one, so the switch only logs.
package com.tencent.smtt.sdk;

import android.util.Log;

public class QbSdk {
    public static void forceSysWebView() {
        Log.i("QbSdk", "forceSysWebView");
    }

    public static void unForceSysWebView() {
        Log.i("QbSdk", "unForceSysWebView");
    }
}
