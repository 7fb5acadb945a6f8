/*
 * Performs one lottery draw over HTTP. getUrl joins the base address for KEY with the base class's
 * extra parameters for the same key. convertParamToPbReqBuf writes the Param fields as a UTF-8
 * JSON body. parsePbRspBuf stores the raw reply text back into the same Param object. That object
 * carries both input and output, so callers read response only after the call has completed.
 */
package com.tencent.tga.liveplugin.live.activitypanel.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.tga.liveplugin.base.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * One draw of an activity's lottery wheel; the reply body is kept in Param.response.
 */
public class doCfmActivityLotteryProxy extends HttpBaseUrlWithParameterProxy<doCfmActivityLotteryProxy.Param> {
    /**
     * Used both to look up the base address and to pick the extra query parameters.
     */
    private static final String KEY = "doCfmActivityLottery";

    public static class Param {
        public String activity_id;
        public int activity_type;
        public int timestamp;
        public String msdk_params_str;
        /**
         * Output only: it is never written into the request body.
         */
        public String response;
    }

    @Override
    protected String getUrl(Param param) {
        return HttpUtil.getHttpUrl(KEY) + getParameter(KEY);
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param param) {
        JSONObject json = new JSONObject();
        try {
            json.put("activity_id", param.activity_id);
            json.put("activity_type", param.activity_type);
            json.put("timestamp", param.timestamp);
            json.put("msdk_params_str", param.msdk_params_str);
        } catch (JSONException e) {
            // keys are plain strings; nothing to do
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected int parsePbRspBuf(byte[] data, Param param) {
        // A null body leaves response null. The method returns 0 either way, so success has to be
        // judged from the reply text.
        param.response = data == null ? null : new String(data, StandardCharsets.UTF_8);
        return 0;
    }
}
