/*
 * Requests one page of anchors that match a tag. It sends the tag id, tag name, page number and
 * page size as a UTF-8 JSON body to the URL for the getCfmAnchorByFilter action. The reply is not
 * interpreted here: parsePbRspBuf keeps the whole text in Param.response for the caller to decode
 * and returns 0 in every case.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.util.HttpUtil

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONObject

class GetCfmAnchorByFilterProxy : HttpBaseUrlWithParameterProxy<GetCfmAnchorByFilterProxy.Param>(){

    override fun getUrl(param: Param): String {
        var url: String = HttpUtil.getAnchorHttpUrl("getCfmAnchorByFilter") + getParameter("getCfmAnchorByFilter")
        TGALog.d(TAG,"getUrl : $url")
        return url
    }

    override fun convertParamToPbReqBuf(param: Param): ByteArray?{
        var jsonObject = JSONObject()
        try {
            // Fields left null are omitted from the body, because org.json's put with a null value
            // removes the key. For example, a Param with only cur_page=1 and page_size=20 set
            // serializes with just those two keys.
            jsonObject.put("tagid",param.tagid)
            jsonObject.put("tag_name",param.tag_name)
            jsonObject.put("cur_page",param.cur_page)
            jsonObject.put("page_size",param.page_size)
        } catch (e: Exception) {
            e.printStackTrace();
        }
        var jsonString = jsonObject.toString();
        TGALog.d(TAG, "req config data =" + jsonString);
        var reqBuf: ByteArray? = null;
        try {
            val utf8 = Charset.forName("utf-8");
            reqBuf = jsonString.toByteArray(utf8);
        } catch (e: UnsupportedEncodingException) {
            reqBuf = null;
        }
        return reqBuf
    }

    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        try {
            val utf8 = Charset.forName("utf-8");
            var json = String(bytes,utf8)
            // Only response is set here; turning the text into page data is left to whoever holds
            // this Param.
            param.response = json
            TGALog.e(TAG, "json: " + param.response)
        } catch (e: Throwable) {
            TGALog.e(TAG, "json :"+ e.message)
        }
        return 0;
    }
    companion object {
        private var TAG = "GetCfmAnchorByFilterProxy"
    }

    class Param{
        var tagid:String ?=null
        var tag_name:String ?=null
        var cur_page: Int ?=null
        var page_size:Int ?=null
        var err_msg: String? = null
        var result: Int? = null
        var response: String? = null
    }

}
