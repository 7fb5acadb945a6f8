/*
 * Hosts a live anchor stream player inside a FrameLayout. The constructor builds a black player
 * container with a 24dp top inset and a gesture detector. init() then registers the view with
 * TGARouter and creates the danmaku sender, the player manager and the control panel, and
 * initAttachedViews() adds the loading/error state view and the title bar. Touches go from the
 * touch listener to VideoPlayerOnGestureListener, which turns single taps into showing or hiding
 * the controls, double taps into switchMode toggles, and drags into brightness or volume
 * callbacks. MsgHandler hides the controls after a delay and toggles buffering and danmaku tips,
 * while the fullscreen mode lives in the companion object, so every instance reads and writes the
 * same mode.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.loopj.android.tgahttp.Configs.Configs
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils
import com.tencent.tga.liveplugin.live.LiveAnchorActivityEvent
import com.tencent.tga.liveplugin.live.LiveConfig
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.anchor.event.AnchorPlayViewEvent
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl
import com.tencent.tga.liveplugin.live.common.util.PlayerConfig
import com.tencent.tga.liveplugin.networkutil.NetUtils
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

import java.lang.ref.WeakReference

import kotlin.jvm.JvmField

/**
 * mContext is passed straight to FrameLayout, so the View's own context used in most methods
 * refers to the same object as mContext.
 */
class AnchorPlayView(var mContext: Context, attrs: AttributeSet?) : FrameLayout(mContext, attrs) {
    /**
     * Black container with a 24dp top padding in preview and none in fullscreen; the state view
     * borrows its LayoutParams object.
     */
    var mPlayerLayout: FrameLayout? = null

    /**
     * Stays null until init() runs, which is why nearly every use is null-checked; once created it
     * starts GONE and is shown by taps or onStart.
     */
    var mAnchorPlayerController: AnchorPlayerController? = null

    @JvmField
    var mPlayerTitleView: AnchorPlayerTitleView? = null

    /**
     * Drives the loading, not-on-wifi, lock-screen and danmaku tip UI; initPlayStateView creates a
     * fresh one on each call.
     */
    var mAnchorPlayerStateView: AnchorPlayerStateView? = null

    var mMsgSender: AnchorDanmukuMsgManager? = null

    var mAnchorTVKPlayerManager: AnchorTVKPlayerManager? = null

    /**
     * Holds a MsgHandler once initViews has run; all control auto-hide timing goes through its
     * MSG_HIDE_CONTROL_VIEW messages.
     */
    var mHandler: Handler? = null

    /**
     * Public field for Java callers; switchMode reads its root view size and content layout, and
     * handleSendMsg mirrors input text into its chat view.
     */
    @JvmField
    var mParent: AnchorLiveView? = null
    private lateinit var mOnGestureListener: VideoPlayerOnGestureListener
    private var mGestureDetector: GestureDetector? = null
    /**
     * Read by onDoubleTap and onSingleTapConfirmed; when false, taps are consumed without any
     * effect.
     */
    var clickEnabled = true
    /**
     * Receives down events and drags from the gesture listener; while null, drags are still
     * classified as brightness or volume but go nowhere.
     */
    private var videoGestureListener: VideoGestureListener? = null

    /**
     * Resets the shared mode to preview, so creating a new view drops any fullscreen state left by
     * another instance. Runs during construction and calls the private init(Context) for gestures;
     * the public init() is a separate step and is not reached from here.
     */
    fun initViews() {
        mCurrentVideoMode = VIDEO_MODE_PREVIEW
        mPlayerLayout = FrameLayout(mContext)
        mPlayerLayout?.setBackgroundColor(Color.BLACK)

        // 顶部留出 24dp 间距
        mPlayerLayout?.setPadding(0, DeviceUtils.dip2px(context, 24f), 0, 0)
        addView(mPlayerLayout)

        // If getActivity() returns null, MsgHandler keeps no reference and drops every message, so
        // the controls then never auto-hide.
        mHandler = MsgHandler(LiveAnchorActivityEvent.getActivity())

        // Danmaku settings show when the saved history flag is set; otherwise only when the stored
        // setting time exceeds 2, e.g. 3 gives true and 2 gives false.
        LiveConfig.isShowDanmuSet = if (LiveShareUitl.getLiveDanmuSettingHis(context)) true else LiveShareUitl.getLiveDanmuSettingTime(context) > 2
        init(mContext)
    }

    /**
     * Second setup step after construction: registers an AnchorPlayViewEvent for this view under
     * the class name and creates the sender, player manager and controller; methods that need
     * these objects skip that work until it runs.
     */
    fun init() {
        TGARouter.registerEvent(AnchorPlayView::class.java.name,
                AnchorPlayViewEvent(this@AnchorPlayView))
        mMsgSender = AnchorDanmukuMsgManager()
        mAnchorTVKPlayerManager = AnchorTVKPlayerManager()
        initPlayerController()
    }

    private fun init(context: Context) {
        mOnGestureListener = VideoPlayerOnGestureListener(mPlayerLayout)
        mGestureDetector = GestureDetector(context, mOnGestureListener)
        // With long press disabled, a held finger never triggers onLongPress; only downs, taps,
        // double taps and scrolls reach the listener.
        mGestureDetector?.setIsLongpressEnabled(false)
        // The detector's result is returned so the view consumes the gesture once onDown returns
        // true; any exception from the callbacks is printed and reported as not handled.
        setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return try {
                    if (mGestureDetector != null) {
                        mGestureDetector!!.onTouchEvent(event)
                    } else false
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }
        })
    }

    /**
     * Restarts the auto-hide timer; pending hide messages are removed first, so at most one is
     * queued. The first call in the process waits 30000 ms, later ones
     * PLAYER_CONTROL_VIEW_SHOWTIME (5000 ms); since isFirstShowControl is in the companion object,
     * a second instance starts at 5000 ms. callSite is only logged in debug builds.
     */
    fun delayDismissCtl(callSite: Int) {
        try {
            if (Configs.Debug) {
                TGALog.e(TAG, "delayDismissCtl int $callSite")
            }
            if (mHandler != null) {
                mHandler!!.removeMessages(
                        MSG_HIDE_CONTROL_VIEW)
            }
            if (isFirstShowControl) {
                if (mHandler != null) {
                    mHandler!!.sendEmptyMessageDelayed(MSG_HIDE_CONTROL_VIEW, 30000)
                }
            } else {
                if (mHandler != null) {
                    mHandler!!.sendEmptyMessageDelayed(MSG_HIDE_CONTROL_VIEW, PLAYER_CONTROL_VIEW_SHOWTIME.toLong())
                }
            }
            isFirstShowControl = false
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Hides the panel now and cancels a queued hide so MsgHandler does not repeat it.
     */
    fun dismissCtl() {
        try {
            if (mAnchorPlayerController != null) {
                mAnchorPlayerController!!.setVisibility(View.GONE, isFullscreen)
            }
            if (mHandler != null) {
                mHandler!!.removeMessages(MSG_HIDE_CONTROL_VIEW)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * clickEnabled gates tap and double-tap handling in the gesture listener.
     */
    fun setPlayerClickEnable(enable: Boolean) {
        clickEnabled = enable
    }

    /**
     * Releases danmaku state, player, title data and controller in that order, skipping any object
     * that was never created.
     */
    fun onDestroy() {
        TGALog.d(TAG, "onDestroy")
        if (mAnchorPlayerStateView != null) {
            mAnchorPlayerStateView!!.danmaDestroy()
        }
        if (mAnchorTVKPlayerManager != null) {
            mAnchorTVKPlayerManager!!.release()
        }
        if (mPlayerTitleView != null) {
            mPlayerTitleView!!.releaseData()
        }
        if (mAnchorPlayerController != null) {
            mAnchorPlayerController!!.releasePlayControllerLeak()
        }
    }

    /**
     * isReal gates only the danmaku resume; everything else runs on every call. Showing the
     * controller is posted to its queue, skipped in locked fullscreen, and followed by a new
     * auto-hide timer. isStop is cleared before play(), the reverse of onStop, which sets it
     * before stopPlay(). Any exception ends the method with a log line.
     */
    fun onStart(isReal: Boolean) {
        TGALog.d(TAG, "onStart isReal is $isReal")
        try {
            if (isReal) {
                if (mAnchorPlayerStateView != null) {
                    mAnchorPlayerStateView!!.danmaResume()
                }
                if (NetUtils.NetWorkStatus(context) == 1) {
                    val isPlayOnMobileNet = PlayerConfig.isPlayOnMobileNet
                }
            }
            if (mAnchorPlayerController != null) {
                mAnchorPlayerController!!.post(object : Runnable {
                    override fun run() {
                        try {
                            if (isFullscreen && LiveConfig.mLockSwitch) {
                                return
                            }
                            if (mAnchorPlayerController != null) {
                                mAnchorPlayerController!!.setVisibility(View.VISIBLE,
                                        isFullscreen)
                            }
                            delayDismissCtl(1)
                        } catch (throwable: Throwable) {
                            throwable.printStackTrace()
                        }
                    }
                })
            }
            if (mAnchorTVKPlayerManager != null) {
                mAnchorTVKPlayerManager!!.isStop = false
            }
            if (AnchorLiveViewEvent.getAnchorLiveView().mAnchorRoomBean != null) {
                TGALog.e(TAG, AnchorLiveViewEvent.getAnchorLiveView().mAnchorRoomBean.toString())
            } else {
                TGALog.e(TAG, "mAnchorRoomBean is null")
            }
            if (mAnchorTVKPlayerManager != null) {
                mAnchorTVKPlayerManager!!.play()
            }
        } catch (e: Exception) {
            TGALog.e(TAG, e.message)
        }
    }

    /**
     * Marks the player stopped first, then clears pending handler work so no hide or tip change
     * fires afterwards. The controller, the title in fullscreen and any open danmaku-setting or
     * definition popup are closed; danmaku pauses, download pauses and playback stops last.
     */
    fun onStop() {
        TGALog.d(TAG, "palyview onStop isReal is ")
        if (mAnchorTVKPlayerManager != null) {
            mAnchorTVKPlayerManager!!.isStop = true
        }
        if (mHandler != null) {
            mHandler!!.removeMessages(MSG_HIDE_CONTROL_VIEW)
            // Passing null removes every queued callback and message, not only
            // MSG_HIDE_CONTROL_VIEW.
            mHandler!!.removeCallbacksAndMessages(null)
        }
        if (mAnchorPlayerController != null) {
            if (isFullscreen) {
                if (mPlayerTitleView != null) {
                    mPlayerTitleView!!.setVisibility(View.GONE, false)
                }
            }
            if (mAnchorPlayerController != null) {
                mAnchorPlayerController!!.setVisibility(View.GONE, isFullscreen)
            }
            if (mAnchorPlayerController != null
                    && mAnchorPlayerController!!.anchordanmuSettingView != null
                    && mAnchorPlayerController!!.anchordanmuSettingView!!.isShowing) {
                if (mAnchorPlayerController != null
                        && mAnchorPlayerController!!.anchordanmuSettingView != null) {
                    mAnchorPlayerController!!.anchordanmuSettingView!!.dismiss()
                }
            }
            if (mAnchorPlayerController != null
                    && mAnchorPlayerController!!.mAnchorLiveDefineView != null
                    && mAnchorPlayerController!!.mAnchorLiveDefineView!!.isShowing) {
                if (mAnchorPlayerController != null
                        && mAnchorPlayerController!!.mAnchorLiveDefineView != null) {
                    mAnchorPlayerController!!.mAnchorLiveDefineView!!.dismiss()
                }
            }
        }
        if (mAnchorPlayerStateView != null) {
            mAnchorPlayerStateView!!.danmaPause()
        }
        if (mAnchorTVKPlayerManager != null && mAnchorTVKPlayerManager!!.mVideoPlayer != null) {
            mAnchorTVKPlayerManager!!.mVideoPlayer!!.pauseDownload()
        }
        if (mAnchorTVKPlayerManager != null) {
            mAnchorTVKPlayerManager!!.stopPlay()
        }
    }

    /**
     * Unlike onStart, this restarts playback and danmaku without showing the controls, and it
     * resumes danmaku unconditionally.
     */
    fun onResume() {
        try {
            if (mAnchorTVKPlayerManager != null) {
                mAnchorTVKPlayerManager!!.isStop = false
            }
            if (mAnchorTVKPlayerManager != null) {
                mAnchorTVKPlayerManager!!.play()
            }
            if (mAnchorPlayerStateView != null) {
                mAnchorPlayerStateView!!.danmaResume()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * State view first, then the title, which initPlayerTitle inserts at the childCount of that
     * moment.
     */
    fun initAttachedViews() {
        initPlayStateView()
        initPlayerTitle()
    }

    /**
     * The null check keeps the first controller if init() runs again; attatch() is called only on
     * creation.
     */
    private fun initPlayerController() {
        if (mAnchorPlayerController == null) {
            mAnchorPlayerController = AnchorPlayerController.newInstance()
            mAnchorPlayerController?.visibility = View.GONE
            mAnchorPlayerController?.attatch()
        }
    }

    /**
     * 头部标题
     */
    private fun initPlayerTitle() {
        // Added once; 24dp high at the top, matching the preview top padding of mPlayerLayout, and
        // inserted at index childCount so it draws above the earlier children.
        if (mPlayerTitleView == null) {
            val params = LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(context, 24f))
            params.gravity = Gravity.TOP
            mPlayerTitleView = AnchorPlayerTitleView.newInstance(context)
            addView(mPlayerTitleView, childCount, params)
        }
    }

    /**
     * 播放开始的loading和错误展示
     */
    private fun initPlayStateView() {
        // No null guard here, so each call replaces the previous state view reference.
        mAnchorPlayerStateView = AnchorPlayerStateView(context)
        if (mAnchorPlayerStateView != null) {
            mAnchorPlayerStateView!!.attached()
        }
        if (mAnchorPlayerStateView != null) {
            mAnchorPlayerStateView!!.layoutParams = mPlayerLayout?.layoutParams
        }
        // Follows the stored preference; INVISIBLE rather than GONE keeps the danmaku layer's
        // layout space when it is off.
        if (LiveShareUitl.isShowAnchorDanmu(context)) {
            if (mAnchorPlayerStateView != null) {
                mAnchorPlayerStateView!!.setDanmuVisible(VISIBLE)
            }
        } else {
            if (mAnchorPlayerStateView != null) {
                mAnchorPlayerStateView!!.setDanmuVisible(INVISIBLE)
            }
        }
        if (mAnchorPlayerStateView != null) {
            // Loading appears 500 ms after setup rather than at once.
            mAnchorPlayerStateView!!.postDelayed({
                try {
                    if (mAnchorPlayerStateView != null) {
                        mAnchorPlayerStateView!!.showLoading()
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }, 500)
        }
        if (mAnchorPlayerStateView != null
                && mAnchorPlayerStateView!!.mNotWifiImgaeView != null) {
            mAnchorPlayerStateView!!.mNotWifiImgaeView!!
                    .setOnClickListener { // 用户手动控制播放
                        // When NetWorkStatus returns 1, tapping the not-on-wifi image also sets
                        // PlayerConfig.isPlayOnMobileNet; in every case it clears the user-pause
                        // flag, calls play() when a video player exists and shows loading.
                        if (NetUtils.NetWorkStatus(context) == 1) {
                            PlayerConfig.isPlayOnMobileNet = true
                        }
                        if (mAnchorTVKPlayerManager != null) {
                            mAnchorTVKPlayerManager!!.isUserPause = false
                        }
                        if (mAnchorTVKPlayerManager != null
                                && mAnchorTVKPlayerManager!!.mVideoPlayer != null) {
                            if (mAnchorTVKPlayerManager != null) {
                                mAnchorTVKPlayerManager!!.play()
                            }
                        }
                        if (mAnchorPlayerStateView != null) {
                            mAnchorPlayerStateView!!.showLoading()
                        }
                    }
        }
        if (mAnchorPlayerStateView != null
                && mAnchorPlayerStateView!!.mNotWifiContainer != null) {
            mAnchorPlayerStateView!!.mNotWifiContainer!!
                    .setOnClickListener {
                        TGALog.e(TAG, "onClick no wifi container")
                        dismissDialogs()
                    }
        }
    }

    /**
     * Collapses overlay UI: controller dialogs, danmaku settings, the panel itself, the title in
     * fullscreen and the danmaku change tip. A queued auto-hide is left in place; when it fires,
     * dismissCtl just sets GONE again.
     */
    fun dismissDialogs() {
        if (mAnchorPlayerController != null) {
            mAnchorPlayerController!!.dismissDialogs()
        }
        if (mAnchorPlayerController != null && mAnchorPlayerController!!.anchordanmuSettingView != null) {
            mAnchorPlayerController!!.anchordanmuSettingView!!.dismiss()
        }
        if (mAnchorPlayerController != null) {
            mAnchorPlayerController!!.setVisibility(View.GONE, isFullscreen)
        }
        if (isFullscreen) {
            if (mPlayerTitleView != null) {
                mPlayerTitleView!!.visibility = View.GONE
            }
        }
        if (mAnchorPlayerStateView != null) {
            mAnchorPlayerStateView!!.unShowDanmuChangeTips()
        }
    }

    fun stopPlay() {
        if (mAnchorTVKPlayerManager != null) {
            mAnchorTVKPlayerManager!!.stopPlay()
        }
    }

    /**
     * Null info or a null room_detail leaves the title unchanged.
     */
    fun updateRoomInfo(recommendAnchorsInfo: RecommendAnchorsInfo?) {
        if (recommendAnchorsInfo?.room_detail != null) {
            val title = recommendAnchorsInfo.room_detail
            recommendAnchorsInfo.viewers
            if (mPlayerTitleView != null) {
                mPlayerTitleView!!.setTitle(title)
            }
        }
    }

    /**
     * View.post runs the body on the UI thread later. It shows the not-playing state, cancels the
     * auto-hide timer and hides the controller, plus the title in fullscreen.
     */
    fun showMobileUi(isVideoPause: Boolean) {
        post {
            try {
                if (mAnchorPlayerStateView != null) {
                    mAnchorPlayerStateView!!.showNotPlay(isVideoPause)
                }
                if (mHandler != null) {
                    mHandler!!.removeMessages(MSG_HIDE_CONTROL_VIEW)
                }
                if (mAnchorPlayerController != null) {
                    mAnchorPlayerController!!.setOnpauseView()
                }
                if (isFullscreen) {
                    if (mPlayerTitleView != null) {
                        mPlayerTitleView!!.setVisibility(GONE)
                    }
                }
                if (mAnchorPlayerController != null) {
                    mAnchorPlayerController!!.setVisibility(GONE)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    /**
     * 发送弹幕消息
     * @param message 弹幕消息体
     * @param isSend 是否发送弹幕
     * @param msg_type 输入的弹幕类别
     */
    fun handleSendMsg(message: String, isSend: Boolean,
            msg_type: Int, hotwordId: Int) {
        // Sending passes the text to mMsgSender and clears both inputs, the controller's and the
        // parent chat view's, with null; otherwise the text is kept as a draft in both. The draft
        // branch sits inside the controller null check, so without a controller the chat view is
        // not updated either.
        if (isSend) {
            // 发送弹幕
            if (mMsgSender != null) {
                mMsgSender!!.send(message, msg_type, hotwordId, false)
            }
            if (mAnchorPlayerController != null) {
                mAnchorPlayerController!!.setmEditText(null)
            }
            if (mParent != null) {
                if (mParent!!.chatView != null) {
                    mParent!!.chatView!!.setmEditText(null)
                }
            }
        } else {
            if (mAnchorPlayerController != null) {
                if (mAnchorPlayerController != null) {
                    mAnchorPlayerController!!.setmEditText(message)
                }
                if (mParent != null) {
                    if (mParent!!.chatView != null) {
                        mParent!!.chatView!!.setmEditText(message)
                    }
                }
            }
        }
    }

    /**
     * Toggles preview and fullscreen from the current shared mode. mCurrentVideoMode changes at
     * the start of each branch, so later isFullscreen reads, including the child notifications at
     * the end, already see the new mode. isNeedReport gates the screen report, the auto-hide
     * restart and the notifications to the state view, title and controller; with false only
     * layout changes.
     */
    fun switchMode(isNeedReport: Boolean) {
        try {
            val videoParams = layoutParams
            var screenMaxDimension = 0
            var screenMinDimension = 0
            // Fullscreen size comes from the parent root view, larger side as width and smaller as
            // height, e.g. a 1080x2340 root gives 2340 wide by 1080 high. Without a parent or root
            // view both stay 0.
            if (null != mParent && mParent!!.mRootView != null) {
                val RootWidth = mParent!!.mRootView!!.measuredWidth
                val RootHeight = mParent!!.mRootView!!.measuredHeight
                screenMaxDimension = Math.max(RootWidth, RootHeight)
                screenMinDimension = Math.min(RootWidth, RootHeight)
            }
            if (!isFullscreen) {
                mCurrentVideoMode = VIDEO_MODE_FULLSCREEN
                var params = mParent?.mContentLayout?.layoutParams as RelativeLayout.LayoutParams
                mPlayerLayout?.setPadding(0, 0, 0, 0)
                params.setMargins(0, 0, 0, 0)
                videoParams.height = screenMinDimension
                videoParams.width = screenMaxDimension
                setPadding(0, 0, 0, 0)
                // The container's top margin is zeroed and its params set again so the change
                // takes effect.
                val mlp = mPlayerLayout?.layoutParams as ViewGroup.MarginLayoutParams
                mlp.topMargin = 0
                mPlayerLayout?.layoutParams = mlp
                background = resources.getDrawable(R.drawable.tga_player_view_ful_background)

                // Report code 2 is sent when entering fullscreen; the preview branch sends 1, both
                // with the anchor room id.
                if (isNeedReport) {
                    //上报
                    ReportManager.getInstance().report_ScreenNum(
                            AnchorLiveViewEvent.getAnchorRoomId().toLong(), 2,
                            ReportManager.SOURCE_ANCHOR)
                }
                if (mPlayerTitleView != null) {
                    mPlayerTitleView!!.visibility = View.GONE
                }
                if (mAnchorPlayerStateView != null) {
                    mAnchorPlayerStateView!!.unShowDefinChangeTips()
                }

                // 全面屏设备全屏时去掉顶部边距
                if (DeviceUtils.isAllScreenDevice(mContext)) {
                    // Besides the top margin, the content layout width is forced to MATCH_PARENT
                    // on these devices.
                    params = mParent?.mContentLayout?.layoutParams as RelativeLayout.LayoutParams
                    params.width = LayoutParams.MATCH_PARENT
                    params.topMargin = 0
                }

                mParent?.mAnchorTitleView?.visibility = View.GONE
            } else {
                // 顶部留出 24dp 间距
                mPlayerLayout?.setPadding(0, DeviceUtils.dip2px(context, 24f), 0, 0)
                mCurrentVideoMode = VIDEO_MODE_PREVIEW
                if (mAnchorTVKPlayerManager != null) {
                    // Preview size comes from the player manager's stored layout size; without a
                    // manager the params keep their current size.
                    videoParams.height = mAnchorTVKPlayerManager!!.mVideoLayoutHeight
                    videoParams.width = mAnchorTVKPlayerManager!!.mVideoLayoutWidth
                }
                background = resources.getDrawable(R.drawable.tga_player_view_background)
                val params = mParent?.mContentLayout?.layoutParams as RelativeLayout.LayoutParams
                // Content margins come back from the mScrollPadding fields, which stay 0 unless
                // set from outside.
                params.setMargins(mScrollPaddingLeft, mScrollPaddingTop, mScrollPaddingRight, mScrollPaddingBottom)

                if (isNeedReport) {
                    //上报
                    ReportManager.getInstance().report_ScreenNum(
                            AnchorLiveViewEvent.getAnchorRoomId().toLong(), 1,
                            ReportManager.SOURCE_ANCHOR)
                }
                if (mAnchorPlayerController != null) {
                    // Clearing the animation and translationY returns the controller to its
                    // resting position for preview.
                    mAnchorPlayerController!!.clearAnimation()
                }
                if (mAnchorPlayerController != null) {
                    mAnchorPlayerController!!.translationY = 0f
                }
                if (mPlayerTitleView != null) {
                    mPlayerTitleView!!.visibility = View.VISIBLE
                }

                mParent?.mAnchorTitleView?.visibility = View.VISIBLE
            }
            // Setting the params again makes the view request a new layout; changing their fields
            // alone would not.
            layoutParams = videoParams
            if (isNeedReport) {
                delayDismissCtl(7)
                if (mAnchorPlayerStateView != null) {
                    mAnchorPlayerStateView!!.switchScreen(isFullscreen)
                }
                if (mPlayerTitleView != null) {
                    mPlayerTitleView!!.switchMode(isFullscreen)
                }
                if (mAnchorPlayerController != null) {
                    mAnchorPlayerController!!.switchMode(isFullscreen)
                }
            }
        } catch (e: Exception) {
            TGALog.e(TAG, "exception is " + e.message)
        }
    }

    /**
     * In fullscreen the given size goes straight onto the player's video view; in preview width
     * and height are ignored and initPlayUI recomputes the layout.
     */
    fun updateVideoLayoutParams(width: Int, height: Int) {
        if (isFullscreen) {
            val videoParams = mAnchorTVKPlayerManager?.mVideoViewCasted?.layoutParams
            videoParams?.height = height
            videoParams?.width = width
            if (mAnchorTVKPlayerManager != null) {
                mAnchorTVKPlayerManager!!.mVideoViewCasted?.layoutParams = videoParams
            }
        } else {
            if (mAnchorTVKPlayerManager != null) {
                mAnchorTVKPlayerManager!!.initPlayUI()
            }
        }
    }

    fun clear() {

    }

    fun setVideoGestureListener(videoGestureListener: VideoGestureListener?) {
        this.videoGestureListener = videoGestureListener
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the view.
     * The activity is held weakly; once it is collected, or if it was null at construction, every
     * message is dropped.
     */
    inner class MsgHandler(activity: Activity?) : Handler() {
        private var mActivity: WeakReference<Activity>? = null

        init {
            if (activity != null) {
                mActivity = WeakReference(activity)
            }
        }

        override fun handleMessage(msg: Message) {
            if (mActivity == null || mActivity!!.get() == null) {
                return
            }
            when (msg.what) {
                // dismissCtl also removes any further queued hide message.
                MSG_HIDE_CONTROL_VIEW -> {
                    if (mAnchorPlayerController != null) {
                        dismissCtl()
                    }
                }
                // Cases for the scroll-mode values 0–2 do nothing as message codes.
                BRIGHTNESS -> {
                }
                VOLUME -> {
                }
                NONE -> {
                }
                // Codes 4 and 5 show and hide the definition change tip; code 6 hides the danmaku
                // tip.
                MSG_LIVEING_BUFFER -> if (mAnchorPlayerStateView != null) {
                    mAnchorPlayerStateView!!.showDefinChangeTips()
                }
                MSG_LIVEING_BUFFER_TIPS_UNSHOW -> if (mAnchorPlayerStateView != null) {
                    mAnchorPlayerStateView!!.unShowDefinChangeTips()
                }
                MSG_LIVEING_DANMU_TIPS_UNSHOW -> if (mAnchorPlayerStateView != null) {
                    mAnchorPlayerStateView!!.unShowDanmuTips()
                }
            }
        }

    }

    /**
     * Source-retained marker on mScrollMode; it adds no runtime check.
     */
    @Retention(AnnotationRetention.SOURCE)
    private annotation class ScrollMode
    /**
     * Created once per view in init(Context). Because it extends SimpleOnGestureListener,
     * GestureDetector also installs it as the double-tap listener, so onDoubleTap and
     * onSingleTapConfirmed are delivered.
     */
    inner class VideoPlayerOnGestureListener(mPlayerLayout: View?) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Each gesture starts with no scroll mode; returning true lets the detector keep receiving
         * the rest of the gesture.
         */
        override fun onDown(e: MotionEvent): Boolean {
            mScrollMode = NONE
            if (videoGestureListener != null) {
                videoGestureListener!!.onDown(e)
            }
            return true
        }

        override fun onShowPress(e: MotionEvent) {
            super.onShowPress(e)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return super.onSingleTapUp(e)
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float,
                distanceY: Float): Boolean {
            // The first scroll event of a gesture only picks the mode from the down point: the
            // left half of this view's width means brightness, the right half volume, e.g. width
            // 1080 with x 300 gives BRIGHTNESS and x 700 gives VOLUME. That first event is not
            // forwarded; later ones go to the matching callback. While locked, scrolls are
            // consumed without action, and exceptions return false.
            return try {
                //如果视频处于锁住的状态，不处理上下滑等操作
                if (LiveConfig.mLockSwitch) {
                    return true
                }
                when (mScrollMode) {
                    NONE -> mScrollMode = if (e1.x < width / 2) {
                        //代表亮度
                        BRIGHTNESS
                    } else {
                        //代表声音
                        VOLUME
                    }
                    VOLUME -> if (videoGestureListener != null) {
                        videoGestureListener!!.onVolumeGesture(e1, e2, distanceX, distanceY)
                    }
                    BRIGHTNESS -> if (videoGestureListener != null) {
                        videoGestureListener!!.onBrightnessGesture(e1,
                                e2,
                                distanceX,
                                distanceY)
                    }
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
        }

        /**
         * Taps are ignored while clickEnabled is false, before the handler or controller exists, or in
         * locked fullscreen.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if(!clickEnabled){
                return true;
            }
            if (mHandler == null || mAnchorPlayerController == null) {
                return true
            }
            if (LiveConfig.mLockSwitch && isFullscreen) {
                return true
            }
            // true makes switchMode report the change, restart the auto-hide timer and update the
            // child views.
            switchMode(true)
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            return super.onDoubleTapEvent(e)
        }

        /**
         * Each confirmed tap first closes dialogs. If isDoubleClickVideo() reports a recent tap,
         * this one toggles the mode unless locked in fullscreen. Otherwise, in fullscreen, the
         * lock button is hidden when it and the controller are both showing, else shown with a
         * delayed dismiss; while locked, handling stops there. Finally the controls toggle: if
         * visible they are hidden with the title and tips, otherwise shown with a new auto-hide
         * timer.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            try {
                if(!clickEnabled){
                    return true;
                }
                if (mHandler == null || mAnchorPlayerController == null) {
                    return true
                }
                dismissDialogs()
                //全局双击
                if (NoDoubleClickUtils.isDoubleClickVideo()) {
                    //双击视频切换全屏
                    if (LiveConfig.mLockSwitch && isFullscreen) {
                        return true
                    }
                    switchMode(true)
                    return true
                } else {
                    if (isFullscreen) {
                        val layout = mAnchorPlayerStateView?.mLockScreen
                        val controlPanel = mAnchorPlayerController
                        if (layout != null && layout.visibility == View.VISIBLE
                                && controlPanel != null && controlPanel.visibility == View.VISIBLE) {
                            if (mAnchorPlayerStateView != null) {
                                mAnchorPlayerStateView!!.showLockScreen(View.GONE)
                            }
                        } else {
                            if (mAnchorPlayerStateView != null) {
                                mAnchorPlayerStateView!!.showLockScreenDelayDismiss(View.VISIBLE);
                            }
                        }
                        if (LiveConfig.mLockSwitch) {
                            return super.onSingleTapConfirmed(e)
                        }
                    }
                }
                // The queued hide is cancelled before toggling; the show path queues a fresh one
                // through delayDismissCtl(2).
                if (mHandler != null) {
                    mHandler!!.removeMessages(MSG_HIDE_CONTROL_VIEW)
                }
                if (mAnchorPlayerController != null && mAnchorPlayerController!!.visibility == View.VISIBLE) {
                    if (isFullscreen) {
                        if (mPlayerTitleView != null) {
                            mPlayerTitleView!!.setVisibility(View.GONE, false)
                        }
                    }
                    if (mAnchorPlayerController != null) {
                        mAnchorPlayerController!!.setVisibility(View.GONE, isFullscreen)
                    }
                    if (mAnchorPlayerStateView != null) {
                        mAnchorPlayerStateView!!.unShowDanmuChangeTips()
                    }

                    if (mAnchorPlayerStateView != null) {
                        mAnchorPlayerStateView!!.unShowDefineChangeTips()
                    }
                } else {
                    delayDismissCtl(2)
                    if (isFullscreen) {
                        if (mPlayerTitleView != null) {
                            mPlayerTitleView!!.setVisibility(View.VISIBLE, false)
                        }
                    }
                    if (mAnchorPlayerController != null) {
                        mAnchorPlayerController!!.setVisibility(View.VISIBLE, isFullscreen)
                    }
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            return super.onSingleTapConfirmed(e)
        }

        /**
         * Context clicks, such as a mouse secondary button, are consumed with no action.
         */
        override fun onContextClick(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
        ): Boolean {
            return super.onFling(e1, e2, velocityX, velocityY)
        }

    }

    /**
     * Installed through setVideoGestureListener; the brightness and volume methods get the down
     * event, the current event and the scroll deltas as GestureDetector reports them.
     */
    interface VideoGestureListener {
        fun onSingleTapGesture(e: MotionEvent?)
        fun onDoubleTapGesture(e: MotionEvent?)
        fun onBrightnessGesture(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float,
                distanceY: Float)

        fun onVolumeGesture(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float)
        fun onDown(e: MotionEvent?)
    }

    companion object {
        private const val TAG = "PlayAnchorView"

        @Volatile
        var mCurrentVideoMode = VIDEO_MODE_PREVIEW

        /**
         * Lets only the first delayDismissCtl call in the process use the 30000 ms delay.
         */
        @Volatile
        var isFirstShowControl = true

        /**
         * 显示controlller的时间
         */
        const val PLAYER_CONTROL_VIEW_SHOWTIME = 5000

        /**
         * 动态设置尺寸,当前非全屏
         */
        const val VIDEO_MODE_PREVIEW = 1

        /**
         * 动态设置尺寸,当前全屏
         */
        const val VIDEO_MODE_FULLSCREEN = 2
        /**
         * Scroll modes use 0–2 and message codes start at 3, so MsgHandler's single when can hold
         * both without clashes.
         */
        const val NONE = 0
        const val VOLUME = 1
        const val BRIGHTNESS = 2
        const val MSG_HIDE_CONTROL_VIEW = 3
        const val MSG_LIVEING_BUFFER = 4
        const val MSG_LIVEING_BUFFER_TIPS_UNSHOW = 5
        const val MSG_LIVEING_DANMU_TIPS_UNSHOW = 6

        /**
         * Derived on each read, so it flips as soon as switchMode changes mCurrentVideoMode.
         */
        val isFullscreen: Boolean
            get() = mCurrentVideoMode ==
                    VIDEO_MODE_FULLSCREEN
    }

    /** 上下滑动的类型(声音或亮度) */
    @ScrollMode
    var mScrollMode = NONE

    /**  非全屏时内容区域的 left 边距  */
    var mScrollPaddingLeft = 0

    /**  非全屏时内容区域的 top 边距  */
    var mScrollPaddingTop = 0

    /**  非全屏时内容区域的 right 边距  */
    var mScrollPaddingRight = 0

    /**  非全屏时内容区域的 bottom 边距  */
    var mScrollPaddingBottom = 0

    /**
     * Init blocks and property initializers run in declaration order, so placing this block last
     * means every field above already has its default when initViews runs.
     */
    init {
        clickEnabled = true
        initViews()
    }
}
