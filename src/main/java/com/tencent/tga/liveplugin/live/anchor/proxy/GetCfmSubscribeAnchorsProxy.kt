/*
 * Requests one page of the anchors the user subscribes to. convertParamToPbReqBuf sends cur_page
 * and page_size as a UTF-8 JSON body. parsePbRspBuf decodes the reply with Gson into
 * GetCfmRecommendAnchorsRsp and copies its anchor_list into Param.anchorList. Param carries the
 * paging inputs in and the list out.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALog
import com.google.gson.Gson
import com.tencent.tga.liveplugin.base.util.HttpUtil
import com.tencent.tga.liveplugin.live.anchor.bean.GetCfmRecommendAnchorsRsp
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class GetCfmSubscribeAnchorsProxy : HttpBaseUrlWithParameterProxy<GetCfmSubscribeAnchorsProxy.Param>() {

    override fun getUrl(param: Param): String {
        val url = HttpUtil.getAnchorHttpUrl("getCfmSubscribeAnchors") + getParameter("getCfmSubscribeAnchors")
        TGALog.d(TAG, "getUrl : $url")
        return url
    }

    /**
     * If cur_page or page_size is null, the JSON simply lacks or nulls that field; it is sent
     * anyway.
     */
    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        val json = JSONObject()
        try {
            json.put("cur_page", param.cur_page)
            json.put("page_size", param.page_size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val text = json.toString()

        TGALog.d(TAG, "req config data =$text")
        var utf8Buf: ByteArray? = null
        try {
            utf8Buf = text.toByteArray(charset("utf-8"))
        } catch (e: UnsupportedEncodingException) {
        }
        return utf8Buf
    }

    /**
     * Always returns 0; success is shown only by anchorList being set.
     */
    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            val json = String(bytes, charset("utf-8"))
            TGALog.e(TAG, "json: $json")
            val gson = Gson()
            val getCfmRecommendAnchorsRsp = gson.fromJson(json, GetCfmRecommendAnchorsRsp::class.java)
            // The !! throws when the reply has no anchor_list; the catch below swallows it, so
            // anchorList stays at its earlier value, null for a new Param. Copying into a new
            // ArrayList gives Param its own list.
            param.anchorList = ArrayList(getCfmRecommendAnchorsRsp.anchor_list!!)

        } catch (e: Throwable) {
            TGALog.e(TAG, "json :" + e.message)
        }

        return 0
    }

    class Param {
        var page_size: Int? = null
        var anchorList: ArrayList<RecommendAnchorsInfo>? = null
        var cur_page: Int? = null
    }

    companion object {
        private var TAG = "GetCfmSubscribeAnchorsProxy"
    }
}
