/*
 * Asks the anchor HTTP service whether the user is subscribed to one anchor. getUrl appends the
 * base class's parameter string to the anchor endpoint URL. convertParamToPbReqBuf sends
 * anchor_id, plat_id and an msdk parameter as a UTF-8 JSON body. parsePbRspBuf writes result and
 * is_subscribe back into the same Param object, so one Param carries both the request inputs and
 * the reply.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.util.HttpUtil
import com.tencent.tga.liveplugin.live.common.util.HttpAuthUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class GetCfmAnchorSubscribeStatusProxy :
    HttpBaseUrlWithParameterProxy<GetCfmAnchorSubscribeStatusProxy.Param>() {

    override fun getUrl(param: Param): String {
        val url = HttpUtil.getAnchorHttpUrl("getCfmAnchorSubscribeStatus") +
                getParameter("getCfmAnchorSubscribeStatus")
        TGALog.d(TAG, "getUrl : $url")
        return url
    }

    /**
     * If a put throws JSONException, the remaining fields are skipped but the partly filled object
     * is still encoded and sent.
     */
    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        var result: ByteArray? = null
        val json = JSONObject()
        try {
            json.put("anchor_id", param.anchor_id)
            json.put("anchor_platid", param.plat_id)
            json.put("msdk_param", HttpAuthUtil.getHttpMsdkParam())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        try {
            result = json.toString().toByteArray(charset("utf-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Always returns 0, even when parsing fails, so callers must read the outcome from the Param
     * fields; on a malformed body those fields keep their earlier values.
     */
    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            val json = String(bytes, charset("utf-8"))
            TGALog.e(TAG, "json: $json")
            val jsonObject = JSONObject(json)
            // optInt yields 0 when the key is missing or not numeric, so an absent result reads as
            // 0, and the same holds for is_subscribe.
            param.result = jsonObject.optInt("result")
            param.isSubscribe = jsonObject.optInt("is_subscribe")
        } catch (e: Throwable) {
            e.printStackTrace()
            TGALog.e(TAG, "json :" + e.message)
        }
        return 0
    }

    /**
     * response is never set by this class.
     */
    class Param {
        var response: String? = ""
        var anchor_id: Double? = 0.0
        var plat_id: String? = null
        var result: Int? = null
        var isSubscribe = 0
    }

    companion object {
        private var TAG = "GetCfmAnchorSubscribeStatusProxy"
    }
}
