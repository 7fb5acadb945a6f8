package com.tencent.tga.liveplugin.live.player.ui.video.bean

/**
 * One entry per definition; TVKPlayerUtil sets vid_type to 1 or 2.
 */
data class DefineBean(
    /**
     * 清晰度名称
     */
    var define_name: String?,

    /**
     * 清晰度字符串标记
     */
    var define: String?,

    /**
     * 清晰度对应的url
     */
    var play_url: String?,

    /**
     * 清晰度对应的url的类型 hls/flv/other
     */
    var url_type: String?,

    /**
     * 清晰度对应类型 1: TVK清晰度，2: 云端播放地址，其他：未知
     */
    var vid_type: Int
)
