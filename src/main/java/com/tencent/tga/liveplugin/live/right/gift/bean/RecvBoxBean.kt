package com.tencent.tga.liveplugin.live.right.gift.bean

/**
 * 领取礼包后的回调
 */
class RecvBoxBean {
    //礼包ID
    var boxid: Int = 0
    //结果
    var result: Int = 0
    //奖品列表
    var award_list: List<ReceiveItemBean>? = null
    //消息
    var msg: String? = ""
}
