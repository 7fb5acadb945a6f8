/*
 * Builds web page URLs for the plugin by appending query parameters: payment fields from
 * MidasUtil, game role fields from UnityBean, and then an encoded form obtained from the game
 * through CallGameUtils. getUrlWithMidas is the outer entry; it calls getInnerUrlWithMsdkParam,
 * which calls getUrlByMsdkOpen and then callWGGetEncodeUrl. proSupportTeamUrl instead builds a
 * team page address from a JSON config value. Failures are logged or printed, and the URL as built
 * so far is returned.
 */
package com.tencent.tga.liveplugin.base.util;

import android.text.TextUtils;

import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.live.common.util.MidasUtil;

import org.json.JSONObject;

public class URLUitl {
    public static String TAG = "URLUitl";

    public static int MSDKWebViewOrientation_AUTO = 1;
    public static int MSDKWebViewOrientation_PORTRAIT = 2;
    public static int MSDKWebViewOrientation_LANDSCAPE = 3;

    /**
     * 丰富url，附带token信息
     */
    public static String getUrlWithMidas(String url) {
        // Null or empty input becomes "", so the result starts with "?" plus parameters.
        if (TextUtils.isEmpty(url))
            url = "";

        try {
            // 拼接midas参数
            if (!url.contains("?")) {
                // Parameters are always added with a leading "&", so input "p" becomes
                // "p?&pf=...&midas_token=..."; the parameters are left out when getMidasInfo
                // returns null.
                url += "?";
            }

            MidasUtil.MidasInfo midasInfo = MidasUtil.getMidasInfo();
            StringBuffer midasSB = new StringBuffer();
            if (midasInfo != null) {
                midasSB.append(String.format("&pf=%s&midas_token=%s", midasInfo.getPf(), midasInfo.getMidas_token()));
            }

            url += midasSB.toString();

            // 补充其他参数
            url = URLUitl.getInnerUrlWithMsdkParam(url);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return url;
    }

    /**
     * 获取添加了所有msdk参数后的encode的url
     */
    public static String getInnerUrlWithMsdkParam(String url) {
        try {
            if (!url.contains("?")) {
                url += "?";
            }

            // 补充其他参数
            String msdkUrl = URLUitl.getUrlByMsdkOpen(url);

            // 获取WG返回的encode后的url和参数
            String encodeUrl = URLUitl.callWGGetEncodeUrl(msdkUrl);
            if (msdkUrl.contains("?")) {
                // The encoded result is read against msdkUrl's length: if the character just past
                // that length is "?", the first part is replaced by msdkUrl and that "?" becomes
                // "&". Example: msdkUrl "p?&a=1" (6 chars) and encoded "p?&a=1?x=2" give
                // "p?&a=1&x=2". A shorter encoded string throws, and the catch returns url without
                // the added parameters.
                if ("?".equals(encodeUrl.substring(msdkUrl.length(), msdkUrl.length() + 1))) {
                    encodeUrl = msdkUrl + "&" + encodeUrl.substring(msdkUrl.length() + 1);
                }
            }
            // 不记录完整url，避免token写入日志
            TGALogToFile.e(TAG, "getInnerUrlWithMsdkParam url generated");

            return encodeUrl;
        } catch (Throwable t) {
            TGALogToFile.e(TAG, "generate MSDK url exception : " + t.getMessage());
        }
        return url;
    }

    /**
     * 获取WG Encode过的url和参数
     */
    public static String callWGGetEncodeUrl(String url) {
        // Passes selector 2 and the URL to the game bridge and returns its string unchanged.
        return CallGameUtils.callGameCommonFun(2, url);
    }

    /**
     * WG接口，打开补充参数后的url
     */
    public static void callWGOpenUrl(String url) {
        // Adds the role parameters first, then hands the result to the game bridge with selector
        // 3.
        CallGameUtils.callGameCommonFun(3, getUrlByMsdkOpen(url));
    }

    /**
     * 补充其他参数
     */
    public static String getUrlByMsdkOpen(String url) {
        try {
            if (!url.contains("?")) {
                url += "?";
            }

            StringBuffer msdkSB = new StringBuffer(url);

            // Both area and areaid take UnityBean's areaid value, and roleid takes gameUid.
            msdkSB.append(String.format(
                    "&partition=%s&roleid=%s&area=%s&areaid=%s" +
                            "&platid=%s",
                    UnityBean.getmInstance().partition,UnityBean.getmInstance().gameUid, UnityBean.getmInstance().areaid,
                    UnityBean.getmInstance().areaid, UnityBean.getmInstance().platid));

            url = msdkSB.toString();
            TGALogToFile.e(TAG, "getUrlByMsdkOpen url is " + url);
        } catch (Throwable t) {
            TGALogToFile.e(TAG, "generate MSDK url exception : " + t.getMessage());
        }
        return url;
    }

    /**
     * 拼接支持战队页面url
     */
    public static String proSupportTeamUrl(String channelCode) {
        // A missing or empty config value returns "" before any JSON parsing.
        if (ConfigInfo.getmInstance().getStringConfig("support_team_prefix") == null
                || ConfigInfo.getmInstance().getStringConfig("support_team_prefix").equals("")) {
            TGALogToFile.e(TAG, "SUPPORT_TEAM_PREFIX null");
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(ConfigInfo.getmInstance().getStringConfig("support_team_prefix"));
            // The config must be JSON with string "prefix" and int "ver"; prefix "x/", channelCode
            // "c1", ver 3 give "x/c1?ver=3".
            String supportUrl = String.format("%s%s?ver=%s", jsonObject.getString("prefix"), channelCode, String.valueOf(jsonObject.getInt("ver")));
             TGALogToFile.e(TAG, "proSupportTeamUrl : " + supportUrl);
            return supportUrl;
        } catch (Exception e) {
            TGALogToFile.e(TAG, "json 解析 SUPPORT_TEAM_PREFIX error:" + e.getMessage());
        }
        return "";
    }
}
