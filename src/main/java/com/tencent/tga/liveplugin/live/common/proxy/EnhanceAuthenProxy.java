/*
 * Sends an authentication request to the authCfm HTTP endpoint and hands back the raw reply text.
 * Param carries msdk_params, refresh_token and mcode into a UTF-8 JSON body, and the decoded reply
 * comes back out in its response field.
 */
package com.tencent.tga.liveplugin.live.common.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.base.util.HttpUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class EnhanceAuthenProxy extends
        HttpBaseUrlWithParameterProxy<EnhanceAuthenProxy.Param> {
    private static final String TAG = "EnhanceAuthenProxy";

    /**
     * Fields default to empty strings, so an unset credential is sent as an empty value rather
     * than left out.
     */
    public static class Param {
        public String msdk_params = "";
        public String refresh_token = "";
        public String mcode = "";
        public String response = "";
    }

    @Override
    protected String getUrl(Param parameters) {
        String url = HttpUtil.getHttpUrl("authCfm");
        String params = getParameter("authCfm");

       // Both parts are looked up under the same authCfm key and joined directly, with no
       // separator added here.
       return  url + params;
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param parameters) {
        JSONObject json = new JSONObject();
        try {
            json.put("msdk_params", parameters.msdk_params);
            json.put("refresh_token", parameters.refresh_token);
            json.put("mcode", parameters.mcode);
        } catch (JSONException e) {
            // A failed put is only printed; the JSON built so far is still sent, possibly without
            // the later fields.
            e.printStackTrace();
        }
        String req = json.toString();
        // the request carries auth tokens, so only its size is logged
        TGALog.e(TAG, "req config data length =" + req.length());
        try {
            return req.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // Null is returned only if the platform cannot encode UTF-8.
            return null;
        }
    }

    @Override
    protected int parsePbRspBuf(byte[] data, Param parameters) {
        try {
            parameters.response = new String(data, "utf-8");
        } catch (Throwable e) {
            // On a decoding failure, response keeps its previous value and the method still
            // reports 0.
            e.printStackTrace();
            TGALog.e("EnhanceAuthenProxy", "json :" + e.getMessage());
        }

        return 0;
    }

}
