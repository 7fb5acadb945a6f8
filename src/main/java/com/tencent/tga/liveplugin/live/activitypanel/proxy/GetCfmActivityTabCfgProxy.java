/*
 * Requests the activity tab settings for a user and area. convertParamToPbReqBuf writes user_id
 * and area_id as a UTF-8 JSON body. parsePbRspBuf stores the reply, decoded as UTF-8 text, in
 * Param.response. It works like the activity detail proxy but sends no activity id, and it also
 * logs the built URL. The caller reads the response string from the same Param it passed in.
 */
package com.tencent.tga.liveplugin.live.activitypanel.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.base.util.HttpUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCfmActivityTabCfgProxy extends HttpBaseUrlWithParameterProxy<GetCfmActivityTabCfgProxy.Param> {
    /**
     * Not final, and used only as the log tag.
     */
    private static String TAG = "GetActivityTabHttpProxy";
    public static class Param {
        public String response;
        public String userid;
        public int areaId;
    }

    @Override
    protected String getUrl(Param param) {
        // Host path and query parameters are both looked up under "getCfmActivityTab".
        String url = HttpUtil.getHttpUrl("getCfmActivityTab") + getParameter("getCfmActivityTab");
        TGALog.e(TAG, "getUrl : " + url);
        return url;
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param param) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", param.userid);
            // A failing put is ignored, and a null userid leaves "user_id" out of the body.
            json.put("area_id", param.areaId);
        } catch (JSONException e) {
        }
        String jsonStr = json.toString();
        TGALog.e(TAG, jsonStr);
        try {
            return jsonStr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // Reached only if the runtime lacks UTF-8, which standard Java always provides.
            return null;
        }
    }

    @Override
    protected int parsePbRspBuf(byte[] data, Param rspObj) {
        try {
            rspObj.response = new String(data, "utf-8");
            TGALog.e(TAG, "json: " + rspObj.response);
        } catch (Throwable throwable) {
            TGALog.e(TAG, "json :" + throwable.getMessage());
        }
        // Reports 0 whatever happened above, so a decode failure looks like success and leaves
        // response unchanged.
        return 0;
    }

}
