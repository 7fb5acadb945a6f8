// Stand-in for the Qimei device-id SDK's factory (the maker's SDK is not available).
package com.tencent.tdm.qimei.sdk;

import android.content.Context;
import android.util.Log;

public final class QimeiSDK implements IQimeiSDK {
    private static QimeiSDK instance;
    private final Strategy strategy = new Strategy();
    private String appVersion;
    private Qimei id;

    /**
     * The appId is ignored, so every caller shares one instance, whatever id it passes.
     */
    public static synchronized IQimeiSDK getInstance(String appId) {
        if (instance == null) instance = new QimeiSDK();
        return instance;
    }

    public Strategy getStrategy() { return strategy; }

    public void setAppVersion(String version) { appVersion = version; }

    public boolean init(Context context) { return true; }

    public void setLogAble(boolean able) { Log.i("QimeiSDK", "setLogAble " + able); }

    public String getSdkVersion() { return "stand-in"; }

    /** The id issued by getQimei(listener), null before. */
    public Qimei getQimei() { return id; }

    /** One id per install run, made here as the SDK's server would hand one out. */
    public void getQimei(IAsyncQimeiListener listener) {
        if (id == null) {
            String hex = (java.util.UUID.randomUUID().toString() + java.util.UUID.randomUUID()).replace("-", "");
            id = new Qimei(hex.substring(0, 16), hex.substring(16, 52));
        }
        listener.onQimeiDispatch(id);
    }
}
