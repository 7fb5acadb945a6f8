/*
 * Shows one activity gift icon with its count and a long-press tip. The touch listener records the
 * press position, time and view, then schedules showTipRunnable. If the finger stays down for
 * PERIOD ms, showTipPopWindow opens a floating tip above the touch point, and releasing hides it.
 * setData must run first, because it supplies the gift and attaches the listener.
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
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityGiftInfo
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

class ActivityGiftItemView : RelativeLayout {

    private val TAG = "GiftReceiveItemView"

    private var mIvGiftReceiveIcon: ImageView? = null

    // to differ click from longtap
    private var current_down_id = -1
    /**
     * Time of the tracked ACTION_DOWN in ms; on release it is compared with PERIOD to tell whether
     * the tip had time to open.
     */
    private var actionDownTime: Long = 0

    /**
     * Set while a tip exists and cleared by hideTipPopWindow after dismissing; showTipPopWindow
     * checks it to avoid opening a second tip.
     */
    var popupWindowTip: BasePopWindow? = null

    private var mSource: Int? = null
    private var mActivityId: String? = null
    /**
     * Last view handed to the touch listener, used as the parent anchor for both showAtLocation
     * calls.
     */
    private var mTouchView: View? = null
    private var mGiftInfo: ActivityGiftInfo? = null
    /**
     * Raw screen coordinates of the tracked ACTION_DOWN; the tip is placed relative to this point.
     */
    private var x_pos: Float = 0f
    private var y_pos: Float = 0f
    private var x_offset: Float = 0f
    /**
     * The tip is drawn 100 dp above the touch point, converted to pixels with DeviceUtils.dip2px.
     */
    private val y_offset = 100f

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Inflates the item layout into this view through the plugin inflater, then applies
     * LiveInfo.mFont to the count text when a font is loaded.
     */
    private fun init() {
        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_activitypanel_gift_to_receive_item_view, this)

        mIvGiftReceiveIcon = findViewById(R.id.mReceiveGiftImg)

        if (LiveInfo.mFont != null) {
            val mReceiveGiftNum = findViewById<TextView>(R.id.mReceiveGiftNum)
            mReceiveGiftNum?.typeface = LiveInfo.mFont
        }

    }

    /**
     * A no-arg Handler binds to the Looper of the thread creating the view; it only delays
     * showTipRunnable and defers the tip's repositioning step.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Does nothing until setData has supplied gift info; otherwise opens the tip with the gift's
     * url, name and tip text.
     */
    var showTipRunnable: Runnable = object : Runnable {
        override fun run() {
            if (mGiftInfo != null) {
                TGALog.e(TAG, "showTipRunnable")
                showTipPopWindow(mGiftInfo!!.url, mGiftInfo!!.name, mGiftInfo!!.tip, 0)
            }
        }
    }

    /**
     * Always returns true, so the icon consumes the gesture and keeps receiving the matching up or
     * cancel.
     */
    var mOnTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                mTouchView = v
                if (event!!.action == MotionEvent.ACTION_DOWN) {

                    // Only the first down is tracked until an up or cancel on the same view, or
                    // hideTipPopWindow, resets the id to -1.
                    if (current_down_id == -1) {
                        current_down_id = v!!.id
                        actionDownTime = System.currentTimeMillis()
                        x_pos = event.rawX
                        y_pos = event.rawY

                        // Every tracked press is reported as ActivityClick, whether it ends as a
                        // tap or a long press.
                        ReportManager.getInstance().commonReportFun("ActivityClick", false, "3", mActivityId, mSource.toString(), mGiftInfo?.gift_id)

                        // The tip appears only if the finger stays down for PERIOD (150 ms); an
                        // ACTION_UP or ACTION_CANCEL before then cancels it.
                        mHandler.postDelayed(showTipRunnable, PERIOD.toLong())
                    }
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    if (current_down_id == v!!.id) {
                        mHandler.removeCallbacks(showTipRunnable)

                        val currentTimeMillis = System.currentTimeMillis()
                        // Example: down at 1000 ms and up at 1100 ms gives 100 < 150, so the
                        // pending tip was cancelled and nothing needs hiding; up at 1200 ms gives
                        // 200 >= 150, so the tip that opened at 1150 ms is hidden.
                        if (currentTimeMillis - actionDownTime >= PERIOD) {
                            hideTipPopWindow()
                        }

                        current_down_id = -1
                    }


                }
            } catch (ex: Exception) {
                TGALog.e(TAG, "onTouchListener error : " + ex.message)
            }

            return true
        }
    }

    /**
     * The touch listener is attached only here, so touches do nothing before the first call.
     */
    fun setData(receiveItem: ActivityGiftInfo?, source: Int, activityId: String) {//激活有礼活动数据
        mGiftInfo = receiveItem
        ImageLoaderUitl.loadimage(mGiftInfo?.url, mIvGiftReceiveIcon)
        //自己获得
        if (null == receiveItem || 0 != receiveItem.num) {
            val mReceiveGiftNum = findViewById<TextView>(R.id.mReceiveGiftNum)
            if (null != mReceiveGiftNum)
                mReceiveGiftNum.text = receiveItem?.num?.toString()
        }

        mSource = source
        mActivityId = activityId

        mIvGiftReceiveIcon?.setOnTouchListener(mOnTouchListener)
    }

    /**
     * Also resets current_down_id, so the next down starts a new press even if no up arrived; the
     * popup reference is cleared only when it was showing.
     */
    fun hideTipPopWindow() {
        TGALog.e(TAG, "hideTipPopWindow")
        current_down_id = -1
        try {
            if (popupWindowTip != null && popupWindowTip!!.isShowing) {
                popupWindowTip!!.dismiss()
                popupWindowTip = null
            }
        } catch (ex: Exception) {
            TGALog.e(TAG, "hideTipPopWindow error : " + ex.message)
        }

    }


    /**
     * Shows the tip in two passes: first invisible near the touch point so the popup gets laid
     * out, then visible and centred on the touch x once its width is known.
     */
    internal fun showTipPopWindow(gift_url: String, name: String, tip: String,
                                  offsetX: Int) {
        try {
            // Returns early when a tip is already showing, so repeated long presses do not stack
            // popups.
            if (popupWindowTip != null && popupWindowTip!!.isShowing) {
                return
            }

            TGALog.e(TAG, "showTipPopWindow3")

            var popupViewTip = GiftFloatTipPopWindowView(context)
            popupViewTip.setData(gift_url, name, tip)

            popupWindowTip = BasePopWindow(popupViewTip, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false)
            popupWindowTip!!.isFocusable = true
            popupWindowTip!!.isOutsideTouchable = false
            popupWindowTip!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))// 立即调整，防止闪动

            popupViewTip.visibility = View.INVISIBLE

            popupWindowTip!!.showAtLocation(mTouchView, Gravity.TOP or Gravity.LEFT,
                    x_pos.toInt() + DeviceUtils.dip2px(context, x_offset),
                    y_pos.toInt() - DeviceUtils.dip2px(context, y_offset))

            // Posted rather than run inline so it runs after the first show has laid out the view
            // and width is set; for example, touch x 500 and width 300 place the tip at x 350.
            mHandler.post(object : Runnable {
                override fun run() {
                    try {
                        val halfWidth = popupViewTip.width / 2

                        popupWindowTip!!.dismiss()

                        popupViewTip.visibility = View.VISIBLE
                        popupWindowTip!!.showAtLocation(mTouchView,
                                Gravity.TOP or Gravity.LEFT, x_pos.toInt() - halfWidth,
                                y_pos.toInt() - DeviceUtils.dip2px(context, y_offset))
                    } catch (exe: Exception) {
                        exe.printStackTrace()
                    }

                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
            TGALog.e(TAG, "showTipPopWindow error : " + ex.message)
        }

    }

    companion object {

        /**
         * Hold time in ms that separates a tap from a long press; it is both the tip delay and the
         * threshold checked on release.
         */
        private var PERIOD = 150
    }
}
