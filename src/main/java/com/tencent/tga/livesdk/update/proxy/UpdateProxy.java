/*
 * Requests the live plugin's configuration. The Param fields are serialized into a UTF-8 JSON body
 * and sent to the getCfmLiveConfig command URL. The JSON reply is then parsed into a ConfigRsp,
 * which is stored back on the same Param object. After the request the caller reads
 * param.configRsp, and the parse result tells whether it was filled: 0 means it holds a fresh
 * response, -1 means it was left as it was.
 */
package com.tencent.tga.livesdk.update.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.base.util.HttpUtil;
import com.tencent.tga.livesdk.update.bean.ConfigRsp;

import org.json.JSONObject;

/** The plugin's config request: is the live plugin on for this game and account, with which switches. */
public class UpdateProxy extends HttpBaseUrlWithParameterProxy<UpdateProxy.Param> {
    private static final String CMD = "getCfmLiveConfig";

    public static class Param {
        public int accountType, clientType, user_level;
        public String areaId, gameId, game_ver, pluginMd5, pluginVer, model, os_ver, appid, uid, openid, unity_ver;
        /**
         * Output slot, never sent in the request; parsePbRspBuf fills it only when parsing
         * succeeds, so it keeps its earlier value (null at first) on failure.
         */
        public ConfigRsp configRsp;
    }

    @Override
    protected String getUrl(Param param) {
        return HttpUtil.getHttpUrl(CMD) + getParameter(CMD);
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param p) {
        try {
            // Ints go in as JSON numbers. JSONObject.put with a null String value removes the key,
            // so an unset field is absent from the body rather than sent as null.
            return new JSONObject().put("accountType", p.accountType).put("clientType", p.clientType)
                    .put("areaId", p.areaId).put("gameId", p.gameId).put("game_ver", p.game_ver)
                    .put("pluginMd5", p.pluginMd5).put("pluginVer", p.pluginVer).put("model", p.model)
                    .put("os_ver", p.os_ver).put("appid", p.appid).put("uid", p.uid).put("openid", p.openid)
                    .put("unity_ver", p.unity_ver).put("user_level", p.user_level).toString().getBytes("utf-8");
        } catch (Exception e) {
            // A serialization failure gives an empty body instead of an exception.
            return new byte[0];
        }
    }

    @Override
    protected int parsePbRspBuf(byte[] data, Param param) {
        try {
            JSONObject o = new JSONObject(new String(data, "utf-8"));
            ConfigRsp rsp = new ConfigRsp();
            // result is the one required key: getInt throws if it is missing or not numeric, which
            // lands in the catch and returns -1 without touching param.configRsp.
            rsp.result = o.getInt("result");
            // Every other value is optional. optInt and optLong give 0 and optString gives an
            // empty string for a missing key, so an absent switch reads as 0 rather than failing
            // the parse.
            rsp.tv_switch = o.optInt("tv_switch");
            rsp.popup_window_switch = o.optInt("popup_window_switch");
            rsp.pop_cd_period = o.optLong("pop_cd_period");
            rsp.popup_window_match = o.optInt("popup_window_match");
            rsp.popwin_entertv_switch = o.optInt("popwin_entertv_switch");
            rsp.banner_switch = o.optInt("banner_switch");
            rsp.enhanceAuthen_switch = o.optInt("enhanceAuthen_switch");
            rsp.bugly_switch = o.optInt("bugly_switch");
            rsp.chat_cd = o.optInt("chat_cd");
            rsp.popup_report_interval = o.optInt("popup_report_interval");
            rsp.android_pop_exit_black_list = o.optString("android_pop_exit_black_list");
            rsp.match_user_duration = o.optInt("match_user_duration");
            // config_info is not parsed here; it is kept as its re-serialized JSON bytes. A
            // missing or non-object value leaves configInfo null.
            JSONObject info = o.optJSONObject("config_info");
            rsp.configInfo = info == null ? null : info.toString().getBytes("utf-8");
            // Assigned only after every field has been read, so a failure midway never leaves a
            // half-filled response on param.
            param.configRsp = rsp;
            return 0;
        } catch (Exception e) {
            TGALog.e("UpdateProxy", "parse error : " + e.getMessage());
            return -1;
        }
    }
}
