package com.tencent.tga.liveplugin.live.anchor.bean

import java.io.Serializable

/**
 * Which anchor room to open and where it was opened from (1 home tab, 2 subscribe list, 4 all-live
 * list); passed to LiveAnchorActivity as the extra "anchorroombean".
 */
data class AnchorRoomBean(var entrysource: Int, var recommendAnchorsInfo: RecommendAnchorsInfo?) : Serializable
