/*
 * Wraps URL encoding and URL opening so that each call goes either through
 * CallGameUtils.callGameCommonFun or straight to WGPlatform, chosen on every call by
 * Configs.isProcess.
 */
package com.tencent.tga.liveplugin.base.util

import com.loopj.android.tgahttp.Configs.Configs
import com.tencent.msdk.api.WGPlatform
import com.tencent.msdk.notice.eMSDK_SCREENDIR

class MsdkUtils {

    companion object {
        fun getEncodeUrl(originalUrl : String) : String {
            //here if need call caller process some method
            return if (Configs.isProcess) {
                CallGameUtils.callGameCommonFun(2, originalUrl, null)
            } else {
                WGPlatform.WGGetEncodeUrl(originalUrl)
            }
        }

        fun openUrl(url : String) {
            if (Configs.isProcess) {
                CallGameUtils.callGameCommonFun(3, url, null)
            } else {
                WGPlatform.WGOpenUrl(url, eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR)
            }
        }
    }

}
