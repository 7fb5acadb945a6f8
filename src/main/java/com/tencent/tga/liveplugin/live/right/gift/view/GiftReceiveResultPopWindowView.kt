/*
 * Shows the result of opening a box as a list of received award items, each of which shows a
 * floating tip when pressed and held. setData builds one GiftReceiveItemView per ReceiveItemBean
 * and appends it to the list container. The touch listener on each item works with
 * showTipPopWindow through the shared isShow flag and mHandler: a press posts a delayed show, and
 * a release or cancel clears the flag and calls hideTipPopWindow. At most one tip popup, held in
 * popupWindowTip, exists at a time. The confirm button publishes a TimerGiftViewEvent and then
 * calls onCloseListener.
 */
package com.tencent.tga.liveplugin.live.right.gift.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.liveplugin.base.util.commonadapter.CommonAdapter
import com.tencent.tga.liveplugin.base.view.BasePopWindow
import com.tencent.tga.liveplugin.live.right.gift.bean.BoxBean
import com.tencent.tga.liveplugin.live.right.gift.bean.ReceiveItemBean
import com.tencent.tga.liveplugin.notification.NotificationCenter
import com.tencent.tga.plugin.R

/**
 * 自定义宝箱开奖界面
 */
class GiftReceiveResultPopWindowView(private val mContext: Context) : RelativeLayout(mContext) {
  /**
   * setData appends one item view per bean here; if the layout lacks this id, the field stays null
   * and the items are built but never added.
   */
  private var mGiftReceiveList: LinearLayout? = null
  private var mReceiveGiftImg: ImageView? = null
  private var mReceiveGiftImg_title: TextView? = null
  private var mReceiveGiftText_title: TextView? = null
  private var mReceiveGiftText_desc: TextView? = null
  private var mBtnReceiveGiftSure: Button? = null
  private var mLlyReceiveGiftTip: LinearLayout? = null
  private var mReceiveGiftImg_small: ImageView? = null
  /**
   * Set by an item's ACTION_DOWN and cleared by ACTION_UP or ACTION_CANCEL, so a delayed show that
   * runs after the press has ended sees false and does nothing.
   */
  internal var isShow: Boolean = false
  private var mGiftReceiveListAdapter: CommonAdapter<ReceiveItemBean>? = null

  var onCloseListener: (() -> Unit)? = null
  /**
   * showTipPopWindow creates no second popup while this one is showing, and hideTipPopWindow
   * dismisses it and sets the field back to null.
   */
  var popupWindowTip: BasePopWindow? = null
  /**
   * Delay in milliseconds between ACTION_DOWN and the tip appearing.
   */
  internal val PERIOD = 150
  /**
   * Created with the no-argument Handler constructor, so it posts to the Looper of the thread that
   * constructs this view.
   */
  internal var mHandler: Handler = object : Handler() {}

  init {
    init()
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun init() {
    // The layout must be inflated before the findViewById calls, and initListener must run last
    // because it attaches the click listener through a safe call on mBtnReceiveGiftSure.
    DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_gift_receive_info_view, this)
    mGiftReceiveList = findViewById(R.id.mGiftReceiveList)
    mReceiveGiftImg = findViewById(R.id.mReceiveGiftImg)
    mReceiveGiftImg_title = findViewById(R.id.mReceiveGiftImg_title)
    mBtnReceiveGiftSure = findViewById(R.id.mBtnReceiveGiftSure)
    mLlyReceiveGiftTip = findViewById(R.id.mLlyReceiveGiftTip)
    initListener()
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun initListener() {
    mBtnReceiveGiftSure?.setOnClickListener {
      // The event is published before onCloseListener is invoked, so it still goes out when no
      // close listener is set.
      NotificationCenter.defaultCenter().publish(TimerGiftViewEvent.SendMsg(-1))
      onCloseListener?.invoke()
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  fun setData(recv_box: List<ReceiveItemBean>?) {
    if (recv_box != null) {
      try {
        for (bean in recv_box) {
          val giftPkgView = GiftReceiveItemView(mContext.applicationContext)
          giftPkgView.setData(bean)
          giftPkgView.setOnTouchListener { view, event ->
            try {
              if (event.action == MotionEvent.ACTION_DOWN) {
                // Show the tip only after the press has been held for PERIOD ms
                if (!isShow) {
                  isShow = true
                  mHandler.postDelayed(object : Runnable {
                    override fun run() {
                      showTipPopWindow(bean, view)
                    }
                  }, PERIOD.toLong())
                }
              } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                isShow = false
                hideTipPopWindow()
              }
            } catch (e: Exception) {
              TGALogToFile.e(TAG, "onTouchListener error : " + e.message)
            }
            // Returning true consumes every touch event, so the item keeps receiving the UP and
            // CANCEL events that end the press.
            true
          }
          if (mGiftReceiveList != null) {
            mGiftReceiveList?.addView(giftPkgView)
          }
        }
      } catch (e: Exception) {
        TGALogToFile.e(TAG, "setData error : " + e.message)
      }
    }
  }

  /**
   * 显示小浮窗
   */
  internal fun showTipPopWindow(bean: ReceiveItemBean?, v: View?) {
    // This runs from the delayed post in the touch listener. It returns early if the press has
    // already ended or a tip is already showing; otherwise it copies the award name, picture URL
    // and tip into a BoxBean for GiftFloatTipPopWindowView.
    try {
      if (!isShow) {
        return
      }
      if (popupWindowTip != null && popupWindowTip!!.isShowing) {
        return
      }
      val giftFloatTipPopWindowView = GiftFloatTipPopWindowView(context)
      val boxBean = BoxBean()
      boxBean.box_name = bean?.award_name
      boxBean.thumb_pic_url = bean?.award_pic_url
      boxBean.thumb_tip = bean?.award_tip
      giftFloatTipPopWindowView.setData(boxBean)
      popupWindowTip = BasePopWindow(giftFloatTipPopWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
      popupWindowTip?.isFocusable = true
      popupWindowTip?.isOutsideTouchable = false
      // A transparent background, so only the tip view itself is visible.
      popupWindowTip?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

      // The popup is shown in a later message on mHandler rather than at once, and any exception
      // there, including one from a null v, is swallowed without logging.
      mHandler.post(object : Runnable {
        override fun run() {
          try {
            val location = IntArray(2)
            // location receives the view's x and y in its window. showTOP places the tip from these,
            // offset by 15 dp.
            v?.getLocationInWindow(location)
            popupWindowTip?.showTOP(DeviceUtils.dip2px(v?.context, 15f), 0, v!!.width, location)
          } catch (e: Exception) {
          }
        }
      })

    } catch (e: Exception) {
      TGALogToFile.e(TAG, "showTipPopWindow error : " + e.message)
    }
  }

  /**
   * This dismisses and clears popupWindowTip only when the popup is showing, so a popup that
   * exists but is not showing stays referenced.
   */
  fun hideTipPopWindow() {
    try {
      if (popupWindowTip != null && popupWindowTip!!.isShowing) {
        if (popupWindowTip != null) {
          popupWindowTip!!.dismiss()
        }
        popupWindowTip = null
      }
    } catch (e: Exception) {
      TGALogToFile.e(TAG, "hideTipPopWindow error : " + e.message)
    }
  }

  companion object {
    const val TAG = "GiftReceiveResultPopWindowView"
  }

}
