/*
 * Overlay laid over the anchor room's video player that shows the loading animation, the non-WiFi
 * or paused prompt, the offline and not-live panels, hint tips, a lock-screen toggle, a volume or
 * brightness panel, and a live danmaku layer. Chat entities come in through addMsg, are shaped by
 * addDanmaku according to message type and subtype, and are pushed into the DanmakuSurfaceView
 * that initDamu prepared with an empty parser. Danmaku size, alpha and the density factor live in
 * the companion object, so every instance shares them, and switchScreen and setmDanmuSize shift
 * the size by mSwitSize. Tip timing is driven through the play view returned by
 * AnchorPlayViewEvent: this class posts UI work to it and schedules messages on its handler that
 * later hide tips or recheck buffering. After danmaDestroy the danmaku view and handler are null,
 * so danmaku and delayed-hide calls do nothing.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.loopj.android.tgahttp.Configs.Configs
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALog
import com.tencent.protocol.tga.chatMsg.MsgType
import com.tencent.protocol.tga.expressmsg.BusinessType
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils
import com.tencent.tga.liveplugin.base.util.ThreadPoolManager
import com.tencent.tga.liveplugin.base.util.TimeUtils
import com.tencent.tga.liveplugin.base.util.releaseLeak.AnnotationReleaseLeak
import com.tencent.tga.liveplugin.live.LiveConfig
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.anchor.event.AnchorPlayViewEvent
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo
import com.tencent.tga.liveplugin.live.common.broadcast.LiveEvent
import com.tencent.tga.liveplugin.live.common.broadcast.ModleEvent
import com.tencent.tga.liveplugin.live.common.util.BitMapUitl
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl
import com.tencent.tga.liveplugin.live.common.views.CenterImageSpan
import com.tencent.tga.liveplugin.live.player.ui.video.view.BackgroundCacheStuffer
import com.tencent.tga.liveplugin.live.player.ui.video.view.BiliDanmukuParser
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgBean
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity
import com.tencent.tga.liveplugin.notification.NotificationCenter
import com.tencent.tga.plugin.R

import java.io.InputStream

import kotlin.jvm.JvmField

import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.loader.ILoader
import master.flame.danmaku.danmaku.loader.IllegalDataException
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.Duration
import master.flame.danmaku.danmaku.model.IDisplayer
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.ui.widget.DanmakuSurfaceView

/**
 * 播放器消息覆盖层
 */
@AnnotationReleaseLeak
class AnchorPlayerStateView : RelativeLayout {

    private var mTitle: TextView? = null
    private var mTips: TextView? = null
    private var pb: ProgressBar? = null
    private var iv_center: ImageView? = null
    private var mSettingRoot: View? = null
    private var mHideRunnable: HideRunnable? = null
    /**
     * Milliseconds the setting panel stays visible after each show(); setDuration changes it.
     */
    private var duration = 1000 //声音显示时间
    @JvmField
    var mLockScreen: ToggleButton? = null
    private var mAnimView: ImageView? = null
    private var mAnim: AnimationDrawable? = null
    private var mAnimViewCon: View? = null
    @JvmField
    var mNotWifiContainer: View? = null
    @JvmField
    var mNotWifiImgaeView: ImageView? = null
    var mNotWifiTextView: TextView? = null
    var mDefineChangeTips: TextView? = null
    var mDanmuChangeTips: TextView? = null
    var mLiveOffLine: View? = null
    var mLiveOffLineView: View? = null
    @JvmField
    var mDanmakuView: DanmakuSurfaceView? = null
    private var mParser: BaseDanmakuParser? = null
    private var mDanmakuContext: DanmakuContext? = null
    /**
     * Set by switchScreen; addDanmaku reads it to give items longer on-screen durations in
     * fullscreen.
     */
    private var mIsFullscreen: Boolean = false
    var mRlNoLiving: RelativeLayout? = null
    var mTvRoomDesc: TextView? = null
    /**
     * Maps a stored position mode to danmaku layout: 0 allows 20 scrolling lines from the top, 1
     * allows 4 lines from the top, 2 allows 4 lines aligned to the bottom, and any other value
     * leaves the context unchanged.
     */
    fun setmDanmuPosition(mDanmuPosition: Int) {
        if(mDanmakuView != null){
            // Posted to the danmaku view so the context is changed on the UI thread, after work
            // already queued on that view.
            mDanmakuView!!.post(object: Runnable{
                override fun run() {
                    try {
                        val maxLinesPair = HashMap<Int, Int>()
                        when (mDanmuPosition) {
                            0// 全屏
                            -> {
                                maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 20) // 滚动弹幕最大显示20行
                                if (mDanmakuContext != null) {
                                    mDanmakuContext!!.setMaximumLines(maxLinesPair)
                                }
                                if (mDanmakuContext != null) {
                                    mDanmakuContext!!.alignBottom(false)
                                }
                            }
                            1//半屏
                            -> {
                                maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 4) // 滚动弹幕最大显示4行
                                if (mDanmakuContext != null) {
                                    mDanmakuContext!!.setMaximumLines(maxLinesPair)
                                }
                                if (mDanmakuContext != null) {
                                    mDanmakuContext!!.alignBottom(false)
                                }
                            }
                            2//底部
                            -> {
                                maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 4) // 滚动弹幕最大显示4行
                                if (mDanmakuContext != null) {
                                    mDanmakuContext!!.setMaximumLines(maxLinesPair)
                                }
                                if (mDanmakuContext != null) {
                                    mDanmakuContext!!.alignBottom(true)
                                }
                            }
                            else -> {
                            }
                        }
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Timestamps of the first and second recent buffering events; onLiveLoading compares them to
     * decide when to show the quality tip, and showDefinChangeTips resets both to 0.
     */
    private var mLoadingTime1: Long = 0
    private var mLoadingTime2: Long = 0
    /**
     * Plugin context used for inflating and for loading drawables; resources are read through it
     * rather than through the constructor's context.
     */
    private val mContext : Context
    constructor(context: Context) : super(context) {
        // Maps the stored alpha setting into a 0 to 255 danmaku alpha, e.g. a setting of 255 gives
        // 364*255/364 = 255 and 0 gives 109*255/364 = 76, so danmaku never go fully transparent.
        mDanmuAlpha = (109 + LiveShareUitl.getAnchorDanmuAlpha(context)) * 255 / 364
        setBackgroundColor(Color.TRANSPARENT)
        // Must be assigned before inflate and initUI, because initUI loads drawables through
        // mContext.
        mContext = DLPluginLayoutInflater.getInstance(AnchorPlayViewEvent.getAnchorPlayView()?.context).getContext()
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_anchor_player_state_view, this)
        initUI()
        // Density factor used for icon sizes and operation-message durations; on a 480 dpi screen
        // it is 480/160 - 0.6 = 2.4.
        dens = context.getApplicationContext().getResources().displayMetrics.densityDpi / 160f - 0.6f
        mSwitSize = 2
        mDanmuSize = LiveShareUitl.getAnchroDanmuSize(context)
        // This post is queued after the one from initDamu, so the anchor-specific position is the
        // one left in effect.
        setmDanmuPosition(LiveShareUitl.getAnchorDanmuPosition(context))
        initSetting()
    }

    /**
     * Any message it receives hides the lock button; showLockScreenDelayDismiss sends message 1 to
     * it with a delay.
     */
    private var mHandler: Handler ? = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                mLockScreen?.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun initUI() {

        //弹幕
        mDanmakuView = findViewById(R.id.sv_danmaku) as DanmakuSurfaceView
        initDamu();

        mAnimView = findViewById(R.id.anim_loading) as ImageView
        // The animation is started and stopped only by showLoading and dismissLoading.
        mAnim = mContext.getResources().getDrawable(R.drawable.tga_video_loading) as AnimationDrawable
        mAnimView?.setImageDrawable(mAnim)
        mAnimViewCon = findViewById(R.id.anim_loading_container)
        mNotWifiContainer = findViewById(R.id.not_wifi_container)
        mNotWifiImgaeView = findViewById(R.id.not_wifi_play) as ImageView
        mNotWifiTextView = findViewById(R.id.not_wifi_play_tv) as TextView
        mNotWifiTextView?.setTypeface(LiveInfo.mFont)
        mDefineChangeTips = findViewById(R.id.define_change_tips) as TextView
        mDanmuChangeTips = findViewById(R.id.define_danmu_tips) as TextView
        mDanmuChangeTips?.setTypeface(LiveInfo.mFont)
        mDefineChangeTips?.setTypeface(LiveInfo.mFont)
        mLiveOffLine = findViewById(R.id.live_offline_container)
        mLiveOffLineView = findViewById(R.id.online_tips_oper)
        // Setting a listener, even null, makes the offline container clickable so it consumes taps
        // instead of passing them to views behind it.
        mLiveOffLine?.setOnClickListener(null)
        mLiveOffLineView?.setOnClickListener{
            dismissLiveOffLine()
            // After hiding the offline panel, a line change with a null argument is published for
            // other modules to handle.
            NotificationCenter.defaultCenter().publish(LiveEvent.LiveLineChange(null))
        }
        mLockScreen = findViewById(R.id.lock_screen_anchor) as ToggleButton?
        mLockScreen?.setOnClickListener {
            // The ToggleButton has already flipped itself on click, so on a rejected double click
            // its checked state is reset to the stored lock flag to keep the two in sync.
            if (NoDoubleClickUtils.isDoubleClick()) {
                mLockScreen?.setChecked(LiveConfig.mLockSwitch)
                return@setOnClickListener
            }
            // The global lock flag is flipped first, then published and mirrored on the button,
            // and the button is kept up for another 5 seconds.
            LiveConfig.mLockSwitch = !LiveConfig.mLockSwitch
            NotificationCenter.defaultCenter().publish(ModleEvent.LockSreen(LiveConfig.mLockSwitch))
            mLockScreen?.setChecked(LiveConfig.mLockSwitch)
            showLockScreenDelayDismiss(View.VISIBLE)
        }
        // Not-live panel starts hidden; updateNoLivingUi toggles it.
        mRlNoLiving = findViewById(R.id.rl_room_no_live_container) as RelativeLayout?
        mRlNoLiving?.setVisibility(View.GONE)
        mTvRoomDesc = findViewById(R.id.tv_room_desc) as TextView?
    }

    /**
     * Makes the overlay visible when showing, then hides only the lock button 5 seconds later;
     * removing the pending message first means each call restarts the 5 second window.
     */
    fun showLockScreenDelayDismiss(visiable: Int) {
        if (visiable == View.VISIBLE) {
            this@AnchorPlayerStateView.setVisibility(visiable)
        }
        mLockScreen?.visibility = visiable
        if (mHandler != null) {
            mHandler?.removeMessages(1)
            mHandler?.sendEmptyMessageDelayed(1, 5000)
        }
    }

    /**
     * Same as showLockScreenDelayDismiss but without the timed hide, so the button stays as set.
     */
    fun showLockScreen(visiable: Int) {
        if (visiable == View.VISIBLE) {
            this@AnchorPlayerStateView.setVisibility(visiable)
        }
        mLockScreen?.visibility = visiable
    }

    /**
     * The overlay itself must be visible or the offline panel inside it would not appear.
     */
    fun showLiveOffLine() {
        this@AnchorPlayerStateView.setVisibility(View.VISIBLE)
        mLiveOffLine?.visibility = View.VISIBLE
    }

    fun dismissLiveOffLine() {
        mLiveOffLine?.visibility = View.GONE
    }

    /**
     * True exactly when the offline panel is showing.
     */
    fun isOnlive(): Boolean {
        return mLiveOffLine != null && mLiveOffLine?.visibility == View.VISIBLE
    }

    public fun showDefineChangeTips() {
        this@AnchorPlayerStateView.setVisibility(View.VISIBLE)
        if (mDefineChangeTips != null) {
            mDefineChangeTips?.visibility = View.VISIBLE
        }
    }

    public fun unShowDefineChangeTips() {
        if (mDefineChangeTips != null) {
            mDefineChangeTips?.visibility = View.GONE
        }

    }

    public fun isShowDefineChangeTips(): Boolean {
        return mDefineChangeTips != null && mDefineChangeTips?.visibility == View.VISIBLE
    }


    /**
     * Records the time the danmaku setting tip was shown, then builds the tip text with the
     * settings icon drawn inside it.
     */
    public fun showDanmuChangeTips() {
        LiveShareUitl.saveLiveDanmuSettingTime(getContext())
        this@AnchorPlayerStateView.setVisibility(View.VISIBLE)
        if (mDanmuChangeTips != null) {
            mDanmuChangeTips?.visibility = View.VISIBLE
            val size = DeviceUtils.dip2px(getContext(), 16.0f)
            val spanFullString = SpannableStringBuilder("点击  设置弹幕，开启清爽赛事体验")

            var icon = BitMapUitl.zoomDrawable(mContext.getResources().getDrawable(R.drawable.tga_danmu_setting), size, size)
            icon.setBounds(0, 0, size, size)
            var iconSpan = ImageSpan(icon)

            // The image span covers characters 2 to 4, the two spaces in the text, so the icon
            // appears in that gap at 16dp square.
            spanFullString.setSpan(iconSpan, 2, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            mDanmuChangeTips?.setText(spanFullString)
        }
    }

    fun unShowDanmuChangeTips() {
        // Only acts while the tip is not GONE, so the play view's controls are dismissed once per
        // tip rather than on every call.
        if (mDanmuChangeTips != null && mDanmuChangeTips?.getVisibility() != View.GONE) {
            mDanmuChangeTips?.visibility = View.GONE
            AnchorPlayViewEvent.getAnchorPlayView()?.dismissCtl()
        }

    }
    fun showLoading() {
        this@AnchorPlayerStateView.setVisibility(View.VISIBLE)
        // The loading animation is not started while the non-WiFi or paused prompt is showing,
        // though the overlay is still made visible.
        if (mAnim == null || mNotWifiContainer == null || mNotWifiContainer?.visibility == View.VISIBLE) {
            return
        }
        mAnimViewCon?.visibility = View.VISIBLE
        // Tag 1 marks the container as showing the loading state; dismissLoading clears it to
        // null.
        mAnimViewCon?.setTag(1)
        mAnimView?.visibility = View.VISIBLE
        mAnim?.start()
    }

    fun dismissLoading() {
        if (mAnim != null) {
            mAnimViewCon?.visibility = View.GONE
            mAnimViewCon?.setTag(null)
            mAnimView?.visibility = View.GONE
            mAnim?.stop()
        }
    }

    /**
     * Hides loading first so the spinner does not overlap the prompt; isVideoPause picks the
     * stopped-playback text, otherwise the mobile-data warning text.
     */
    public fun showNotPlay(isVideoPause: Boolean) {
        dismissLoading()
        this@AnchorPlayerStateView.setVisibility(View.VISIBLE)
        if (mNotWifiContainer != null) {
            mNotWifiContainer?.visibility = View.VISIBLE
        }
        if (mNotWifiTextView != null) {
            if (isVideoPause) {
                mNotWifiTextView?.text = "直播已停止，点击开始"
            } else {
                mNotWifiTextView?.text = "当前非WIFI网络环境，继续观看需要消耗流量"
            }
        }
    }

    public fun isShowNotWifiPlay(): Boolean {
        return mNotWifiContainer != null && mNotWifiContainer?.visibility == View.VISIBLE
    }

    public fun dissmissNotWifiPlay() {
        if (mNotWifiContainer != null) {
            mNotWifiContainer?.visibility = View.GONE
        }
    }


    /**
     * Builds the shared DanmakuContext and prepares the surface view with an empty parser, so only
     * items added later through addDanmaku ever appear.
     */
    fun initDamu() {
        // 设置最大显示行数
        val maxLinesPair = HashMap<Int, Int>()
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 20) // 滚动弹幕最大显示20行
        // 设置是否禁止重叠
        val overlappingEnablePair = HashMap<Int, Boolean>()
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true)
        mDanmakuContext = DanmakuContext.create()
        mDanmakuContext?.alignBottom(true)
        // Stroke style with width 5, no merging of duplicate items, normal scroll speed, text
        // scaled by 1.2, and the background cache stuffer with the proxy below.
        mDanmakuContext?.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 5f)?.setDuplicateMergingEnabled(false)?.setScrollSpeedFactor(1.0f)?.setScaleTextSize(1.2f)
                ?.setCacheStuffer(BackgroundCacheStuffer(), mCacheStufferAdapter)
                ?.setMaximumLines(maxLinesPair)?.preventOverlapping(overlappingEnablePair)

        if (mDanmakuView != null) {
            // A null stream yields a parser whose parse returns an empty Danmakus.
            mParser = createParser(null)
            mDanmakuView?.setCallback(object : DrawHandler.Callback {
                override fun updateTimer(timer: DanmakuTimer) {

                }

                override fun drawingFinished() {

                }

                override fun danmakuShown(danmaku: BaseDanmaku) {
                }

                // Playback of the danmaku layer starts as soon as the view reports it is prepared.
                override fun prepared() {
                    mDanmakuView?.start()
                }
            })
            mDanmakuView?.prepare(mParser, mDanmakuContext)
            // FPS overlay only when the debug config flag is on.
            mDanmakuView?.showFPS(Configs.Debug)
            mDanmakuView?.enableDanmakuDrawingCache(true)
            // Applies the live position setting; the constructor then queues the anchor position
            // after it.
            setmDanmuPosition(LiveShareUitl.getLiveDanmuPosition(context))
        }
    }

    fun danmaPause() {
        // Pausing before prepare has finished is skipped.
        if (mDanmakuView != null && mDanmakuView?.isPrepared() == true) {
            mDanmakuView?.pause()
        }
    }

    fun danmaResume() {
        // Resume only when the view is prepared and currently paused.
        if (mDanmakuView != null && mDanmakuView?.isPrepared() == true && mDanmakuView?.isPaused == true) {
            mDanmakuView?.resume()
        }
    }

    /**
     * Releases the surface view and clears all handler messages; both fields become null, so later
     * danmaku and delayed-hide calls skip their work.
     */
    fun danmaDestroy() {
        try {
            if (mDanmakuView != null) {
                mDanmakuView?.release()
                mDanmakuView = null
            }
            if (mHandler != null) {
                mHandler?.removeCallbacksAndMessages(null)
                // With the handler null, showLockScreenDelayDismiss no longer schedules the hide.
                mHandler = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun clearDanma() {
        if (mDanmakuView != null) {
            mDanmakuView?.removeAllDanmakus(true);
        }
    }

    public fun addMsg(msg: ChatMsgEntity) {
        try {
            //插入弹幕
            if (mDanmakuView != null && mDanmakuView!!.isShown()) {
                // Items are added only while the danmaku view is shown on screen; any error during
                // building is swallowed.
                addDanmaku(msg)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * A null view is ignored; VISIBLE shows the danmaku layer and any other value hides it.
     */
    fun setDanmuVisible(visibility: Int) {
        if (mDanmakuView == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            if (mDanmakuView != null) {
                mDanmakuView?.show()
            }
        } else {
            if (mDanmakuView != null) {
                mDanmakuView?.hide()
            }
        }
    }
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * Without a stream returns an empty parser; with one, loads it through the Bilibili-format
     * loader and hands the loaded data to BiliDanmukuParser.
     */
    private fun createParser(stream: InputStream?): BaseDanmakuParser {

        if (stream == null) {
            return object : BaseDanmakuParser() {

                override fun parse(): Danmakus {
                    return Danmakus()
                }
            }
        }

        val loader: ILoader? = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI)

        try {
            loader?.load(stream)
        } catch (e: IllegalDataException) {
            // Bad data is only logged, and a parser is still returned, loaded from whatever data
            // the loader holds.
            e.printStackTrace()
        }

        val parser: BaseDanmakuParser
        parser = BiliDanmukuParser()
        if (loader != null) {
            val dataSource = loader.dataSource
            parser.load(dataSource)
        }
        return parser

    }

    /**
     * Same guard as the ChatMsgEntity overload, for chat bean messages.
     */
    public fun addMsg(msg: ChatMsgBean) {
        try {
            //插入弹幕
            if (mDanmakuView != null && mDanmakuView!!.isShown()) {
                addDanmaku(msg)
            }
        } catch (e: Throwable) {
        }
    }


    private fun addDanmaku(chatMsgBean: ChatMsgBean) {
        // The remote config switch disables all chat-bean danmaku regardless of the user's display
        // setting.
        if (!ConfigInfo.getmInstance().getConfig("danmu_switch")) {
            // 弹幕开关总控制
            return
        }
        val danmaku = mDanmakuContext?.mDanmakuFactory?.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL)
        if (danmaku != null) {
            danmaku.isLive = true
        }
        if (danmaku != null && mDanmakuView != null) {
            // Chat-bean items always scroll for 7 seconds with the shared alpha, size and the
            // message's own text color.
            danmaku.duration = Duration(7000)
            danmaku.alpha = mDanmuAlpha
            danmaku.text = chatMsgBean.text

            danmaku.textColor = chatMsgBean.textColor
            // Scheduled 100 ms after the view's current clock so the item is due right away but
            // not in the past.
            mDanmakuView?.let { danmaku.time = it.currentTime + 100 }
            danmaku.textSize = mDanmuSize.toFloat()
            mDanmakuView?.addDanmaku(danmaku)
        }
    }

    /**
     * Builds one scrolling item from a chat entity; the message type picks text, icon, color,
     * priority and duration, and unknown types are dropped without adding anything.
     */
    private fun addDanmaku(entity: ChatMsgEntity) {
        val danmaku = mDanmakuContext?.mDanmakuFactory?.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL)
        if (danmaku != null) {
            danmaku.isLive = true
        }
        if (danmaku != null && mDanmakuView != null) {
            // Fullscreen items scroll for 9.5 seconds instead of 7 because the screen is wider;
            // operation messages override this below.
            if(mIsFullscreen){
                danmaku.duration = Duration(9500)
            }else{
                danmaku.duration = Duration(7000)
            }
            // Trimming with it <= ' ' strips spaces and control characters from both ends.
            content = entity.text.trim { it <= ' ' }
            danmaku.textColor = Color.WHITE
            danmaku.priority = 0// 可能会被各种过滤器过滤并隐藏显示
            danmaku.alpha = mDanmuAlpha
            //直播间评论
            if (entity.msgType == BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue()) {
                // Plain room chat shows the trimmed text in white at priority 0.
                danmaku.text = content?.trim { it <= ' ' }
                // The user's own messages get priority 1 and a colored border.
                if (entity.isSel) {
                    danmaku.priority = 1// 一定会显示, 一般用于本机发送的弹幕
                    danmaku.text = content?.trim { it <= ' ' }
                    danmaku.borderColor = -0x54EDF
                }
                danmaku.isBitmap = false
                //幸运抽奖消息
                if (entity.subType == MsgType.kMsgTypeLotteryMsg.getValue()) {
                    // Two leading spaces are reserved for the lottery icon, which the span at 0 to
                    // 2 replaces; own lottery messages use the highlight color, others white.
                    content = String.format("  %s", content?.trim { it <= ' ' })
                    val spanFullString = SpannableStringBuilder(content)
                    spanFullString.setSpan(getLotterySpan(entity), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    if (entity.isSel) {
                        danmaku.textColor = -0x54EDF
                    } else {
                        danmaku.textColor = Color.WHITE
                    }
                    danmaku.text = spanFullString
                }
            } else if (entity.msgType == BusinessType.BUSINESS_TYPE_ROOM_OPERATION_MSG.getValue()) {
                var duration:Int = 0
                val text = content
                if(text != null){
                    if(mIsFullscreen){
                        // Duration grows with text length, e.g. 20 chars with size 16 and dens 2.4
                        // gives (16*2.4).toInt() = 38 and 20*38/400 = 1, so 12001 ms; in half
                        // screen 8500 + 760/600 = 8501 ms.
                        duration = 12000 + text.trim { it <= ' ' }.length * (mDanmuSize * dens).toInt() / 400
                    }else{
                        duration = 8500 + text.trim { it <= ' ' }.length * (mDanmuSize * dens).toInt() / 600
                    }
                }
                // Operation messages are always fully opaque regardless of the user alpha.
                danmaku.duration = Duration(duration.toLong())
                danmaku.alpha = 255
                //房管消息
                if (entity.subType == 4) {
                    // Three leading spaces; the icon span replaces the first two so the icon sits
                    // before the text.
                    content = String.format("   %s", entity.text)
                    val spanFullString = SpannableStringBuilder(content)

                    // Icon side in pixels follows the danmaku size, e.g. 16 * 2.4 = 38 plus 4
                    // gives 42.
                    val mVSize = (mDanmuSize * dens).toInt() + 4// 适应屏幕像素的尺寸
                    val icon = BitMapUitl.zoomDrawable(mContext.getResources().getDrawable(R.drawable.tga_danma_manger_icon), mVSize, mVSize)
                    icon.setBounds(0, 0, mVSize, mVSize)
                    val iconSpan = CenterImageSpan(icon)

                    spanFullString.setSpan(iconSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    danmaku.text = spanFullString
                    danmaku.textColor = -0xA49B4
                    danmaku.priority = 1// 一定会显示,
                    danmaku.backgroudType = 4
                } else if (entity.subType == 1) {
                    // Prefixes the room-manager label to the raw entity text, with the manager
                    // icon before it and white text.
                    content = String.format("   房管：%s", entity.text)
                    val spanFullString = SpannableStringBuilder(content)

                    val mVSize = (mDanmuSize * dens).toInt() + 4// 适应屏幕像素的尺寸
                    val icon = BitMapUitl.zoomDrawable(mContext.getResources().getDrawable(R.drawable.tga_danma_room_manger_icon), mVSize, mVSize)
                    icon.setBounds(0, 0, mVSize, mVSize)
                    val iconSpan = CenterImageSpan(icon)

                    spanFullString.setSpan(iconSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    danmaku.text = spanFullString
                    danmaku.textColor = Color.WHITE
                    danmaku.priority = 1// 一定会显示,
                    danmaku.backgroudType = 1
                } else if (entity.subType == 2 || entity.subType == 5) {
                    // Shows sender name and text after the icon; the subtype is passed on as the
                    // background type so the stuffer can style 2 and 5 apart.
                    content = String.format("   %s：%s", entity.name, entity.text)
                    val spanFullString = SpannableStringBuilder(content)

                    val mVSize = (mDanmuSize * dens).toInt() + 4// 适应屏幕像素的尺寸
                    val icon = BitMapUitl.zoomDrawable(mContext.getResources().getDrawable(R.drawable.tga_danma_small_gloze_icon), mVSize, mVSize)
                    icon.setBounds(0, 0, mVSize, mVSize)
                    val iconSpan = CenterImageSpan(icon)

                    spanFullString.setSpan(iconSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    danmaku.text = spanFullString
                    danmaku.textColor = Color.WHITE
                    danmaku.priority = 1// 一定会显示,
                    danmaku.backgroudType = entity.subType
                } else if (entity.subType == 3 || entity.subType == 6) {
                    // Avatar messages use nine leading spaces as room for the bitmap drawn by the
                    // cache stuffer rather than an image span.
                    danmaku.backgroudType = entity.subType
                    danmaku.text = String.format("         %s：%s", entity.name, entity.text)
                    danmaku.priority = 1// 一定会显示,
                    // When nickUrl is empty the item is never added, since the common add below
                    // also returns for these subtypes.
                    if (!TextUtils.isEmpty(entity.nickUrl)) {
                        ImageLoaderUitl.loadimage(entity.nickUrl, object : ImageLoadingListener {
                            override fun onLoadingStarted(s: String, view: View?) {}

                            override fun onLoadingFailed(s: String, view: View?, failReason: FailReason) {}

                            override fun onLoadingComplete(url: String, view: View?, bitmap: Bitmap) {
                                // The add happens on a pool thread after the avatar loads, with
                                // time taken from the view's clock at that moment, not when the
                                // message arrived.
                                ThreadPoolManager.getInstance().executeRunnable(object : Runnable {
                                    override fun run() {
                                        try {
                                            danmaku.alpha = 255
                                            mDanmakuView?.let { danmaku.time = it.currentTime + 100 }
                                            danmaku.textSize = mDanmuSize.toFloat()
                                            danmaku.textColor = Color.WHITE
                                            danmaku.backgroudType = entity.subType
                                            // The loaded avatar is attached to the item so the
                                            // background stuffer can draw it.
                                            danmaku.mBitmap = bitmap
                                            mDanmakuView?.addDanmaku(danmaku)
                                        } catch (e: Exception) {
                                            TGALog.e("PlayerStateView", e.message)
                                        }
                                    }
                                })
                            }

                            override fun onLoadingCancelled(s: String, view: View?) {}
                        })
                    }
                }
            } else if (entity.msgType == BusinessType.BUSINESS_TYPE_BOX_CRITICAL_MSG.getValue()) {
                // Box critical messages are opaque, use the gift icon 8 px larger than the base
                // size, and priority 1.
                danmaku.alpha = 255
                content = String.format("   %s", entity.text)
                val spanFullString = SpannableStringBuilder(content)


                val mVSize = (mDanmuSize * dens).toInt() + 8// 适应屏幕像素的尺寸
                val icon = BitMapUitl.zoomDrawable(mContext.getResources().getDrawable(R.drawable.tga_gift_icon_danmu), mVSize, mVSize)
                icon.setBounds(0, 0, mVSize, mVSize)
                val iconSpan = CenterImageSpan(icon)

                spanFullString.setSpan(iconSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                danmaku.text = spanFullString
                danmaku.textColor = -0xA49B4
                danmaku.priority = 1// 一定会显示, 一般用于本机发送的弹幕
            } else {
                // Message types not handled above produce no danmaku.
                return
            }
            // 带头像的弹幕在头像加载完成后再添加
            if (entity.msgType == BusinessType.BUSINESS_TYPE_ROOM_OPERATION_MSG.getValue() && (entity.subType == 3 || entity.subType == 6)) {
                // Avatar messages are added from the image callback instead, so they stop here.
                return
            }
            // All other item kinds are timed 100 ms after the view's clock and added at the
            // current size.
            mDanmakuView?.let { danmaku.time = it.currentTime + 100 }
            //正常弹幕。
            danmaku.textSize = mDanmuSize.toFloat()
            mDanmakuView?.addDanmaku(danmaku)
        }
    }

    private fun getLotterySpan(entity: ChatMsgEntity): CenterImageSpan {
        return CenterImageSpan(null)
    }

    /**
     * Working text shared by addDanmaku branches; it is reassigned on each call.
     */
    private var content: String? = null
    /**
     * Shows the quality tip when a third buffering occurs within 60 seconds of the tracked one;
     * e.g. buffering at 0 s, 10 s and 20 s: the first sets time1, the second sets time2, the third
     * finds time1 within 60 s and shows the tip. Otherwise the stale slot is refreshed and a
     * buffer check is scheduled 15 seconds out.
     */
    fun onLiveLoading() {
        if (mLoadingTime1 > mLoadingTime2) {
            if (mLoadingTime2 > System.currentTimeMillis() - 60000) {
                showDefinChangeTips()
            } else {
                mLoadingTime2 = System.currentTimeMillis()
                // Removing before sending keeps only one pending buffer check, restarting its 15
                // second delay.
                AnchorPlayViewEvent.getAnchorPlayView()?.mHandler?.removeMessages(AnchorPlayView.MSG_LIVEING_BUFFER)
                AnchorPlayViewEvent.getAnchorPlayView()?.mHandler?.sendEmptyMessageDelayed(AnchorPlayView.MSG_LIVEING_BUFFER, 15000)
            }
        } else if (mLoadingTime1 > System.currentTimeMillis() - 60000) {
            showDefinChangeTips()
        } else {
            mLoadingTime1 = System.currentTimeMillis()
            AnchorPlayViewEvent.getAnchorPlayView()?.mHandler?.removeMessages(AnchorPlayView.MSG_LIVEING_BUFFER)
            AnchorPlayViewEvent.getAnchorPlayView()?.mHandler?.sendEmptyMessageDelayed(AnchorPlayView.MSG_LIVEING_BUFFER, 15000)
        }
    }

    /**
     * Playback resumed, so the pending buffer check is cancelled and both tips are hidden.
     */
    fun onLivePlaying() {
        AnchorPlayViewEvent.getAnchorPlayView()?.mHandler?.removeMessages(AnchorPlayView.MSG_LIVEING_BUFFER)
        unShowDefinChangeTips()
        unShowDanmuTips()
    }

    /**
     * Suppressed while the non-WiFi or paused prompt is up; otherwise resets the buffering
     * counters, shows the tip with the controller, and hides the tip 5 seconds later through the
     * play view's handler.
     */
    public fun showDefinChangeTips() {
        try {
            if (isShowNotWifiPlay()) {
                return
            }
            mLoadingTime1 = 0
            mLoadingTime2 = 0
            AnchorPlayViewEvent.getAnchorPlayView()?.post(object : Runnable {
                override fun run() {
                    try {
                        // Inside the post: nothing is shown when the player is fullscreen and the
                        // screen is locked, although the counters are already reset.
                        if (AnchorPlayView.isFullscreen && LiveConfig.mLockSwitch) {
                            return
                        }
                        showDefineChangeTips()
                        AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorPlayerController?.setVisibility(View.VISIBLE, AnchorPlayView.isFullscreen)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                }
            })
            AnchorPlayViewEvent.getAnchorPlayView()?.mHandler?.removeMessages(AnchorPlayView.MSG_LIVEING_BUFFER_TIPS_UNSHOW)
            AnchorPlayViewEvent.getAnchorPlayView()?.mHandler?.sendEmptyMessageDelayed(AnchorPlayView.MSG_LIVEING_BUFFER_TIPS_UNSHOW, 5000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Always queues hiding the danmaku tip; the quality tip is hidden, and the controls are
     * dismissed after a delay, only when it is currently visible.
     */
    fun unShowDefinChangeTips() {
        try {
            unShowDanmuTips()
            if (isShowDefineChangeTips()) {
                AnchorPlayViewEvent.getAnchorPlayView()?.post(object : Runnable {
                    override fun run() {
                        try {
                            unShowDefineChangeTips()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    }
                })
                // Asks the play view to hide its controls after a delay of 6, in its own units.
                AnchorPlayViewEvent.getAnchorPlayView()?.delayDismissCtl(6)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }


    /**
     * Hides the quality tip first so only one tip shows, then shows the danmaku tip with the
     * controller unless fullscreen and locked, and hides it 5 seconds later.
     */
    public fun showDanmuTips() {
        if (isShowNotWifiPlay()) {
            return
        }
        unShowDefinChangeTips()
        AnchorPlayViewEvent.getAnchorPlayView()?.post(object : Runnable {
            override fun run() {
                if (AnchorPlayView.isFullscreen && LiveConfig.mLockSwitch) {
                    return
                }
                showDanmuChangeTips()
                AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorPlayerController?.setVisibility(View.VISIBLE, AnchorPlayView.isFullscreen)
            }
        })
        AnchorPlayViewEvent.getAnchorPlayView()?.mHandler?.removeMessages(AnchorPlayView.MSG_LIVEING_DANMU_TIPS_UNSHOW)
        AnchorPlayViewEvent.getAnchorPlayView()?.mHandler?.sendEmptyMessageDelayed(AnchorPlayView.MSG_LIVEING_DANMU_TIPS_UNSHOW, 5000)
    }

    /**
     * Posted so the hide runs on the UI thread after work already queued on this view.
     */
    fun unShowDanmuTips() {
        post(object : Runnable {
            override fun run() {
                unShowDanmuChangeTips()
            }
        })
    }

    //-------------------------------------------------------------------------

    private fun initSetting() {
        // Volume and brightness panel; HideRunnable hides it after the delay set by duration.
        mSettingRoot = findViewById(R.id.setting_root)
        iv_center = findViewById(R.id.iv_center) as ImageView
        pb = findViewById(R.id.pb) as ProgressBar
        mTitle = findViewById(R.id.title) as TextView?
        mTips = findViewById(R.id.tips) as TextView?
        mHideRunnable = HideRunnable()
    }

    /**
     * Removing the pending hide first means repeated calls during a gesture keep the panel up
     * until duration ms after the last call.
     */
    fun show() {

        mSettingRoot?.visibility = View.VISIBLE
        this.removeCallbacks(mHideRunnable)
        this.postDelayed(mHideRunnable, duration.toLong())
    }

    fun setProgress(progess: Int) {
        pb?.progress = progess
    }

    /**
     * Returns the bar value divided by 100, e.g. 45 gives 0.45, or 0 when there is no bar.
     */
    public fun getProgress(): Float? {
        return if (pb != null) (pb!!.progress / 100f) else 0f
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    /**
     * Switches the panel to volume mode: open shows the bar, muted hides it and shows the mute
     * text.
     */
    fun voiceIsOpen(isOpen: Boolean) {
        this@AnchorPlayerStateView.setVisibility(View.VISIBLE)
        mTitle?.setText("音量")
        if (isOpen) {
            iv_center?.setImageResource(R.drawable.tga_volume_on_w)
            mTips?.setVisibility(View.GONE)
            pb?.setVisibility(View.VISIBLE)
        } else {
            iv_center?.setImageResource(R.drawable.tga_volume_off_w)
            mTips?.setVisibility(View.VISIBLE)
            pb?.setVisibility(View.GONE)
            mTips?.setText("静音")
        }
    }

    /**
     * Switches the panel to brightness mode with the bar visible.
     */
    fun updateBrightUi() {
        this@AnchorPlayerStateView.setVisibility(View.VISIBLE)
        mTitle?.setText("亮度")
        mTips?.setVisibility(View.GONE)
        pb?.setVisibility(View.VISIBLE)
        iv_center?.setImageResource(R.drawable.tga_brightness_w)
    }

    /**
     * PLAY_STATE_NORMAL hides the not-live panel and shows the title icon; any other state shows
     * the panel, hides the icon and stops playback, then picks the description.
     */
    fun updateNoLivingUi(roomLiveState: Int) {
        if (roomLiveState == AnchorLiveView.PLAY_STATE_NORMAL) {
            if (mRlNoLiving != null)
                mRlNoLiving?.setVisibility(View.GONE)
            AnchorPlayViewEvent.getAnchorPlayView()!!.mPlayerTitleView?.getMTitleIcon()?.setVisibility(View.VISIBLE)
        } else {
            if (mRlNoLiving != null)
                mRlNoLiving?.setVisibility(View.VISIBLE)
            AnchorPlayViewEvent.getAnchorPlayView()!!.mPlayerTitleView?.getMTitleIcon()?.setVisibility(View.GONE)
            // Playback is stopped for every non-normal state, including ones with no description
            // case.
            AnchorPlayViewEvent.getAnchorPlayView()!!.stopPlay()
            when (roomLiveState) {
                AnchorLiveView.PLAY_STATE_FORBIDEN -> if (mTvRoomDesc != null)
                    mTvRoomDesc?.setText("内容违规，正在整改中")
                AnchorLiveView.PLAY_STATE_OFFLIVE -> {
                    if (mTvRoomDesc != null)
                        mTvRoomDesc?.setText("主播暂未开播")
                    if (AnchorLiveViewEvent.getAnchorLastTime() > 0.0 && mTvRoomDesc != null)
                        // The last live time is in seconds and is multiplied by 1000 into
                        // milliseconds; it is appended only when greater than 0.
                        mTvRoomDesc?.setText("主播暂未开播，上次直播时间：" + TimeUtils.getCurrentTime((AnchorLiveViewEvent.getAnchorLastTime() * 1000).toLong()))
                }
            }
        }
    }

    // 弹幕相关

    private val mCacheStufferAdapter = object : BaseCacheStuffer.Proxy() {


        override fun prepareDrawing(danmaku: BaseDanmaku, fromWorkerThread: Boolean) {
            if (danmaku.text is Spanned) {
            }
        }

        override fun releaseResource(danmaku: BaseDanmaku) {
            // TODO 重要:清理含有ImageSpan的text中的一些占用内存的资源 例如drawable
        }
    }


    /**
     * Hides the volume or brightness panel; scheduled by show().
     */
    private inner class HideRunnable : Runnable {
        override fun run() {
            try {
                if (mSettingRoot != null)
                    mSettingRoot?.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Adds this overlay to the play view at most once; nothing happens while the play view is
     * null, and a later call can retry.
     */
    fun attached() {

        if (!isAttached && AnchorPlayViewEvent.getAnchorPlayView() != null) {
            isAttached = true
            AnchorPlayViewEvent.getAnchorPlayView()?.addView(this)
        }
    }

    private var isAttached = false

    /**
     * Fullscreen speeds scrolling to 1.2, enlarges text by mSwitSize, moves the danmaku layer
     * below the top bar and briefly shows the lock button; leaving fullscreen reverses each step.
     */
    fun switchScreen(isFullscreen: Boolean) {
        mIsFullscreen = isFullscreen
        if (mDanmakuView != null) {
            if (isFullscreen) {
                if(mDanmakuContext != null){
                    mDanmakuContext!!.setScrollSpeedFactor(1.2f)
                }
                // Size changes are relative, so they stay correct only if fullscreen and
                // non-fullscreen calls alternate, e.g. 16 becomes 18 and back to 16; two
                // fullscreen calls in a row would give 20.
                mDanmuSize += mSwitSize
                ((mDanmakuView as View).layoutParams as RelativeLayout.LayoutParams).topMargin = mContext.getResources().getDimension(R.dimen.tga_video_top_height).toInt()
                showLockScreenDelayDismiss(View.VISIBLE)
            } else {
                showLockScreen(View.GONE)
                if(mDanmakuContext != null){
                    mDanmakuContext!!.setScrollSpeedFactor(1.0f)
                }
                mDanmuSize -= mSwitSize
                ((mDanmakuView as View).layoutParams as RelativeLayout.LayoutParams).topMargin = DeviceUtils.dip2px(mContext, 20f)
            }

            // Existing items keep their old size and timing, so they are removed on every switch.
            clearDanma()
        }
    }

    /**
     * Danmaku display settings shared by all instances and set from outside through the static
     * setters.
     */
    companion object {

        private val TAG = "PlayerStateView"
        /**
         * Current text size, already including the fullscreen increment when fullscreen.
         */
        var mDanmuSize: Int = 0
        public var mDanmuAlpha: Int = 0
        var mSwitSize: Int = 0
        /**
         * Default until a constructor computes it from the screen density.
         */
        private var dens: Float = 1.4f

        /**
         * Stores the base size and adds mSwitSize when the player is fullscreen, matching what
         * switchScreen adds, e.g. 16 with mSwitSize 2 becomes 18.
         */
        fun setmDanmuSize(size: Int) {
            mDanmuSize = size
            if (AnchorPlayView.isFullscreen) {
                mDanmuSize += mSwitSize
            }
        }

        /**
         * Uses the same mapping as the constructor, e.g. 0 gives 76 and 255 gives 255.
         */
        fun setmDanmuAlpha(alpha: Int) {
            mDanmuAlpha = (109 + alpha) * 255 / 364
        }
    }
}
