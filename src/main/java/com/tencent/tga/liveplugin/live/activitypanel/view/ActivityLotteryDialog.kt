/*
 * Shows the lottery-win dialog, listing each won gift as a CommonGiftReceiveItemView under a
 * single confirm button. Callers create it, call one of the setData overloads to fill the list and
 * store the gift type and activity id, then show it. On click, the button reads that stored state:
 * gift type 2 opens the address dialog for the same activity and reports an exposure event, and
 * any other type only closes. The back key is swallowed, so the button is the way out.
 */
package com.tencent.tga.liveplugin.live.activitypanel.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.liveplugin.base.view.BaseDialog
import com.tencent.tga.liveplugin.base.view.BasePopWindow
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityGiftInfo
import com.tencent.tga.liveplugin.live.right.gift.bean.BoxBean
import com.tencent.tga.liveplugin.live.right.gift.view.CommonGiftReceiveItemView
import com.tencent.tga.liveplugin.live.right.gift.view.GiftFloatTipPopWindowView
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

/**
 * 活动抽奖中奖提示弹窗：并且对奖品的确认签收
 */
class ActivityLotteryDialog(context: Context?, theme: Int) :
    BaseDialog(context, theme) {
    /**
     * Container that setData clears and refills with one item view per gift.
     */
    private var mGiftReceiveList: LinearLayout? = null
    private var mReceiveGiftImg: ImageView? = null
    private var mReceiveGiftImg_title: TextView? = null
    private var mBtnReceiveGiftSure: Button? = null // 领取礼包确认
    private var mLlyReceiveGiftTip: LinearLayout? = null //领取礼包确认后提示
    private var mHandler: Handler = object : Handler() {

    }
    /**
     * Public so owners can check the floating tip; hideTipPopWindow dismisses it and resets it to
     * null.
     */
    var popupWindowTip: BasePopWindow? = null
    private var isShow = false
    /**
     * Null until setData runs, so a click before that matches no type and only dismisses.
     */
    private var mGiftType: Int? = null
    private var mActivityId: String? = null
    /**
     * The layout is set before init, because init looks up its views by id in that layout.
     */
    init {
        setLayout(R.layout.tga_common_gift_receive_view, null)
        setHideBottomBar()
        init()
    }
    private fun init() {
        mGiftReceiveList = findViewById(R.id.mGiftReceiveList)
        mReceiveGiftImg = findViewById(R.id.mReceiveGiftImg)
        mReceiveGiftImg_title = findViewById(R.id.mReceiveGiftImg_title)
        mBtnReceiveGiftSure = findViewById(R.id.mBtnReceiveGiftSure)
        mLlyReceiveGiftTip = findViewById(R.id.mLlyReceiveGiftTip)
        // The custom font is applied only when one is loaded; otherwise the views keep the
        // layout's typeface.
        if (null != LiveInfo.mFont) {
            mReceiveGiftImg_title?.typeface = LiveInfo.mFont
            mBtnReceiveGiftSure?.setTypeface(LiveInfo.mFont)
        }
        initListener()
    }

    /**
     * 各种点击事件
     */
    private fun initListener() {
        mBtnReceiveGiftSure?.setOnClickListener {
            // Example: with giftType 2 and activityId "a1", the click opens the address dialog set
            // to ("a1", 2), reports RealAwardInfoExpose with the room id, then closes this dialog;
            // with giftType 1 it only closes.
            if(mGiftType == 2){
                ActivityTurnplateGiftAddressDialog(context, R.style.Dialog).apply {
                    setData(mActivityId, mGiftType)
                    show()
                }
                ReportManager.getInstance()
                        .commonReportFun("RealAwardInfoExpose", false, LiveInfo.mRoomId,
                                "1", mActivityId)
            }
            // Runs on every click, after any address dialog is shown, so this dialog does not stay
            // open behind it.
            this.dismiss()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back press keeps the dialog from closing without the button; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    @SuppressLint("ClickableViewAccessibility")
    fun setData(source: Int, data: List<ActivityGiftInfo>, giftType: Int, activityId: String) {
        // Stored for the click handler, which runs later and reads these fields rather than the
        // parameters.
        mGiftType = giftType
        mActivityId = activityId
        if(giftType==2){
            mBtnReceiveGiftSure?.text = "填写信息"
        }else{
            mBtnReceiveGiftSure?.text = "确定"
        }
        // Clearing first keeps repeated calls from stacking items from an earlier result; each
        // entry then gets its own item view bound to the same activity id.
        mGiftReceiveList?.removeAllViews()
        data?.forEach {
            var item = CommonGiftReceiveItemView(context)
            item?.setData(it, activityId)
            mGiftReceiveList?.addView(item)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setData(source: Int, data: ActivityGiftInfo, giftType: Int, activityId: String) {
        mGiftType = giftType
        mActivityId = activityId
        if(giftType==2){
            mBtnReceiveGiftSure?.text = "填写信息"
        }else{
            mBtnReceiveGiftSure?.text = "确定"
        }
        mGiftReceiveList?.removeAllViews()
            var item = CommonGiftReceiveItemView(context)
            item?.setData(data, activityId)
            mGiftReceiveList?.addView(item)
    }
    private fun showTipPopWindow(bean: ActivityGiftInfo?, anch: View?) {
        try {
            if (!isShow) {
                return
            }
            if (popupWindowTip?.isShowing == true) {
                return
            }
            val contentView = GiftFloatTipPopWindowView(context)
            var boxBean = BoxBean()
            boxBean.box_name = bean?.name
            boxBean.thumb_pic_url = bean?.url
            boxBean.thumb_tip = bean?.tip
            contentView.setData(boxBean)

            popupWindowTip = BasePopWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
            popupWindowTip?.isFocusable = true
            popupWindowTip?.setOutsideTouchable(false)
            popupWindowTip?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            mHandler.post(Runnable {
                try {
                    val location = IntArray(2)
                    anch?.getLocationInWindow(location)
                    popupWindowTip?.showTOP(DeviceUtils.dip2px(anch?.context, 15f), 0,
                            anch!!.width, location)
                } catch (e: Exception) {
                }
            })
        } catch (e: Exception) {
            TGALogToFile.e("GiftReceiveResultPopWindowView", "showTipPopWindow error : " + e.message)
        }

    }
    /**
     * Dismisses only a tip that is currently showing, then drops the reference; failures are
     * logged, not thrown.
     */
    fun hideTipPopWindow() {
        try {
            if (popupWindowTip != null && popupWindowTip?.isShowing == true) {
                popupWindowTip?.dismiss()
                popupWindowTip = null
            }
        } catch (e: Exception) {
            TGALogToFile.e("GiftReceiveResultPopWindowView", "hideTipPopWindow error : " + e.message)
        }

    }
    override fun show() {
        super.show()
    }
    companion object {
        private const val TAG = "ActivityLotteryDialog"
    }
}
