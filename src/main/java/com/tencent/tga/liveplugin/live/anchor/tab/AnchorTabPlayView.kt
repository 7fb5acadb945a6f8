/*
 * Shows a live preview of a recommended anchor inside a tab and hands the stream to an
 * AnchorTabTVKPlayerManager for playback. The host is expected to call initAttachedViews to build
 * the overlay for state and clicks, then the lifecycle calls onStart, onResume, onStop and
 * onDestroy. switchChannel passes a stream address to the manager once onStart has created it.
 * currentRecommendAnchorsInfo is shared by switching, stopping and entering the room, so reports
 * and navigation always use the anchor last passed to switchChannel.
 */
package com.tencent.tga.liveplugin.live.anchor.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils
import com.tencent.tga.liveplugin.base.view.BaseViewInter
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorRoomBean
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo
import com.tencent.tga.liveplugin.live.common.util.PlayerConfig
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent
import com.tencent.tga.liveplugin.networkutil.NetUtils
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

class AnchorTabPlayView : FrameLayout, BaseViewInter {



    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        // The layout is inflated into this view first, so the bare player container added next
        // sits on top of it.
        DLPluginLayoutInflater.getInstance(context).inflate(
                R.layout.tga_anchor_tab_play_view, this)
        mCurrentVideoMode = VIDEO_MODE_PREVIEW
        mPlayerLayout = FrameLayout(context)
        addView(mPlayerLayout)
        // A NetWorkStatus of 1 stores "0"; any other value stores "1". This overwrites the field's
        // default.
        autoPlay = if (NetUtils.NetWorkStatus(context) == 1) {
            "0"
        } else{
            "1"
        }
        begin_watch_time = System.currentTimeMillis()
    }
    var currentRecommendAnchorsInfo: RecommendAnchorsInfo? = null
    /**
     * When isSwitch is true, the view report runs with the previous anchor before current is
     * replaced, so the outgoing anchor gets its watch report.
     */
    fun switchChannel(recommendAnchorsInfo: RecommendAnchorsInfo, isSwitch: Boolean)
    {
        try {
            // An empty or missing stream list returns early, leaving the current anchor and the
            // playing stream unchanged.
            if (recommendAnchorsInfo.stream == null || recommendAnchorsInfo.stream?.size == 0) {
                return
            }
            if (isSwitch) {
                reportViewHomeScreen(currentRecommendAnchorsInfo)
                reportHitHomeSide(recommendAnchorsInfo)
            }
            currentRecommendAnchorsInfo = recommendAnchorsInfo
            var addr: String;
            var format: String
            // A report status of 0 picks the last stream entry, and any other status picks the
            // first. With three entries, status 0 reads index 2. A null addr or format throws on
            // !! and is caught below, after current has already been updated.
            if (NetUtils.getReportNetStatus(context) == 0){
                addr = recommendAnchorsInfo?.stream?.get(recommendAnchorsInfo?.stream?.size!! - 1)?.addr!!
                format = recommendAnchorsInfo?.stream?.get(recommendAnchorsInfo?.stream?.size!! - 1)?.format!!
            } else{
                addr = recommendAnchorsInfo?.stream?.get(0)?.addr!!
                format = recommendAnchorsInfo?.stream?.get(0)?.format!!
            }
            // Before onStart creates the manager, this does nothing, although the anchor is still
            // recorded.
            mTabTVKPlayerManager?.setPlayData(addr, format)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The manager is created and initialised only once, then restarted on every call. The loading
     * view appears 500 ms later, and only if initAttachedViews has already built the state view.
     */
    fun onStart()
    {
        refreshBeginTime()
        if (null == mTabTVKPlayerManager) {
            mTabTVKPlayerManager = AnchorTabTVKPlayerManager()
            mTabTVKPlayerManager?.init()
        }
        mTabTVKPlayerManager?.isStop = false
        mTabTVKPlayerManager?.play()
        if (null != mAnchorTabPlayStateView)
            mAnchorTabPlayStateView?.postDelayed(object : Runnable{
                override fun run()
                {
                    try {

                        mAnchorTabPlayStateView?.showLoading()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }

            }, 500)
    }

    /**
     * This does nothing until onStart has created the manager.
     */
    fun onResume()
    {
        if (null != mTabTVKPlayerManager) {
            mTabTVKPlayerManager?.isStop = false
            mTabTVKPlayerManager?.play()
        }
    }

    fun onStop()
    {
        try {
            // The view report runs before playback stops, and it also runs when entering a room,
            // since that path calls onStop.
            reportViewHomeScreen(currentRecommendAnchorsInfo)
            if (null != mTabTVKPlayerManager) {
                mTabTVKPlayerManager?.isStop = true
                mTabTVKPlayerManager?.stopPlay()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var mPlayerLayout: FrameLayout? = null

    /** 窗口状态变量，比如全屏、小屏、预览、直播 */
    val VIDEO_MODE_PREVIEW = 1 //预览模式

    val VIDEO_MODE_FULLSCREEN = 2  // 全屏模式


    /** 当前窗口模式，默认预览 */
    var mCurrentVideoMode = VIDEO_MODE_PREVIEW

    val MSG_HIDE_CONTROL_VIEW = 3

    val MSG_LIVEING_BUFFER = 4

    val MSG_LIVEING_BUFFER_TIPS_UNSHOW = 5

    val MSG_LIVEING_DANMU_TIPS_UNSHOW = 6

    /** 播放控制容器显示时间 */
    val PLAYER_CONTROL_VIEW_SHOWTIME = 5 * 1000

    var begin_watch_time: Long = 0

    /**播放器相关 */
    var mTabTVKPlayerManager: AnchorTabTVKPlayerManager? = null
    var mAnchorTabPlayStateView: AnchorTabPlayStateView? = null
    /**
     * Call this before onStart so the delayed loading display and click handling have a state view
     * to use.
     */
    fun initAttachedViews()
    {
        initPlayStateView()
    }

    fun onDestroy() {
        if (null != mTabTVKPlayerManager) {
            mTabTVKPlayerManager?.release()
        }
    }

    /**
     * This holds "0" or "1", and the constructor always sets it.
     */
    var autoPlay = "0"

    fun initPlayStateView() {
        mAnchorTabPlayStateView = AnchorTabPlayStateView(context, this)
        mAnchorTabPlayStateView?.attached()
        // The overlay copies the player container's layout params, so the two match in size.
        mAnchorTabPlayStateView?.setLayoutParams(mPlayerLayout?.getLayoutParams())

        mAnchorTabPlayStateView?.mNotWifiImgaeView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //在移动网络下继续播放
                if (NetUtils.NetWorkStatus(context) == 1) {
                    PlayerConfig.isPlayOnMobileNet = true
                }
                // Clearing the user-pause flag comes before play, and play is called only if the
                // manager already has a video player.
                mTabTVKPlayerManager?.isUserPause = false
                val mVideoPlayer = mTabTVKPlayerManager?.mVideoPlayer
                if (null != mVideoPlayer) {
                    mTabTVKPlayerManager?.play()
                }
                if (null != mAnchorTabPlayStateView) {
                    mAnchorTabPlayStateView?.showLoading()
                    mAnchorTabPlayStateView?.dismissNotWifiContainer()
                }
            }
        })
        mAnchorTabPlayStateView?.setListener (object : AnchorTabPlayStateView.OnEnterRoomCliekListener{
            override fun onEnterRoomClikc(source : String) {
                try {
                    // Repeated taps are dropped, so one tap leads to at most one navigation and
                    // one set of reports.
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return
                    }
                    if (currentRecommendAnchorsInfo != null) {
                        reportHitHomeScreen(currentRecommendAnchorsInfo)
                        // Navigation happens before onStop, and the click report comes last,
                        // carrying the source supplied by the overlay.
                        LiveViewEvent.enterAnchorActivity(AnchorRoomBean(1,
                                currentRecommendAnchorsInfo))
                        onStop()
                        ReportManager.getInstance().commonReportFun("HomeScreenClick", false, currentRecommendAnchorsInfo?.anchor_id, source);
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            }
        })
    }

    /**
     * Called from onStart, so the watch time restarts with each start.
     */
    fun refreshBeginTime() {
        begin_watch_time = System.currentTimeMillis()
    }

    /**
     * This has no effect until initPlayStateView has created the overlay.
     */
    fun showMobileUi() {
        if (null != mAnchorTabPlayStateView) {
            mAnchorTabPlayStateView?.showNotWifiContainer()
        }
    }


    /** 进入直播间点击上报，当前为空实现 */
    fun reportHitHomeScreen(info: RecommendAnchorsInfo?) {
    }

    /** 切换主播上报，当前为空实现 */
    fun reportHitHomeSide(info: RecommendAnchorsInfo?) {
    }

    /** 观看时长上报，当前为空实现 */
    fun reportViewHomeScreen(info: RecommendAnchorsInfo?) {
    }
}
