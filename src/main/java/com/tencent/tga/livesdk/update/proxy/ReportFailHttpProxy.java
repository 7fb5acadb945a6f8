/*
 * Sends one failure report, as a UTF-8 JSON body of uid, areaId, key and value, to the
 * reportCfmFail command URL, which is the shared base URL plus that command's query parameters.
 * The reply is never inspected.
 */
package com.tencent.tga.livesdk.update.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.tga.liveplugin.base.util.HttpUtil;

import org.json.JSONObject;

/** Reports a failed config request or update to the backend. */
public class ReportFailHttpProxy extends HttpBaseUrlWithParameterProxy<ReportFailHttpProxy.Param> {
    private static final String CMD = "reportCfmFail";

    public static class Param {
        public String uid, areaId, key, value;
    }

    @Override
    protected String getUrl(Param param) {
        return HttpUtil.getHttpUrl(CMD) + getParameter(CMD);
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param p) {
        try {
            return new JSONObject().put("uid", p.uid).put("areaId", p.areaId).put("key", p.key)
                    .put("value", p.value).toString().getBytes("utf-8");
        } catch (Exception e) {
            // Any JSON or encoding failure gives an empty body instead of throwing, so the caller
            // never sees an exception from building the request.
            return new byte[0];
        }
    }

    @Override
    protected int parsePbRspBuf(byte[] data, Param param) {
        // The reply bytes are ignored and the result is always 0, so every report counts as
        // handled whatever the server answers.
        return 0;
    }
}
