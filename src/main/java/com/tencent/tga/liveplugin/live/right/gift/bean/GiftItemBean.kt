/*
 * Gift box list response: result code, server time and boxes; an empty list means no boxes.
 */
package com.tencent.tga.liveplugin.live.right.gift.bean

class GiftItemBean {
    //结果
    var result: Int = 0
    //服务器时间
    var server_time: Double = 0.0
    //礼包列表，数量为0，表示没有礼包
    var box_list: List<BoxBean>? = null
}
