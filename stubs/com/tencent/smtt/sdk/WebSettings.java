// Stand-in for the X5 web view SDK (com.tencent.smtt.sdk.WebSettings): hands on to the system
// android.webkit.WebSettings; settings the system web view no longer has are no-ops.
package com.tencent.smtt.sdk;

/**
 * Passes each setting to a wrapped system android.webkit.WebSettings, except the app-cache,
 * database-path, geolocation-path, plugin-state and render-priority setters, which do nothing
 * here; setLayoutAlgorithm maps by constant name, so all three values must exist in the system
 * enum.
 */
public class WebSettings {
    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setDefaultTextEncodingName(String encoding) { mSettings.setDefaultTextEncodingName(encoding); }

    public void setJavaScriptEnabled(boolean flag) { mSettings.setJavaScriptEnabled(flag); }

    public void setAllowFileAccess(boolean allow) { mSettings.setAllowFileAccess(allow); }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setSupportZoom(boolean support) { mSettings.setSupportZoom(support); }

    public void setBuiltInZoomControls(boolean enabled) { mSettings.setBuiltInZoomControls(enabled); }

    public void setUseWideViewPort(boolean use) { mSettings.setUseWideViewPort(use); }

    public void setSupportMultipleWindows(boolean support) { mSettings.setSupportMultipleWindows(support); }

    public void setDisplayZoomControls(boolean enabled) { mSettings.setDisplayZoomControls(enabled); }

    public void setLoadWithOverviewMode(boolean overview) { mSettings.setLoadWithOverviewMode(overview); }

    public void setAppCacheEnabled(boolean flag) { }

    public void setDatabaseEnabled(boolean flag) { mSettings.setDatabaseEnabled(flag); }

    public void setDomStorageEnabled(boolean flag) { mSettings.setDomStorageEnabled(flag); }

    public void setGeolocationEnabled(boolean flag) { mSettings.setGeolocationEnabled(flag); }

    public void setAppCacheMaxSize(long appCacheMaxSize) { }

    public void setAppCachePath(String appCachePath) { }

    public void setDatabasePath(String databasePath) { }

    public void setGeolocationDatabasePath(String databasePath) { }

    public void setPluginState(PluginState state) { }

    public void setRenderPriority(RenderPriority priority) { }

    public void setUserAgentString(String ua) { mSettings.setUserAgentString(ua); }

    public String getUserAgentString() { return mSettings.getUserAgentString(); }
}
