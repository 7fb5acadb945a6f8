/*
 * Holds one anchor info record with an error message and an integer result code; all three are
 * required at construction.
 */
package com.tencent.tga.liveplugin.live.anchor.bean

data class GetSmobaAnchorInfoRsp(
    var anchor_info: RecommendAnchorsInfo,
    var err_msg: String,
    var result: Int
)
