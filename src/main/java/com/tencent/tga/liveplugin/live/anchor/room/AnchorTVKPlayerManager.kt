/*
 * Runs one live-stream player for the anchor room. It builds the player view and player, sizes the
 * host play view, picks a stream address by definition, and reacts to player callbacks, network
 * changes and definition picks. The host view is fetched from
 * AnchorPlayViewEvent.getAnchorPlayView() at each use instead of being stored, so most steps skip
 * themselves while it is null. Construction runs initPlayUI(), and init() must run before play()
 * does anything, because init() creates mVideoPlayer, wires the listeners and registers the
 * connectivity receiver. play() checks flags and network, then doPlay() picks an address by
 * mdefine, hands the choices to the definition picker through setDefineData(), and
 * playSuperPlayerVideoInfo() reopens the player; a later pick goes through doSwitchDefine() or
 * play().
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.tencent.common.log.tga.TGALog
import com.tencent.superplayer.api.ISuperPlayer
import com.tencent.superplayer.api.SuperPlayerFactory
import com.tencent.superplayer.api.SuperPlayerVideoInfo
import com.tencent.superplayer.api.TVideoNetInfo
import com.tencent.superplayer.view.ISPlayerVideoView
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.liveplugin.base.util.ToastUtil
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.anchor.event.AnchorPlayViewEvent
import com.tencent.tga.liveplugin.live.common.util.PlayerConfig
import com.tencent.tga.liveplugin.live.player.ui.video.bean.DefineBean
import com.tencent.tga.liveplugin.live.player.ui.video.bean.VidAddrInfo
import com.tencent.tga.liveplugin.live.player.ui.video.manager.TVKPlayerUtil
import com.tencent.tga.liveplugin.networkutil.NetUtils
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.liveplugin.report.VideoMonitorReport
import com.tencent.tga.plugin.R

/**
 * Keeps player state in mutable fields shared between the UI thread, player callbacks, the
 * broadcast receiver and the background threads started by stopPlay() and release().
 */
class AnchorTVKPlayerManager {
    companion object {
        private const val TAG = "AnchorTVKPlayerManager"
    }

    /**
     * The player view typed as a plain View, so it can be added to mPlayerLayout and looked up
     * there by isAttached().
     */
    @JvmField
    var mVideoViewCasted
            : View? = null

    /**
     * Stays null until init() finds a host view; play() and the receiver do nothing while it is
     * null.
     */
    @JvmField
    var mVideoPlayer: ISuperPlayer? = null

    /**
     * When true, play() and a definition pick return at once; nothing in this class sets it, so it
     * is driven from outside.
     */
    @JvmField
    var isStop = false

    /**
     * When true, play() skips doPlay() and shows the mobile UI with true, onVideoPrepared stops
     * and resets instead of starting, and any definition pick clears it.
     */
    @JvmField
    var isUserPause = false

    /**
     * Filled by initPlayUI() with the width and height it computes for the play view.
     */
    @JvmField
    var mVideoLayoutWidth = 0  //定义播放器宽高

    @JvmField
    var mVideoLayoutHeight = 0

    /**
     * Set once the user picks a definition; from then on play() no longer forces "sd" on a mobile
     * network.
     */
    private var isUserChangeDefine = false

    private var mVideoView: ISPlayerVideoView? = null
    private var isReportLoadFail = false
    /**
     * Obtained in init(); the loading info callback marks the quality timing start on it.
     */
    private var monitorReport: VideoMonitorReport? = null

    /**
     * Scene id handed to createMediaPlayer when the player is built.
     */
    private val SUPER_PLAYER_DEMO_SCENE_ID = 1

    /**
     * Does nothing unless a host view exists; when it does, creates the view and player, picks the
     * first definition, wires listeners, attaches the view and starts watching connectivity.
     */
    fun init() {
        if (AnchorPlayViewEvent.getAnchorPlayView() != null) {
            mVideoView = SuperPlayerFactory.createPlayerVideoView(
                AnchorPlayViewEvent.getAnchorPlayView()!!.context, false
            )
            mVideoPlayer = SuperPlayerFactory.createMediaPlayer(
                AnchorPlayViewEvent.getAnchorPlayView()!!.context,
                SUPER_PLAYER_DEMO_SCENE_ID, mVideoView
            )

            mVideoViewCasted = mVideoView as View?
            if (mVideoViewCasted != null) {
                mVideoViewCasted!!.visibility = View.VISIBLE
            }
            if (AnchorPlayViewEvent.getAnchorPlayView() != null) {
                monitorReport = VideoMonitorReport.getInstance(
                    AnchorPlayViewEvent.getAnchorPlayView()!!.context
                )
            }

            // Initial definition: a report net status of 0 gives "shd" and any other value "sd";
            // play() may still replace it with "sd" on a mobile network.
            if (NetUtils.getReportNetStatus(AnchorPlayViewEvent.getAnchorPlayView()!!.context) == 0) {
                mdefine = "shd"
            } else {
                mdefine = "sd"
            }

            // Must follow player creation, since each listener is set on mVideoPlayer and skipped
            // while it is null.
            initListeners()

            // Adds the view only when isAttached() is false, meaning a host and layout exist and
            // the current view is not already their child.
            if (!isAttached()) {
                if (AnchorPlayViewEvent.getAnchorPlayView() != null
                    && AnchorPlayViewEvent.getAnchorPlayView()!!.mPlayerLayout != null
                ) {
                    AnchorPlayViewEvent.getAnchorPlayView()!!.mPlayerLayout!!.addView(mVideoViewCasted)
                }
            }
            if (AnchorPlayViewEvent.getAnchorPlayView() != null) {
                AnchorPlayViewEvent.getAnchorPlayView()!!.initAttachedViews()
            }

            // Seeds the last state before registering, so the first broadcast is compared against
            // the state at init time.
            lastBroadCastNetState =
                NetUtils.NetWorkStatus(AnchorPlayViewEvent.getAnchorPlayView()!!.context)
            registerBroadcast(AnchorPlayViewEvent.getAnchorPlayView()!!.context)
        }
    }

    /**
     * Posts the sizing to the host view so it runs after layout, when the root view's measured
     * size is known; any exception inside is printed and the remaining steps are skipped.
     */
    fun initPlayUI() {
        val anchorPlayView = AnchorPlayViewEvent.getAnchorPlayView()
        if (anchorPlayView != null) {
            anchorPlayView.post {
                try {
                    val pRootH: Int
                    val pRootW: Int
                    val rootView = anchorPlayView.mParent?.mRootView
                    if (rootView != null) {
                        pRootH = rootView.measuredHeight
                        pRootW = rootView.measuredWidth
                    } else {
                        pRootH = 0
                        pRootW = 0
                    }
                    // Takes the long side as width and the short side as height, so the result is
                    // the same in either orientation; with a 1920x1080 root, width starts at 1920
                    // and height at 1080 minus the top margin.
                    var finalWidth = Math.max(pRootW, pRootH)
                    var finalHeight = Math.min(pRootW, pRootH)
                    finalHeight =
                        finalHeight - anchorPlayView.context.resources.getDimension(R.dimen.tga_video_scrollow_view_margin).toInt()

                    //宽度：根布局长边减去边距、主播容器宽度和30dp
                    finalWidth =
                        finalWidth - anchorPlayView.context.resources.getDimension(R.dimen.tga_video_scrollow_view_margin_left).toInt()

                    finalWidth =
                        finalWidth - anchorPlayView.context.resources.getDimension(R.dimen.tga_video_scrollow_view_margin_right).toInt()

                    finalWidth = finalWidth - anchorPlayView.context.resources.getDimension(
                            R.dimen.tga_live_anchor_container_width).toInt()

                    // Width ends as long side minus twice the left and right margins, the anchor
                    // container width and 30dp; e.g. 1920 − 40 − 300 − 90 − 40 = 1450 with 20px
                    // margins, a 300px container and 30dp at 90px.
                    finalWidth = (finalWidth - DeviceUtils.dip2px(anchorPlayView.context, 30f))

                    finalWidth =
                        finalWidth - anchorPlayView.context.resources.getDimension(R.dimen.tga_video_scrollow_view_margin_left).toInt()

                    finalWidth =
                        finalWidth - anchorPlayView.context.resources.getDimension(R.dimen.tga_video_scrollow_view_margin_right).toInt()

                    // The cast expects MarginLayoutParams; any other type throws and the catch
                    // leaves the rest of the layout untouched.
                    val p = anchorPlayView.layoutParams as ViewGroup.MarginLayoutParams
                    p.height = finalHeight
                    p.width = finalWidth
                    anchorPlayView.layoutParams = p
                    anchorPlayView.background = anchorPlayView.context.resources
                        .getDrawable(R.drawable.tga_player_view_background)
                    // Stores the computed size so callers can read the player area without
                    // measuring again.
                    mVideoLayoutHeight = finalHeight
                    mVideoLayoutWidth = finalWidth

                    // Left and right padding share one value, as do top and bottom, and these four
                    // are then used as the content layout margins.
                    anchorPlayView.mScrollPaddingLeft = anchorPlayView.context.resources
                        .getDimension(R.dimen.tga_video_anchor_scrollow_view_margin_left)
                        .toInt()

                    anchorPlayView.mScrollPaddingRight = anchorPlayView.mScrollPaddingLeft
                    anchorPlayView.mScrollPaddingTop = anchorPlayView.context.resources
                        .getDimension(R.dimen.tga_video_scrollow_view_margin)
                        .toInt()

                    anchorPlayView.mScrollPaddingBottom = anchorPlayView.mScrollPaddingTop

                    // A missing parent or content layout makes this cast of null throw, and the
                    // catch skips the remaining steps.
                    val rp = (anchorPlayView.mParent?.mContentLayout?.layoutParams
                            ) as RelativeLayout.LayoutParams
                    rp.setMargins(
                        anchorPlayView.mScrollPaddingLeft,
                        anchorPlayView.mScrollPaddingTop,
                        anchorPlayView.mScrollPaddingRight,
                        anchorPlayView.mScrollPaddingBottom
                    )
                    // The right container gets the player's height and the fixed anchor container
                    // width, so it lines up beside the play view.
                    val params =
                        anchorPlayView.mParent?.mAnchorLiveRightContainer?.layoutParams as ViewGroup.MarginLayoutParams
                    params.height = finalHeight
                    params.width = anchorPlayView.context.resources
                        .getDimension(R.dimen.tga_live_anchor_container_width).toInt()
                    anchorPlayView.mParent?.mAnchorLiveRightContainer?.layoutParams = params
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Definition key used by doPlay() to choose an address; set by init(), forced by play() on
     * mobile, and replaced by a user pick.
     */
    var mdefine: String? = ""

    /**
     * Starts at 1 and becomes 2 on the first 105 info event.
     */
    private var isFirst = 1

    /**
     * Guards run in order: no player or stopped, forbidden play state, missing host, empty room
     * id, state view already live; only past all of them is the network considered.
     */
    fun play() {
        try {
            if (mVideoPlayer == null || isStop) {
                return
            }

            if (AnchorLiveViewEvent.getPlayState() == AnchorLiveView.PLAY_STATE_FORBIDEN) {
                return
            }

            val anchorPlayView = AnchorPlayViewEvent.getAnchorPlayView()
            if (anchorPlayView != null) {

                // 网络状态 1 为移动网络
                if (NetUtils.NetWorkStatus(anchorPlayView.context) == 1 && !isUserChangeDefine
                    && PlayerConfig.isPlayOnMobileNet
                ) {
                    mdefine = "sd"
                }
                if (TextUtils.isEmpty(AnchorLiveViewEvent.getAnchorRoomId())) {
                    return
                }

                if (anchorPlayView.mAnchorPlayerStateView != null
                    && anchorPlayView.mAnchorPlayerStateView!!.isOnlive()
                ) {
                    return
                }
                val isMobileNet =
                    NetUtils.NetWorkStatus(anchorPlayView.context) == 1
                // On a mobile network where mobile play is not allowed, shows the mobile prompt
                // with false and pauses downloading instead of starting.
                if (isMobileNet && !PlayerConfig.isPlayOnMobileNet) {
                    anchorPlayView.showMobileUi(false)
                    mVideoPlayer?.pauseDownload()
                } else {
                    // Pauses downloading before doPlay(), which then stops, resets and reopens the
                    // player with the chosen address.
                    mVideoPlayer?.pauseDownload()
                    if (!isUserPause) {
                        isAttached()
                        doPlay(AnchorLiveViewEvent.getAnchorLiveUrlList())
                    }
                    if (anchorPlayView.mAnchorPlayerController != null) {
                        if (!isUserPause) {
                            anchorPlayView.mAnchorPlayerController?.setOnStartView()
                        }
                        if (anchorPlayView.mAnchorPlayerStateView != null) {
                            // A user pause shows the mobile UI with true; otherwise the offline
                            // and non-wifi prompts are dismissed because playback is starting.
                            if (isUserPause) {
                                anchorPlayView.showMobileUi(true)
                            } else {
                                anchorPlayView.mAnchorPlayerStateView?.dismissLiveOffLine()
                                anchorPlayView.mAnchorPlayerStateView?.dissmissNotWifiPlay()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false only when a host and player layout exist and mVideoViewCasted is not among its
     * children; with no host or no layout it returns true.
     */
    fun isAttached(): Boolean {
        val anchorPlayView = AnchorPlayViewEvent.getAnchorPlayView()
        if (anchorPlayView != null) {
            val layout = anchorPlayView.mPlayerLayout
            if (layout != null && layout.indexOfChild(mVideoViewCasted) == -1) {
                return false
            }
        }
        return true
    }


    /**
     * Stop and reset run on a new thread so the caller is not blocked, while the controller
     * switches to the paused view at once on the calling thread without waiting.
     */
    fun stopPlay() {
        if (mVideoPlayer != null) {
            object : Thread() {
                override fun run() {
                    mVideoPlayer?.stop()
                    mVideoPlayer?.reset()
                }
            }.start()

            if (AnchorPlayViewEvent.getAnchorPlayView() != null
                && AnchorPlayViewEvent.getAnchorPlayView()!!.mAnchorPlayerController != null
            ) {
                AnchorPlayViewEvent.getAnchorPlayView()!!.mAnchorPlayerController?.setOnpauseView()
            }
        }
    }

    /**
     * Time and network state of the last connectivity broadcast, compared against
     * BROADCAST_INTERVAL (2000 ms).
     */
    private var lastBroadCastTime = System.currentTimeMillis()
    private var lastBroadCastNetState = -1
    private val BROADCAST_INTERVAL = 2 * 1000
    /**
     * Listens for connectivity changes; any registration failure is swallowed and the receiver
     * simply never fires.
     */
    private fun registerBroadcast(context: Context) {
        try {
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(mNetStateChangeReceiver, filter)
        } catch (e: Exception) {
        }
    }

    /**
     * Nulls the receiver after unregistering so a second call does nothing; with no host view the
     * call throws inside the try and the receiver is kept.
     */
    private fun unRegisterBroadcast() {
        if (mNetStateChangeReceiver != null) {
            try {
                AnchorPlayViewEvent.getAnchorPlayView()?.context!!
                    .unregisterReceiver(mNetStateChangeReceiver)
                mNetStateChangeReceiver = null
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Unregisters first so no later broadcast calls play(), then stops, resets and releases the
     * player on a background thread.
     */
    fun release() {
        unRegisterBroadcast()
        if (mVideoPlayer != null) {
            object : Thread() {
                override fun run() {
                    mVideoPlayer?.stop()
                    mVideoPlayer?.reset()
                    mVideoPlayer?.release()
                }
            }.start()
        }
    }

    /**
     * Wires the prepared, error and info callbacks; each is skipped while mVideoPlayer is null.
     */
    private fun initListeners() {
        if (mVideoPlayer != null) mVideoPlayer
            ?.setOnVideoPreparedListener(object : ISuperPlayer.OnVideoPreparedListener {
                override fun onVideoPrepared(iSuperPlayer: ISuperPlayer) {
                    try {
                        // If the user paused while the stream was preparing, the prepared stream
                        // is dropped instead of started.
                        if (isUserPause) {
                            mVideoPlayer?.stop()
                            mVideoPlayer?.reset()
                        } else {
                            val anchorPlayView = AnchorPlayViewEvent.getAnchorPlayView()
                            if (anchorPlayView != null) {
                                // Start and UI updates are posted to the host view, so they run on
                                // its thread rather than the callback's.
                                anchorPlayView.post {
                                    try {
                                        mVideoPlayer?.start()
                                        AnchorPlayViewEvent.getAnchorPlayView()!!.mAnchorPlayerStateView?.dismissLoading()
                                        if (AnchorPlayViewEvent.getAnchorPlayView()!!.mAnchorPlayerController != null) {
                                            val anchorPlayView =
                                                AnchorPlayViewEvent.getAnchorPlayView()
                                            if (anchorPlayView != null) {
                                                anchorPlayView.mAnchorPlayerController?.setOnStartView()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

        if (mVideoPlayer != null) mVideoPlayer
            ?.setOnErrorListener(object : ISuperPlayer.OnErrorListener {
                override fun onError(
                    iSuperPlayer: ISuperPlayer,
                    what: Int,
                    what_ext: Int,
                    extra: Int,
                    info: String?
                ): Boolean {
                    if (!isReportLoadFail) {
                        isReportLoadFail = true
                    }
                    // Only the error pair with what_ext 122 and extra 204 moves the controller to
                    // its paused view; other errors just set the flag above.
                    if (what_ext == 122 && 204 == extra) {
                        val anchorPlayView = AnchorPlayViewEvent.getAnchorPlayView()
                        if (anchorPlayView != null) {
                            anchorPlayView.mAnchorPlayerController?.setOnpauseView()
                        }
                    }
                    return false
                }
            })

        monitorReport?.setVideoQualityPosition(1)
        if (mVideoPlayer != null) mVideoPlayer
            ?.setOnInfoListener(object : ISuperPlayer.OnInfoListener {
                override fun onInfo(
                    iSuperPlayer: ISuperPlayer,
                    what: Int,
                    arg1: Long,
                    arg2: Long,
                    extra: Any?
                ): Boolean {
                    try {
                        Log.i(
                            TAG,
                            "setOnInfoListener player onInfo, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra:" + extra
                        )
                        val anchorPlayView = AnchorPlayViewEvent.getAnchorPlayView()
                        if (anchorPlayView != null) {
                            // 112：加载中；105、113：播放中
                            when (what) {
                                // Loading: onLiveLoading() is called now, the loading indicator
                                // appears after 500 ms, and quality timing starts.
                                112 -> {
                                    if (anchorPlayView.mAnchorPlayerStateView != null) {
                                        anchorPlayView.mAnchorPlayerStateView!!.postDelayed(
                                            {
                                                try {
                                                    anchorPlayView.mAnchorPlayerStateView
                                                        ?.showLoading()
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            },
                                            500
                                        )
                                        anchorPlayView.mAnchorPlayerStateView!!.onLiveLoading()
                                    }
                                    monitorReport?.setReportVideoQualityStartTime()
                                }
                                // Playing: both codes dismiss loading after 500 ms; if 112 arrives
                                // at 0 ms and 105 at 100 ms, showLoading runs at 500 and
                                // dismissLoading at 600, so loading ends hidden.
                                105, 113 -> {
                                    if (anchorPlayView.mAnchorPlayerStateView != null) {
                                        anchorPlayView.mAnchorPlayerStateView!!.postDelayed(
                                            {
                                                try {
                                                    anchorPlayView.mAnchorPlayerStateView
                                                        ?.dismissLoading()
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            },
                                            500
                                        )
                                        anchorPlayView.mAnchorPlayerStateView!!.onLivePlaying()
                                    }
                                    if (what == 105 && isFirst == 1) {
                                        isFirst = 2
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return false
                }
            })
    }

    /**
     * Reacts to each connectivity broadcast while a player exists: status 1 or 2 calls play(),
     * which rechecks mobile permission itself, and any other status shows a network error toast.
     */
    private var mNetStateChangeReceiver: BroadcastReceiver? =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {

                    val curState = NetUtils.NetWorkStatus(context)
                    if (mVideoPlayer != null) {
                        if(curState == 1){
                            play()
                        }else if(curState == 2){
                            play()
                        }else{
                            ToastUtil.show(context, "当前网络异常，请检查网络")
                        }
                    }
                    // Records the time and state of this broadcast; the early return is taken when
                    // the state repeats within BROADCAST_INTERVAL.
                    val time = System.currentTimeMillis() - lastBroadCastTime
                    if (lastBroadCastNetState == curState
                        && time < BROADCAST_INTERVAL
                    ) {
                        lastBroadCastTime = System.currentTimeMillis()
                        lastBroadCastNetState = curState
                        return
                    }
                    lastBroadCastTime = System.currentTimeMillis()
                    lastBroadCastNetState = curState
                }
            }
        }

    /**
     * Runs at construction after the property initializers above it; initPlayUI() only posts work,
     * so sizing happens later and is skipped if no host exists yet.
     */
    init {
        initPlayUI()
    }

    /**
     * Hands the current definition and the full list to the controller's picker along with the
     * listener for its events; a null list becomes empty.
     */
    private fun setDefineData(
        curDefine: DefineBean?,
        defnInfos: ArrayList<DefineBean>?
    ) {
        if (AnchorPlayViewEvent.getAnchorPlayView() != null
            && AnchorPlayViewEvent.getAnchorPlayView()!!.mAnchorPlayerController != null
        ) {
            AnchorPlayViewEvent.getAnchorPlayView()!!.mAnchorPlayerController!!.setDefine(
                curDefine,
                defnInfos ?: ArrayList(),
                object :
                    AnchorLiveDefineView.VideoDefinChangeListener {
                    // Applies a pick: ignored while stopped, while the non-wifi prompt shows or
                    // with no player; otherwise marks a user choice, updates mdefine, switches or
                    // restarts playback, and reports the change.
                    override fun onChangeDefn(defnInfo: DefineBean?) {
                        if (isStop) {
                            return
                        }
                        isUserPause = false
                        val anchorPlayView = AnchorPlayViewEvent.getAnchorPlayView()

                        if (anchorPlayView != null) {
                            if (anchorPlayView.mAnchorPlayerStateView != null
                                && anchorPlayView.mAnchorPlayerStateView!!.isShowNotWifiPlay()
                            ) {
                                return
                            }
                            if (mVideoPlayer == null) {
                                return
                            }
                            isUserChangeDefine = true
                            // from_define holds the definition before the change for the report.
                            val from_define = mdefine
                            try {
                                //如果之前手动暂停了，切换清晰度后就默认播放了
                                if (mVideoPlayer != null && mVideoPlayer!!.isPausing) {
                                    mVideoPlayer!!.start()
                                }
                                if (defnInfo != null) {
                                    mdefine = defnInfo.define
                                }
                                // While playing, switches straight to the chosen bean's play_url;
                                // otherwise play() runs and doPlay() resolves the address again
                                // from the new mdefine.
                                if (mVideoPlayer != null && mVideoPlayer!!.isPlaying
                                ) {
                                    doSwitchDefine(defnInfo, defnInfos)
                                    anchorPlayView.mAnchorPlayerController?.setOnStartView()
                                } else {
                                    play()
                                }
                                anchorPlayView.mAnchorPlayerStateView?.unShowDefinChangeTips()

                                anchorPlayView.mAnchorPlayerController?.setCurDefine(defnInfo)

                                // Reports the room with the definition before the pick and the one
                                // picked.
                                ReportManager.getInstance().report_DefinitionSelectInfo(
                                    AnchorLiveViewEvent.getAnchorRoomId(),
                                    from_define,
                                    defnInfo?.define,
                                    ReportManager.SOURCE_LIVING,
                                    null,
                                    ReportManager.SOURCE_ANCHOR
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onChange(def: TVideoNetInfo.DefinitionInfo?) {}
                    // In fullscreen, cancels the pending hide-controls message so controls stay up
                    // while the picker is used, then clears the danmu tips.
                    override fun onClick() {
                        if (AnchorPlayViewEvent.getAnchorPlayView()!!.mHandler != null) {
                            if (AnchorPlayView.isFullscreen) {
                                if (AnchorPlayViewEvent.getAnchorPlayView() != null) {
                                    AnchorPlayViewEvent.getAnchorPlayView()?.mHandler?.removeMessages(
                                        AnchorPlayView.MSG_HIDE_CONTROL_VIEW
                                    )
                                }
                            }
                        }
                        if (AnchorPlayViewEvent.getAnchorPlayView() != null
                            && AnchorPlayViewEvent.getAnchorPlayView()!!.mAnchorPlayerStateView != null
                        ) {
                            AnchorPlayViewEvent.getAnchorPlayView()!!.mAnchorPlayerStateView?.unShowDanmuChangeTips()
                        }
                    }

                    // In fullscreen, asks the host to dismiss the controls after its delay,
                    // passing 3.
                    override fun onDismiss() {
                        if (AnchorPlayView.isFullscreen) {
                            AnchorPlayViewEvent.getAnchorPlayView()!!.delayDismissCtl(3)
                        }
                    }
                })
        }
    }

    /**
     * Chooses the address matching mdefine, refreshes the picker with that choice and a copy of
     * the list, and opens the address; an empty address is only logged and playback is not
     * touched.
     */
    private fun doPlay(url_video_list: List<VidAddrInfo>) {
        try {
            val current_vidAddrInfo = TVKPlayerUtil.getVidAddrInfoByDefine(url_video_list, mdefine)
            val list = ArrayList<VidAddrInfo>()
            list.addAll(url_video_list)
            setDefineData(
                TVKPlayerUtil.convertCloudDefnToBean(current_vidAddrInfo),
                TVKPlayerUtil.convertCloudDefnToBeanList(list)
            )
            TGALog.e(TAG, "play_url :" + current_vidAddrInfo?.addr)
            if (!TextUtils.isEmpty(current_vidAddrInfo?.addr)) {
                val info = SuperPlayerFactory.createVideoInfoForUrl(
                    current_vidAddrInfo?.addr,
                    TVKPlayerUtil.getUrlLiveType(current_vidAddrInfo?.format),
                    ""
                )

                playSuperPlayerVideoInfo(info)
            } else {
                TGALog.e(TAG, "current_vidAddrInfo.addr is null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null info is logged and returns with current playback untouched; otherwise the player is
     * stopped, reset, given the view again and opened from position 0.
     */
    private fun playSuperPlayerVideoInfo(superPlayerVideoInfo: SuperPlayerVideoInfo?) {
        if (superPlayerVideoInfo == null) {
            TGALog.e(TAG, "playSuperPlayerVideoInfo info is null")
            return
        }
        mVideoPlayer?.stop()
        mVideoPlayer?.reset()
        mVideoPlayer?.setXYaxis(0)

        mVideoPlayer?.updatePlayerVideoView(mVideoView)
        mVideoPlayer?.openMediaPlayer(
            AnchorPlayViewEvent.getAnchorPlayView()!!.context,
            superPlayerVideoInfo,
            0L
        )
    }

    /**
     * Plays the chosen bean's play_url, then refreshes the picker with it as current so the mark
     * moves to the pick; an empty url is only logged but the picker is still refreshed.
     */
    private fun doSwitchDefine(
        defanInfo: DefineBean?,
        defnInfos: ArrayList<DefineBean>?
    ) {
        try {
            if (!TextUtils.isEmpty(defanInfo?.play_url)) {

                val info = SuperPlayerFactory.createVideoInfoForUrl(
                    defanInfo?.play_url,
                    TVKPlayerUtil.getUrlLiveType(defanInfo?.url_type),
                    ""
                )
                playSuperPlayerVideoInfo(info)
            } else {
                TGALog.e(TAG, "defanInfo.play_url is null")
            }
            setDefineData(defanInfo, defnInfos)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
