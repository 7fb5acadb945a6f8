// Stand-in for the login SDK (MSDK, com.tencent.msdk.notice.eMSDK_SCREENDIR): screen direction of its browser.
package com.tencent.msdk.notice;

public enum eMSDK_SCREENDIR {
    eMSDK_SCREENDIR_SENSOR,
    eMSDK_SCREENDIR_PORTRAIT,
    eMSDK_SCREENDIR_LANDSCAPE
}
