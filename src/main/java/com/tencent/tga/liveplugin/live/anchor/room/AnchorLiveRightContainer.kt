/*
 * Right-hand container for the anchor room that inflates its layout, creates an AnchorChatView and
 * places it inside the left_viewPage frame. Start and stop calls are forwarded to that chat view.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.tga.plugin.R
import kotlin.jvm.JvmField

class AnchorLiveRightContainer(private val mContext: Context, attrs: AttributeSet?) : RelativeLayout(mContext, attrs), View.OnClickListener {
    var mViewPage: FrameLayout? = null

    /**
     * Exposed as a plain field so that Java callers can reach the chat view directly.
     */
    @JvmField
    var mAnchorChatView: AnchorChatView? = null

    init {
        initViews()
    }


    fun initViews() {
        // Inflating with this container as the root attaches the layout, and this must happen
        // before findViewById can locate left_viewPage.
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_live_anchor_right_container, this)
        mAnchorChatView = AnchorChatView(mContext)
        mAnchorChatView?.visibility = View.VISIBLE

        mViewPage = findViewById(R.id.left_viewPage)
        mViewPage?.addView(mAnchorChatView)

    }

    fun chatOnclick() {
        mAnchorChatView?.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {

    }

    fun onStop() {
        mAnchorChatView?.onStop()
    }

    fun onStart(isReal: Boolean) {
        mAnchorChatView?.onStart(isReal)
    }

    companion object {
        private val TAG = "AnchorLiveRightContainer"
    }
}
