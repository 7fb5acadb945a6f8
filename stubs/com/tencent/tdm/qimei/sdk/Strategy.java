// Stand-in for the Qimei SDK's collection strategy (the maker's SDK is not available).
package com.tencent.tdm.qimei.sdk;

public final class Strategy {
    public boolean androidId = true, mac = true, imei = true, imsi = true;

    public Strategy enableAndroidId(boolean on) { androidId = on; return this; }
    public Strategy enableMAC(boolean on) { mac = on; return this; }
    public Strategy enableIMEI(boolean on) { imei = on; return this; }
    public Strategy enableIMSI(boolean on) { imsi = on; return this; }
}
