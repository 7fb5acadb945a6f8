package com.tencent.tga.liveplugin.live.right.gift.bean

/**
 * 礼包
 */
class BoxBean {
    //是否可领取,1可以领取，0为不可领取
    var recv_status: Int = 0
    //宝箱状态，1：等待自动领取 0：等待手动点击领取
    var level: Int = 0
    //待领取倒计时
    var require_time_sec: Int = 0
    // 盲盒名字
    var box_name: String? = null
    //礼包ID
    var boxid: Int? = null
    //礼包图片
    var pic_url: String? = null
    //可用的图片
    var available_pic_url: String? = null
    //缩略图
    var thumb_pic_url: String? = null
    //缩略图提示
    var thumb_tip: String? = null
    //奖励信息列表
    var award_list: List<ReceiveItemBean>? = null
    //系统时间
    var server_time: Int? = null
}
