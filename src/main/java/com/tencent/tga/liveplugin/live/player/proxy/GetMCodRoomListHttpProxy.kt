/*
 * Fetches a room list over HTTP. The body sent is fixed and ignores Param's inputs, getUrl selects
 * the endpoint by key, and parsePbRspBuf keeps the reply as UTF-8 text in Param.response for the
 * caller to read.
 */
package com.tencent.tga.liveplugin.live.player.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.HttpUtil

import java.io.UnsupportedEncodingException

import org.json.JSONObject

class GetMCodRoomListHttpProxy : HttpBaseUrlWithParameterProxy<GetMCodRoomListHttpProxy.Param>() {
    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            // The result code is 0 in every case; a decoding error is only logged and leaves
            // response as it was.
            param.response = String(bytes, charset("utf-8"))
            TGALogToFile.e(TAG, "json: " + param.response)
        } catch (e: Throwable) {
            TGALogToFile.e(TAG, "json :" + e.message)
        }

        return 0
    }

    override fun getUrl(param: Param): String {
        val url = (HttpUtil.getHttpUrl("getCodmRoomList")
                + getParameter("getCodmRoomList"))
        TGALogToFile.e(TAG, "getUrl : $url")
        return url
    }

    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        // The request body is an empty JSON object
        val jsonObject = JSONObject()

        // Encodes to the two-character text "{}" whatever Param holds.
        val json = jsonObject.toString()
        TGALogToFile.e(TAG, json)
        try {
            return json.toByteArray(charset("utf-8"))
        } catch (e: UnsupportedEncodingException) {
            return null
        }

    }

    /**
     * Only response is written by this class, in parsePbRspBuf.
     */
    class Param {
        var userid: String? = null
        var gameid: String? = null
        var response: String? = null
    }

    companion object {

        private var TAG = "GetMcodRoomListHttpProxy"
    }
}
