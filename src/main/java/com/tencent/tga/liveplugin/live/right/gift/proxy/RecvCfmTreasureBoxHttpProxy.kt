/*
 * Claims one CFM treasure box over HTTP, using the same request flow as the list call. The URL
 * comes from HttpUtil and getParameter under the doCfmRecvTreasureBox key. The caller fills Param
 * before sending, the body is a JSON object built from it, and the reply text ends up in
 * Param.response.
 */
package com.tencent.tga.liveplugin.live.right.gift.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.HttpUtil

import java.io.UnsupportedEncodingException

import org.json.JSONException
import org.json.JSONObject

class RecvCfmTreasureBoxHttpProxy : HttpBaseUrlWithParameterProxy<RecvCfmTreasureBoxHttpProxy.Param>() {

    /**
     * Request fields are set by the caller before sending; response is written only by
     * parsePbRspBuf.
     */
    class Param {
        var boxid: Int? = null
        var msdk_param: String? = null
        var server_time: Int = 0
        var response: String? = null
    }

    companion object {
        private var TAG = "RecvCodmTreasureBoxHttpProxy"
    }

    override fun getUrl(param: Param): String {
        val url = HttpUtil.getHttpUrl("doCfmRecvTreasureBox") + getParameter("doCfmRecvTreasureBox")

        TGALogToFile.e(TAG, "getUrl : $url")
        return url
    }

    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        var json_data = JSONObject()
        try {
            // In org.json, put with a null value removes the key, so an unset boxid or msdk_param
            // is left out of the body rather than sent as null.
            json_data.put("boxid", param.boxid)
            json_data.put("msdk_param", param.msdk_param)
        } catch (ex: JSONException) {
        }

        var json = json_data.toString()

        TGALogToFile.e(TAG, json)
        try {
            return json.toByteArray(charset("utf-8"))
        } catch (ex: UnsupportedEncodingException) {
            return null
        }

    }

    /**
     * Returns 0 on both paths; a decoding error is only logged and leaves response unchanged.
     */
    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            val json = String(bytes, charset("utf-8"))
            param.response = json
            TGALogToFile.e(TAG, "json: " + param.response)

        } catch (ex: Throwable) {
            TGALogToFile.e(TAG, "json :" + ex.message)
        }

        return 0
    }
}
