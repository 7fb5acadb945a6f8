/*
 * Asks the user to confirm the gift address, offering to go back and fill it in or to give up.
 * Each button first tells the registered OnCloseListener which choice was made, then dismisses;
 * with no listener set, both buttons only close the dialog.
 */
package com.tencent.tga.liveplugin.live.activitypanel.view

import android.content.Context
import android.widget.Button
import android.widget.TextView

import com.tencent.tga.liveplugin.base.view.BaseDialog
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.plugin.R

//礼包领取 领取地址确认
class ActivityTurnplateAddressConfirmDialog(context: Context?, theme: Int) : BaseDialog(context, theme) {
    private var mTip: TextView? = null
    private var mBackToWrite: Button? = null
    private var mGiveup: Button? = null
    private var onCloseListener: OnCloseListener? = null

    /**
     * Views are looked up after the layout is set, and listeners are attached only after that
     * lookup fills the button fields.
     */
    init {
        setLayout(R.layout.tga_activitypanel_gift_confirm_dialog, null)
        initView()
        initListener()
    }

    private fun initView() {
        mTip = findViewById(R.id.mTvAddressTip)
        mBackToWrite = findViewById(R.id.mBtnAddressTipReturn)
        mGiveup = findViewById(R.id.mBtnAddressTipGiveUp)

        if (null != LiveInfo.mFont) {
            mTip?.typeface = LiveInfo.mFont
            mBackToWrite?.typeface = LiveInfo.mFont
            mGiveup?.typeface = LiveInfo.mFont
        }
    }

    private fun initListener() {
        mGiveup?.setOnClickListener {
            onCloseListener?.ensureClose()
            dismiss()
        }

        mBackToWrite?.setOnClickListener {
            onCloseListener?.returnToFill()
            dismiss()
        }
    }

    fun setOnCloseListener(listener: OnCloseListener?) {
        onCloseListener = listener
    }

    /**
     * ensureClose is fired by the give-up button and returnToFill by the back-to-write button.
     */
    interface OnCloseListener {
        fun ensureClose()

        fun returnToFill()
    }
}
