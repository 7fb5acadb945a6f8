/*
 * Fetches equipment image data over HTTP through inherited proxy hooks. getUrl builds the address
 * from the "getSmobaEquipment" endpoint, and the request body is an empty JSON object. The UTF-8
 * response is parsed with Gson into GunsmithBean and stored on Param, which carries the result
 * back to the caller.
 */
package com.tencent.tga.liveplugin.live.gunsmith.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALogToFile
import com.google.gson.Gson
import com.tencent.tga.liveplugin.base.util.HttpUtil
import com.tencent.tga.liveplugin.live.gunsmith.bean.GunsmithBean

import java.nio.charset.Charset

import org.json.JSONObject

class GunsmithHttpProxy : HttpBaseUrlWithParameterProxy<GunsmithHttpProxy.Param>() {

    companion object {
        private var TAG = "EquipmentHttpProxy"
    }

    /**
     * 获取装备图片
     */
    override fun getUrl(param: Param): String {
        val url = HttpUtil.getHttpUrl("getSmobaEquipment") + getParameter("param")
        TGALogToFile.e(TAG, "getUrl : $url")
        return url
    }

    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        // The body is always "{}", whatever the param holds.
        val json = JSONObject().toString()
        TGALogToFile.e(TAG, json)
        try {
            return json.toByteArray(Charset.forName("utf-8"))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Null is returned only if encoding throws.
        return null
    }

    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            val response = String(bytes, Charset.forName("utf-8"))
            TGALogToFile.e(TAG, "response: $response")
            param.gunsmithBean = Gson().fromJson(response, GunsmithBean::class.java)
        } catch (e: Throwable) {
            TGALogToFile.e(TAG, "json :${e.message}")
            e.printStackTrace()
        }
        // Returns 0 even when parsing fails. In that case gunsmithBean keeps its earlier value,
        // which starts as null.
        return 0
    }

    class Param {
        var gunsmithBean: GunsmithBean? = null
    }
}
