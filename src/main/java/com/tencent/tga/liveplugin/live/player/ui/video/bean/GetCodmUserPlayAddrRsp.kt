/*
 * Response model: a result code plus per-definition playback addresses.
 */
package com.tencent.tga.liveplugin.live.player.ui.video.bean

class GetCodmUserPlayAddrRsp(
        var result: Int,
        var addr_list: MutableList<VidAddrInfo>
)
