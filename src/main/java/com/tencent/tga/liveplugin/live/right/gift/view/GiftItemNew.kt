/*
 * Displays one gift box as a prize image, a title and a state label, and shows that box's
 * countdown or claim status. setmData binds a BoxBean, then updateGift is called with the viewer's
 * watch time. It shows an mm:ss countdown or, once the required time is reached, a receivable or
 * received label. A receivable box gets a looping sway built from five chained rotations, re-armed
 * after each pass through a main-looper Handler. stopAnim and releaseView cancel the sway and
 * clear pending posts.
 */
package com.tencent.tga.liveplugin.live.right.gift.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ContentResolver
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.common.util.TextProcessingUtil
import com.tencent.tga.liveplugin.live.right.gift.bean.BoxBean
import com.tencent.tga.plugin.R

class GiftItemNew : RelativeLayout {
    private var mContext: Context? = null
    private var leftTime: Int = 0
    private var minute: Int = 0
    private var second: Int = 0

    private var mIvGiftItemPrize: ImageView? = null
    private var mTvGiftItemState: TextView? = null
    private var mTvGiftItemTitle: TextView? = null

    var mData: BoxBean = BoxBean()

    constructor(context: Context?) : super(context) {
        this.mContext = context
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context
        init()
    }

    /**
     * The layout must contain the state and title ids, since both are dereferenced with !! to set
     * the game font.
     */
    private fun init() {
        //加载布局
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_gift_item_view_cfm, this)
        mIvGiftItemPrize = findViewById(R.id.mIvGiftItemPrize)
        mTvGiftItemState = findViewById(R.id.mIvGiftItemState)
        mTvGiftItemTitle = findViewById(R.id.mTvGiftItemTitle)

        mTvGiftItemState!!.setTypeface(LiveInfo.mFontGame)
        mTvGiftItemTitle!!.setTypeface(LiveInfo.mFontGame)
    }

    fun setmData(box: BoxBean) {
        mData = box;
        ImageLoaderUitl.loadimage(box.pic_url, mIvGiftItemPrize)
        // A blank name clears the title; a null name fails this check and goes to the else branch
        // unchanged.
        if (mData.box_name?.isBlank() == true) {
            mTvGiftItemTitle?.setText("")
        } else {
            mTvGiftItemTitle?.setText(TextProcessingUtil.addNewlineInMixedText(7, mData?.box_name, 2))
        }
    }

    /**
     * Returns true only while time remains. Example: require_time_sec 300 and watch time 125 leave
     * 175 seconds, shown as "02:55". At zero or below it returns false and shows the status; a
     * recv_status other than 0 or 1 leaves the label as it was.
     */
    fun updateGift(mWatchTime: Int): Boolean {
        leftTime = mData.require_time_sec - mWatchTime
        minute = leftTime / 60
        second = leftTime % 60
        if (leftTime > 0) {
            mTvGiftItemState?.setText(String.format("%02d:%02d", minute, second))
            return true
        } else {
            // 0: receivable, 1: already received
            when (mData.recv_status) {
                0 -> {
                    mTvGiftItemState?.setText((getContext().getResources().getString(R.string.tga_gift_reveiveable)))
                    startAnim()
                }
                1 -> {
                    mTvGiftItemState?.setTextColor(Color.parseColor("#CCFFFFFF"))
                    var drawable = getResources().getDrawable(R.drawable.tga_gift_box_received)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    mTvGiftItemState?.setText((getContext().getResources().getString(R.string.tga_gift_reveived)))
                    mTvGiftItemState?.setCompoundDrawables(drawable, null, null, null)
                    stopAnim()
                }
            }
        }
        return false
    }

    /**
     * Matches the zero-or-below branch of updateGift, since require_time_sec <= watch time is the
     * same as leftTime <= 0.
     */
    fun isReceiveable(mWatchTime: Int): Boolean {
        return mData.recv_status == 0 && mData.require_time_sec <= mWatchTime
    }

    fun getUriFromDrawableRes(context: Context?, id: Int): Uri? {
        val resources = context?.resources
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources?.getResourcePackageName(id) + '/'
                + resources?.getResourceTypeName(id) + '/'
                + resources?.getResourceEntryName(id))
    }

    private var coverApngHasSeted = false

    private var hasStart = false
    /**
     * The sway goes out to 8 degrees, then back through 4 degrees. With period1 100 and period2
     * 50, one pass lasts 100+200+150+100+50 = 600 ms, followed by a 200 ms pause.
     */
    private val angle1 = 8f
    private val angle2 = angle1 / 2
    var period1 = 100
    var period2 = period1 / 2
    var animatorSet = AnimatorSet()
    var anim_period = 200
    private var mHandler: Handler? = null

    /**
     * Restarts the same AnimatorSet, so each pass reuses the animators built in startAnim.
     */
    var runnable = Runnable {
        animatorSet!!.start()
    }

    /**
     * 开始宝箱摇摆动画
     */
    private fun startAnim() {
        // updateGift can call this on every update of a receivable box; the flag keeps the set
        // from being rebuilt and restarted while it already runs.
        if (hasStart) {
            return
        }
        hasStart = true
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        val leftOut = ObjectAnimator.ofFloat(mIvGiftItemPrize!!, "rotation", 0f, -angle1)
        leftOut!!.duration = period1.toLong()
        val rightOut = ObjectAnimator.ofFloat(mIvGiftItemPrize!!, "rotation", -angle1, angle1)
        rightOut!!.duration = (period1 * 2).toLong()
        val leftBack = ObjectAnimator.ofFloat(mIvGiftItemPrize!!, "rotation", angle1, -angle2)
        leftBack!!.duration = (period1 + period2).toLong()
        val rightBack = ObjectAnimator.ofFloat(mIvGiftItemPrize!!, "rotation", -angle2, angle2)
        rightBack!!.duration = (period2 * 2).toLong()
        val rotationReset = ObjectAnimator.ofFloat(mIvGiftItemPrize!!, "rotation", angle2, 0f)
        rotationReset!!.duration = period2.toLong()
        animatorSet!!.playSequentially(leftOut, rightOut, leftBack, rightBack, rotationReset)
        animatorSet!!.start()
        // Clearing listeners first stops a restart after stopAnim from stacking several end
        // listeners, each of which would post its own restart.
        animatorSet!!.removeAllListeners()
        animatorSet!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            // A natural end schedules the next pass. This also fires when stopAnim calls end(),
            // which is why stopAnim clears the handler afterwards.
            override fun onAnimationEnd(animator: Animator) {
                try {
                    if (mHandler == null) return
                    mHandler!!.postDelayed(runnable, anim_period.toLong())
                } catch (e: Exception) {
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }

        })
    }

    /**
     * 停止宝箱摇摆动画
     */
    private fun stopAnim() {
        try {
            hasStart = false
            animatorSet.end()
            animatorSet.cancel()
            // Must run after end(), because end() triggers onAnimationEnd, which posts a new
            // restart that this removes.
            mHandler?.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
        }
    }

    /**
     * Dropping the handler makes any later onAnimationEnd return early, so a released view
     * schedules no further passes; a later startAnim creates a new handler.
     */
    fun releaseView() {
        hasStart = false
        stopAnim()
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }
}
