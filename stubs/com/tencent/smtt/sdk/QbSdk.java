// Stand-in for the X5 web view SDK (com.tencent.smtt.sdk.QbSdk): the stand-in web view is always the system one.
package com.tencent.smtt.sdk;

public class QbSdk {
    public static void forceSysWebView() {
    }

    public static void unForceSysWebView() {
    }
}
