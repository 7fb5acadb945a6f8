/*
 * Claims a child task's reward over HTTP. The URL is built from KEY plus the base class's
 * parameters for that key. Param fields are sent as a UTF-8 JSON body, and the unparsed reply text
 * is stored in Param.response. The task is identified by the pair child_task_id and
 * child_task_type together with the activity.
 */
package com.tencent.tga.liveplugin.live.activitypanel.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.tga.liveplugin.base.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Claims the reward of an activity's child task; the reply body is kept in Param.response.
 */
public class doCfmActivityRecvTaskAwardProxy extends HttpBaseUrlWithParameterProxy<doCfmActivityRecvTaskAwardProxy.Param> {
    private static final String KEY = "doCfmActivityRecvTaskAward";

    public static class Param {
        public String activity_id;
        /**
         * Plain ints: an unset activity_type or child_task_type is sent as 0, while unset String
         * fields are left out of the JSON.
         */
        public int activity_type;
        public String child_task_id;
        public int child_task_type;
        public String msdk_params_str;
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
            json.put("child_task_id", param.child_task_id);
            json.put("child_task_type", param.child_task_type);
            json.put("msdk_params_str", param.msdk_params_str);
        } catch (JSONException e) {
            // keys are plain strings; nothing to do
        }
        // The body is the JSON text encoded as UTF-8.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected int parsePbRspBuf(byte[] data, Param param) {
        // A null body gives a null response, and the return value is 0 in every case.
        param.response = data == null ? null : new String(data, StandardCharsets.UTF_8);
        return 0;
    }
}
