/*
 * Fetches a channel list over HTTP. getUrl builds the endpoint address, convertParamToPbReqBuf
 * turns the Param ids into a UTF-8 JSON body, and parsePbRspBuf writes the reply text back into
 * the same Param, which therefore carries both the request input and the result.
 */
package com.tencent.tga.liveplugin.live.player.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.HttpUtil

import java.io.UnsupportedEncodingException

import org.json.JSONException
import org.json.JSONObject

class GetCfmChannelListHttpProxy : HttpBaseUrlWithParameterProxy<GetCfmChannelListHttpProxy.Param>() {
    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            // The whole body is decoded as UTF-8 into response; the method returns 0 even if this
            // throws, so a failure shows only in the log and response keeps its earlier value.
            param.response = String(bytes, charset("utf-8"))
            TGALogToFile.e(TAG, "json: " + param.response)
        } catch (e: Throwable) {
            TGALogToFile.e(TAG, "json :" + e.message)
        }

        return 0
    }

    override fun getUrl(param: Param): String {
        // The same key selects both the base address and the query string appended to it.
        val url = (HttpUtil.getHttpUrl("getCfmChannelList")
                + getParameter("getCfmChannelList"))
        TGALogToFile.e(TAG, "getUrl : $url")
        return url
    }

    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        val jsonObject = JSONObject()
        try {
            // A null value makes org.json drop the key, so userid "u1" with gameid unset gives
            // {"userid":"u1"}.
            jsonObject.put("userid", param.userid)
            jsonObject.put("gameid", param.gameid)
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
        var userid: String? = null
        var gameid: String? = null
        var response: String? = null
    }

    companion object {

        private var TAG = "GetCodmChannelListHttpProxy"
    }
}
