/*
 * Holds a list of tag records with an error message and an integer result code; all three are
 * required.
 */
package com.tencent.tga.liveplugin.live.anchor.bean

data class GetTagListRsp(
    var tag_list: List<RecommendLivingTagsInfo>,
    var err_msg: String,
    var result: Int
)
