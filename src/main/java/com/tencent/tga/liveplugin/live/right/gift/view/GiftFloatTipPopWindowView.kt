/*
 * Lays out the content of a floating prize tip: an image plus name and tip text, inflated through
 * the plugin inflater in the constructor. Two setData overloads fill the same three views. One
 * reads a BoxBean's thumbnail URL, box name and thumb tip, and the other takes separate strings,
 * as CommonGiftReceiveItemView passes them.
 */
package com.tencent.tga.liveplugin.live.right.gift.view

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.liveplugin.live.common.util.TextProcessingUtil
import com.tencent.tga.liveplugin.live.right.gift.bean.BoxBean
import com.tencent.tga.plugin.R

class GiftFloatTipPopWindowView : RelativeLayout {
    private val mContext: Context

    private var mIvGiftFloatPrize: ImageView? = null
    private var mTvGiftFloatName: TextView? = null
    private var mTvGiftFloatTips: TextView? = null


    constructor(context: Context) : super(context) {
        this.mContext = context
        init()
    }

    private fun init() {
        DLPluginLayoutInflater.getInstance(this.mContext)
                .inflate(R.layout.tga_gift_prize_info_view, this)
        mIvGiftFloatPrize = findViewById<ImageView>(R.id.mIvGiftFloatPrize)
        mTvGiftFloatName = findViewById<TextView>(R.id.mTvGiftFloatName)
        mTvGiftFloatTips = findViewById<TextView>(R.id.mTvGiftFloatTips)
    }

    /**
     * A null boxBean passes nulls to the loader and the text helper; any exception is caught and
     * written to the file log, and views already filled keep their new values.
     */
    fun setData(boxBean: BoxBean?) {
        try {
            ImageLoaderUitl.loadimage(boxBean?.thumb_pic_url, mIvGiftFloatPrize)
            mTvGiftFloatName?.let {
                it.text = TextProcessingUtil.addNewline(14, boxBean?.box_name, 2)
            }
            mTvGiftFloatTips?.let {
                it.text = TextProcessingUtil.addNewline(14, boxBean?.thumb_tip, 3)
            }
        } catch (e: Exception) {
            TGALogToFile.e(TAG, "setData error : ${e.message}")
        }

    }

    /**
     * Unlike the BoxBean overload, exceptions from the loader or the text helper reach the caller,
     * where showTipPopWindow catches and logs them.
     */
    fun setData(gift_url: String?, name: String?, tip: String?) {
        ImageLoaderUitl.loadimage(gift_url, mIvGiftFloatPrize)
        mTvGiftFloatName?.let {
            it.text = TextProcessingUtil.addNewline(14, name, 2)
        }
        mTvGiftFloatTips?.let {
            it.text = TextProcessingUtil.addNewline(14, tip, 3)
        }
    }

    companion object {

        private val TAG = "GiftFloatTipPopWindowView"
    }
}
