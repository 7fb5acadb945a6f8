/*
 * Requests a user play address over HTTP. Param supplies msdk_param, vid and vid_type,
 * convertParamToPbReqBuf encodes them as a UTF-8 JSON body, getUrl picks the endpoint by key, and
 * parsePbRspBuf stores the raw reply text in the same Param's response.
 */
package com.tencent.tga.liveplugin.live.player.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.HttpUtil

import java.io.UnsupportedEncodingException

import org.json.JSONException
import org.json.JSONObject

class GetCodmUserPlayAddrHttpProxy : HttpBaseUrlWithParameterProxy<GetCodmUserPlayAddrHttpProxy.Param>() {
    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            // Returns 0 whether or not decoding threw; on failure only the log records it and
            // response is left unchanged.
            param.response = String(bytes, charset("utf-8"))
            TGALogToFile.e(TAG, "json: " + param.response)
        } catch (e: Throwable) {
            TGALogToFile.e(TAG, "json :" + e.message)
        }

        return 0
    }

    override fun getUrl(param: Param): String {
        // The endpoint key is the same string for the base address and for getParameter.
        val url = (HttpUtil.getHttpUrl("getCfmUserPlayAddr") + getParameter("getCfmUserPlayAddr"))
        TGALogToFile.e(TAG, "getUrl : $url")
        return url
    }

    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("msdk_param", param.msdk_param)
            jsonObject.put("vid", param.vid)
            // vid_type goes in as a JSON number and null fields are omitted, so vid "v1" with
            // vid_type 2 and no msdk_param gives {"vid":"v1","vid_type":2}.
            jsonObject.put("vid_type", param.vid_type)
        } catch (e: JSONException) {
        }

        val json = jsonObject.toString()
        TGALogToFile.e(TAG, json)
        try {
            return json.toByteArray(charset("utf-8"))
        } catch (e: UnsupportedEncodingException) {
            return null
        }

    }

    class Param {
        var msdk_param: String? = null
        var vid: String? = null
        var vid_type: Int? = null
        var response: String? = null
    }

    companion object {

        private var TAG = "GetCodmUserPlayAddrHttpProxy"
    }
}
