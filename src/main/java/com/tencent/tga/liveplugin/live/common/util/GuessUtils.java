/*
 * Checks connectivity before a request and tells the user when it is missing.
 */
package com.tencent.tga.liveplugin.live.common.util;

import android.content.Context;

import com.tencent.tga.liveplugin.base.util.ToastUtil;
import com.tencent.tga.liveplugin.networkutil.NetUtils;

public class GuessUtils {
    /** Without a network: shows a toast and returns true, so the caller sends nothing. */
    public static boolean showNetworkTips(Context context) {
        int status = NetUtils.NetWorkStatus(context);
        // Any status other than 1 or 2 counts as no network and shows the toast.
        if (status != 1 && status != 2) {
            ToastUtil.show(context, "当前网络异常，请检查网络");
            return true;
        }
        return false;
    }
}
