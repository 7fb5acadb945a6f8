/*
 * Requests the entrance config with a fixed body and stores the reply text in Param.response.
 * Parsing always reports 0, whatever the body holds.
 */
package com.tencent.tga.livesdk.update.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.tga.liveplugin.base.util.HttpUtil;

/** The live entrance's look for the game's TV button; the reply is kept as it came. */
public class GetCodmEntranceLiveCfgProxy extends HttpBaseUrlWithParameterProxy<GetCodmEntranceLiveCfgProxy.Param> {
    private static final String CMD = "getCodmEntranceLiveCfg";

    public static class Param {
        public String response = "";
    }

    @Override
    protected String getUrl(Param param) {
        return HttpUtil.getHttpUrl(CMD) + getParameter(CMD);
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param param) {
        // Param carries no fields to send, so the body is always the literal {}.
        return "{}".getBytes();
    }

    @Override
    protected int parsePbRspBuf(byte[] data, Param param) {
        // Decoded with the platform's default charset, which on Android is UTF-8.
        param.response = new String(data);
        return 0;
    }
}
