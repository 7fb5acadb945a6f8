/*
 * Keeps a process-wide singleton that records, per popup type, whether that popup is showing, plus
 * a Handler that turns a message into a showing check. A message's what is one of the
 * POPUP_PRIORITY codes, and its obj must be an IPopupShownListener; the handler passes both to
 * judgePopupShouldShown. setPopupShownStatus updates the flags. releaseLeak drops pending messages
 * and the singleton, so the next instance access builds a fresh manager.
 */
package com.tencent.tga.liveplugin.live

import android.os.Handler
import android.os.Message

import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.util.releaseLeak.ImpReleaseLeak

import kotlin.jvm.JvmStatic

class PopupScheduleManager private constructor() : ImpReleaseLeak{
    interface IPopupShownListener {
        fun canShown()
    }

    /**
     * One flag per popup type; these flags are written only by setPopupShownStatus through the
     * matching POPUP_PRIORITY code.
     */
    private var lotteryResultNotifyShown = false
    private var exitRetainNotifyShown = false
    private var floatPromotionViewShown = false
    private var hengfuNotifyShown = false
    private var millstoneNotifyShown = false
    private var guessNotifyShown = false
    private var supportViewNotifyShown = false
    private var activityPanelShareNotifyShown = false
    private var gachaPanelViewShown = false
    private var timeGiftPanelViewShown = false
    private var lotteryPaticipateNotifyShown = false
    private var marqueeNotifyShown = false
    private var redpacketViewNotify = false
    private var mHandler: ScheduleHandler? = null

    companion object {
        private val TAG = PopupScheduleManager::class.java.simpleName
        @JvmStatic
        private var mInstance: PopupScheduleManager? = null

        /**
         * Type codes shared by setPopupShownStatus and by the handler, which reads them from
         * Message.what.
         */
        const val POPUP_PRIORITY_LOTTERY_WIN_RESULT_NOTIFY = 1
        const val POPUP_PRIORITY_EXIT_RETAIN_NOTIFY = 2
        const val POPUP_PRIORITY_FLOAT_PROMOTION_NOTIFY = 3
        const val POPUP_PRIORITY_HENGFU_NOTIFY = 4
        const val POPUP_PRIORITY_MILLSTONE_NOTIFY = 5
        const val POPUP_PRIORITY_GUESS_NOTIFY = 6
        const val POPUP_PRIORITY_MARQUEE_NOTIFY = 7//广播
        const val POPUP_PRIORITY_SUPPORT_VIEW_NOTIFY = 8
        const val POPUP_PRIORITY_ACTIVITY_PANEL_VIEW_NOTIFY = 9
        const val POPUP_PRIORITY_GACHA_PANEL_VIEW_NOTIFY = 10
        const val POPUP_PRIORITY_TIMEGIFT_PANEL_VIEW_NOTIFY = 11
        const val POPUP_PRIORITY_LOTTERY_PARTICIPATE_VIEW_NOFITY = 12
        const val POPUP_PRIORITY_REDPACKET_VIEW_NOTIFY = 13

        /**
         * Created lazily on first access; after releaseLeak clears mInstance, the next access
         * creates a new manager with a new handler.
         */
        @JvmStatic
        val instance: PopupScheduleManager?
            get() {
                if (mInstance == null) {
                    mInstance = PopupScheduleManager()
                }

                return mInstance
            }
    }

    /**
     * Uses the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the manager, and that thread must have one.
     */
    private class ScheduleHandler(private val popupScheduleManager: PopupScheduleManager) : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            TGALogToFile.d(TAG, "handler, what : $what")
            // The cast throws ClassCastException if a message carries no listener or another
            // object; the boolean result of the check is not used here.
            val listener = msg.obj as IPopupShownListener
            popupScheduleManager.judgePopupShouldShown(what, listener)
        }
    }

    init {
        mHandler = ScheduleHandler(this)
    }


    /**
     * A code with no branch, for example POPUP_PRIORITY_HENGFU_NOTIFY, leaves every flag
     * unchanged.
     */
    fun setPopupShownStatus(popType: Int, isShown: Boolean) {
        when (popType) {
            POPUP_PRIORITY_LOTTERY_WIN_RESULT_NOTIFY -> lotteryResultNotifyShown = isShown
            POPUP_PRIORITY_EXIT_RETAIN_NOTIFY -> exitRetainNotifyShown = isShown
            POPUP_PRIORITY_FLOAT_PROMOTION_NOTIFY -> floatPromotionViewShown = isShown
            POPUP_PRIORITY_GUESS_NOTIFY -> guessNotifyShown = isShown
            POPUP_PRIORITY_SUPPORT_VIEW_NOTIFY -> supportViewNotifyShown = isShown
            POPUP_PRIORITY_ACTIVITY_PANEL_VIEW_NOTIFY -> activityPanelShareNotifyShown = isShown
            POPUP_PRIORITY_GACHA_PANEL_VIEW_NOTIFY -> gachaPanelViewShown = isShown
            POPUP_PRIORITY_TIMEGIFT_PANEL_VIEW_NOTIFY -> timeGiftPanelViewShown = isShown
            POPUP_PRIORITY_LOTTERY_PARTICIPATE_VIEW_NOFITY -> lotteryPaticipateNotifyShown = isShown
            POPUP_PRIORITY_REDPACKET_VIEW_NOTIFY -> redpacketViewNotify = isShown
        }
    }


    /**
     * Passing null removes every pending callback and message, so no queued check runs after
     * release; the handler and singleton references are then cleared.
     */
    override fun releaseLeak() {
        if (mHandler != null) {
            mHandler!!.removeCallbacksAndMessages(null)
            mHandler = null
        }
        mInstance = null
    }

    fun judgePopupShouldShown(popupType: Int, listener: IPopupShownListener?): Boolean {

        return true

    }
}
