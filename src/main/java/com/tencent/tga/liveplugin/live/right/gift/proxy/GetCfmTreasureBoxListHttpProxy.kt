/*
 * Fetches the CFM treasure box list over HTTP. getUrl joins the base URL from HttpUtil with the
 * query parameters registered under the same key, and the request body is an empty JSON object.
 * parsePbRspBuf keeps the raw reply text in Param.response for the caller to read after the
 * request completes.
 */
package com.tencent.tga.liveplugin.live.right.gift.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.HttpUtil

import java.io.UnsupportedEncodingException

import org.json.JSONObject

class GetCfmTreasureBoxListHttpProxy : HttpBaseUrlWithParameterProxy<GetCfmTreasureBoxListHttpProxy.Param>() {

    class Param {
        var response: String? = null
    }

    companion object {
        private var TAG = "getCfmTreasureBoxList"
    }

    override fun getUrl(param: Param): String {
        val url = HttpUtil.getHttpUrl("getCfmTreasureBoxList") + getParameter("getCfmTreasureBoxList")

        TGALogToFile.e(TAG, "getUrl : $url")
        return url
    }

    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        // No fields are sent: with org.json an empty JSONObject serializes to the two characters
        // {} and is sent as UTF-8.
        var json = JSONObject().toString()

        TGALogToFile.e(TAG, json)
        try {
            return json.toByteArray(charset("utf-8"))
        } catch (ex: UnsupportedEncodingException) {
            return null
        }

    }

    /**
     * Returns 0 whether decoding succeeds or throws; on failure response keeps its previous value
     * and only the exception message is logged.
     */
    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            val json = String(bytes, charset("utf-8"))
            param.response = json
            TGALogToFile.e(TAG, "json: " + param.response!!)

        } catch (ex: Throwable) {
            TGALogToFile.e(TAG, "json :" + ex.message)
        }

        return 0
    }
}
