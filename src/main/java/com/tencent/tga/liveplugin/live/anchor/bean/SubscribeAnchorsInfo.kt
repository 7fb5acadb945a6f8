/*
 * Data holder for an anchor's name, icon, ids, room and platform, plus two integer fields.
 */
package com.tencent.tga.liveplugin.live.anchor.bean

/**
 * None of these fields has a default, so every value must be passed when constructing.
 */
data class SubscribeAnchorsInfo(var anchor_name: String,
                                var anchor_icon: String,
                                var last_start_time: Int,
                                var anchor_id: String,
                                var open: Int,
                                var roomid: String,
                                var plat_id: String)
