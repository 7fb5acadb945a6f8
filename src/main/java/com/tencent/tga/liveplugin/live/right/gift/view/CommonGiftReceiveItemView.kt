/*
 * Shows a gift's icon and title and, while the icon is pressed and held, floats a tip popup above
 * the finger. setData must run first: it stores the gift and activity id read by the click report
 * and the tip, and attaches the touch listener. A press posts showTipRunnable on mHandler after
 * PERIOD ms, and a release or cancel of the same view removes it. If the hold lasted PERIOD ms or
 * longer, the release also hides the popup. showTipPopWindow shows the tip twice: first hidden so
 * it can be measured, then centred on the touch point.
 */
package com.tencent.tga.liveplugin.live.right.gift.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.liveplugin.base.view.BasePopWindow
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityGiftInfo
import com.tencent.tga.liveplugin.live.common.util.TextProcessingUtil
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

class CommonGiftReceiveItemView : RelativeLayout {

    /**
     * Shifts from the touch point in dp, converted by DeviceUtils.dip2px; the tip's top sits
     * y_offset dp above the raw touch y, and x_offset is used only in the first, hidden placement.
     */
    private var x_offset = 0f
    private val y_offset = 100f

    /**
     * Wall-clock time of the tracked ACTION_DOWN, compared with PERIOD on release to decide
     * whether a tip may be up.
     */
    internal var actionDownTime: Long = 0

    private var mTvTitle: TextView? = null
    private var mIvGiftReceiveIcon: ImageView? = null
    internal var mGiftInfo: ActivityGiftInfo? = null
    internal var mActivityId: String? = null


    constructor(context: Context?) : super(context) {
        init()
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }


    private fun init() {
        DLPluginLayoutInflater.getInstance(context)
            .inflate(R.layout.tga_common_gift_receive_item_view, this)
        mIvGiftReceiveIcon = findViewById<ImageView>(R.id.mReceiveGiftImg)
        mTvTitle = findViewById<TextView>(R.id.mReceiveGiftImg_title)
    }

    /**
     * Repeated calls replace the gift and activity id read later by the report and the tip;
     * setting the listener again just replaces it.
     */
    fun setData(receiveItem: ActivityGiftInfo?, activityId: String?) {
        mGiftInfo = receiveItem
        mActivityId = activityId
        ImageLoaderUitl.loadimage(mGiftInfo?.url, mIvGiftReceiveIcon)
        mTvTitle?.let {
            it.text = TextProcessingUtil.addNewlineInMixedText(6, mGiftInfo?.name, 2)
        }


        mIvGiftReceiveIcon?.let {
            it.setOnTouchListener(mOnTouchListener)
        }
    }


    // long-press delay in milliseconds before the tip is shown
    private val PERIOD = 150

    /**
     * Raw screen coordinates of the tracked press, used as the tip's anchor point.
     */
    internal var x_pos = 0f
    internal var y_pos = 0f
    /**
     * Id of the view whose press is being tracked, or -1 when none is; while it is set, further
     * ACTION_DOWN events are ignored.
     */
    internal var current_down_id = -1
    /**
     * Last touched view, passed as the parent token to showAtLocation.
     */
    internal var mTouchView: View? = null
    /**
     * Used only to post and cancel runnables on the thread that built this view; handleMessage
     * adds nothing.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    var mOnTouchListener: OnTouchListener = object : OnTouchListener {

        // Returns true in every case so the icon keeps getting the rest of the gesture after
        // ACTION_DOWN; an exception is logged and the event is still consumed.
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            try {
                mTouchView = view
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (current_down_id == -1) {
                        current_down_id = view.id
                        actionDownTime = System.currentTimeMillis()
                        x_pos = event.rawX
                        y_pos = event.rawY

                        ReportManager.getInstance().commonReportFun(
                            "ActivityClick", false, "3",
                            mActivityId, "6",
                            mGiftInfo?.gift_id
                        )

                        // The tip appears only if no matching ACTION_UP or ACTION_CANCEL removes
                        // this runnable within PERIOD ms.
                        mHandler.postDelayed(showTipRunnable, PERIOD.toLong())
                    }
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // Only the press that started tracking may end it, so a release from another
                    // view id is ignored.
                    if (current_down_id == view.id) {
                        mHandler.removeCallbacks(showTipRunnable)
                        // A release before PERIOD ms cancels the runnable before it runs, so only
                        // longer holds can have a tip to hide; for example, down at 1000 and up at
                        // 1100 skips the hide.
                        if ((System.currentTimeMillis() - actionDownTime) >= PERIOD) {
                            hideTipPopWindow()
                        }
                        // Reset here as well because the short-press path does not pass through
                        // hideTipPopWindow.
                        current_down_id = -1
                    }
                }
            } catch (e: Exception) {
                TGALog.e(TAG, "onTouchListener error : ${e.message}")
            }
            return true
        }
    }
    var showTipRunnable: Runnable = object : Runnable {
        override fun run() {
            // Shows nothing if no gift has been set.
            mGiftInfo?.let {
                TGALog.e(TAG, "showTipRunnable")
                showTipPopWindow(it.url, it.name, it.tip, 0)
            }
        }
    }


    /**
     * Current tip popup; stays null until a tip is built, and is set back to null after
     * hideTipPopWindow dismisses a showing one.
     */
    var popupWindowTip: BasePopWindow? = null
    /**
     * Returns early while a tip is already showing, so repeated posts cannot stack popups.
     */
    internal fun showTipPopWindow(gift_url: String?, name: String?, tip: String?, offsetX: Int) {
        try {
            if (null != popupWindowTip) {
                if (popupWindowTip!!.isShowing)
                    return
            }

            val popView = GiftFloatTipPopWindowView(context)
            popView.setData(gift_url, name, tip)
            popupWindowTip = BasePopWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
            popupWindowTip!!.isFocusable = true
            popupWindowTip!!.isOutsideTouchable = false
            popupWindowTip!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            // The first show is invisible because the content has no width until laid out, so it
            // is placed once just to be measured.
            popView.visibility = View.INVISIBLE
            popupWindowTip!!.showAtLocation(mTouchView, Gravity.LEFT or Gravity.TOP, x_pos.toInt() + DeviceUtils.dip2px(context, x_offset), y_pos.toInt() - DeviceUtils.dip2px(context, y_offset))

            // re-show once the view is measured so the tip is centred on the touch point
            mHandler.post(object : Runnable {
                override fun run() {
                    try {

                        // Half the measured width moves the left edge so the tip is centred on the
                        // touch x; for example, x_pos 500 and width 300 give a left edge of 350.
                        val xoff = popView.width / 2

                        // Dismiss and show again, since the new position takes effect only through
                        // a second showAtLocation.
                        popupWindowTip!!.dismiss()

                        popView.visibility = View.VISIBLE

                        popupWindowTip!!.showAtLocation(mTouchView, Gravity.LEFT or Gravity.TOP, x_pos.toInt() - xoff, y_pos.toInt() - DeviceUtils.dip2px(context, y_offset))

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            TGALog.e(TAG, "showTipPopWindow error : ${e.message}")
        }

    }

    /**
     * 隐藏popupwindow
     */
    fun hideTipPopWindow() {
        TGALog.e(TAG, "hideTipPopWindow")
        // Clearing the tracked press here lets a fresh ACTION_DOWN start a new long press even
        // when hide is called from outside the touch path.
        current_down_id = -1
        try {
            popupWindowTip?.let {
                if (it.isShowing) {
                    it.dismiss()
                    // Dropping the reference makes the next showTipPopWindow build a fresh popup;
                    // a popup that exists but is not showing keeps its reference, and
                    // showTipPopWindow replaces it.
                    popupWindowTip = null
                }
            }
        } catch (e: Exception) {
        }
    }


    companion object {
        private val TAG = "GiftReceiveItemView"
    }

}
