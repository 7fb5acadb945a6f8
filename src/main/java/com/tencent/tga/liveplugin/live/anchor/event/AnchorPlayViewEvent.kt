/*
 * Routes commands to an AnchorPlayView through TGARouter, keyed by the AnchorPlayView and
 * AnchorPlayViewEvent class names. Companion helpers pass an integer command code plus arguments,
 * and the instance's execute switches on that code to act on the view it was built with. The
 * constructor casts its view to AnchorPlayView and keeps it for every later command. execute
 * returns the view for a lookup, an empty string after sending a message or playing, and null
 * otherwise.
 */
package com.tencent.tga.liveplugin.live.anchor.event

import android.view.View

import com.tencent.tga.liveplugin.base.routerCenter.BaseEvent
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.live.anchor.room.AnchorPlayView
import com.tencent.tga.liveplugin.live.common.util.PlayerConfig
import com.tencent.tga.liveplugin.live.title.TitleView

class AnchorPlayViewEvent : BaseEvent {

    private lateinit var mView : AnchorPlayView

    /**
     * A view that is not an AnchorPlayView makes this cast throw ClassCastException.
     */
    constructor(view: View) : super(view){
        this.mView = view as AnchorPlayView
    }

    companion object {

        /**
         * Command codes shared by the companion callers and the cases in execute, so each pair
         * must stay equal.
         */
        private var GET_ANCHORPLAYVIEW = 1
        private var SEND_ANCHOR_MESSAGE = 2
        private var DO_PLAY = 3
        private var NET_CHANGE = 4        //网络发生变化

        fun getAnchorPlayView() : AnchorPlayView {
            // The cast holds only because GET_ANCHORPLAYVIEW is the one case returning mView.
            return TGARouter.getEvent(AnchorPlayView::class.java.name, AnchorPlayViewEvent::class.java.name).execute(GET_ANCHORPLAYVIEW) as AnchorPlayView
        }
        fun sendAnchorMessage(message: String,isSend : Boolean,msg_type : Int,hotwordId: Int) {
            // Any exception during routing or sending is printed and swallowed here, unlike
            // doPlay.
            try {
                TGARouter.getEvent(AnchorPlayView::class.java.name, AnchorPlayViewEvent::class.java.name).execute(SEND_ANCHOR_MESSAGE,message,isSend,msg_type, hotwordId)
            }catch (e : Exception) {
                e.printStackTrace()
            }
        }

        fun doPlay() {
            TGARouter.getEvent(AnchorPlayView::class.java.name, AnchorPlayViewEvent::class.java.name).execute(DO_PLAY)
        }

        fun netChange(type : Int) {
            doExc(NET_CHANGE,type)
        }

        private fun doExc(type: Int, vararg params : Any) {
            TGARouter.execute(AnchorPlayView::class.java.name, AnchorPlayViewEvent::class.java.name, type , *params)
        }
    }

    override fun execute(type: Int?, vararg params: Any?): Any? {
        when (type){
            GET_ANCHORPLAYVIEW -> {
                return mView
            }
            SEND_ANCHOR_MESSAGE -> {
                // Arguments are read in the order sendAnchorMessage packs them: message, isSend,
                // msg_type, hotwordId; a mismatched type throws ClassCastException.
                mView.handleSendMsg(params[0] as String,params[1] as Boolean,params[2] as Int,params[3] as Int)
                return ""
            }
            DO_PLAY -> {
                mView.let {
                    // The safe call skips play when the player manager is null.
                    it.mAnchorTVKPlayerManager?.play()
                }
                return ""
            }
            NET_CHANGE -> {
                // Type 1 is gated by PlayerConfig.isPlayOnMobileNet, type 2 always goes to the
                // play path, and any other value does nothing. For example, netChange(1) with the
                // flag false calls anchorTabSwitchStop.
                when(params[0] as Int){
                    1 -> {
                        if(!PlayerConfig.isPlayOnMobileNet){
                            anchorTabSwitchStop()
                        }else{
                            anchorTabSwitchPlay(params[0] as Int)
                        }
                    }
                    2 -> {
                        anchorTabSwitchPlay(params[0] as Int)
                    }
                }
            }
        }


        return null
    }

    private fun anchorTabSwitchPlay(type: Int){

    }

    private fun anchorTabSwitchStop(){
        try {

            TitleView.mCurrentSelection

        }catch (e : Exception) {
            e.printStackTrace()
        }
    }
}
