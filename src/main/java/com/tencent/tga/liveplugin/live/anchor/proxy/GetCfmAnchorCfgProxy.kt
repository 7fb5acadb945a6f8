/*
 * The body combines the requested key array with device details (SDK level, model, manufacturer),
 * the plugin version and the game account fields, encoded as UTF-8 JSON. The account values (uid,
 * area, openid, account type) come from the shared UnityBean instance, so that instance must
 * already hold them when convertParamToPbReqBuf runs. The reply is stored as raw text in
 * Param.response, and the caller decodes the configuration values from it.
 */
package com.tencent.tga.liveplugin.live.anchor.proxy

import android.os.Build

import com.loopj.android.tgahttp.Configs.Configs
import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.livesdk.uitl.DeviceModelManager
import com.tencent.tga.liveplugin.base.util.HttpUtil
import com.tencent.tga.liveplugin.live.common.bean.UnityBean

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Requests the anchor configuration values for the given config keys.
 */
class GetCfmAnchorCfgProxy : HttpBaseUrlWithParameterProxy<GetCfmAnchorCfgProxy.Param>() {

    override fun getUrl(param: Param): String {
        var url: String = HttpUtil.getAnchorHttpUrl("getCfmAnchorCfg") + getParameter("getCfmAnchorCfg")
        TGALog.e(TAG, "getUrl : $url")
        return url
    }


    override fun convertParamToPbReqBuf(param: Param): ByteArray? {
        var jsonObject = JSONObject()

        try {
            // The array object itself is put, so any keys added to reqKeyJSONArray before this
            // call appear in the body; an empty array sends config_key as [].
            jsonObject.put("config_key", param.reqKeyJSONArray)
            jsonObject.put("uid", UnityBean.getmInstance().gameUid)
            // ver, client_type and account_type are sent as strings while os_ver stays a number,
            // so the body holds, for example, "os_ver":30 next to a quoted version.
            jsonObject.put("ver", Configs.plugin_version.toString())
            jsonObject.put("os_ver", Build.VERSION.SDK_INT)
            val deviceModelManager = DeviceModelManager.getInstance()
            jsonObject.put("model", deviceModelManager.model)
            // machine_code carries the manufacturer name from Build, and the model comes
            // separately from DeviceModelManager.
            jsonObject.put("machine_code", Build.MANUFACTURER)

            // 应用用户信息
            jsonObject.put("client_type", 6.toString())
            jsonObject.put("area_id", UnityBean.getmInstance().areaid)
            jsonObject.put("sourceid", param.sourceid)
            jsonObject.put("openid", UnityBean.getmInstance().openid)
            jsonObject.put("account_type", UnityBean.getmInstance().accountType.toString())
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
        }

        return reqBuf
    }


    override fun parsePbRspBuf(bytes: ByteArray, param: Param): Int {
        // error is never reassigned, so the method returns 0 even when decoding fails; in that
        // case response keeps its previous value, null for a fresh Param.
        var error = 0;
        try {
            val utf8 = Charset.forName("utf-8");
            param.response = String(bytes, utf8)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return error;
    }

    companion object {
        private var TAG = "GetSmobaAnchorCfgProxy"
    }

    class Param {
        var reqKeyJSONArray: JSONArray = JSONArray() //用于记录上报的key信息
        /**
         * Default source id that is sent when the caller does not set one.
         */
        var sourceid: String = "50"
        var response: String? = null
    }

}
