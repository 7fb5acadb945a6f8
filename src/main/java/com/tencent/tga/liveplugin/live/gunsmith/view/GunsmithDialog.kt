/*
 * Popup window anchored to a view, with a click handler that does nothing yet. Its companion
 * object holds a URL prefix and version, starting empty and zero, which callers read through the
 * two getters.
 */
package com.tencent.tga.liveplugin.live.gunsmith.view

import android.view.View

import com.tencent.tga.liveplugin.base.view.BasePopWindow
import com.tencent.tga.liveplugin.live.common.views.RedPotView

class GunsmithDialog(anchor: View, equipmentIcon: RedPotView) : BasePopWindow(anchor, false, null), View.OnClickListener {
    override fun onClick(v: View?) {

    }

    companion object {
        private val TAG = "GunsmithDialog"
        private var obdata_prefix_url: String = ""
        private var obdata_prefix_ver: Int = 0
        private val REFRESH_INTERNAL = 3 * 1000 //刷新的时间间隔
        fun getObdataPrefixUrl(): String {
            return obdata_prefix_url
        }

        fun getObdataPrefixVer(): Int {
            return obdata_prefix_ver
        }
    }
}
