/*
 * Data holder for an id, name and icon, each defaulting to an empty string.
 */
package com.tencent.tga.liveplugin.live.anchor.bean

data class RecommendLivingTagsInfo(var id: String = "",
    var name: String = ""
    , var icon: String = "")
