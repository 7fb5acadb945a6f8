/*
 * Fetches recommended anchors from the anchor HTTP service and hands back the raw reply text in
 * Param.response for the caller to parse. Nothing from Param goes into the request body, and
 * gameid and userid are not read here.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.util.HttpUtil
import java.io.UnsupportedEncodingException

class GetCfmRecommendAnchorsHttpProxy : HttpBaseUrlWithParameterProxy<GetCfmRecommendAnchorsHttpProxy.Param>() {

    class Param {
        var gameid: String? = null
        var userid: String? = null
        var response: String? = null
    }

    companion object {
        private var TAG = "GetCfmRecommendAnchorsHttpProxy"
    }

    override fun getUrl(param: Param): String {
        val url = HttpUtil.getAnchorHttpUrl("getCfmRecommendAnchors") + getParameter("getCfmRecommendAnchors")
        TGALog.e(TAG, "getUrl : $url")
        return url
    }

    /**
     * The body is always empty; only the URL built in getUrl carries request data.
     */
    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        TGALog.e(TAG, "")

        var data: ByteArray? = null
        try {
            data = "".toByteArray(charset("utf-8"))
        } catch (e: UnsupportedEncodingException) {
            return null
        }
        return data
    }

    /**
     * The text is stored unparsed; a decoding error is logged, and 0 is returned either way.
     */
    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            param.response = String(bytes, charset("utf-8"))
            TGALog.e(TAG, "json: " + param.response)

        } catch (e: Throwable) {
            e.printStackTrace()
            TGALog.e(TAG, "json :" + e.message)
        }

        return 0
    }
}
