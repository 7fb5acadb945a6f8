/*
 * Response carrying a result code, error message and channel list.
 */
package com.tencent.tga.liveplugin.live.player.bean

class GetCodmChannelListRsp(var result: Int,var err_msg : String, var channel_list: List<ChannelInfoBean>)
