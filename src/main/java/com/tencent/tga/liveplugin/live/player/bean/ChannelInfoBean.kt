package com.tencent.tga.liveplugin.live.player.bean

// 上面tab的赛事信息
class ChannelInfoBean(var room_list : MutableList<RoomInfoBean>, var channel_type : String = "", var priority : Int = 0)
