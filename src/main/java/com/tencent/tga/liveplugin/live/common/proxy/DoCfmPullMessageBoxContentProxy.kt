/*
 * Defines an HTTP request that pulls message-box content. The URL comes from HttpUtil under one
 * key plus its parameters, the request body is a UTF-8 JSON object holding only seq, and the reply
 * body is stored as text in Param.response for the caller to read.
 */
package com.tencent.tga.liveplugin.live.common.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.util.HttpUtil

import java.io.UnsupportedEncodingException

import org.json.JSONException
import org.json.JSONObject

class DoCfmPullMessageBoxContentProxy: HttpBaseUrlWithParameterProxy<DoCfmPullMessageBoxContentProxy.Param>() {

    companion object{
        var TAG = "DoCfmPullMessageBoxContentProxy"
    }

    class Param {
        var response: String? = null

        var seq: Long? = null
    }

    override fun getUrl(param: Param): String  {
        var httpUrl = HttpUtil.getHttpUrl("doCfmPullMessageBoxContent") + getParameter("doCfmPullMessageBoxContent")
        TGALog.e(TAG, "getUrl : " + httpUrl)
        return httpUrl
    }

    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        val jsonObject = JSONObject()
        try {
            // JSONObject.put with a null seq removes the key, so the body becomes {}.
            jsonObject.put("seq", param.seq)
        } catch (e: JSONException) {
        }

        var json = jsonObject.toString()
        TGALog.e(TAG, json)

        var reqBuf: ByteArray? = null
        try {
            reqBuf = json.toByteArray(charset("utf-8"))
        } catch (e: UnsupportedEncodingException) {
            reqBuf = null
        }

        return reqBuf
    }

    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            val json = String(bytes, charset("utf-8"))
            // Set only when decoding succeeds; on failure response keeps its prior value.
            param.response = json

            TGALog.e(TAG, "json: " + json)
        } catch (e: Throwable){
            TGALog.e(TAG, "json :" + e.message)
        }
        // Returns 0 on every path, including when decoding throws.
        return 0

    }
}
