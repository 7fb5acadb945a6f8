// Stand-in for the X5 web view SDK (com.tencent.smtt.sdk.WebChromeClient): base client with a no-op default.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }
}
