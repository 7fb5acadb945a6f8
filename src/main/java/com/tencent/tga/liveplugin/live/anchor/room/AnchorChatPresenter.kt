/*
 * Drives the anchor chat panel's input box and its new-message tips from clicks, touches and
 * scroll callbacks on the view's list. The tips appear when the list sits more than a few rows
 * above the bottom. They are hidden through disMissChatTips, which also asks the view to flush
 * cached messages into the list. isOnTouch is the shared flag the view reads before adding a
 * message: while it is true, incoming messages go to the cache instead of the visible list.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.AbsListView

import com.tencent.tga.liveplugin.base.AnchorBasePresenter
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils
import com.tencent.tga.liveplugin.live.player.ui.video.view.ChatPopwindow
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgBean
import com.tencent.tga.plugin.R

import kotlin.jvm.JvmField

class AnchorChatPresenter : AnchorBasePresenter<AnchorChatView>, View.OnClickListener, AbsListView.OnScrollListener, View.OnTouchListener {

    val anchorchatview: AnchorChatView

    /**
     * Set to true on touch down and whenever the tips appear, and reset to false only when they
     * are hidden, so it stays true after the finger lifts.
     */
    @JvmField
    var isOnTouch: Boolean = false

    /**
     * False between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, so onScroll leaves the tips alone
     * while a finger is on the list. The release then decides.
     */
    var isUpdate = true

    constructor(anchorchatview: AnchorChatView): super(anchorchatview) {
        this.anchorchatview = anchorchatview
    }

    override fun onClick(v: View) {
        if (NoDoubleClickUtils.isDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.edit_text -> {
                val msg = anchorchatview.mEditTextView?.text.toString().trim { it <= ' ' }
                // A new popup is built on every click and given the trimmed text as its starting
                // content, or an empty string when the box is blank.
                var popwindow = ChatPopwindow(anchorchatview.context, 20)
                popwindow.type = 2
                val window = popwindow.popWindow
                if (window.isShowing) {
                    return
                }
                if (msg != "") {
                    popwindow.show(anchorchatview.mEditTextView, msg)
                } else {
                    popwindow.show(anchorchatview.mEditTextView, "")
                }
                // The box is emptied 50 ms later, after show has read the text, so the draft lives
                // on only in the popup.
                anchorchatview.mEditTextView?.postDelayed({
                    try {
                        anchorchatview.mEditTextView?.text = ""
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }, 50)
            }
            R.id.chat_tips -> {
                // Tapping the tips jumps to the last row and clears isOnTouch, but does not call
                // addCacheChatMsg itself.
                run {
                    isOnTouch = false
                    anchorchatview.mChatTips?.visibility = View.GONE
                    anchorchatview.mListView?.refreshableView?.setSelection(anchorchatview.mChatList.size() - 1)
                }
            }
        }
    }

    /**
     * 构造系统提示消息
     *
     * @param sysNotice 系统提示
     *
     * @return 提示的实体类
     */
    fun getSysNotice(sysNotice: String): ChatMsgBean {
        // The bean's textColor holds the same parsed color as the span, so the adapter's
        // setTextColor and the span agree.
        var chatMsgBean = ChatMsgBean()
        val spanableInfo = SpannableStringBuilder(sysNotice)
        spanableInfo.setSpan(ForegroundColorSpan(Color.parseColor("#B27A9CBF")), 0, sysNotice.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        chatMsgBean.text = spanableInfo
        chatMsgBean.textColor = Color.parseColor("#B27A9CBF")
        return chatMsgBean
    }

    /**
     * 新消息提示隐藏
     */
    fun disMissChatTips() {
        // The flush is posted to the list, so cached messages land after isOnTouch is already
        // false.
        try {
            anchorchatview.addCacheChatMsg()
            isOnTouch = false
            anchorchatview.mChatTips?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

        if (isUpdate) {
            try {
                // Example: first visible row 10 with 8 rows visible and 30 in total gives 23 < 30,
                // so the tips show. With 23 in total the sum is not smaller, and the tips are
                // dismissed.
                if (firstVisibleItem + visibleItemCount + 5 < totalItemCount) {
                    isOnTouch = true
                    anchorchatview.mChatTips?.visibility = View.VISIBLE
                } else {
                    disMissChatTips()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        try {
            if (event.action == MotionEvent.ACTION_DOWN) {
                isUpdate = false
                isOnTouch = true
            } else if (MotionEvent.ACTION_UP == event.action || MotionEvent.ACTION_CANCEL == event.action) {
                isUpdate = true
                val refreshableView = anchorchatview.mListView?.refreshableView
                if (refreshableView != null) {
                    // Example: last visible position 95 with 100 messages gives 99 < 100, so the
                    // tips show. At position 96 they are dismissed and the cache is flushed.
                    if (refreshableView.lastVisiblePosition + 4 < anchorchatview.mChatList.size()) {
                        isOnTouch = true
                        anchorchatview.mChatTips?.visibility = View.VISIBLE
                    } else {
                        disMissChatTips()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returning false leaves the event unconsumed, so the list still scrolls.
        return false
    }
}
