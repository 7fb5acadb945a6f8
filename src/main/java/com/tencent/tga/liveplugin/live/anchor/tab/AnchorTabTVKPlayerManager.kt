/*
 * Runs one player for the anchor tab and reconnects it when connectivity changes. The constructor
 * only schedules layout sizing and builds a connectivity receiver. init() creates the video view
 * and player, attaches listeners, registers the receiver and adds the view to the tab's player
 * layout. setPlayData stores the URL and format and calls play(), which checks tab selection,
 * isStop, network state, ban state and isUserPause before reopening the stream. The player
 * callbacks then start playback and show or hide the loading UI. play() does nothing until init()
 * has created mVideoPlayer, and release() unregisters the receiver and releases the player.
 */
package com.tencent.tga.liveplugin.live.anchor.tab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.loopj.android.tgahttp.Configs.Configs
import com.tencent.common.log.tga.TGALog
import com.tencent.superplayer.api.ISuperPlayer
import com.tencent.superplayer.api.SuperPlayerFactory
import com.tencent.superplayer.view.ISPlayerVideoView
import com.tencent.tga.liveplugin.base.util.ToastUtil
import com.tencent.tga.liveplugin.live.anchor.event.AnchorTabViewEvent
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl
import com.tencent.tga.liveplugin.live.common.util.PlayerConfig
import com.tencent.tga.liveplugin.live.player.ui.video.manager.TVKPlayerUtil
import com.tencent.tga.liveplugin.live.title.TitleView
import com.tencent.tga.liveplugin.networkutil.NetUtils
import com.tencent.tga.liveplugin.report.VideoMonitorReport

/**
 * 主播Tab播放器管理类
 */
class AnchorTabTVKPlayerManager {

    /**
     * TVK播放器对象
     */
    var mVideoPlayer: ISuperPlayer? = null
    /**
     * 播放器视图接口
     */
    private var mVideoView: ISPlayerVideoView? = null

    /**
     * 强转视图对象
     */
    var mVideoViewCasted: View? = null


    val TAG = "AnchorTabTVKPlayerManager"

    /**
     * 播放器场景ID
     */
    private val SUPER_PLAYER_DEMO_SCENE_ID = 1

    /**
     * 流畅、高清
     */
    var mdefine = "sd"



    /**
     * 当前播放地址
     */
    var mCurPlayUrl = ""

    /**
     * 当前播放的地址的格式
     */
    var mCurPlayUrlFormat = "other"

    /**
     * 监控上报对象
     */
    private var monitorReport: VideoMonitorReport? = null


    private var isReportLoadFail = false


    /**
     * Time of the previous connectivity broadcast; together with lastBroadCastNetState it is
     * overwritten on every CONNECTIVITY_ACTION, after the player has already been acted on.
     */
    private var lastBroadCastTime: Long = 0L
    private var lastBroadCastNetState = -1
    /**
     * Milliseconds, compared against the difference of two System.currentTimeMillis() readings.
     */
    private val BROADCAST_INTERVAL = 2000
    /**
     * Built in the constructor, registered in init() and set to null only after a successful
     * unregister, so a second release() skips unregistering.
     */
    private var mNetStateChangeReceiver: BroadcastReceiver? = null


    /**
     * Builds the receiver without registering it; registration waits for init(), because the
     * player and the tab context are only available there.
     */
    init {
        initPlayUI()
        lastBroadCastTime = System.currentTimeMillis()
        lastBroadCastNetState = -1
        mNetStateChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                var action = intent.action
                // The player is driven before the debounce comparison, so every connectivity
                // broadcast with status 1 or 2 calls play(), however soon it follows the previous
                // one.
                if (action == ConnectivityManager.CONNECTIVITY_ACTION) {
                    val netWorkStates = NetUtils.NetWorkStatus(context)
                    // Before init() has created the player, broadcasts only update the two
                    // bookkeeping fields.
                    if (mVideoPlayer != null) {
                        when (netWorkStates) {
                            // Status 1 or 2 hands control to play(), which itself chooses between
                            // the mobile prompt and reopening the stream; any other status only
                            // shows a toast.
                            1, 2 -> play()

                            else -> ToastUtil.show(context, "当前网络异常，请检查网络")
                        }
                    }
                    //防抖限制
                    val lastBroadTime = lastBroadCastTime
                    // The previous values are read before being overwritten, so the comparison
                    // below is against the prior broadcast and not the current one.
                    val lastBroadState = lastBroadCastNetState
                    lastBroadCastTime = System.currentTimeMillis()
                    lastBroadCastNetState = netWorkStates
                    if (lastBroadState == netWorkStates) {
                        val elapsed = System.currentTimeMillis() - lastBroadTime
                        if (elapsed < BROADCAST_INTERVAL) {
                        } else if (elapsed == BROADCAST_INTERVAL.toLong()) {
                        } else {
                        }
                        return
                    }
                }
            }
        }
    }


    /**
     * 初始化播放器
     */
    fun init() {
        TGALog.e("init mVideoPlayer", "mVideoPlayer = " + Configs.isP2P)
        // If the tab play view does not exist yet, init returns with mVideoPlayer still null, and
        // play() stays a no-op.
        val mAnchorTabPlayView = AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView ?: return
        mVideoView =
            SuperPlayerFactory.createPlayerVideoView(mAnchorTabPlayView.context)
        // The player is bound to the video view using scene id 1; play() rebinds the same view
        // through updatePlayerVideoView before each open.
        mVideoPlayer = SuperPlayerFactory.createMediaPlayer(
            mAnchorTabPlayView.context,
            SUPER_PLAYER_DEMO_SCENE_ID,
            mVideoView
        )
        //强转视图对象
        mVideoViewCasted = mVideoView as View?
        mVideoViewCasted?.visibility = View.VISIBLE

        // Must be assigned before initListeners(), which calls setVideoQualityPosition on it.
        monitorReport = VideoMonitorReport.getInstance(mAnchorTabPlayView.context)
        //流畅、高清
        mdefine = LiveShareUitl.getLiveDefine(mAnchorTabPlayView.context)

        // Listeners and the receiver are set up only after the player exists, so a broadcast that
        // arrives from now on finds a non-null player.
        initListeners()
        registerBroadcast(mAnchorTabPlayView.context)
        // isAttached() returns true when the play view or its player layout is null, so in that
        // case the view is not added.
        if (!isAttached()) {
            //已经添加到容器的才会显示
            mAnchorTabPlayView.mPlayerLayout?.addView(mVideoViewCasted)
        }
        // Runs after the video view has been added to mPlayerLayout.
        mAnchorTabPlayView.initAttachedViews()
    }

    /**
     * 初始化播放界面，延迟适配播放器界面
     */
    fun initPlayUI() {
        // Posted so that measuredWidth and measuredHeight are read after layout; if the play view
        // is null nothing is scheduled.
        val mAnchorTabPlayView = AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView
        mAnchorTabPlayView?.post {
            try {
                // The larger measured side becomes the width and the smaller the height: measured
                // 1080 x 2340 gives width 2340 and height 1080, so the view is always sized
                // landscape.
                val screenW = Math.max(
                    mAnchorTabPlayView.measuredWidth,
                    mAnchorTabPlayView.measuredHeight
                )
                val screenH = Math.min(
                    mAnchorTabPlayView.measuredWidth,
                    mAnchorTabPlayView.measuredHeight
                )
                TGALog.d(TAG, "fitForFullScreen screenW : $screenW")
                TGALog.d(TAG, "fitForFullScreen screenH : $screenH")
                //改成全屏
                val layoutParam = mAnchorTabPlayView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParam.height = screenH
                layoutParam.width = screenW

                // Setting layoutParams again is what requests a new layout with the new sizes.
                mAnchorTabPlayView.layoutParams = layoutParam
                val playerLayoutParam =
                    mAnchorTabPlayView.mPlayerLayout?.layoutParams as ViewGroup.MarginLayoutParams
                playerLayoutParam.width = screenW
                playerLayoutParam.height = screenH
                mAnchorTabPlayView.mPlayerLayout?.layoutParams = playerLayoutParam
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    /**
     * 设置播放地址并开始播放
     *
     * @param play_url   播放地址
     * @param url_format 播放格式
     */
    fun setPlayData(play_url: String, url_format: String) {
        mCurPlayUrl = play_url
        mCurPlayUrlFormat = url_format
        // Clears isStop so that play() can proceed; isUserPause is left as it was.
        isStop = false
        play()
    }

    /**
     * 是否停止播放
     */
    var isStop = false

    /**
     * 停止当前的节目
     */
    fun stopPlay() {
        // isStop is not changed here, so a later play() call, for example from a connectivity
        // broadcast, reopens the stored URL.
        mVideoPlayer?.stop();
        mVideoPlayer?.reset()
    }

    /**
     * 主播间页播放
     */
    fun play() {
        TGALog.d(TAG, "play")



        // Guard order: tab selection, then player existence, then isStop, all before any network
        // query.
        if (TitleView.mCurrentSelection != TitleView.TAB_ANCHOR) {
            //如果当前栏不是主播tab,直接返回
            return
        }
        if (mVideoPlayer == null) {
            return
        }
        if (isStop) {
            return
        }
        val mContext =
            AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.context
        val netWorkType = NetUtils.NetWorkStatus(
            mContext
        )
        // Status 1 forces "sd" only while the user has not chosen a definition and playback on
        // that network is allowed.
        if (netWorkType == 1 && !isUserChangeDefine && PlayerConfig.isPlayOnMobileNet) {
            mdefine = "sd"
        }
        // An empty URL returns before any prompt or UI change.
        if (TextUtils.isEmpty(mCurPlayUrl)) return
        //封禁状态不播放
        if (AnchorTabViewEvent.playState == AnchorTabView.PLAY_STATE_FORBIDEN) {
            TGALog.d(TAG, "封禁")
            return
        }
        if (Configs.Debug) {
            TGALog.e(TAG, "mCurPlayUrl == $mCurPlayUrl")
        }
        val netState = NetUtils.NetWorkStatus(
            AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.context
        )
        // Status 1 with mobile playback disallowed shows the prompt and pauses downloading instead
        // of opening the stream.
        if (netState == 1 && !PlayerConfig.isPlayOnMobileNet) {
            //非无线禁止播放，设置显示提示层
            AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.showMobileUi()
            mVideoPlayer?.pauseDownload()
        } else {
            // When the user has paused, the player is not reopened, but the UI branch below still
            // runs and shows the prompt.
            if (!isUserPause) {
                if (isAttached()) {
                    TGALog.e("mVideoPlayer", "mVideoPlayer = " + Configs.isP2P)
                }
                if (mVideoPlayer != null) {
                    // Stop and reset clear the previous session, so every play() call restarts the
                    // stream from position 0, even when the URL has not changed.
                    mVideoPlayer?.stop()
                    mVideoPlayer?.reset()
                    mVideoPlayer?.setXYaxis(0)
                    mVideoPlayer?.updatePlayerVideoView(mVideoView)
                    if (!TextUtils.isEmpty(mCurPlayUrl)) {
                        // The live type is derived from the stored format string by TVKPlayerUtil.
                        val info = SuperPlayerFactory.createVideoInfoForUrl(
                            mCurPlayUrl,
                            TVKPlayerUtil.getUrlLiveType(mCurPlayUrlFormat),
                            ""
                        )
                        mVideoPlayer?.openMediaPlayer(
                            AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.context,
                            info,
                            0
                        )


                    } else {
                        TGALog.e(TAG, "play mCurPlayUrl is null")
                    }
                }
            }
            // UI changes need the state view; without it, only the player is affected.
            if (AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.mAnchorTabPlayStateView != null) {
                if (isUserPause) {
                    //主动点击暂停，显示播放UI
                    AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.showMobileUi()
                } else {
                    //主动点击播放，或者Wifi恢复，隐藏播放Ui
                    AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.mAnchorTabPlayStateView?.dismissNotWifiContainer()
                }
            }
        }
    }


    /**
     * Exceptions are swallowed, so a failed registration leaves the receiver inactive without any
     * report.
     */
    private fun registerBroadcast(context: Context) {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(mNetStateChangeReceiver, intentFilter)
        } catch (e: Exception) {
        }

    }

    private fun unRegisterBroadcast() {
        // 取消网络监听广播
        if (mNetStateChangeReceiver != null) {
            try {
                // A null tab view makes !! throw, which is caught, and the receiver reference then
                // stays non-null.
                AnchorTabViewEvent.anchorTabView?.context!!.unregisterReceiver(mNetStateChangeReceiver)
                mNetStateChangeReceiver = null
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Returns false only when the play view and its player layout both exist and the video view is
     * not one of the layout's children.
     */
    fun isAttached(): Boolean {
        if (AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView != null && AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.mPlayerLayout != null) {
            if (AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.mPlayerLayout?.indexOfChild(
                    mVideoViewCasted
                )?.toLong() == -1L
            ) {
                return false
            }

        }
        // Also reached when the play view or its layout is missing.
        return true
    }

    /**
     * 当前有效用户是否主动点击停止
     */
    var isUserPause = false

    /**
     * 清晰度等位是否已经手动切换过，默认是没有
     */
    private var isUserChangeDefine = false

    /**
     * 释放播放器对象
     */
    fun release() {
        // The receiver is removed first, so no broadcast can call play() while the player is being
        // torn down.
        unRegisterBroadcast()
        if (mVideoPlayer != null) {
            mVideoPlayer!!.stop()
            mVideoPlayer!!.reset()
            mVideoPlayer!!.release()
        }
    }

    /**
     * Receives results from the player's capture callbacks; while it is null, those results are
     * dropped.
     */
    private var mCaptureListener: ScreenCaptureListener? = null

    interface ScreenCaptureListener {
        fun onCaptureSucess(bitmap: Bitmap)

        fun onCaptureFailed()
    }

    fun setCaptureListener(listener: ScreenCaptureListener) {
        mCaptureListener = listener
    }

    /**
     * Changes from 1 to 2 on the first info event 105 and never changes back.
     */
    private var isFirst = 1

    /**
     * Every listener is attached only if the player exists, so this must run after
     * createMediaPlayer.
     */
    private fun initListeners() {
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setOnVideoPreparedListener(ISuperPlayer.OnVideoPreparedListener { player ->
                try {
                    // If the user paused while the stream was preparing, the prepared player is
                    // stopped and reset instead of being started.
                    if (isUserPause) {
                        mVideoPlayer?.stop()
                        mVideoPlayer?.reset()
                    } else {
                        // Start runs on the play view's message queue; if the play view is null at
                        // this moment, playback never starts.
                        AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.post {
                            try {
                                mVideoPlayer?.start()
                                AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.mAnchorTabPlayStateView?.dismissLoading()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            })
        }

        if (mVideoPlayer != null) {
            // Only logs the error and returns false; no retry or UI change happens here.
            mVideoPlayer!!.setOnErrorListener(ISuperPlayer.OnErrorListener { player, module, errorType, errorCode, extraInfo ->
                TGALog.e(
                    TAG,
                    "setOnErrorListener onError: module = $module, errorType = $errorType, errorCode = $errorCode, extraInfo = $extraInfo"
                )
                false
            })
        }

        // Quality position 1 is set again on each init().
        monitorReport?.setVideoQualityPosition(1)

        if (mVideoPlayer != null) {
            // Both capture callbacks forward to mCaptureListener when one has been set.
            mVideoPlayer!!.setOnCaptureImageListener(object : ISuperPlayer.OnCaptureImageListener {
                override fun onCaptureImageSucceed(
                    player: ISuperPlayer,
                    id: Int,
                    width: Int,
                    height: Int,
                    bitmap: Bitmap
                ) {
                    if (null != mCaptureListener)
                        mCaptureListener?.onCaptureSucess(bitmap)
                }

                override fun onCaptureImageFailed(
                    player: ISuperPlayer,
                    id: Int,
                    errCode: Int
                ) {
                    if (null != mCaptureListener)
                        mCaptureListener?.onCaptureFailed()
                }
            })
        }
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setOnInfoListener { player, what, arg1, arg2, extra ->
                when (what) {
                    // Info 112 schedules showLoading after 500 ms and records the quality start
                    // time.
                    112 -> {
                        try {
                            if (AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView != null) {
                                if (AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.mAnchorTabPlayStateView != null) {
                                    //延迟500毫秒显示加载
                                    AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.mAnchorTabPlayStateView?.postDelayed(
                                        Runnable {
                                            try {
                                                AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.mAnchorTabPlayStateView?.showLoading()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }, 500
                                    )
                                }
                            }
                            monitorReport?.setReportVideoQualityStartTime()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Info 105 and 113 schedule dismissLoading with the same 500 ms delay. A 112
                    // followed by a 105 therefore runs show and then dismiss in that order, so the
                    // loading view ends hidden.
                    105, 113 -> {
                        try {
                            if (AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView != null) {
                                if (AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.mAnchorTabPlayStateView != null) {
                                    //延迟500毫秒隐藏加载
                                    AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.mAnchorTabPlayStateView?.postDelayed(
                                        object : Runnable {
                                            override fun run() {
                                                try {
                                                    AnchorTabViewEvent.anchorTabView.mAnchorTabPlayView?.mAnchorTabPlayStateView?.dismissLoading()
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }
                                        }, 500
                                    )
                                }
                            }

                            if (what == 105) {
                                if (isFirst == 1) {
                                    isFirst = 2
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                // The listener always returns false for every info code.
                false
            }
        }
    }

}
