/*
 * Builds backend command URLs by joining a base chosen from Configs, or failing that from a system
 * property, with a fixed path.
 */
package com.tencent.tga.liveplugin.base.util;

import android.text.TextUtils;

import com.loopj.android.tgahttp.Configs.Configs;

/**
 * URLs of the live backend's commands: {@code <base>/app/cfm/<cmd>}. The path must be exactly this,
 * because getParameter(cmd) signs it. The base comes from Configs.domain_http (Configs.test_http while
 * Configs.isUseTestIP); while that is empty, from the setting {@link #HOST_SETTING}.
 */
public class HttpUtil {

    /** The setting (a system property) holding the backend's base URL, e.g. {@code http://host:port}. */
    public static final String HOST_SETTING = "tga.http.host";

    public static String getHttpUrl(String cmd) {
        return base() + "/app/cfm/" + cmd;
    }

    public static String getAnchorHttpUrl(String cmd) {
        return getHttpUrl(cmd);
    }

    private static String base() {
        // The test base wins only when the flag is on and the test URL is non-empty. Otherwise the
        // order is domain_http, then the property, then an empty base, which leaves a path-only
        // URL such as /app/cfm/x.
        if (Configs.isUseTestIP && !TextUtils.isEmpty(Configs.test_http)) {
            return Configs.test_http;
        }
        return TextUtils.isEmpty(Configs.domain_http) ? System.getProperty(HOST_SETTING, "") : Configs.domain_http;
    }
}
