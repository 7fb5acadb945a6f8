package com.tencent.tga.liveplugin.live.player.bean

// 直播间的房间信息
class RoomInfoBean(var sourceid: Int,
                   var roomid : String,
                   var vid : String,
                   var live_title : String,
                   var channel_type : String,
                   var picture : String,
                   var picture_title : String,
                   var live_type : Int,
                   var online_num : Int,
                   var channel_prioriy : Int,
                   var running_match : MatchInfoBean?,
                   var vid_type : Int,
                   var online_status : Int)
