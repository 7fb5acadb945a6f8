/*
 * Sends the account and client fields of Param as a UTF-8 JSON body to the pop-window command. It
 * reads back an integer result and an optional resultstr object, which is kept re-serialised as
 * UTF-8 bytes. The parsed result code is also the method's return value.
 */
package com.tencent.tga.livesdk.update.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.base.util.HttpUtil;

import org.json.JSONObject;

/** Asks whether the pop-up TV window has something to show, and what. */
public class PopWindowProxy extends HttpBaseUrlWithParameterProxy<PopWindowProxy.Param> {
    private static final String CMD = "getCfmPopWindow";

    public static class Param {
        public int accountType, clientType;
        public String areaId, gameId, ver, uid, openid;
        public int result = -1;
        public byte[] resultstr;
    }

    @Override
    protected String getUrl(Param param) {
        return HttpUtil.getHttpUrl(CMD) + getParameter(CMD);
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param p) {
        try {
            return new JSONObject().put("accountType", p.accountType).put("clientType", p.clientType)
                    .put("areaId", p.areaId).put("gameId", p.gameId).put("ver", p.ver).put("uid", p.uid)
                    .put("openid", p.openid).toString().getBytes("utf-8");
        } catch (Exception e) {
            // Any JSON or encoding failure sends an empty body.
            return new byte[0];
        }
    }

    @Override
    protected int parsePbRspBuf(byte[] data, Param param) {
        try {
            JSONObject o = new JSONObject(new String(data, "utf-8"));
            JSONObject pop = o.optJSONObject("resultstr");
            // A missing resultstr, or one that is not an object, leaves null, so callers check
            // before decoding.
            param.resultstr = pop == null ? null : pop.toString().getBytes("utf-8");
            // If result is missing, the exception is logged and the method returns what
            // param.result already held, -1 for a fresh Param. resultstr is set before this line,
            // so it can be filled even when result fails.
            param.result = o.getInt("result");
        } catch (Exception e) {
            TGALog.e("PopWindowProxy", "parse error : " + e.getMessage());
        }
        return param.result;
    }
}
