// Stand-in for the Qimei device-id SDK's interface (the maker's SDK is not available).
package com.tencent.tdm.qimei.sdk;

import android.content.Context;

public interface IQimeiSDK {
    Strategy getStrategy();
    void setAppVersion(String version);
    boolean init(Context context);
    void setLogAble(boolean able);
    String getSdkVersion();
    Qimei getQimei();
    void getQimei(IAsyncQimeiListener listener);
}
