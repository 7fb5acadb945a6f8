/*
 * Sends one operation on one anchor, named by anchor id, platform id and an operation type, as a
 * UTF-8 JSON body, and reads a numeric result code back. getUrl appends the query string that the
 * base proxy builds for the doCfmSubscribeAnchor action to the anchor base address.
 * convertParamToPbReqBuf builds the body from Param and from the current user's nickname and local
 * IP. parsePbRspBuf writes the reply's result field into that same Param, so one Param instance
 * carries both the input and the outcome.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.util.HttpUtil
import com.tencent.tga.liveplugin.networkutil.NetUtils
import com.tencent.tga.liveplugin.networkutil.UserInfo

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

class DoCfmSubscribeAnchorProxy : HttpBaseUrlWithParameterProxy<DoCfmSubscribeAnchorProxy.Param>() {


    override fun getUrl(param: Param): String {
        var url: String = HttpUtil.getAnchorHttpUrl("doCfmSubscribeAnchor") + getParameter("doCfmSubscribeAnchor")
        TGALog.d(TAG, "getUrl : $url")
        return url
    }




    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        val jsonObject = JSONObject()
        try {
            // Nickname and IP are read from process-wide state each time the body is built, so
            // they reflect the current user and network rather than anything stored in Param.
            jsonObject.put("nickname", UserInfo.getInstance().mNickName)
            jsonObject.put("ip", NetUtils.getLocalIPAddress())
            jsonObject.put("anchor_id", param.anchor_id)
            jsonObject.put("anchor_platid", param.plat_id)
            jsonObject.put("operation_type", param.operation_type)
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
            val json = String(bytes, utf8)
            TGALog.e(TAG, "json: " + json)
            var jsonObject = JSONObject(json)
            // optInt gives 0 when the key is missing or not numeric. If the reply is not valid
            // JSON, the catch runs and result keeps its previous value, which is null for a fresh
            // Param. The method returns 0 in every case, so callers must read param.result to
            // learn the outcome.
            param.result = jsonObject.optInt("result")
        } catch (e: Throwable) {
            e.printStackTrace()
            TGALog.e(TAG, "json :" + e.message)
        }
        return 0;

    }

    companion object {
        private var TAG = "DoCfmSubscribeAnchorProxy"
    }

    class Param {
        var anchor_id: String? = ""
        var plat_id: String? = ""
        var nickname: String? = ""
        var operation_type: String? = ""
        var result: Int? = null
    }
}
