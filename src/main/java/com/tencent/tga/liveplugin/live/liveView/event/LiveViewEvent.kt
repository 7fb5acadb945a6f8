/*
 * Routes calls to the main live screen through TGARouter. Each companion helper sends an int code
 * and its arguments under LiveView's and this class's names. execute runs on the registered
 * instance, casts the arguments and calls the matching LiveView method. Only GET_REDPOT_STATE
 * returns a value, and every other code, known or not, returns null.
 */
package com.tencent.tga.liveplugin.live.liveView.event

import android.view.View

import com.tencent.tga.liveplugin.base.routerCenter.BaseEvent
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorRoomBean
import com.tencent.tga.liveplugin.live.liveView.LiveView

/**
 * Router event of the main live screen, registered under LiveView's class name by
 * LiveViewPresenter.attach. With no LiveView registered every helper does nothing.
 */
class LiveViewEvent(view: View) : BaseEvent(view) {

    /**
     * The cast throws at construction for any other view type, and LiveViewPresenter.attach always
     * passes a LiveView.
     */
    private val mView: LiveView = view as LiveView

    override fun execute(type: Int?, vararg params: Any?): Any? {
        when (type) {
            // params[0] is cast to the type each code expects, and the helpers below always pass
            // it first with that type. A router caller passing something else gets a
            // ClassCastException.
            ENTER_ANCHOR_ACTIVITY -> mView.enterAnchorActivity(params[0] as AnchorRoomBean)
            UPDATE_ENTRY_REDPOT -> mView.updateActivityEntryRedpot(params[0] as Boolean)
            GET_REDPOT_STATE -> return mView.mRedpotState
            OPEN_TAB_BY_ID -> mView.openTabById(params[0] as Int)
            START_TIMER -> mView.startTimer()
            STOP_TIMER -> mView.stopTimer()
        }
        return null
    }

    companion object {
        private const val ENTER_ANCHOR_ACTIVITY = 1
        private const val UPDATE_ENTRY_REDPOT = 2
        private const val GET_REDPOT_STATE = 3
        private const val OPEN_TAB_BY_ID = 4
        private const val START_TIMER = 5
        private const val STOP_TIMER = 6

        fun enterAnchorActivity(bean: AnchorRoomBean) {
            doExc(ENTER_ANCHOR_ACTIVITY, bean)
        }

        fun updateActivityEntryRedpot(isOn: Boolean) {
            doExc(UPDATE_ENTRY_REDPOT, isOn)
        }

        /** State of the main screen's activity-entry red dot; false when no live screen is open. */
        val redpotState: Boolean
            get() = doExc(GET_REDPOT_STATE) as? Boolean ?: false

        /** Selects title tab [tabId] as a tap on it does; [param] is not used. */
        fun openTabById(tabId: Int, param: String) {
            doExc(OPEN_TAB_BY_ID, tabId, param)
        }

        fun startTimer() {
            doExc(START_TIMER)
        }

        fun stopTimer() {
            doExc(STOP_TIMER)
        }

        private fun doExc(type: Int, vararg params: Any?): Any? {
            // LiveView's class name must match the key used in LiveViewPresenter.attach, or the
            // call reaches no event.
            return TGARouter.execute(LiveView::class.java.name, LiveViewEvent::class.java.name, type, *params)
        }
    }
}
