/*
 * Routes anchor-tab commands to an AnchorTabView through TGARouter, keyed by the
 * AnchorTabPresenter and AnchorTabViewEvent class names. Companion helpers send an integer code
 * plus arguments, and the instance's execute dispatches on it to the view captured at
 * construction. The commands cover returning home, opening a live list, starting, stopping or
 * resuming playback, and reading the view, its font or its play state. Network changes act only
 * while the title bar's current selection is the anchor tab. They either stop the tab player
 * behind a mobile UI or make it play.
 */
package com.tencent.tga.liveplugin.live.anchor.event

import android.graphics.Typeface
import android.view.View

import com.tencent.tga.liveplugin.base.routerCenter.BaseEvent
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendLivingTagsInfo
import com.tencent.tga.liveplugin.live.anchor.bean.TagSelectItemBean
import com.tencent.tga.liveplugin.live.anchor.tab.AnchorTabPresenter
import com.tencent.tga.liveplugin.live.anchor.tab.AnchorTabView
import com.tencent.tga.liveplugin.live.common.util.PlayerConfig
import com.tencent.tga.liveplugin.live.title.TitleView

class AnchorTabViewEvent : BaseEvent {

    private lateinit var mView : AnchorTabView

    /**
     * The cast throws ClassCastException if the registered view is not an AnchorTabView.
     */
    constructor(view: View) : super(view){
        this.mView = view as AnchorTabView
    }

    companion object {

        /**
         * These codes must match the cases in execute. STOP_VIDER and STOP_VIDEO both end in
         * mView.onStop(), and no case exists for 7 or 8.
         */
        private var BACK_TO_ANCHOR_HOMEPAGE = 1
        private var ENTER_ALL_LIVE_LIST = 2
        private var START_VIDEO = 3
        private var STOP_VIDER = 4               //关闭视频播放
        private var GET_ANCHOR_TAB_VIEW = 5
        private var NET_CHANGE = 6        //网络发生变化
        private var GET_FONT = 9
        private var STOP_VIDEO = 10   //停止播放
        private var GET_PLAY_STATE = 11
        private var RESUME_VIDEO = 12


        fun backToAnchorHomepage() {
            doExc(BACK_TO_ANCHOR_HOMEPAGE)
        }

        fun enterAllLiveList(tag: TagSelectItemBean) {
            doExc(ENTER_ALL_LIVE_LIST,tag)
        }
        fun startVideo() {
            doExc(START_VIDEO)
        }

        fun stopVideo() {
            doExc(STOP_VIDER)
        }

        /**
         * Each access routes a fresh lookup, and the cast fails if the route returns anything
         * other than the view.
         */
        val anchorTabView: AnchorTabView
            get() = TGARouter.getEvent(AnchorTabPresenter::class.java.name, AnchorTabViewEvent::class.java.name).execute(
                GET_ANCHOR_TAB_VIEW
            ) as AnchorTabView

        fun netChange(type : Int){
            doExc(NET_CHANGE,type)
        }

        fun getAnchorFont() : Typeface{
            return TGARouter.getEvent(AnchorTabPresenter::class.java.name, AnchorTabViewEvent::class.java.name).execute(
                GET_FONT
            ) as Typeface
        }

        /**
         * The result is cast to Int, so the view's mPlayState must be a non-null Int.
         */
        val playState : Int
            get() = TGARouter.getEvent(AnchorTabPresenter::class.java.name, AnchorTabViewEvent::class.java.name).execute(
                GET_PLAY_STATE
            ) as Int

        fun onStopVideo() {
            doExc(STOP_VIDEO)
        }

        fun onResumeVideo() {
            doExc(RESUME_VIDEO)
        }

        private fun doExc(type: Int, vararg params : Any) {
            TGARouter.execute(AnchorTabPresenter::class.java.name, AnchorTabViewEvent::class.java.name, type , *params)
        }
    }

    override fun execute(type: Int?, vararg params: Any?): Any? {
        when (type){
            BACK_TO_ANCHOR_HOMEPAGE -> {
                mView.showHomePage()
            }
            ENTER_ALL_LIVE_LIST -> {
                // The bean's id, name and icon are copied into a RecommendLivingTagsInfo, and "0"
                // is passed unchanged as the second argument.
                mView.enterAllLiveList((params[0] as TagSelectItemBean).let { RecommendLivingTagsInfo(it.id, it.name, it.icon) },"0")
            }
            START_VIDEO -> {
                mView.setPlay()
            }
            STOP_VIDER -> {
                mView.onStop()
            }
            GET_ANCHOR_TAB_VIEW -> {
                return mView
            }
            NET_CHANGE -> {
                // Type 1 depends on PlayerConfig.isPlayOnMobileNet, type 2 always plays, and other
                // values are ignored. For example, netChange(1) with the flag true reaches
                // anchorTabSwitchPlay(1), which sets mdefine to "sd" and then plays.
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
            GET_FONT -> {
                return mView.mFont
            }
            STOP_VIDEO -> {
                mView.onStop()
            }
            GET_PLAY_STATE -> {
                return mView.mPlayState
            }
            RESUME_VIDEO -> {
                // Returns whatever onResume gives, or null when mAnchorTabPlayView is null.
                return mView.mAnchorTabPlayView?.onResume()
            }
        }

        return null
    }

    private fun anchorTabSwitchPlay(type: Int){
        try {
            // Nothing happens unless the anchor tab is the current selection, so a player on a
            // hidden tab is left alone.
            if (TitleView.mCurrentSelection == TitleView.TAB_ANCHOR){
                if(mView!=null && mView.mAnchorTabPlayView!=null && mView.mAnchorTabPlayView?.mTabTVKPlayerManager!=null){
                    // Type 1 forces the "sd" definition before playing, while type 2 keeps the
                    // existing mdefine.
                    if(type == 1){
                        mView.mAnchorTabPlayView?.mTabTVKPlayerManager?.mdefine = "sd"
                    }
                    mView.mAnchorTabPlayView?.mTabTVKPlayerManager?.play()
                }
            }
        }catch (e : Exception){
            // Exceptions are printed and swallowed so the router call returns normally.
            e.printStackTrace()
        }
    }

    private fun anchorTabSwitchStop(){
        try {
            if (TitleView.mCurrentSelection == TitleView.TAB_ANCHOR){
                if(mView!=null && mView.mAnchorTabPlayView!=null){
                    // The mobile UI is shown first, then the player is stopped; stopPlay is
                    // skipped if the manager is null.
                    mView?.mAnchorTabPlayView?.showMobileUi()
                    mView?.mAnchorTabPlayView?.mTabTVKPlayerManager?.stopPlay()
                }
            }

        }catch (e : Exception) {
            e.printStackTrace()
        }
    }
}
