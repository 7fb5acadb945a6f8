/*
 * Inflates the gift divider layout into this RelativeLayout when built; beyond that it holds no
 * data or behaviour, and it keeps the context only to get the plugin inflater.
 */
package com.tencent.tga.liveplugin.live.right.gift.view

import android.content.Context
import android.widget.RelativeLayout

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.tga.plugin.R

class GiftDividerView : RelativeLayout {


    private val mContext: Context

    constructor(context: Context) : super(context){
        
        this.mContext = context
        init()
    }

    private fun init() {
        DLPluginLayoutInflater.getInstance(this.mContext).inflate(R.layout.tga_gift_divider_item_view, this)
    }


}
