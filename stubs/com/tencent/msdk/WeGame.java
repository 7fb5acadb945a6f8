// Stand-in for the login SDK (MSDK, com.tencent.msdk.WeGame): the platform ids.
package com.tencent.msdk;

public class WeGame {
    public static final int WXPLATID = 1;
    public static final int QQPLATID = 2;
}
