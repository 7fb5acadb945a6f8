/*
 * Connects callers to one AnchorLiveView through TGARouter. Each companion helper looks up the
 * event registered under the AnchorLiveView and AnchorLiveViewEvent class names, then calls
 * execute with a private integer code and any arguments. execute switches on that code and does
 * one of three things: reads a field from the view or its bean's recommendAnchorsInfo, writes the
 * room id, or forwards the call to the view's presenter or play view. Replies come back as Any?,
 * and each typed helper casts them, so a null reply throws unless the helper catches it, as
 * getAnchorRoomId and getAnchorLiveUrl do.
 */
package com.tencent.tga.liveplugin.live.anchor.event

import android.graphics.Typeface
import android.view.View

import com.tencent.tga.liveplugin.base.routerCenter.BaseEvent
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorRoomBean
import com.tencent.tga.liveplugin.live.anchor.room.AnchorLiveView
import com.tencent.tga.liveplugin.live.player.ui.video.bean.VidAddrInfo

class AnchorLiveViewEvent (view : View) : BaseEvent(view) {

    /**
     * The constructor's cast throws ClassCastException for any View that is not an AnchorLiveView.
     */
    private val mView : AnchorLiveView = view as AnchorLiveView

    /**
     * A null or unknown type falls to the else branch and answers null. params are read by
     * position, so every code that uses params[0] needs at least one argument, or indexing throws.
     */
    override fun execute(type: Int?, vararg params: Any): Any? {
        return when (type) {

            GET_ANCHOR_LIVEVIEW -> mView

            GET_ANCHOR_ROOMID -> mView.mAnchorRoomBean?.recommendAnchorsInfo?.roomid

            GET_ANCHOR_LIVEURL -> {
                // getAnchorLiveUrl only reaches this with a non-null definition, because it
                // filters null out before routing.
                val definition = params[0] as String
                // first stream whose definition matches
                mView.mAnchorRoomBean?.recommendAnchorsInfo?.stream?.forEach {
                    if (definition == it.definition){
                        // This return inside the inline forEach leaves execute itself, so the
                        // first match wins. For streams with definitions sd then hd, a request for
                        // hd answers the hd entry's addr. Nothing matching, or a null bean, info
                        // or stream list, ends in the empty string below.
                        return it.addr
                    }
                }
                ""
            }

            GET_ANCHOR_LIVEURL_LIST -> mView.mAnchorRoomBean?.recommendAnchorsInfo?.stream

            GET_FONT -> mView.mFont

            SET_ANCHOR_ROOMID -> {
                // Does nothing when the bean or info is null, and answers the id given.
                mView.mAnchorRoomBean?.recommendAnchorsInfo?.roomid = params[0] as String
                // The argument is echoed even when nothing was stored, so setAnchorRoomId's caller
                // cannot tell whether the write happened.
                params[0]
            }

            REFRESH_ANCHOR_ROOM -> {
                // The presenter gets the whole bean; this event never assigns mAnchorRoomBean
                // itself.
                mView.viewPresenter.refreshRoomInfo(params[0] as AnchorRoomBean)
                null
            }

            GET_ANCHOR_ID -> mView.mAnchorRoomBean?.recommendAnchorsInfo?.anchor_id

            GET_ANCHOR_PLAT_ID -> mView.mAnchorRoomBean?.recommendAnchorsInfo?.plat_id

            GET_ANCHOR_GAME_ID -> mView.mAnchorRoomBean?.recommendAnchorsInfo?.anchor_gameid

            GET_ANCHOR_P_ID -> mView.mAnchorRoomBean?.recommendAnchorsInfo?.anchor_pid

            GET_LAST_TIME -> mView.mAnchorRoomBean?.recommendAnchorsInfo?.last_start_time

            GET_ANCHOR_NAME -> mView.mAnchorRoomBean?.recommendAnchorsInfo?.anchor_name

            GET_PLAY_STATE -> mView.mPlayState

            // Answers whatever onStop returns, or null when there is no play view. onStopVideo
            // ignores the reply.
            STOP_VIDEO -> mView.mAnchorPlayView?.onStop()

            RESUME_VIDEO -> mView.mAnchorPlayView?.onResume()

            UPDATE_ENTRY_REDPOT -> {
                mView.viewPresenter.updateActivityEntryRedpot(params[0] as Boolean)
                null
            }

            REQ_ANCHOR_MESSAGEBOX -> {
                mView.viewPresenter.reqAnchorMessageBox()
                null
            }

            else -> null
        }
    }

    companion object {
        /**
         * These codes are private, so only the helpers below can send them. Each value must stay
         * unique, or the when in execute would route two requests to one branch.
         */
        private const val GET_ANCHOR_LIVEVIEW = 1
        private const val GET_ANCHOR_ROOMID = 2
        private const val GET_ANCHOR_LIVEURL_LIST = 3
        private const val GET_ANCHOR_LIVEURL = 4
        private const val GET_FONT = 5
        private const val SET_ANCHOR_ROOMID = 6
        private const val REFRESH_ANCHOR_ROOM = 7
        private const val GET_ANCHOR_ID = 8
        private const val GET_ANCHOR_PLAT_ID = 9
        private const val GET_ANCHOR_GAME_ID = 10
        private const val GET_ANCHOR_P_ID = 11
        private const val GET_LAST_TIME = 12
        private const val GET_ANCHOR_NAME = 13
        private const val GET_PLAY_STATE = 14
        private const val STOP_VIDEO = 15
        private const val RESUME_VIDEO = 16
        private const val UPDATE_ENTRY_REDPOT = 17
        private const val REQ_ANCHOR_MESSAGEBOX = 18

        fun getAnchorLiveView(): AnchorLiveView {
            // There is no guard here, so a failed lookup or cast propagates to the caller.
            return TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_ANCHOR_LIVEVIEW) as AnchorLiveView
        }

        fun getAnchorRoomId() : String {
            return try {
                // A missing bean, info or room id makes the reply null, the cast throws, and the
                // catch turns that into an empty string.
                TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_ANCHOR_ROOMID) as String
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        fun getAnchorLiveUrl(define : String?): String {
            return try {
                // A null definition skips the router entirely and answers an empty string.
                define?.let {
                    TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_ANCHOR_LIVEURL, it) as String
                } ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        fun getAnchorLiveUrlList(): List<VidAddrInfo> {
            // This is an unchecked generic cast; a null stream list throws here.
            return TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_ANCHOR_LIVEURL_LIST) as List<VidAddrInfo>
        }

        fun getAnchorFont(): Typeface{
            return TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_FONT) as Typeface
        }

        fun setAnchorRoomId(anchor_room_id : String): String {
            // The reply is the argument itself, so the cast holds even when the bean or info was
            // null.
            return TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(SET_ANCHOR_ROOMID, anchor_room_id) as String
        }

        fun refreshAnchorRoom(anchorRoomBean : AnchorRoomBean){
            TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(REFRESH_ANCHOR_ROOM, anchorRoomBean)
        }

        fun getAnchorId(): String {
            return TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_ANCHOR_ID) as String
        }

        fun getAnchorPlatId(): String {
            return TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_ANCHOR_PLAT_ID) as String
        }

        fun getAnchorGameId(): String {
            return TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_ANCHOR_GAME_ID) as String
        }

        fun getAnchorPId(): String {
            return TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_ANCHOR_P_ID) as String
        }

        fun getAnchorLastTime(): Double{
            // The reply must already be a Double; an Int or null reply makes this cast throw.
            return TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_LAST_TIME) as Double
        }

        fun getAnchorName(): String {
            return TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_ANCHOR_NAME) as String
        }

        fun getPlayState(): Int {
            // A null reply throws, because mPlayState is cast to a non-null Int.
            return TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(GET_PLAY_STATE) as Int
        }

        fun onStopVideo(){
            TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(STOP_VIDEO)
        }

        fun onResumeVideo(){
            TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(RESUME_VIDEO)
        }

        private fun doExc(type: Int, vararg params : Any) {
            // Goes through TGARouter.execute instead of getEvent, unlike every other helper here.
            TGARouter.execute(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name, type, *params)
        }

        fun updateActivityEntryRedpot(isOn : Boolean){
            // execute answers null for this code, so there is nothing to return.
            TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(UPDATE_ENTRY_REDPOT, isOn)
        }

        fun reqAnchorMessageBox(){
            TGARouter.getEvent(AnchorLiveView::class.java.name, AnchorLiveViewEvent::class.java.name).execute(REQ_ANCHOR_MESSAGEBOX)
        }
    }
}
