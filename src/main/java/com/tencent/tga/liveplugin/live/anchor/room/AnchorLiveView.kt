/*
 * Hosts an anchor's live room: the constructor registers a router event and builds the view tree,
 * and setAnchorRoomBean then either shows the anchor's info and enters the room, or asks the
 * presenter to fetch that info first. Two timers run side by side. A single-thread scheduled
 * executor refreshes anchor info, and a main-looper Handler sends periodic hello requests whose
 * interval the server can change. Lifecycle calls (onStart, onStop, onDestroy) are passed on to
 * the player, the chat view and the right container, and onStop also stops the hello loop and
 * exits the room.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.content.Context
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvadex.DLCallBackManager
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.AnchorBaseFrameView
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorRoomBean
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.anchor.proxy.AnchorLiveRoomHelloProxy
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo
import com.tencent.tga.liveplugin.live.common.proxy.ProxyHolder
import com.tencent.tga.liveplugin.live.right.LiveRightContainer
import com.tencent.tga.liveplugin.networkutil.NetProxy
import com.tencent.tga.liveplugin.networkutil.NetUtils
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField

class AnchorLiveView(context: Context) :
    AnchorBaseFrameView<AnchorLiveViewPresenter?>(context) {
    var mFont: Typeface? = null
    var mAnchorRoomBean: AnchorRoomBean? = null
    @JvmField
    var mContentLayout: RelativeLayout? = null
    var mAnchorLiveRightContainer: AnchorLiveRightContainer? = null
    var mActivityImg: ImageView? = null
    var mActivityCenterRedpot: ImageView? = null
    var mTvRoomTitle: TextView? = null
    var mIvSubImg: ImageView? = null
    var mIvAnchorFace: ImageView? = null
    @JvmField
    var mRootView: RelativeLayout? = null
    var mAnchorTitleView: RelativeLayout? = null

    private var mBackIcon: ImageView? = null
    @JvmField
    var mAnchorPlayView: AnchorPlayView? = null
    var mPlayState = PLAY_STATE_NORMAL
    var feedback_layout: LinearLayout? = null
    var mMediaScannerConnection: MediaScannerConnection? = null
    /**
     * 记录开始播放时间
     */
    var begin_watch_time: Long = 0
    var mQuestionString: String? = ""
    /**
     * 主播进入直播间文案
     */
    var mEnterRoomWord: String? = ""
    var autoPlay: String = "0"
    /**
     * 刷新主播间信息handler
     */
    val mRefreshRunnable = Runnable { viewPresenter.getAnchorInfo(true) }
    var scheduleExecuterService: ScheduledExecutorService? = null
    var anchorPlayBroadcastMananger: AnchorPlayBroadcastMananger? = null
    private var mHandler: Handler? = null
    private var helloFailTimes = 0

    /**
     * Returns the base class's presenter when it is set; otherwise it builds a new
     * AnchorLiveViewPresenter bound to this view.
     */
    override fun getViewPresenter(): AnchorLiveViewPresenter {
        return presenter ?: AnchorLiveViewPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.tga_live_anchor_player_view
    }

    fun setAnchorRoomBean(anchorRoomBean: AnchorRoomBean) {
        try {
            mAnchorRoomBean = anchorRoomBean
            // The null check means the refresh task is scheduled only once per view, even if the
            // bean is set again. After onDestroy calls shutdownNow the field is still non-null, so
            // no new schedule is made.
            if (scheduleExecuterService == null) {
                scheduleExecuterService = Executors.newScheduledThreadPool(1)
                // Runs getAnchorInfo(true) on the executor's pool thread, not the UI thread,
                // waiting REFRESH_TIME (6600) seconds before the first run and between runs.
                scheduleExecuterService?.scheduleWithFixedDelay(
                    mRefreshRunnable,
                    REFRESH_TIME.toLong(),
                    REFRESH_TIME.toLong(),
                    TimeUnit.SECONDS
                )
            }
            // For entrysource 1 or 4, the bean already carries recommendAnchorsInfo, so the title,
            // avatar and player are filled at once and the room is entered. Any other source asks
            // the presenter to load anchor info first.
            if (anchorRoomBean.entrysource == 1 || anchorRoomBean.entrysource == 4) {
                run {
                    if (mTvRoomTitle != null) {
                        // When anchor_name is null, toString() yields "null", so the title becomes
                        // "null的直播间".
                        mTvRoomTitle!!.text = mAnchorRoomBean?.recommendAnchorsInfo?.anchor_name.toString() + "的直播间"
                    }
                    ImageLoaderUitl.loadRoundImageForImageView(
                        anchorRoomBean.recommendAnchorsInfo?.avatar,
                        mIvAnchorFace
                    )
                    mAnchorPlayView?.updateRoomInfo(anchorRoomBean.recommendAnchorsInfo)
                    viewPresenter.enterRoomAndPlay()
                    viewPresenter.reqSubscribeStatus()
                }
            }else{
                viewPresenter.getAnchorInfo(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initViews() {
        initFont()
        try {
            anchorPlayBroadcastMananger = AnchorPlayBroadcastMananger()
            // The autoPlay flag becomes "0" only when NetWorkStatus returns 1; every other status
            // gives "1".
            autoPlay = if (NetUtils.NetWorkStatus(context) == 1) {
                "0"
            } else {
                "1"
            }
            mRootView = findViewById(R.id.live_player_root)
            mBackIcon = findViewById(R.id.back_icon)
            mBackIcon?.setOnClickListener(viewPresenter)
            mContentLayout = findViewById(R.id.live_player_content_layout)
            mAnchorLiveRightContainer = findViewById(R.id.layout_right_content)
            mTvRoomTitle = findViewById(R.id.tv_room_title)
            mIvSubImg = findViewById(R.id.iv_sub_img)
            // When the anchor_subscribe_switch config is off, the subscribe icon is hidden but
            // still takes up layout space. When it is on, an exposure report is sent instead.
            if (!ConfigInfo.getmInstance().getConfig("anchor_subscribe_switch")) {
                findViewById<ImageView>(R.id.subscribe_icon).visibility = View.INVISIBLE
            } else {
                ReportManager.getInstance().commonReportFun(
                    "SubscriptionIconExpose",
                    false, "1"
                )
            }
            mIvSubImg?.setOnClickListener(viewPresenter)
            mIvAnchorFace = findViewById(R.id.iv_anchor_face)
            feedback_layout = findViewById(R.id.feedback_layout)
            mActivityCenterRedpot = findViewById(R.id.tga_activitycenter_enter_redpot)
            mActivityImg = findViewById(R.id.activity_enter_img)
            mAnchorTitleView = findViewById(R.id.live_anchor_room_title)
            mTvRoomTitle?.typeface = LiveInfo.mFont
            // Lets the right container trigger an immediate hello through the shared ProxyHolder;
            // exitChatUi does nothing here.
            ProxyHolder.getInstance().mTabSwitch = object : LiveRightContainer.HelloLisetner {
                override fun sendHello() {
                    reqHello()
                }

                override fun exitChatUi() {}
            }
            mAnchorPlayView = findViewById(R.id.live_player_play)
            // mParent is set before init(), so the player can reach this view while it
            // initializes.
            mAnchorPlayView?.mParent = this
            mAnchorPlayView?.init()
            mAnchorPlayView?.setVideoGestureListener(viewPresenter)
            findViewById<View>(R.id.feedback_icon).setOnClickListener(viewPresenter)
            findViewById<View>(R.id.subscribe_icon).setOnClickListener(viewPresenter)
            findViewById<View>(R.id.activity_enter_layout).setOnClickListener(viewPresenter)
            if (mHandler == null) {
                // Handler() binds to the looper of the thread running the constructor, so the
                // hello callbacks run on that thread.
                mHandler = Handler()
            }
            // Runs the start path once during construction. mAnchorRoomBean is not set yet at this
            // point, so the room id passed to enterRoom is null.
            onStart(true)
            mMediaScannerConnection = MediaScannerConnection(context, null)
            mMediaScannerConnection?.connect()
            mAnchorPlayView?.mAnchorTVKPlayerManager?.init()
            viewPresenter.initSetting()
            // Starts the hello loop after reqHelloTime milliseconds, 10000 by default.
            mHandler?.postDelayed(mHelloRunnable, reqHelloTime.toLong())
            // On full-screen devices, the content is inset by 30dp on each side. For example, at
            // density 3 with a 2400px screen width, dip2px gives 90px, the width becomes 2400 -
            // 180 = 2220, and the margins are 90 each.
            if (DeviceUtils.isAllScreenDevice(context)) {
                val params = mContentLayout?.layoutParams
                        as RelativeLayout.LayoutParams
                params.width = DeviceUtils.getNewScreenWidth(context) - DeviceUtils.dip2px(
                    context,
                    30f
                ) * 2
                params.leftMargin = DeviceUtils.dip2px(context, 30f)
                params.rightMargin = DeviceUtils.dip2px(context, 30f)
                (feedback_layout?.layoutParams as RelativeLayout.LayoutParams).rightMargin =
                    DeviceUtils.dip2px(context, 30f)
            }
        } catch (e: Exception) {
            TGALog.e(TAG, "init LivePlayerView exception" + e.message)
            e.printStackTrace()
        }
    }

    /**
     * 处理view停止时的逻辑
     */
    fun onViewStop() {
        TGALog.d(TAG, "onViewStop isReal is ")
        try {
            // Reads the chatView getter once into a local, so the null check and the call act on
            // the same object.
            val chatView = chatView
            if (chatView != null) {
                chatView.onStop()
            }
            anchorPlayBroadcastMananger?.unRegisterBroadcast()
            mAnchorPlayView?.onStop()
            mAnchorLiveRightContainer?.onStop()
            stopHello()
            // Exits the room after the player, chat and hello loop are stopped, using the current
            // bean's room id, which may be null.
            viewPresenter.exitRoom(0, false, mAnchorRoomBean?.recommendAnchorsInfo?.roomid)
        } catch (e: Exception) {
            e.printStackTrace()
            TGALog.e(TAG, "onViewStop exception")
        }
    }

    fun onStop() {
        try {
            mAnchorRoomBean?.recommendAnchorsInfo
            // Reports the viewing detail before onViewStop tears down the room.
            presenter?.reportViewLiveDetail()
            onViewStop()
        } catch (e: Exception) {
            TGALog.e(TAG, "onStop exception" + e.message)
        }
    }

    fun onPause() {}
    fun onResume() {
        mAnchorPlayView?.onResume()
    }

    fun onStart(isReal: Boolean) {
        try {
            // Each start resets the watch-start timestamp, so watch time is measured from the most
            // recent start.
            begin_watch_time = System.currentTimeMillis()
            anchorPlayBroadcastMananger?.registerBroadcast()
            chatView?.onStart(isReal)
            mAnchorPlayView?.onStart(isReal)
            // Only a real start enters the room; a non-real start just resumes the player, chat
            // and right container.
            if (isReal) {
                viewPresenter.enterRoom(mAnchorRoomBean?.recommendAnchorsInfo?.roomid)
            }
            mAnchorLiveRightContainer?.onStart(isReal)
        } catch (e: Exception) {
            e.printStackTrace()
            TGALog.e(TAG, "onstart exception" + e.message)
        }
    }

    fun onDestroy() {
        TGALog.d(TAG, "onDestroy")
        try {
            if (chatView != null) {
                chatView!!.onDestroy()
            }
            mAnchorPlayView?.onDestroy()
            LiveRoomReportDialog.dialog_builder?.releaseDialog()
            mMediaScannerConnection?.disconnect()
            // shutdownNow interrupts any refresh in progress and drops pending runs.
            scheduleExecuterService?.shutdownNow()
        } catch (e: Throwable) {
            TGALog.e(TAG, "onDestroy 退出异常-->" + e.message)
            e.printStackTrace()
        }
    }

    /**
     * The event is still sent to the children, but the view reports every event as consumed,
     * whatever the children returned.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)
        return true
    }

    private fun initFont() {
        try {
            val callBack = DLCallBackManager.getCallBack()
            if (callBack != null) {
                TGALog.e(TAG, "init font")
                // Callback code 2 is expected to return a Typeface. A failed cast is caught,
                // leaving mFont null so the fallback below applies.
                mFont = callBack.callback(2, null) as Typeface
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // mFont is only ever MONOSPACE or the callback's font; note that the room title uses
        // LiveInfo.mFont, not this field.
        if (mFont == null) {
            mFont = Typeface.MONOSPACE
        }
    }

    /**
     * Declared above the init block, so this runnable already exists when initViews posts it
     * during construction.
     */
    private val mHelloRunnable = Runnable { reqHello() }
    private fun reqDelayedHello() {
        // Removing pending runs before posting keeps at most one hello queued, even when reqHello
        // is called from outside the loop.
        mHandler?.removeCallbacks(mHelloRunnable)
        mHandler?.postDelayed(mHelloRunnable, reqHelloTime.toLong())
    }

    fun reqHello() {
        val roomId = mAnchorRoomBean?.recommendAnchorsInfo?.roomid
        // Without a room id, no request is sent and nothing is rescheduled, so the loop ends until
        // reqHello is called again.
        if (TextUtils.isEmpty(roomId)) return
        val helloProxy = AnchorLiveRoomHelloProxy()
        val param = AnchorLiveRoomHelloProxy.Param()
        param.setFlag(0)
        param.setRoomId(mAnchorRoomBean?.recommendAnchorsInfo?.roomid)
        helloProxy.postReq(object : NetProxy.Callback {
            override fun onSuc(code: Int) {
                TGALog.d(TAG, "主播房间 reqHello 成功")
                if (param.helloRsp != null && param.helloRsp.hello_timespan != null) {
                    // The server's hello_timespan replaces the shared interval, which lives in the
                    // companion object, so it applies to every instance.
                    reqHelloTime = param.helloRsp.hello_timespan.toInt()
                }
                helloFailTimes = 0
                reqDelayedHello()
            }

            override fun onFail(errorCode: Int) {
                TGALog.d(TAG, "主播房间 reqHello失败 $errorCode")
                // Failures are checked before counting. Consecutive failures 1 to 4 reschedule
                // (the counter reads 0 to 3 at the check), and the fifth stops the loop. A success
                // resets the counter to 0.
                if (helloFailTimes > 3) {
                    stopHello()
                    return
                }
                reqDelayedHello()
                helloFailTimes++
            }
        }, param)
    }

    fun stopHello() {
        if (mHandler != null) {
            mHandler!!.removeCallbacks(mHelloRunnable)
            // Clears every callback and message on this handler, not only the hello runnable.
            mHandler!!.removeCallbacksAndMessages(null)
        }
    }

    fun handleKeyEvent(event: KeyEvent): Boolean {
        try {
            // Only the BACK key's UP action in fullscreen is handled: dialogs are dismissed and
            // the player is switched with switchMode(true). Everything else returns false so the
            // caller handles it.
            if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (AnchorPlayView.isFullscreen) {
                    mAnchorPlayView?.dismissDialogs()
                    mAnchorPlayView?.switchMode(true)
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Read through the right container on each access, so it is null until that container and its
     * chat view exist.
     */
    val chatView: AnchorChatView?
        get() = mAnchorLiveRightContainer?.mAnchorChatView

    companion object {
        private const val TAG = "AnchorLiveView"
        private const val REFRESH_TIME = 6600
        /**
         * Interval in milliseconds between hello requests. It is mutable and shared, and server
         * responses overwrite it.
         */
        var reqHelloTime = 10 * 1000
        const val PLAY_STATE_NORMAL = 0
        const val PLAY_STATE_FORBIDEN = 2
        const val PLAY_STATE_OFFLIVE = 3
    }

    init {
        TGALog.e(TAG, "init activity 11")
        TGALog.e(TAG, "init activity registerEvent 22")
        // Registers this view's event handler under the class name before the views are built.
        TGARouter.registerEvent(
            AnchorLiveView::class.java.name,
            AnchorLiveViewEvent(this)
        )
        TGALog.e(TAG, "init activityregisterEvent 33")
        // Runs last in construction, after all property initializers above it, so mHelloRunnable
        // and mRefreshRunnable are ready.
        initViews()
    }
}
