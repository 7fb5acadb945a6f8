/*
 * Chooses the host for HTTP calls from userIp and the httpDns setting, and checks URLs against
 * Android's WEB_URL pattern.
 */
package com.tencent.tga.livesdk.uitl;

import android.text.TextUtils;
import android.util.Patterns;

public class DomainUitl {
    public static String ip = "";
    public static String userIp = "";
    private static String httpDns = "-1";
    private static final String TAG = "DomainUitl";
    public static final String DOMAIN = "conn.tga.qq.com";

    public static String getHttpip() {
        String url;
        if (userIp != null && userIp.equals(DOMAIN)) {
            url = getUserIP();
        } else {
            url = userIp + ":80";
        }
        return url;
    }

    public static String getUserIP() {
        //httpDns如果是-1表示已经被设置不使用httpDns，直接访问默认域名
        if ("-1".equals(httpDns)) {
            return DOMAIN;
        } else if (httpDns != null && !"".equals(httpDns)) {
            return httpDns + ":80";
        } else {
            return DOMAIN;
        }

    }

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (Patterns.WEB_URL.matcher(url).matches()) {
            return true;
        } else {
            return false;
        }
    }
}
