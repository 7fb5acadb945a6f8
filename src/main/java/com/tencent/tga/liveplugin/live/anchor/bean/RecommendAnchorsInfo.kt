/*
 * Holds one recommended anchor's room data, including platform, display colors, viewer count and
 * stream addresses, as a mutable serializable record.
 */
package com.tencent.tga.liveplugin.live.anchor.bean

import com.tencent.tga.liveplugin.live.player.ui.video.bean.VidAddrInfo

import java.io.Serializable

/**
 * Strings and isSubscribe have defaults, but bg_type, last_start_time, viewers, open and stream
 * must be passed in. Java serialization of stream succeeds only if each VidAddrInfo element is
 * Serializable.
 */
data class RecommendAnchorsInfo(
    var room_detail: String="",
    var roomid: String= "",
    var plat_id: String= "",
    var bg_type: Int,
    var last_start_time: Double,
    var room_title: String= "",
    var anchor_id: String= "",
    var bg: String= "",
    var viewers: Int,
    var anchor_name: String= "",
    var plat_name: String= "",
    var bg_color_start: String= "",
    var bg_color_end: String= "",
    var open: Int,
    var anchor_gameid: String= "",
    var anchor_pid: String= "",
    var stream: ArrayList<VidAddrInfo>,
    var avatar: String= "",
    var isSubscribe:Boolean = false,
    var anchor_icon:String = "",
    var anchor_platid:String= ""
)
    :Serializable
