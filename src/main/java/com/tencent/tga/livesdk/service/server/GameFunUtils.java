/*
 * Serves requests from the plugin side by a numeric type code: login details for payment, an
 * encoded URL, or opening a URL in the platform's web view. Each handler calls WGPlatform and
 * returns a string, either JSON or empty, that travels back across the binder through
 * ServerProcessService. callPluginMidasBack packs a payment outcome into JSON and hands it to
 * TGAPluginManagerNew.
 */
package com.tencent.tga.livesdk.service.server;

import android.app.Activity;

import com.tencent.common.log.tga.TGALog;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.tga.livesdk.TGAPluginManagerNew;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFunUtils {
    private static final String TAG = "GameFunUtils";

    private static final String SHARE_TO_FRIEND = "2";
    private static final String SHARE_TO_QQ = "3";
    private static final String SHARE_TO_QZONE = "4";
    private static final String SHARE_TO_WX = "1";

    /**
     * Type codes matched in callGameCommonFun, which receives them from the binder transaction.
     */
    private static final int MIDAS_INFO = 1;
    private static final int CallWGGetEncodeUrl = 2;
    private static final int CallWGOpenUrl = 3;
    private static final int CallMsdkShare = 4;
    private static final int CallMidasPay = 5;

    public static String callGameCommonFun(Activity activity ,int type,String info,byte[] bytes){
        TGALog.e(TAG,String.format("callGameCommonFun type = %s,info = %s",type +"",info));
        switch (type){
            case MIDAS_INFO:
                return getMidasInfo();
            case CallWGGetEncodeUrl:
                return getWGGetEncodeUrl(info);
            case CallWGOpenUrl:
                return callWGOpenUrl(info);
        }
        // Any type code without a case here yields an empty string instead of an error.
        return "";
    }

    /**
     * Builds a JSON object with open_id, midas_token and pf from the stored login record. When the
     * platform is neither QQ nor WeChat, the token stays the empty string and is still included.
     */
    public static String getMidasInfo() {
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        String openid = ret.open_id;
        String tokenKey = "";
        // token type 2 for QQ, 3 for WeChat
        if (ret.platform == WeGame.QQPLATID) {
            tokenKey = ret.getTokenByType(2);
        } else if (ret.platform == WeGame.WXPLATID) {
            tokenKey = ret.getTokenByType(3);
        }
        String pfKey = WGPlatform.WGGetPf("");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_id", openid);
            jsonObject.put("midas_token", tokenKey);
            jsonObject.put("pf", pfKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * On any Throwable from the platform call, returns the text of an empty JSON object, "{}", so
     * the caller always gets a string back.
     */
    public static String getWGGetEncodeUrl(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            return WGPlatform.WGGetEncodeUrl(url);
        } catch (Throwable ex) {
            ex.printStackTrace();
            return jsonObject.toString();
        }
    }

    public static String callWGOpenUrl(String url) {
        // A trailing "&h5_direction=N" selects the orientation and is stripped before opening. For
        // "page?a=1&h5_direction=2", the URL opened is "page?a=1" in portrait. A value of 1 or an
        // unknown value gives sensor, and 3 gives landscape. Without the marker, the page opens in
        // landscape.
        if (url.contains("&h5_direction=")){
            String[] parts = url.split("&h5_direction=");
            String directionStr = parts[parts.length - 1];
            url = parts[0];
            if (directionStr.equals("1")){
                WGPlatform.WGOpenUrl(url,eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR);
            }else if (directionStr.equals("2")){
                WGPlatform.WGOpenUrl(url,eMSDK_SCREENDIR.eMSDK_SCREENDIR_PORTRAIT);
            }else if (directionStr.equals("3")){
                WGPlatform.WGOpenUrl(url,eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE);
            }else{
                WGPlatform.WGOpenUrl(url,eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR);
            }
        }else{
            WGPlatform.WGOpenUrl(url,eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE);
        }
        return "";
    }

    /**
     * Reports a payment result to the plugin as JSON with type, tips, result and orderId. Any
     * failure, including one inside the plugin callback, is only printed.
     */
    private static void callPluginMidasBack(
            int type, String tips, String result, String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("tips", tips);
            jsonObject.put("result", result);
            jsonObject.put("orderId", orderId);
            TGAPluginManagerNew.callPluginMidasBack(jsonObject.toString());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }



}
