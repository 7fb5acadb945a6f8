// Stand-in for the Qimei SDK's id value (the maker's SDK is not available).
package com.tencent.tdm.qimei.sdk;

public final class Qimei {
    private final String qimei16, qimei36;

    public Qimei(String qimei16, String qimei36) {
        this.qimei16 = qimei16;
        this.qimei36 = qimei36;
    }

    public String getQimei16() { return qimei16; }
    public String getQimei36() { return qimei36; }
}
