/*
 * Queries the status of one anchor. It sends the anchor id, the platform id and an msdk_param
 * value from HttpAuthUtil as a UTF-8 JSON body to the URL for the getCfmAnchorStatus action. Apart
 * from that extra field, it follows the same path as the anchor info request: the reply text is
 * stored unparsed in Param.response, and parsePbRspBuf returns 0 in every case.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.util.HttpUtil
import com.tencent.tga.liveplugin.live.common.util.HttpAuthUtil

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

class GetCfmAnchorStatusProxy : HttpBaseUrlWithParameterProxy<GetCfmAnchorStatusProxy.Param>() {


    override fun getUrl(param: Param): String {
        var url: String = HttpUtil.getAnchorHttpUrl("getCfmAnchorStatus") + getParameter("getCfmAnchorStatus")
        TGALog.d(TAG, "getUrl : $url")
        return url
    }


    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("anchor_id", param.anchor_id)
            jsonObject.put("plat_id", param.plat_id)
            // msdk_param is fetched again on every body build, so it reflects the state at that
            // moment; if it comes back null, the key is left out of the body.
            jsonObject.put("msdk_param", HttpAuthUtil.getHttpMsdkParam())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        var jsonString = jsonObject.toString()
        var reqBuf: ByteArray?;
        try {
            val utf8 = Charset.forName("utf-8");
            reqBuf = jsonString.toByteArray(utf8)
        } catch (e: UnsupportedEncodingException) {
            reqBuf = null;
            e.printStackTrace();
        }

        return reqBuf


    }

    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            val utf8 = Charset.forName("utf-8");

            // If the catch runs, response keeps its prior value, "" for a fresh Param, so an empty
            // response alone cannot tell a failure apart from an empty reply.
            param.response = String(bytes, utf8)

            TGALog.e(TAG, "json: " + param.response);

        } catch (e: Throwable) {
            e.printStackTrace()
            TGALog.e(TAG, "json :" + e.message)
        }
        return 0;

    }

    companion object {
        private var TAG = "GetCfmAnchorStatusProxy"
    }

    class Param {
        var anchor_id: Double? = 0.0
        var plat_id: String? = null
        var result: Int? = null
        var response: String? = ""
    }
}
