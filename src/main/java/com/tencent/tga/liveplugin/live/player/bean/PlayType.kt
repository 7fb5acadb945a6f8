/*
 * Enum pairing the two known live_type codes with named play types.
 */
package com.tencent.tga.liveplugin.live.player.bean

/**
 * RoomInfoBean.live_type codes: a live room or a recorded one; other values mean a show.
 */
enum class PlayType(val type: Int) {
    LIVE(1),
    RECORD(2)
}
