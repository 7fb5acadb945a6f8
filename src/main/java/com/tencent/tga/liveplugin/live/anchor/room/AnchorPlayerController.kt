/*
 * Builds and drives the bottom control bar of the anchor player view. newInstance inflates the bar
 * through the plugin inflater, loads the stored gift switch into a shared companion flag and binds
 * the child views. attatch then adds the bar to the anchor play view and routes the button clicks
 * to one listener. Because attatch binds only views that initViews has found, newInstance must run
 * first. Clicks reach the player through AnchorPlayViewEvent to pause or resume, switch mode,
 * toggle and persist danmu, and open the danmu settings or the chat popup. setVisibility slides
 * the bar in and out and notifies listeners, while setDefine wires the definition popup and its
 * label.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.ToggleButton

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils
import com.tencent.tga.liveplugin.base.util.ToastUtil
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.anchor.event.AnchorPlayViewEvent
import com.tencent.tga.liveplugin.live.common.util.AnimationUtil
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl
import com.tencent.tga.liveplugin.live.common.util.UIAdaptationUtil
import com.tencent.tga.liveplugin.live.player.ui.video.bean.DefineBean
import com.tencent.tga.liveplugin.live.player.ui.video.view.ChatPopwindow
import com.tencent.tga.liveplugin.live.right.ChatUitl
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

class AnchorPlayerController : LinearLayout {


    /**
     * Rebuilt on every danmu-settings tap; isFloatWindowShowing reads it to tell whether that
     * panel is open.
     */
    var anchordanmuSettingView: AnchorDanmuSettingView? = null

    var mDanmuOper: ToggleButton?=null

    var mGiftShowOper: ToggleButton?=null

    /**
     * Chat entry, visible only in fullscreen. A tap hands its trimmed text to the chat popup and
     * then resets it to the hint.
     */
    var mEditText: TextView?=null

    var mPause: ImageView?=null

    var mVideoDefin: TextView?=null

    /**
     * Created on the first tap of the definition label and reused after that, so the listener
     * passed to the constructor's dismiss callback is the one from that first tap.
     */
    var mAnchorLiveDefineView: AnchorLiveDefineView?=null

    var mDanmuSetting: ImageView?=null

    private var mSwitch: ImageView?=null

    private var mDiv: View?=null

    /**
     * Used only when logging failures in setDefine.
     */
    private val TAG="PlayerController"

    /**
     * Written by switchMode. setVisibility takes fullscreen as an argument and does not read this
     * field.
     */
    private var isFullScreen = false

    /**
     * Filled by addVisibilityChangeListener and notified by setVisibility; nothing here removes
     * entries.
     */
    private val mVisibilityListeners = ArrayList<ControllerStateChangeListener>()

    internal var chatPopwindow: ChatPopwindow? = null

    /**
     * One handler for every button bound in attatch, chosen by view id. Any exception is printed
     * and swallowed, so a failing player call leaves the tap with no effect.
     */
    var mOnclickListener: OnClickListener = View.OnClickListener {v ->

        try {
            // Every tap, whatever its button, first hides the danmu-change tip.
            if (AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorPlayerStateView != null) AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorPlayerStateView?.unShowDanmuChangeTips()
            when (v.id) {
                R.id.live_pause -> {
                    if (NoDoubleClickUtils.isDoubleClick()) return@OnClickListener
                    // The tap is ignored when there is no video player or when the non-wifi prompt
                    // is shown.
                    if (AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorTVKPlayerManager?.mVideoPlayer==null) return@OnClickListener
                    if (AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorPlayerStateView!=null
                            && AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorPlayerStateView?.isShowNotWifiPlay() == true) return@OnClickListener
                    if (AnchorPlayView.isFullscreen) AnchorPlayViewEvent.getAnchorPlayView()?.delayDismissCtl(4)
                    // A playing video is paused, the icon is swapped and the pause is flagged as
                    // the user's. Otherwise the flag is cleared before play(), so the player sees
                    // the resume as user-driven.
                    if (AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorTVKPlayerManager?.mVideoPlayer!=null
                            && AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorTVKPlayerManager?.mVideoPlayer?.isPlaying == true) {
                        AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorTVKPlayerManager?.mVideoPlayer?.pause()
                        setOnpauseView()
                        AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorTVKPlayerManager?.isUserPause=true
                        AnchorPlayViewEvent.getAnchorPlayView()?.showMobileUi(true)
                    } else {
                        AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorTVKPlayerManager?.isUserPause=false
                        AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorTVKPlayerManager?.play()
                    }
                }
                R.id.switch_mode -> {
                    if (NoDoubleClickUtils.isDoubleClick()) return@OnClickListener
                    AnchorPlayViewEvent.getAnchorPlayView()?.switchMode(true)
                }
                R.id.danmu_oper_anchor -> {
                    // The stored state decides the action and its negation becomes the new state.
                    // For example, stored true leads to the icon unchecked, a close report, false
                    // saved, danmu GONE and a toast.
                    val isOpen = LiveShareUitl.isShowAnchorDanmu(context)
                    if (AnchorPlayView.isFullscreen) AnchorPlayViewEvent.getAnchorPlayView()?.delayDismissCtl(5)
                    setDanumIcon(!isOpen)
                    if (!isOpen) {
                        ReportManager.getInstance().report_WordFlowSwitchInfo(AnchorLiveViewEvent.getAnchorRoomId(), ReportManager.WORD_FLOW_OPEN, ReportManager.SOURCE_ANCHOR)
                    } else {
                        ReportManager.getInstance().report_WordFlowSwitchInfo(AnchorLiveViewEvent.getAnchorRoomId(), ReportManager.WORD_FLOW_CLOSE, ReportManager.SOURCE_ANCHOR)
                    }
                    if (isOpen) {
                        LiveShareUitl.saveAnchorDanmuState(context, false)
                        AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorPlayerStateView?.setDanmuVisible(View.GONE)
                        ToastUtil.show(context, "弹幕已关闭")
                    } else {
                        LiveShareUitl.saveAnchorDanmuState(context, true)
                        AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorPlayerStateView?.setDanmuVisible(View.VISIBLE)
                        ToastUtil.show(context, "弹幕已开启")
                    }
                }
                R.id.danmu_setting -> {
                    if (NoDoubleClickUtils.isDoubleClick()) return@OnClickListener
                    // A fresh panel is made on each tap and bound to the current state view. It is
                    // shown at the right and bottom of the play view, sized from 216 dp, and then
                    // the controls are dismissed.
                    anchordanmuSettingView = AnchorDanmuSettingView(AnchorPlayViewEvent.getAnchorPlayView())
                    anchordanmuSettingView?.stateView = AnchorPlayViewEvent.getAnchorPlayView()?.mAnchorPlayerStateView
                    anchordanmuSettingView?.run {
                        if(!this.isShowing){
                            ReportManager.getInstance().commonReportFun("TVWordBarrageSetting", false, AnchorLiveViewEvent.getAnchorRoomId(), ReportManager.SOURCE_ANCHOR, "3", "")
                            this.showInAnchorPlayViewRightAndBottom(AnchorPlayViewEvent.getAnchorPlayView(), DeviceUtils.dip2px(this@AnchorPlayerController.context, 216f))

                        }
                    }
                    AnchorPlayViewEvent.getAnchorPlayView()?.dismissCtl()
                }
                R.id.edit_hot -> {
                    if (NoDoubleClickUtils.isDoubleClick()) return@OnClickListener
                    AnchorPlayViewEvent.getAnchorPlayView()?.dismissDialogs()
                }
                R.id.edit_text -> {
                    if (NoDoubleClickUtils.isDoubleClick()) return@OnClickListener
                    // trim drops every character at or below a space, so blank input becomes an
                    // empty string.
                    val msg = mEditText?.text.toString().trim { it <= ' ' }
                    // A new popup is made on every tap, so the isShowing check looks at this new
                    // instance.
                    chatPopwindow = ChatPopwindow(context, 20)
                    chatPopwindow?.type=2
                    if (chatPopwindow?.popWindow?.isShowing == true) return@OnClickListener
                    // Both branches open the popup, passing either the typed text or an empty
                    // string. The entry is then cleared back to its hint.
                    if (msg != "") {
                        chatPopwindow?.show(this@AnchorPlayerController, msg)
                    } else {
                        chatPopwindow?.show(this@AnchorPlayerController, "")
                    }
                    setmEditText(null)
                }
                R.id.gift_switch_anchor -> {
                    // A repeated tap restores the toggle to the stored gift switch state
                    if (NoDoubleClickUtils.isDoubleClick()){
                        mGiftShowOper?.isChecked = mGiftSwitch
                        return@OnClickListener
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Told each time setVisibility passes its early-return check, with the requested visibility
     * and the fullscreen argument.
     */
    interface ControllerStateChangeListener {
        abstract fun onVisibilityChanged(controller: AnchorPlayerController?, visibility: Int, isFullScreen: Boolean)
    }


    companion object {
        /**
         * Shared by all instances. newInstance reloads it from storage, and initViews and the
         * repeated-tap branch copy it onto the gift toggle.
         */
        var mGiftSwitch = true

        /**
         * Needs the anchor play view to be non-null, since the !! calls throw otherwise. The
         * inflated layout's root must be this class for the cast to succeed.
         */
        fun newInstance(): AnchorPlayerController {
            val controller = DLPluginLayoutInflater.getInstance(AnchorPlayViewEvent.getAnchorPlayView()!!.context).inflate(R.layout.tga_anchor_player_controller_view, null) as AnchorPlayerController
            mGiftSwitch = LiveShareUitl.isGiftShow(AnchorPlayViewEvent.getAnchorPlayView()!!.context)
            controller.initViews()
            return controller
        }
    }

    /**
     * Every constructor passes its context through the plugin inflater, and the view is built on
     * the context that the inflater returns.
     */
    constructor(context: Context?) : super(DLPluginLayoutInflater.getInstance(context).context) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(DLPluginLayoutInflater.getInstance(context).context, attrs) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(DLPluginLayoutInflater.getInstance(context).context, attrs, defStyleAttr) {
    }
    /**
     * Adds the bar as the last child of the play view, bottom-aligned, with its height taken from
     * a dimension. With no play view the bar is not added, yet the listeners are still set. The
     * definition label is wired by setDefine instead.
     */
    fun attatch(){
        var params: FrameLayout.LayoutParams? = null
        params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.tga_video_bottom_height).toInt())
        params!!.gravity = Gravity.BOTTOM
        if (AnchorPlayViewEvent.getAnchorPlayView() != null) AnchorPlayViewEvent.getAnchorPlayView()!!.addView(this, AnchorPlayViewEvent.getAnchorPlayView()!!.childCount, params)
        if (mPause != null) mPause?.setOnClickListener(mOnclickListener)
        if (mSwitch != null) mSwitch?.setOnClickListener(mOnclickListener)

        if (mDanmuOper != null) mDanmuOper?.setOnClickListener(mOnclickListener)

        if (mGiftShowOper != null) mGiftShowOper?.setOnClickListener(mOnclickListener)

        if (mDanmuSetting != null) mDanmuSetting?.setOnClickListener(mOnclickListener)

        if (mEditText != null) mEditText?.setOnClickListener(mOnclickListener)
    }
    /**
     * With a camera hole the pause button gets a 15 dp left margin. A failure there is printed and
     * does not stop the remaining lookups.
     */
    private  fun initViews() {
        mPause = findViewById<View>(R.id.live_pause) as ImageView
        try {
            if (UIAdaptationUtil.hasCameraHole()) {
                var params = mPause!!.layoutParams as LinearLayout.LayoutParams
                params.leftMargin =DeviceUtils.dip2px(context,15f)
                mPause!!.layoutParams = params
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mSwitch = findViewById<View>(R.id.switch_mode) as ImageView
        mDanmuSetting = findViewById<View>(R.id.danmu_setting) as ImageView
        mDanmuOper = findViewById<View>(R.id.danmu_oper_anchor) as ToggleButton
        mGiftShowOper = findViewById(R.id.gift_switch_anchor)
        mDiv = findViewById(R.id.div)
        mEditText = findViewById<View>(R.id.edit_text) as TextView
        mEditText?.typeface=AnchorLiveViewEvent.getAnchorFont()
        mEditText?.setHintTextColor(Color.parseColor("#3F454F"))
        // The toggles start from the stored danmu state and from the gift flag loaded in
        // newInstance.
        setDanumIcon(LiveShareUitl.isShowAnchorDanmu(context))
        mGiftShowOper?.isChecked = mGiftSwitch
        mVideoDefin = findViewById<View>(R.id.define_select) as TextView
        mVideoDefin?.typeface=LiveInfo.mFont
    }

    fun addVisibilityChangeListener(listener: ControllerStateChangeListener) {
        if (mVisibilityListeners != null) {
            mVisibilityListeners.add(listener)
        }
    }

    /**
     * Returns early when the visibility is unchanged, so listeners and the title view hear only
     * real changes; a show during the slide-out is one. Showing sets VISIBLE before the slide-in
     * starts. Hiding plays the slide-out
     * and sets GONE only when it ends, yet listeners are told at once, while the view is still
     * visible.
     */
    fun setVisibility(visibility: Int,isFullScreen:Boolean) {
        // A null animation counts as ended. So when the bar is already VISIBLE and idle, another
        // VISIBLE returns here, but while the slide-out runs it does not.
        if (getVisibility() == visibility && (visibility != View.VISIBLE || animation?.hasEnded() != false)) {
            return
        }
        // The title view follows the bar only while the play view is fullscreen.
        if (AnchorPlayView.isFullscreen&&AnchorPlayViewEvent.getAnchorPlayView()!=null){
            AnchorPlayViewEvent.getAnchorPlayView()?.mPlayerTitleView?.setVisibility(visibility, true)
        }
        // The chat entry follows the fullscreen argument, not the isFullScreen field.
        if (isFullScreen){
            if (mEditText!=null){
                mEditText!!.visibility=View.VISIBLE
            }
        }else{
            if (mEditText!=null){
                mEditText!!.visibility=View.GONE
            }
        }
        if (visibility == View.VISIBLE) {
            // This is the one-argument View overload, not a recursive call.
            setVisibility(visibility)
            startAnimation(AnimationUtil.bottomIn(context))
        } else {
            startAnimation(AnimationUtil.bottomOut(context,object :Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    setVisibility(View.GONE)
                }

                override fun onAnimationStart(animation: Animation) {

                }

            }))
        }
        // Listeners are told before the slide-out finishes, with the requested visibility and not
        // the current one.
        if (mVisibilityListeners != null && mVisibilityListeners.size > 0) {
            for (listener in mVisibilityListeners) {
                listener.onVisibilityChanged(this, visibility,isFullScreen)
            }
        }
    }

    /**
     * Stores the mode and swaps the switch icon. The chat entry and divider show only in
     * fullscreen.
     */
    fun switchMode(isFullscreen: Boolean) {
        this.isFullScreen = isFullscreen
        if (isFullscreen) {
            mSwitch?.setImageResource(R.drawable.tga_switch_mode_to_notfullscreen)
            if (mEditText != null) mEditText!!.visibility = View.VISIBLE
            if (mDiv != null) mDiv!!.visibility = View.VISIBLE
        } else {
            mSwitch?.setImageResource(R.drawable.tga_switch_mode_to_fullscreen)
            if (mEditText != null) mEditText!!.visibility = View.GONE
            if (mDiv != null) mDiv!!.visibility = View.GONE
        }
    }


    fun setDanumIcon(isShow: Boolean) {
        if (mDanmuOper != null) {
            mDanmuOper?.isChecked = isShow
        }
    }

    fun dismissDialogs() {
        if (mAnchorLiveDefineView != null && mAnchorLiveDefineView!!.isShowing) mAnchorLiveDefineView!!.dismiss()
    }

    /**
     * Returns at once if there is no current definition or the list is empty. Otherwise it posts
     * to the view's queue, where it replaces the label's click listener on every call and updates
     * the label text.
     */
    fun setDefine(curDefine: DefineBean?, defnInfos: java.util.ArrayList<DefineBean>, listener: AnchorLiveDefineView.VideoDefinChangeListener?) {
        if (curDefine == null || defnInfos.size <= 0) return
        post {
            try {
                if (mVideoDefin != null) {
                    mVideoDefin!!.setOnClickListener {
                        try {
                            if (NoDoubleClickUtils.isDoubleClick()) return@setOnClickListener
                            AnchorPlayViewEvent.getAnchorPlayView()?.dismissDialogs()
                            if (mAnchorLiveDefineView == null) mAnchorLiveDefineView = AnchorLiveDefineView(AnchorPlayViewEvent.getAnchorPlayView(), PopupWindow.OnDismissListener { listener?.onDismiss() })
                            if (mAnchorLiveDefineView != null) mAnchorLiveDefineView!!.setVideoDefinChangeListener(listener)
                            if (mAnchorLiveDefineView != null && !mAnchorLiveDefineView!!.isShowing) {
                                // The parent is cast to View, so the bar must already be attached.
                                // A parent as tall as the screen gets its full height; otherwise
                                // 30 dp is subtracted, e.g. 600 px at density 3 gives 600 - 90 =
                                // 510.
                                val parent = this@AnchorPlayerController.parent as View

                                if (parent.height == DeviceUtils.getScreenHeight(context)) {
                                    if (mAnchorLiveDefineView != null) {
                                        mAnchorLiveDefineView?.show(defnInfos, curDefine,parent.height)
                                    }
                                } else {
                                    if (mAnchorLiveDefineView != null) {
                                        mAnchorLiveDefineView?.show(defnInfos, curDefine,parent.height - DeviceUtils.dip2px(context, 30f))
                                    }
                                }
                            }
                            // The caller's onClick runs even when the popup was already showing.
                            listener?.onClick()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                setCurDefine(curDefine)
            } catch (e: Exception) {
                // Failures in the posted block are logged under TAG and never rethrown.
                TGALog.e(TAG, e.message)
            }
        }
    }

    /**
     * The label keeps a default word unless define is non-empty and the trimmed define_name has at
     * least two characters, in which case its first two are used. For example, " 1080P" gives
     * "10". With an empty define the text is left unchanged.
     */
    fun setCurDefine(curDefine: DefineBean?) {
        if (curDefine == null) return
        var finalDefine = "高清"
        if (!TextUtils.isEmpty(curDefine.define)) {
            val defineName = curDefine.define_name?.trim { it <= ' ' }
            if (defineName != null && defineName.length >= 2) {
                finalDefine = defineName.substring(0, 2)
            }
            if (mVideoDefin != null) mVideoDefin!!.setText(finalDefine)
        }
    }

    /**
     * Null or empty input clears the text and restores the chat hint; any other input is shown as
     * is.
     */
    fun setmEditText(editText: String?) {
        if (mEditText == null) return
        if (editText != null && editText != "") {
            mEditText!!.setText(editText)
        } else {
            mEditText!!.setText("")
            mEditText!!.setHint(R.string.tga_hint_live_chat)
        }
    }
    /**
     * Posted to the view's queue, so the icon swap runs on the UI thread. The pause tap in the
     * click handler calls this right after pausing.
     */
    fun setOnpauseView(){
        post {
            if (mPause!=null){
                mPause!!.setImageDrawable(resources.getDrawable(R.drawable.tga_control_icon_playing))
            }
        }
    }
    /**
     * Also posted to the view's queue, and it sets the other icon. Nothing here calls it, so
     * callers outside this class must restore the icon when playback starts again.
     */
    fun setOnStartView(){
        post {
            if (mPause!=null){
                mPause!!.setImageDrawable(resources.getDrawable(R.drawable.tga_control_icon_stop))
            }
        }
    }
    /**
     * True while either the danmu settings panel or the definition popup is showing.
     */
    fun isFloatWindowShowing():Boolean{
        if (anchordanmuSettingView!=null&&anchordanmuSettingView!!.isShowing){
            return true
        }
        if (mAnchorLiveDefineView!=null&&mAnchorLiveDefineView!!.isShowing){
            return true
        }
        return false
    }
    /**
     * Delegates to ChatUitl.releaseLeak and holds no state of its own.
     */
    fun releasePlayControllerLeak(){
        ChatUitl.releaseLeak()
    }
}
