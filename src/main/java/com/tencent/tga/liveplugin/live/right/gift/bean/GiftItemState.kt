/*
 * Integer codes for a gift item: 0 is waiting to claim, 1 is claimed.
 */
package com.tencent.tga.liveplugin.live.right.gift.bean

interface GiftItemState {
    companion object {
        const val STATE_RECEVIEING = 0 //等待领取
        const val STATE_RECEVIED = 1 //已领取
    }
}
