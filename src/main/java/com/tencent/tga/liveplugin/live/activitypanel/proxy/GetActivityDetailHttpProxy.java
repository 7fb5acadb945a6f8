/*
 * Requests the detail of one activity. convertParamToPbReqBuf writes the user id, area id and
 * activity id as a UTF-8 JSON body. parsePbRspBuf decodes the reply bytes as UTF-8 into
 * Param.response without parsing them further. The URL comes from HttpUtil plus the base class's
 * parameters, both keyed by the same name. One Param object carries both the request fields and
 * the response text.
 */
package com.tencent.tga.liveplugin.live.activitypanel.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.base.util.HttpUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取活动详情的http请求
 */

public class GetActivityDetailHttpProxy extends HttpBaseUrlWithParameterProxy<GetActivityDetailHttpProxy.Param> {
    private static final String TAG = "GetActivityDetailHttpProxy";
    /**
     * Used both ways: the caller fills userid, areaId and activityId, and parsePbRspBuf fills
     * response.
     */
    public static class Param {
        public String response;
        public String userid;
        public int areaId;
        public String activityId;
    }

    @Override
    protected String getUrl(Param param) {
        // The same key selects the host path and the query parameters, so both must change
        // together.
        return HttpUtil.getHttpUrl("getCfmActivityDetail") + getParameter("getCfmActivityDetail");
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param param) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", param.userid);
            json.put("area_id", param.areaId);
            json.put("activity_id",param.activityId);
        } catch (JSONException e) {
        }
        String jsonStr = json.toString();
        // Logs the whole request body at error level.
        TGALog.e(TAG, jsonStr);
        try {
            return jsonStr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // A null body is returned only if UTF-8 is unavailable, which standard Java runtimes
            // always provide.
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
        // Returns 0 even when decoding failed, in which case response keeps whatever value it had
        // before.
        return 0;
    }

}
