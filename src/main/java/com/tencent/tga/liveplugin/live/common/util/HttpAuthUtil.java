/*
 * Rebuilds the query string from the shared UnityBean on every call, so it always reflects the
 * current account fields.
 */
package com.tencent.tga.liveplugin.live.common.util;

import android.net.Uri;

import com.tencent.tga.liveplugin.live.common.bean.UnityBean;

/** The login ticket sent to the backend as msdk_param(s). */
public class HttpAuthUtil {
    public static String getHttpMsdkParam() {
        UnityBean bean = UnityBean.getmInstance();
        return "openid=" + encode(bean.openid)
                + "&access_token=" + encode(bean.token)
                + "&acctype=" + bean.accountType
                + "&appid=" + encode(bean.appid)
                + "&areaid=" + encode(bean.areaid);
    }

    /**
     * null becomes an empty value, and other text is percent-encoded; for example "a b" becomes
     * "a%20b".
     */
    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
