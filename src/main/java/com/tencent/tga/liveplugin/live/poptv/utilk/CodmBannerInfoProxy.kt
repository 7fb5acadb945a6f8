package com.tencent.tga.liveplugin.live.poptv.utilk

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALog
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.HttpUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class CodmBannerInfoProxy: HttpBaseUrlWithParameterProxy<CodmBannerInfoProxy.Param>() {
    val TAG: String = "CodmBannerInfoProxy"
    override fun getUrl(param: Param?): String {
        var urlResult = HttpUtil.getHttpUrl("getCodmBannerInfo") + getParameter("getCodmInfo")
        TGALogToFile.e(TAG, "url_result : $urlResult")
        return urlResult
    }

    override fun convertParamToPbReqBuf(param: Param?): ByteArray? {
        var jsonObject = JSONObject()
        try {
            // With a null param each value is null, and JSONObject.put drops the key for null, so the
            // body becomes an empty object.
            jsonObject.put("gameuid", param?.gameuid)
            jsonObject.put("track_list", param?.track_list)
            jsonObject.put("car_list", param?.car_list)
        } catch (e: JSONException) {
        }
        val jsonStr = jsonObject.toString()
        TGALogToFile.e(TAG, jsonStr)

        var byteArr: ByteArray? = null
        try {
            // The request body is the UTF-8 bytes of the JSON text, or null if encoding throws.
            byteArr = jsonStr.toByteArray(charset("utf-8"))
        } catch (e1: UnsupportedEncodingException) {
        }
        return byteArr
    }

    /**
     * Keeps the raw body as text on param for the caller to parse. Always returns 0, even when bytes is
     * null or decoding throws.
     */
    override fun parsePbRspBuf(bytes: ByteArray?, param: Param?): Int {
        try {
            if (bytes != null) {
                param?.response = String(bytes)
                TGALog.e(TAG, String(bytes))
            } else {
                TGALog.e(TAG, "parsePbRspBuf bytes is null")
            }

        } catch (t: Throwable) {
            t.printStackTrace()
            TGALog.e(TAG, "json :${t.message}")

        }
        return 0
    }

    class Param {
        var gameuid: String = ""
        var track_list: JSONArray = JSONArray()
        var car_list: JSONArray = JSONArray()
        /**
         * Stays null until a non-null body arrives.
         */
        var response: String? = null
    }
}
