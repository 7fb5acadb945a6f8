/*
 * Overlay for the anchor-tab video player that switches among a loading animation, a not-on-Wi-Fi
 * prompt, an enter-room button and a no-live message. The constructor inflates the layout, keeps
 * the owning AnchorTabPlayView and routes taps to the enter-room listener. attached() then adds
 * the overlay into that owner once. Showing the Wi-Fi prompt stops and hides the spinner, and
 * showLoading will not start the spinner while the prompt is visible. updateNoLivingUi maps the
 * AnchorTabView play-state constants onto the no-live panel and stops video for every non-normal
 * state.
 */
package com.tencent.tga.liveplugin.live.anchor.tab

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.tga.liveplugin.live.anchor.event.AnchorTabViewEvent
import com.tencent.tga.plugin.R

class AnchorTabPlayStateView : RelativeLayout {

    val TAG = "AnchorTabPlayStateView"

    private lateinit var mAnim: AnimationDrawable

    private lateinit var mAnimViewContainer: RelativeLayout

    private lateinit var mAnimView: ImageView

    lateinit var mNotWifiContainer: LinearLayout

    lateinit var mNotWifiImgaeView: ImageView

    lateinit var mNotWifiTextView: TextView

    lateinit var mIvEnterRoom: ImageView

    var mRlNoLiving: RelativeLayout? = null

    var mTvNoLivine: TextView? = null

    /**
     * Owner view that attached() adds this overlay to. While it is null, attached() does nothing.
     */
    var mAnchorTabPlayView: AnchorTabPlayView? = null

    var mOnEnterRoomCliekListener: OnEnterRoomCliekListener? = null

    /**
     * Receives "2" when the enter-room icon is tapped and "1" for taps elsewhere on the overlay
     * that no child consumes.
     */
    interface OnEnterRoomCliekListener {
        fun onEnterRoomClikc(source:String)
    }

    constructor(context: Context, anchorTabPlayView: AnchorTabPlayView) : super(context) {
        this.mAnchorTabPlayView = anchorTabPlayView
        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_anchor_tab_play_state_view, this)
        mNotWifiContainer = findViewById(R.id.not_wifi_container) as LinearLayout
        mAnimView = findViewById(R.id.anim_loading) as ImageView
        // The animation is set on the image view here but only started in showLoading.
        mAnim = context.resources.getDrawable(R.drawable.tga_video_loading) as AnimationDrawable
        mAnimView!!.setImageDrawable(mAnim)
        mAnimViewContainer = findViewById(R.id.anim_loading_container) as RelativeLayout
        mNotWifiContainer = findViewById(R.id.not_wifi_container) as LinearLayout
        mNotWifiImgaeView = findViewById(R.id.not_wifi_play) as ImageView
        mNotWifiTextView = findViewById(R.id.not_wifi_play_tv) as TextView
        mIvEnterRoom = findViewById(R.id.iv_enter_room) as ImageView
        mIvEnterRoom.setOnClickListener {
            mOnEnterRoomCliekListener?.onEnterRoomClikc("2")
        }
        setOnClickListener {
            mOnEnterRoomCliekListener?.onEnterRoomClikc("1")
        }
        mRlNoLiving = findViewById(R.id.rl_room_no_live_container) as RelativeLayout?
        mRlNoLiving?.visibility = View.GONE
        mTvNoLivine = findViewById(R.id.tv_no_anchor) as TextView?
    }

    fun updateNoLivingUi(state: Int) {
        // The normal state hides the panel and leaves playback alone. Any other state shows the
        // panel and stops the video first.
        if (state == AnchorTabView.PLAY_STATE_NORMAL) {
            mRlNoLiving?.visibility = View.GONE
            return
        }

        mRlNoLiving?.visibility = View.VISIBLE
        AnchorTabViewEvent.onStopVideo()
        // Forbidden and off-live states each set their own message. Other states keep whatever
        // text was there before.
        when (state) {
            AnchorTabView.PLAY_STATE_FORBIDEN -> {
                mTvNoLivine?.text = "内容违规，正在整改中"
            }
            AnchorTabView.PLAY_STATE_OFFLIVE -> {
                mTvNoLivine?.text = "当前无内容，请稍后再来"
            }
            else -> {
            }

        }

    }

    /**
     * Keeps attached() from adding this view to its owner twice, since adding a view that already
     * has a parent throws.
     */
    var isAttached: Boolean = false

    fun attached() {
        if (!isAttached && mAnchorTabPlayView != null) {
            isAttached = true
            mAnchorTabPlayView?.addView(this)
        }
    }

    fun showOrDissmiss(visibility: Int) {
        setVisibility(visibility)
    }

    fun showLoading() {
        // The overlay becomes visible even when the spinner is then withheld because the not-Wi-Fi
        // prompt is showing.
        visibility = View.VISIBLE
        if (mAnim != null && mNotWifiContainer != null) {
            if (mNotWifiContainer.visibility != View.VISIBLE) {
                mAnimViewContainer.visibility = View.VISIBLE
                // The tag is 1 while loading is shown and reset to null by dismissLoading.
                mAnimViewContainer.tag = 1
                mAnimView.visibility = View.VISIBLE
                mAnim.start()
            }
        }
    }

    fun dismissLoading() {
        if (mAnim != null) {
            mAnimViewContainer.visibility = View.GONE
            mAnimViewContainer.tag = null
            mAnimView.visibility = View.GONE
            mAnim.stop()
        }
    }

    fun showNotWifiContainer() {
        visibility = View.VISIBLE
        mNotWifiContainer?.visibility = View.VISIBLE
        // Stops the spinner so it does not run behind the prompt.
        dismissLoading()
    }

    fun dismissNotWifiContainer() {
        mNotWifiContainer.visibility = View.GONE
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setListener(onEnterRoomCliekListener: OnEnterRoomCliekListener) {
        this.mOnEnterRoomCliekListener = onEnterRoomCliekListener
    }


}
