/*
 * Routes commands to the anchor live activity through TGARouter. The companion helpers look up the
 * event registered under the LiveAnchorActivity and LiveAnchorActivityEvent class names and call
 * execute with a type code. The instance's execute, bound to one Activity, then acts on that code.
 * Callers never hold the activity themselves and fetch it with getActivity when needed.
 */
package com.tencent.tga.liveplugin.live

import android.app.Activity

import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.routerCenter.BaseEvent
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.anchor.room.LiveRoomReportDialog
import com.tencent.tga.liveplugin.live.title.view.FeedbackUtils
import com.tencent.tga.liveplugin.report.ReportManager

class LiveAnchorActivityEvent(val activity: Activity) : BaseEvent() {
    companion object {
        /**
         * Type codes passed as the first argument of execute; each companion helper below sends
         * exactly one of them.
         */
        const val FINISH_TYPE = 1
        const val GET_ACTIVITY = 2
        const val LAUNCH_REPORT_DIALOG = 3
        const val LAUNCH_FEEDBACK_DIALOG = 4
        const val LAUNCH_ANCHOR_SUBSCIRBE_SUCCESS_DIALOG = 5


        fun finish() {
            TGALog.e("LiveAnchorActivityEvent","finish...")
            TGARouter.getEvent(LiveAnchorActivity::class.java.name, LiveAnchorActivityEvent::class.java.name)
                .execute(FINISH_TYPE)
        }

        /**
         * Any Throwable raised by the lookup, the execute call or the cast is swallowed, so
         * callers get null instead of an exception.
         */
        fun getActivity(): Activity? {
            return try {

                TGARouter.getEvent(LiveAnchorActivity::class.java.name, LiveAnchorActivityEvent::class.java.name)
                    .execute(GET_ACTIVITY) as Activity?
            } catch (e: Throwable) {
                null
            }

        }

        /**
         * The two strings travel as params 0 and 1, and execute casts them back to String in that
         * order before opening the report dialog.
         */
        fun launchReportDialog(questionList: String, title: String) {
            TGARouter.getEvent(LiveAnchorActivity::class.java.name, LiveAnchorActivityEvent::class.java.name)
                .execute(LAUNCH_REPORT_DIALOG, questionList, title)
        }


        fun launchFeedBackDialog() {
            TGARouter.getEvent(LiveAnchorActivity::class.java.name, LiveAnchorActivityEvent::class.java.name)
                .execute(LAUNCH_FEEDBACK_DIALOG)
        }

        fun launchAnchorSubscribeSuccessDialog() {
            TGARouter.getEvent(LiveAnchorActivity::class.java.name, LiveAnchorActivityEvent::class.java.name).execute(
                LAUNCH_ANCHOR_SUBSCIRBE_SUCCESS_DIALOG
            )
        }


    }

    private val sTAG: String = LiveAnchorActivityEvent::class.java.name

    /**
     * Codes with no branch fall through and return null; only GET_ACTIVITY returns a value.
     */
    override fun execute(type: Int?, vararg params: Any?): Any? {
        when (type) {
            FINISH_TYPE -> {
                activity.finish()

            }
            LAUNCH_FEEDBACK_DIALOG -> {
                FeedbackUtils.launchFeedBack(activity, AnchorLiveViewEvent.getAnchorFont(), ReportManager.ANCHOR_TO_FEEDBACK, "反馈")
            }
            LAUNCH_REPORT_DIALOG -> {
                LiveRoomReportDialog.launchDialog(activity, params.get(0) as String , params.get(1) as String)
            }
            GET_ACTIVITY -> {
                return activity
            }
        }

        return null

    }


}
