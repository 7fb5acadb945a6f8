/*
 * Fetches the list of tags from the anchor HTTP service with an empty request body. parsePbRspBuf
 * reads result first: a nonzero value fills err_msg, while zero rebuilds tag_list from the reply's
 * tag_list array. Each array entry becomes a RecommendLivingTagsInfo built from its id, name and
 * icon_url strings.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.util.HttpUtil
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendLivingTagsInfo
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class GetCfmTagsHttpProxy : HttpBaseUrlWithParameterProxy<GetCfmTagsHttpProxy.Param>() {

    override fun getUrl(param: Param): String {
        val url = HttpUtil.getAnchorHttpUrl("getCfmTagList") + getParameter("getCfmTagList")
        TGALog.e(TAG, "getUrl : $url")
        return url
    }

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
     * Always returns 0; callers tell success from failure by result and err_msg.
     */
    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            val json = String(bytes, charset("utf-8"))
            val jsonObject = JSONObject(json)
            TGALog.d(TAG, "getCfmTagList string response : $json")
            param.result = jsonObject.optInt("result")
            // This logs tag_list before it is rebuilt, so it shows the previous contents.
            TGALog.d(TAG, "getCfmTagList data : " + param.tag_list)
            // optInt never gives null and gives 0 for a missing key, so a reply without result
            // counts as success. Example: {"result":3,"err_msg":"busy"} sets err_msg to "busy" and
            // leaves tag_list unchanged.
            if (param.result == null || param.result != 0) {
                param.err_msg = jsonObject.optString("err_msg")
            } else {
                // A fresh list replaces the old one so repeated calls don't pile up entries; a
                // successful reply with a missing or empty array leaves it empty.
                param.tag_list = ArrayList<RecommendLivingTagsInfo>()
                val tagResult = jsonObject.optJSONArray("tag_list")
                if (tagResult != null && tagResult.length() > 0) {
                    for (i in 0 until tagResult.length()) {
                        // A non-object element throws ClassCastException, which the outer catch
                        // swallows, keeping only the entries added before it; missing keys become
                        // "" through optString.
                        val entry = tagResult.get(i) as JSONObject
                        param.tag_list.add(
                            RecommendLivingTagsInfo(
                                entry.optString("id"),
                                entry.optString("name"),

                                entry.optString("icon_url")
                            )
                        )
                    }
                }
            }

        } catch (e: Throwable) {
            TGALog.e(TAG, "json :" + e.message)
        }
        return 0
    }

    /**
     * tag_list starts as an empty list so readers never need a null check.
     */
    class Param {
        var err_msg: String? = null
        var tag_list: ArrayList<RecommendLivingTagsInfo> = ArrayList()
        var result: Int? = null
    }

    companion object {
        private var TAG = "GetCfmTagsHttpProxy"
    }
}
