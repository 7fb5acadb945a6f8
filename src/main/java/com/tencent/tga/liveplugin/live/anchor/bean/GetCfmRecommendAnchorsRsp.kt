package com.tencent.tga.liveplugin.live.anchor.bean

/**
 * Reply of getCfmRecommendAnchors / getCfmAnchorByFilter / getCfmSubscribeAnchors. Every parameter
 * has a default so Gson finds a no-arg constructor.
 */
data class GetCfmRecommendAnchorsRsp(
    var result: Int = -1,
    var err_msg: String = "",
    var anchor_list: List<RecommendAnchorsInfo> = ArrayList()
)
