package com.tencent.tga.liveplugin.live.anchor.bean

/** Element type of the unused raw live-room list parse. */
class AnchorLiveRoomItemBean
