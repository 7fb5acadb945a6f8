/*
 * Sends an execute report for one rule. The URL is built from HttpUtil's address for
 * "reportCodmExecute" plus the base proxy's parameter string. The request body is a UTF-8 JSON
 * object made from the Param's rule_name and traceid. The raw reply text is written back into the
 * same Param. So the caller fills rule_name and traceid before the request is built and reads
 * response only after parsePbRspBuf has run.
 */
package com.tencent.tga.liveplugin.live.addction.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.HttpUtil

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

class AddictionExcuteReportProxy : HttpBaseUrlWithParameterProxy<AddictionExcuteReportProxy.Param>() {
    private val TAG:String = "AddictionExcuteReportProxy"

    class Param {
        var response: String? = null
        var rule_name:String? = null
        var traceid:String? = null
    }

    override fun getUrl(param: AddictionExcuteReportProxy.Param): String {
        val url = HttpUtil.getHttpUrl("reportCodmExecute") + getParameter("reportCodmExecute")
        TGALogToFile.d(TAG, "getUrl : $url")
        return url
    }

    override fun convertParamToPbReqBuf(param: AddictionExcuteReportProxy.Param): ByteArray? {

        var jsonBody: JSONObject = JSONObject()
        try {
            // With org.json, putting a null value removes the key, so an unset rule_name or
            // traceid is simply left out of the body.
            jsonBody.put("rule_name",param.rule_name)
            jsonBody.put("traceid",param.traceid)
        } catch (e:JSONException){

        }
        val jsonStr:String = jsonBody.toString()
        TGALogToFile.e(TAG,jsonStr)
        var bufReq:ByteArray? = null
        try {
            bufReq = jsonStr.toByteArray(Charset.forName("utf-8"))
        } catch (e:UnsupportedEncodingException) {

        }
        return bufReq
    }

    override fun parsePbRspBuf(bytes: ByteArray, param: AddictionExcuteReportProxy.Param): Int {
        try {
            // The reply is kept as undecoded JSON text, and no parsing of its fields happens here.
            param.response = String(bytes, Charset.forName("utf-8"))
            TGALogToFile.d(TAG, "json: ${param.response!!}")
        } catch (e: Throwable) {
            TGALogToFile.e(TAG, "json :${e.message}")
        }
        // Returns 0 even when decoding fails, and in that case response keeps its earlier value,
        // which may be null.
        return 0
    }


}
