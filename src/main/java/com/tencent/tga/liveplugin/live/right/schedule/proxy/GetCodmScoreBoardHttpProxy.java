/*
 * Fetches a score board over HTTP for the session user. Param captures the user id when it is
 * built. getUrl builds the endpoint address, convertParamToPbReqBuf sends that id as a UTF-8 JSON
 * body, and parsePbRspBuf writes the raw reply text back into the same Param.
 */
package com.tencent.tga.liveplugin.live.right.schedule.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.common.log.tga.TGALog;
import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.tga.liveplugin.base.util.HttpUtil;
import com.tencent.tga.liveplugin.networkutil.Sessions;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodmScoreBoardHttpProxy
extends HttpBaseUrlWithParameterProxy<GetCodmScoreBoardHttpProxy.Param>
{
	private static final String TAG = "GetMcodScoreBoardHttpProxy";
	public static class Param{
		public String userid;
		public String response;

		public Param(){
			// The user id is read once, at construction, so a Param keeps the id the session held
			// at that moment.
			userid = Sessions.globalSession().getUserId();
		}
	}

	@Override
	protected String getUrl(Param param) {
		String url_header = HttpUtil.getHttpUrl("getCodmScoreBoard");
		// The base URL for the "getCodmScoreBoard" key is followed by the string that the
		// inherited getParameter gives for that same key.
		String url_result = url_header + getParameter("getCodmScoreBoard");
		TGALogToFile.e(TAG, "url_result : " + url_result);
		return url_result;
	}
	
	@Override
	protected byte[] convertParamToPbReqBuf(Param param) {
			JSONObject object = new JSONObject();
			try {
				object.put("userid", param.userid);
			} catch (JSONException ignored) {
			}
			String json = object.toString();
			TGALogToFile.e(TAG, json);

			try{
		         return json.getBytes("utf-8");
		    }catch(UnsupportedEncodingException ignored){
		    }

			// Java requires every platform to support UTF-8, so this null return is not reached in
			// practice.
			return null;
	}

	@Override
	protected int parsePbRspBuf(byte[] buf, Param param) {
			try {
				TGALog.e(TAG, new String(buf,"utf-8"));
				param.response = new String(buf,"utf-8");
			} catch(Throwable th) {
				th.printStackTrace();
				TGALog.e(TAG, "json :" + th.getMessage());
			}
		// Returns 0 even when decoding fails; in that case response keeps its earlier value, null
		// for a fresh Param.
		return 0;
	}
}
