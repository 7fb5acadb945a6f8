/*
 * Sends a prize winner's contact details over HTTP, built the same way as the other activity
 * proxies. The URL comes from KEY plus the base parameters. Param fields go out as a UTF-8 JSON
 * body, and the raw reply text comes back in Param.response.
 */
package com.tencent.tga.liveplugin.live.activitypanel.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.tga.liveplugin.base.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sends a physical prize winner's name, phone, QQ and mailing address; the reply body is kept in
 * Param.response.
 */
public class doCfmActivityLotteryReportAddressProxy extends HttpBaseUrlWithParameterProxy<doCfmActivityLotteryReportAddressProxy.Param> {
    private static final String KEY = "doCfmActivityLotteryReportAddress";

    public static class Param {
        public String activity_id;
        /**
         * Boxed, so the Object overload of JSONObject.put is used. A null value removes the key,
         * and activity_type is then left out of the body instead of being sent as JSON null; the
         * same holds for every null String field below.
         */
        public Integer activity_type;
        public String nick;
        public String name;
        public String phone;
        public String QQ;
        public String address;
        public String msdk_params_str;
        /**
         * Output only: it is filled by parsePbRspBuf and never sent.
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
            json.put("nick", param.nick);
            json.put("name", param.name);
            json.put("phone", param.phone);
            json.put("QQ", param.QQ);
            json.put("address", param.address);
            json.put("msdk_params_str", param.msdk_params_str);
        } catch (JSONException e) {
            // keys are plain strings; nothing to do
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected int parsePbRspBuf(byte[] data, Param param) {
        // The reply text is kept as is, without JSON parsing. The method always returns 0, so
        // callers must read the text to learn whether the address was accepted.
        param.response = data == null ? null : new String(data, StandardCharsets.UTF_8);
        return 0;
    }
}
