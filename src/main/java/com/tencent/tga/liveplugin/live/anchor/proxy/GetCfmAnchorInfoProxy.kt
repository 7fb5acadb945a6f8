/*
 * Looks up one anchor's details by anchor id and platform id and posts them as a UTF-8 JSON body
 * to the URL for the getCfmAnchorInfo action. parsePbRspBuf copies the reply text into
 * Param.response without interpreting it and returns 0 whether or not that succeeds. Callers
 * therefore read response themselves to get the anchor data.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.util.HttpUtil

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

class GetCfmAnchorInfoProxy : HttpBaseUrlWithParameterProxy<GetCfmAnchorInfoProxy.Param>() {


    override fun getUrl(param: Param): String {
        var url: String = HttpUtil.getAnchorHttpUrl("getCfmAnchorInfo") + getParameter("getCfmAnchorInfo")
        TGALog.d(TAG, "getUrl : $url")
        return url
    }


    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        val jsonObject = JSONObject()
        try {
            // anchor_id defaults to 0.0 and plat_id to null; a null plat_id removes that key from
            // the body instead of sending a JSON null.
            jsonObject.put("anchor_id", param.anchor_id)
            jsonObject.put("plat_id", param.plat_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        var jsonString = jsonObject.toString()
        var reqBuf: ByteArray?;
        try {
            val utf8 = Charset.forName("utf-8");
            reqBuf = jsonString.toByteArray(utf8)
        } catch (e: UnsupportedEncodingException) {
            reqBuf = null;
            e.printStackTrace();
        }

        return reqBuf


    }

    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            val utf8 = Charset.forName("utf-8");
            param.response = String(bytes, utf8)

            TGALog.e(TAG, "json: " + param.response);

        } catch (e: Throwable) {
            e.printStackTrace()
            TGALog.e(TAG, "json :" + e.message)
        }
        return 0;

    }

    companion object {
        private var TAG = "GetCfmAnchorInfoProxy"
    }

    class Param {
        /**
         * response starts as an empty string rather than null, so an untouched Param reads as
         * empty text instead of failing a null check.
         */
        var anchor_id: Double? = 0.0
        var plat_id: String? = null
        var result: Int? = null
        var response: String? = ""
    }
}
