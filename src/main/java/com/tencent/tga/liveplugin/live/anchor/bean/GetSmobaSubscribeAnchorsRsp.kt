/*
 * Holds a list of subscribed-anchor records with a message and a result code; only err_msg may be
 * left out at construction.
 */
package com.tencent.tga.liveplugin.live.anchor.bean

data class GetSmobaSubscribeAnchorsRsp(
    var anchor_list: List<SubscribeAnchorsInfo>,
    var err_msg: String = "",
    var result: Int
)
