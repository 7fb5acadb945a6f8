package com.tencent.tga.liveplugin.live.right.gift.bean

/**
 * 奖励的礼品
 */
class ReceiveItemBean {
    //奖品图片
    var award_pic_url: String? = null
    //奖品名称
    var award_name: String? = null
    //奖品数量
    var award_tip: String? = null
}
