// Stand-in for the login SDK (MSDK, com.tencent.msdk.api.LoginRet): the login record, empty here.
package com.tencent.msdk.api;

public class LoginRet {
    public String open_id = "";
    public int platform;

    /**
     * Always returns an empty string, whereas the SDK returns the stored token of the given type.
     */
    public String getTokenByType(int type) {
        return "";
    }
}
