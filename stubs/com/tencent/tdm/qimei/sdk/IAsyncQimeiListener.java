// Stand-in for the Qimei SDK's result listener (the maker's SDK is not available).
package com.tencent.tdm.qimei.sdk;

public interface IAsyncQimeiListener {
    void onQimeiDispatch(Qimei qimei);
}
