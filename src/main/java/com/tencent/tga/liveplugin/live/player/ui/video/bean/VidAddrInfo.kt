package com.tencent.tga.liveplugin.live.player.ui.video.bean

import java.io.Serializable

/**
 * 按清晰度区分的播放地址
 */
data class VidAddrInfo(
    /**
     * 清晰度描述，用作展示名称
     */
    var desc: String = "",
    /**
     * 实际播放地址
     */
    var addr: String = "",

    /**
     * 清晰度标记
     */
    var definition: String = "",

    /**
     * 播放地址的类型
     */
    var format: String = ""

): Serializable{

}
