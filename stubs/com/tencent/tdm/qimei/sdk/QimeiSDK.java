// Stand-in for the Qimei device-id SDK's factory (the maker's SDK is not available).
package com.tencent.tdm.qimei.sdk;

import android.content.Context;
import android.util.Log;

public final class QimeiSDK implements IQimeiSDK {
    private static QimeiSDK instance;
    private final Strategy strategy = new Strategy();
    private String appVersion;

    public static synchronized IQimeiSDK getInstance(String appId) {
        if (instance == null) instance = new QimeiSDK();
        return instance;
    }

    public Strategy getStrategy() { return strategy; }

    public void setAppVersion(String version) { appVersion = version; }

    public boolean init(Context context) { return true; }

    public void setLogAble(boolean able) { Log.i("QimeiSDK", "setLogAble " + able); }

    public String getSdkVersion() { return "stand-in"; }

    public Qimei getQimei() { return null; }

    public void getQimei(IAsyncQimeiListener listener) {
        listener.onQimeiDispatch(new Qimei("0000000000000000", "000000000000000000000000000000000000"));
    }
}
