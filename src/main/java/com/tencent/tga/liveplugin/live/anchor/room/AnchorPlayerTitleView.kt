/*
 * A title bar for the anchor's live player that shows the match title with an icon, the online
 * viewer count and a report button. Instances come from newInstance, which inflates the layout
 * through the plugin inflater and then runs init to look up the child views and wire the report
 * click. After that, switchMode restyles the bar for full screen or windowed mode, and
 * setVisibility(Int, Boolean) slides it in or out. init must run before switchMode or
 * setmOnlineNum is useful, since the view fields stay null until then and switchMode dereferences
 * them with !!.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils
import com.tencent.tga.liveplugin.live.LiveAnchorActivityEvent
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo
import com.tencent.tga.liveplugin.live.common.util.AnimationUtil
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

import java.text.DecimalFormat

class AnchorPlayerTitleView : LinearLayout {
    companion object {
        /**
         * The cast only works when the root of the inflated layout is this class, and init has to
         * be called here because inflation alone leaves every view field null.
         */
        fun newInstance(context: Context?): AnchorPlayerTitleView {
            val view = DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_anchor_player_title_view, null)
            val titleView = view as AnchorPlayerTitleView
            titleView.init()
            return titleView
        }
    }

    private var mTitleIcon: ImageView? = null
    private var mTitle: TextView? = null


    private var mOnlineNum: TextView? = null
    private var mOnlineIm: ImageView? = null
    /**
     * Used as the log tag when the report click fails.
     */
    var TAG: String = "AnchorPlayerTitleView"

    private var mTvReport:TextView? = null
    private var mIvReport:ImageView? = null

    fun getMTitleIcon(): ImageView? {
        return mTitleIcon;
    }

    fun setMTitleIcon(mTitleIcon: ImageView?) {
        this.mTitleIcon = mTitleIcon
    }

    /**
     * Each constructor passes the plugin inflater's context to the superclass instead of the one
     * given, so the view's resources resolve against the plugin.
     */
    constructor(context: Context?) : super(DLPluginLayoutInflater.getInstance(context).context);
    constructor(context: Context?, attrs: AttributeSet?) : super(DLPluginLayoutInflater.getInstance(context).context, attrs);
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(DLPluginLayoutInflater.getInstance(context).context, attrs, defStyleAttr);


    private fun init() {
        mTitle = findViewById(R.id.match_title);
        mTitleIcon = findViewById(R.id.match_title_icon)
        mTitleIcon?.setVisibility(View.VISIBLE);
        mTitle?.setTypeface(LiveInfo.mFont);
        mOnlineNum = findViewById<View>(R.id.online_num_tv) as TextView
        mOnlineIm = findViewById<View>(R.id.online_num_im) as ImageView
        setBackgroundResource(R.drawable.tga_live_title_bg)
        mOnlineNum?.setTypeface(LiveInfo.mFont)

        mTvReport = findViewById<TextView>(R.id.tv_report);
        mIvReport = findViewById<ImageView>(R.id.iv_report);
        mTvReport?.setTypeface(LiveInfo.mFont)
        var mReport = findViewById<View>(R.id.report_container)
        // Taps on the report container are debounced by NoDoubleClickUtils, then the report dialog
        // opens with the configured categories.
        mReport.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                try {
                    // An empty or missing config value falls back to a built-in list of
                    // "number::label" entries joined by two semicolons.
                    var canReport = ConfigInfo.getmInstance().getStringConfig("anchor_feedback_cfg")
                    if(TextUtils.isEmpty(canReport)) {
                        canReport = "1::使用外挂"+";"+";"+"2::色情低俗"+";"+";"+"3::涉嫌诈骗"+";"+";"+"4::内容涉政"+";"+";"+"5::涉嫌赌博"+";"+";"+"6::其他违规"
                    }
                    LiveAnchorActivityEvent.launchReportDialog(canReport, "直播间举报");
                    ReportManager.getInstance().commonReportFun("ReportClick", false);

                } catch (e: Exception) {
                    TGALog.e(TAG, "LiveRoomReportDialog.launchDialog error : " + e.message);
                }
            }
        })
    }

    /**
     * In full screen the report controls are hidden and the count switches to its fullscreen
     * colour and icon; windowed mode restores both.
     */
    fun switchMode(isFull: Boolean) {
        if (isFull) {
            setBackgroundResource(R.drawable.tga_live_top_bg)
            mOnlineNum!!.setTextColor(resources.getColor(R.color.tga_player_view_title_online_num_fullscreen));
            mOnlineIm!!.setImageResource(R.drawable.tga_online_num_fullscreen_icon)
            mIvReport?.setVisibility(View.GONE)
            mTvReport?.setVisibility(View.GONE)
        } else {
            setBackgroundResource(R.drawable.tga_live_title_bg)
            mIvReport?.setVisibility(View.VISIBLE)
            mTvReport?.setVisibility(View.VISIBLE)

            mOnlineNum!!.setTextColor(resources.getColor(R.color.tga_player_view_title_online_num_not_fullscreen));
            mOnlineIm!!.setImageResource(R.drawable.tga_online_num_not_fullscreen_icon)
        }
    }


    /**
     * set visibility by animation
     */
    fun setVisibility(visibility: Int, full: Boolean) {
        // When hiding, the view stays VISIBLE until topOut ends, so a call to show during that
        // animation goes on and replaces it with topIn.
        if (this.getVisibility() == visibility && (visibility != View.VISIBLE || animation?.hasEnded() != false)) {
            return
        }
        if (visibility == View.VISIBLE) {
            setVisibility(visibility)
            startAnimation(AnimationUtil.topIn(getContext()))
        } else {
            // Hiding leaves the view VISIBLE while topOut runs and sets GONE only in
            // onAnimationEnd.
            startAnimation(
                    AnimationUtil.topOut(getContext(),
                            object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation) {}
                                override fun onAnimationRepeat(animation: Animation) {}
                                override fun onAnimationEnd(animation: Animation) {
                                    this@AnchorPlayerTitleView.setVisibility(View.GONE)
                                }
                            }))
        }
    }

    fun setmOnlineNum(num: Int) {
        if (mOnlineNum != null) {
            (mOnlineNum!!.getParent() as View).setVisibility(View.VISIBLE)
            mOnlineNum?.setText(getOnlineStr(num))
        }
    }

    fun setTitle(title: String?) {
        mTitle?.text = title
        mTitleIcon?.setImageResource(R.drawable.tga_title_live_icon)
    }
    /**
     * Counts below 1 show as "1". Up to 9999 the number is shown as is. Up to 99999999 it is
     * divided by 10000 and gets 万, so 123456 gives 12.3456, shown as "12.3万", and 99999 rounds up
     * to "10.0万". Above that it is divided by 100000000 and gets 亿, so 250000000 gives "2.5亿". The
     * last branch covers every remaining value, so a string is always returned.
     */
    fun getOnlineStr(num: Int): String? {
        var str: String? = ""
        // Below 10,000 the number is shown as is, larger counts in units of 万 / 亿
        if (num < 1) {
            str = "1"
        } else if (num <= 9999) {
            str = "" + num.toString()
        } else if (num <= 99999999) {
            str = df.format(num / 10000.0) + "万"
        } else if (num > 99999999) {
            str = df.format(num / 100000000.0) + "亿"
        }
        return str
    }

    /**
     * The "0.0" pattern always prints exactly one decimal digit. It uses DecimalFormat's default
     * rounding, so halfway values go to the even digit.
     */
    private val df = DecimalFormat("0.0")

    fun releaseData() {

    }
}
