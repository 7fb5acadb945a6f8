/*
 * Builds the anchor room's pop-up for bullet-comment position and size, inflating its layout once
 * at construction and wiring every radio button to one shared click listener. At start-up the
 * saved position and size are read from LiveShareUitl so the matching buttons appear checked. Each
 * click saves the new value, sends a report and applies it. Position goes to the attached
 * stateView and recolours three labels. Size goes to static setters on both AnchorPlayerStateView
 * and PlayerStateView. initViews must run before any click, because the listener writes to the
 * lateinit labels it assigns.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import com.tencent.tga.liveplugin.base.view.BasePopWindow
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.anchor.view.AnchorDanmuSeekBar
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl
import com.tencent.tga.liveplugin.live.player.ui.video.view.PlayerStateView
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

@SuppressLint("InflateParams")
class AnchorDanmuSettingView(parent: ViewGroup?) : BasePopWindow(parent, true, null) {

    /**
     * Size choices mapped to 14, 16 and 18; found in initViews and checked there from the saved
     * size.
     */
    private var mDanmuSize1: RadioButton? = null
    private var mDanmuSize2: RadioButton? = null
    private var mDanmuSize3: RadioButton? = null
    /**
     * Position choices mapped to 0, 1 and 2; clicks on them go through mOnClickListener.
     */
    private var mDanmuPostion1: RadioButton? = null
    private var mDanmuPostion2: RadioButton? = null
    private var mDanmuPostion3: RadioButton? = null
    /**
     * Set from outside; while it is null, position clicks are still saved, reported and recoloured
     * but not applied to any live view.
     */
    @JvmField
    var stateView : AnchorPlayerStateView? = null
    /**
     * Filled in at the end of initViews; nothing else in this class reads or writes it.
     */
    private var mTvDanmuShieldCount :TextView? = null

    /**
     * Declared above the init block so it is already set when initViews attaches it; declared
     * below, it would still be null and the buttons would get no listener.
     */
    private val mOnClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // The report's fifth argument is "1" for position and "0" for size, and the last
                // is the chosen index. For example, the second position button sends "1","1" and
                // saves 1.
                R.id.danmu_setting_position_anchor_1 -> {
                    stateView?.setmDanmuPosition(0)
                    LiveShareUitl.saveAnchorDanmuPosition(mContext, 0)
                    ReportManager.getInstance().commonReportFun("TVWordBarrageSetting", false, AnchorLiveViewEvent.getAnchorRoomId(), ReportManager.SOURCE_ANCHOR, "1", "0")
                    // The label matching the chosen index gets #21A8E0 and the other two get
                    // #808CA7, the same scheme initViews uses when restoring.
                    mDanmuPostion4.setTextColor(Color.parseColor("#21A8E0"))
                    mDanmuPostion5.setTextColor(Color.parseColor("#808CA7"))
                    mDanmuPostion6.setTextColor(Color.parseColor("#808CA7"))
                }

                R.id.danmu_setting_position_anchor_2 -> {
                    stateView?.setmDanmuPosition(1)
                    LiveShareUitl.saveAnchorDanmuPosition(mContext, 1)
                    ReportManager.getInstance().commonReportFun("TVWordBarrageSetting", false, AnchorLiveViewEvent.getAnchorRoomId(), ReportManager.SOURCE_ANCHOR, "1", "1")
                    mDanmuPostion4.setTextColor(Color.parseColor("#808CA7"))
                    mDanmuPostion5.setTextColor(Color.parseColor("#21A8E0"))
                    mDanmuPostion6.setTextColor(Color.parseColor("#808CA7"))
                }

                R.id.danmu_setting_position_anchor_3 -> {
                    stateView?.setmDanmuPosition(2)
                    LiveShareUitl.saveAnchorDanmuPosition(mContext, 2)
                    ReportManager.getInstance().commonReportFun("TVWordBarrageSetting", false, AnchorLiveViewEvent.getAnchorRoomId(), ReportManager.SOURCE_ANCHOR, "1", "2")
                    mDanmuPostion4.setTextColor(Color.parseColor("#808CA7"))
                    mDanmuPostion5.setTextColor(Color.parseColor("#808CA7"))
                    mDanmuPostion6.setTextColor(Color.parseColor("#21A8E0"))
                }

                // Size clicks leave the position labels' colours unchanged and do not touch
                // stateView.
                R.id.danmu_setting_size_anchor_1 -> {
                    // Static setters, so the size reaches both player views whether or not
                    // stateView is attached.
                    AnchorPlayerStateView.setmDanmuSize(14)
                    PlayerStateView.setmDanmuSize(14)
                    LiveShareUitl.saveAnchorDanmuSize(mContext, 14)
                    ReportManager.getInstance().commonReportFun("TVWordBarrageSetting", false, AnchorLiveViewEvent.getAnchorRoomId(), ReportManager.SOURCE_ANCHOR, "0", "0")
                }

                R.id.danmu_setting_size_anchor_2 -> {
                    AnchorPlayerStateView.setmDanmuSize(16)
                    PlayerStateView.setmDanmuSize(16)
                    LiveShareUitl.saveAnchorDanmuSize(mContext, 16)
                    ReportManager.getInstance().commonReportFun("TVWordBarrageSetting", false, AnchorLiveViewEvent.getAnchorRoomId(), ReportManager.SOURCE_ANCHOR, "0", "1")
                }

                R.id.danmu_setting_size_anchor_3 -> {
                    AnchorPlayerStateView.setmDanmuSize(18)
                    PlayerStateView.setmDanmuSize(18)
                    LiveShareUitl.saveAnchorDanmuSize(mContext, 18)
                    ReportManager.getInstance().commonReportFun("TVWordBarrageSetting", false, AnchorLiveViewEvent.getAnchorRoomId(), ReportManager.SOURCE_ANCHOR, "0", "2")
                }
            }
        }
    }

    /**
     * setLayout has to come first, since initViews looks up every view through root.
     */
    init {
        setLayout(R.layout.tga_anchor_danmu_setting_view)
        initViews()
    }

    /**
     * Assigned only in initViews, and read only there and in the listener; reading them before
     * initViews runs throws.
     */
    lateinit var mDanmuPostion4: RadioButton
    lateinit var mDanmuPostion5: RadioButton
    lateinit var mDanmuPostion6: RadioButton

    /**
     * Finds the views, attaches listeners, restores saved choices and applies LiveInfo.mFont to
     * the headings and buttons.
     */
    private fun initViews() {
        mDanmuPostion1 = root.findViewById<View>(R.id.danmu_setting_position_anchor_1) as RadioButton?
        mDanmuPostion2 = root.findViewById<View>(R.id.danmu_setting_position_anchor_2) as RadioButton?
        mDanmuPostion3 = root.findViewById<View>(R.id.danmu_setting_position_anchor_3) as RadioButton?

        mDanmuPostion1?.setOnClickListener(mOnClickListener)
        mDanmuPostion2?.setOnClickListener(mOnClickListener)
        mDanmuPostion3?.setOnClickListener(mOnClickListener)

        mDanmuSize1 = root.findViewById<View>(R.id.danmu_setting_size_anchor_1) as RadioButton?
        mDanmuSize2 = root.findViewById<View>(R.id.danmu_setting_size_anchor_2) as RadioButton?
        mDanmuSize3 = root.findViewById<View>(R.id.danmu_setting_size_anchor_3) as RadioButton?

        mDanmuSize1?.setOnClickListener(mOnClickListener)
        mDanmuSize2?.setOnClickListener(mOnClickListener)
        mDanmuSize3?.setOnClickListener(mOnClickListener)


        // Typed lookups with no null check, unlike the nullable radio buttons above.
        mDanmuPostion4 = root.findViewById(R.id.danmu_setting_position_anchor_4)
        mDanmuPostion5 = root.findViewById(R.id.danmu_setting_position_anchor_5)
        mDanmuPostion6 = root.findViewById(R.id.danmu_setting_position_anchor_6)

        // Any saved value outside 0..2 leaves every position button unchecked and the labels in
        // their layout colours.
        var position = LiveShareUitl.getAnchorDanmuPosition(mContext)
        when (position) {
            0 -> {
                mDanmuPostion1?.isChecked = true
                mDanmuPostion4.setTextColor(Color.parseColor("#21A8E0"))
                mDanmuPostion5.setTextColor(Color.parseColor("#808CA7"))
                mDanmuPostion6.setTextColor(Color.parseColor("#808CA7"))
            }
            1 -> {
                mDanmuPostion2?.isChecked = true
                mDanmuPostion4.setTextColor(Color.parseColor("#808CA7"))
                mDanmuPostion5.setTextColor(Color.parseColor("#21A8E0"))
                mDanmuPostion6.setTextColor(Color.parseColor("#808CA7"))
            }
            2 -> {
                mDanmuPostion3?.isChecked = true
                mDanmuPostion4.setTextColor(Color.parseColor("#808CA7"))
                mDanmuPostion5.setTextColor(Color.parseColor("#808CA7"))
                mDanmuPostion6.setTextColor(Color.parseColor("#21A8E0"))
            }
        }
        // Only 14, 16 or 18 check a button; any other stored size leaves all three unchecked.
        var size = LiveShareUitl.getAnchroDanmuSize(mContext)
        when (size) {
            14 -> {
                mDanmuSize1?.isChecked = true
            }
            16 -> {
                mDanmuSize2?.isChecked = true
            }
            18 -> {
                mDanmuSize3?.isChecked = true
            }
        }

        // Kept as a local variable; only its typeface is set here.
        var mDanmuBar: AnchorDanmuSeekBar = root.findViewById(R.id.danmu_setting_bar)

        var tvDanmuPosition = root.findViewById<TextView>(R.id.danmu_setting_position)
        // Every text view here gets the same shared LiveInfo.mFont typeface.
        tvDanmuPosition.typeface = LiveInfo.mFont
        mDanmuSize1?.typeface = LiveInfo.mFont
        mDanmuSize2?.typeface = LiveInfo.mFont
        mDanmuSize3?.typeface = LiveInfo.mFont
        var tvDanmuSize = root.findViewById<TextView>(R.id.danmu_setting_size)
        tvDanmuSize.typeface = LiveInfo.mFont
        mDanmuPostion1?.typeface = LiveInfo.mFont
        mDanmuPostion2?.typeface = LiveInfo.mFont
        mDanmuPostion3?.typeface = LiveInfo.mFont
        mDanmuBar.setTypeface(LiveInfo.mFont)
        mTvDanmuShieldCount = root.findViewById(R.id.tv_danmu_shield_count) as TextView

    }

}
