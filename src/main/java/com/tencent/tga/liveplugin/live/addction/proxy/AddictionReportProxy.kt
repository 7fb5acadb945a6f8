/*
 * Reports a timing judgement: a fact type, a duration and an adult type. The URL is built from
 * HttpUtil's address for "reportCodmJudgeTiming" plus the base proxy's parameter string. The three
 * Param integers are serialized into a UTF-8 JSON body. The raw reply text is stored back into the
 * Param's response. The caller sets the integer fields before the request body is built and reads
 * response after parsePbRspBuf.
 */
package com.tencent.tga.liveplugin.live.addction.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.HttpUtil

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

class AddictionReportProxy : HttpBaseUrlWithParameterProxy<AddictionReportProxy.Param>() {
    private val TAG:String = "AddictionReportProxy"

    class Param {
        var response: String? = null
        /**
         * The integer fields default to 0, so any field left unset is still sent, with the value
         * 0.
         */
        var fact_type:Int = 0
        var duration:Int = 0
        var adult_type:Int = 0
    }

    override fun getUrl(param: AddictionReportProxy.Param): String {
        val url = HttpUtil.getHttpUrl("reportCodmJudgeTiming") + getParameter("reportCodmJudgeTiming")
        TGALogToFile.d(TAG, "getUrl : $url")
        return url
    }

    override fun convertParamToPbReqBuf(param: AddictionReportProxy.Param): ByteArray? {

        var jsonBody: JSONObject = JSONObject()
        try {
            // All three values are non-null Ints, so every body always carries all three keys, for
            // example {"fact_type":0,"duration":0,"adult_type":0} for a fresh Param.
            jsonBody.put("fact_type",param.fact_type)
            jsonBody.put("duration",param.duration)
            jsonBody.put("adult_type",param.adult_type)
        } catch (e:JSONException){

        }
        val jsonStr:String = jsonBody.toString()
        TGALogToFile.d(TAG, jsonStr)
        var bufReq:ByteArray? = null
        try {
            bufReq = jsonStr.toByteArray(Charset.forName("utf-8"))
        } catch (e:UnsupportedEncodingException) {

        }
        return bufReq
    }

    override fun parsePbRspBuf(bytes: ByteArray, param: AddictionReportProxy.Param): Int {
        try {
            // Unlike the execute report, the decoded reply is stored without being logged; only a
            // failure is logged.
            param.response = String(bytes, Charset.forName("utf-8"))
        } catch (e: Throwable) {
            TGALogToFile.e(TAG, "json :${e.message}")
        }
        // The status returned is 0 whatever the reply contained, so callers must inspect response
        // themselves.
        return 0
    }


}
