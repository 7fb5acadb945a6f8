/*
 * Sends a feedback report to the anchor HTTP service and hands back the raw reply. getUrl builds
 * the request address, convertParamToPbReqBuf turns the caller's Param plus device, user and game
 * details into a UTF-8 JSON body, and parsePbRspBuf writes the reply text into that same Param.
 * One Param object carries both the request inputs and the output, so the caller reads
 * param.response once the request has finished.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.common.log.tga.TGALog;
import com.tencent.protocol.tga.report.FeedbackSource;
import com.tencent.tga.liveplugin.base.util.HttpUtil;
import com.tencent.tga.liveplugin.live.LiveConfig;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.networkutil.Sessions;
import com.tencent.tga.liveplugin.networkutil.VersionUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DoCfmReportHttpProxy extends HttpBaseUrlWithParameterProxy<DoCfmReportHttpProxy.Param> {
    private static final String TAG = "DoCfmReportHttpProxy";


    @Override
    protected String getUrl(Param param) {
        String baseUrl = HttpUtil.getAnchorHttpUrl("doCfmReport");
        // The text from getParameter is appended directly to the base URL; no separator is added
        // here.
        StringBuilder sb = new StringBuilder(baseUrl).append(getParameter("doCfmReport"));
        String url = sb.toString();
        TGALog.e(TAG,"getUrl : " + url);
        return url;
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param param) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_version", UnityBean.getmInstance().gameVersion);
            // The game id and the source field are fixed values, not taken from Param.
            jsonObject.put("gameid", "wzry");
            jsonObject.put("machine_code", VersionUtil.getMachineCode(LiveConfig.mLiveContext));
            jsonObject.put("sdk_userid", Sessions.globalSession().getUserId());
            jsonObject.put("feedback_type",param.FeedbackType);
            jsonObject.put("feedback_content",param.FeedbackContent);
            jsonObject.put("feedback_detail",param.FeedbackDetail);
            jsonObject.put("contact_account",param.ContactAccount);
            jsonObject.put("source", FeedbackSource.FBSOURCE_TV.getValue());
            jsonObject.put("roomid", param.roomid);
            jsonObject.put("anchor_id", param.anchor_id);
            jsonObject.put("anchor_gameid", param.anchor_gameid);
            jsonObject.put("plat_id", param.plat_id);
            jsonObject.put("nick", UnityBean.getmInstance().nikeName);

        } catch (JSONException e) {
        }
        // If a put throws, the exception is swallowed and the fields added before it are still
        // serialized and sent.
        String json = jsonObject.toString();
        TGALog.e(TAG,json);
        try {
            return json.getBytes("utf-8");

        } catch (UnsupportedEncodingException e) {

            // UTF-8 is a standard charset that every Java platform must support, so this branch is
            // not expected to run.
            return null;
        }
    }

    @Override
    protected int parsePbRspBuf(byte[] bytes, Param param) {
        try {
            // If decoding fails, response keeps whatever value it had before.
            param.response = new String(bytes, "utf-8");
            TGALog.e(TAG, "json: " + param.response);
        } catch (Throwable e) {
            TGALog.e(TAG, "json :" + e.getMessage());

        }

        // Returns 0 whatever the reply contains; any result field in the JSON is left for the
        // caller to check.
        return 0;
    }


    public static class Param {
        public int FeedbackType;
        public String FeedbackContent;
        public String FeedbackDetail;
        public String ContactAccount;
        public String response;
        public String roomid;
        public String anchor_id;
        public String anchor_gameid;
        public String plat_id;
    }
}
