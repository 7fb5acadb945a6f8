// Stand-in for the login SDK (MSDK, com.tencent.msdk.api.WGPlatform): no login, logs update calls,
// opens web pages with the system browser.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.unity3d.player.UnityPlayer;

public class WGPlatform {
    private static final String TAG = "WGPlatform";

    public static void WGCheckNeedUpdate() {
        Log.i(TAG, "WGCheckNeedUpdate");
    }

    public static void WGStartSaveUpdate(boolean isChannelUpdate) {
        Log.i(TAG, "WGStartSaveUpdate " + isChannelUpdate);
    }

    /** No one is logged in: the record keeps its empty open id and tokens. */
    public static void WGGetLoginRecord(LoginRet ret) {
        ret.open_id = "";
        ret.platform = 0;
    }

    public static String WGGetPf(String gameCustomInfo) {
        return gameCustomInfo == null ? "" : gameCustomInfo;
    }

    /** The given URL followed by the login parameters, as the SDK adds them. */
    public static String WGGetEncodeUrl(String url) {
        LoginRet ret = new LoginRet();
        WGGetLoginRecord(ret);
        return url + "?openid=" + ret.open_id + "&platid=" + ret.platform + "&pf=" + WGGetPf("");
    }

    /**
     * The direction is only logged, and the page opens in the external browser, where the SDK
     * shows it in its own in-app web view.
     */
    public static void WGOpenUrl(String url, eMSDK_SCREENDIR dir) {
        Activity activity = UnityPlayer.currentActivity;
        Log.i(TAG, "WGOpenUrl " + dir);
        if (activity == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, "no browser for " + url, e);
        }
    }
}
