/*
 * Shows an anchor home page with a play view, up to five recommended-anchor channel items, up to
 * four tag items, and a button that slides in an all-live list. The presenter fills it through
 * addChannelView and addTagView. Channel clicks go through switchChannel, which checks
 * mForbidAnchorIdSet and sets mPlayState before telling mAnchorTabPlayView to switch.
 * enterAllLiveList and showHomePage swap between the home page and the list, and
 * isShowAllLiveListView records which one is up so setPlay can restore it. Forbid messages add
 * room ids to the set, and onStart clears the set after requesting fresh data.
 */
package com.tencent.tga.liveplugin.live.anchor.tab

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talvadex.DLCallBackManager
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.AnchorBaseFrameView
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendLivingTagsInfo
import com.tencent.tga.liveplugin.live.anchor.event.AnchorTabViewEvent
import com.tencent.tga.liveplugin.live.anchor.view.AllLiveListView
import com.tencent.tga.liveplugin.live.common.util.AnimationUtil
import com.tencent.tga.liveplugin.live.title.TitleView
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

/**
 * Construction registers an AnchorTabViewEvent for this view with TGARouter, keyed by the
 * presenter's class name.
 */
class AnchorTabView(context: Context, attrs: AttributeSet?) :
        AnchorBaseFrameView<AnchorTabPresenter>(context, attrs) {

    var TAG = AnchorTabView::class.java.simpleName
    lateinit var mAnchorTabPlayView: AnchorTabPlayView
    var mAnchorTabChannelItemViewList: ArrayList<AnchorTabChannelItemView> = ArrayList()

    lateinit var mLlTagOnline : LinearLayout
    lateinit var mLlTag : LinearLayout
    lateinit var mRlPlayViewContainer : RelativeLayout
    lateinit var mLlChannel : LinearLayout
    lateinit var mIvAllLive : ImageView
    lateinit var mRlEmptyTags : RelativeLayout
    var mTvEmptyTags : TextView? = null

    lateinit var mAllLiveView : AllLiveListView

    /**
     * Replaced wholesale by addChannelView; each channel item stores its index here in its view
     * tag and reads this list when clicked.
     */
    var mRecommendAnchorsList: ArrayList<RecommendAnchorsInfo> = ArrayList()
    /**
     * Replaced wholesale by addTagView; tag items look up their entry by index the same way as
     * channel items.
     */
    var mRecommendLivingTagsList: ArrayList<RecommendLivingTagsInfo> = ArrayList()

    private var mAnchorTabPresenter: AnchorTabPresenter? = null

    /**
     * Holds room ids, not anchor ids: switchChannel and receiveOnForbidMsg compare entries against
     * roomid. It is cleared in init and in onStart.
     */
    var mForbidAnchorIdSet: HashSet<String> = HashSet()
    /**
     * switchChannel and receiveOnForbidMsg set it to PLAY_STATE_NORMAL or PLAY_STATE_FORBIDEN, and
     * the channel click handler reads it.
     */
    var mPlayState: Int = PLAY_STATE_NORMAL

    /**
     * True while the all-live list replaces the home page; only setAnchorHomePageVisibility
     * changes it.
     */
    var isShowAllLiveListView: Boolean = false
    var mFont: Typeface? = null
    @JvmField
    var mRootView: RelativeLayout? = null

    init {
        TGALog.d(TAG, "lzq111 AnchorTabView init")
        TGARouter.registerEvent(AnchorTabPresenter::class.java.name, AnchorTabViewEvent(this))

        mForbidAnchorIdSet.clear()

        mPlayState = PLAY_STATE_NORMAL

        // initFont must run before inflation so that mFont is set when mTvEmptyTags gets its
        // typeface below.
        initFont()

        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_anchor_tab_view, this)

        mRootView = findViewById<View>(R.id.root_layout) as RelativeLayout

        mAnchorTabPlayView = findViewById(R.id.mAnchorTabPlayView)


        mLlTagOnline = findViewById(R.id.ll_TagOnline)
        mLlTag = findViewById(R.id.ll_tag)
        mRlPlayViewContainer = findViewById(R.id.rl_anchor_playview_container)
        mLlChannel = findViewById(R.id.ll_channel)
 
        mIvAllLive = findViewById(R.id.iv_all_live)
        // Playback is stopped before the list opens; source "1" marks this button in the
        // ListPageShow report.
        mIvAllLive.setOnClickListener {
            try {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return@setOnClickListener
                }
                onStop()
                enterAllLiveList(null, "1")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mRlEmptyTags = findViewById(R.id.rl_empty_tags)
        mTvEmptyTags = findViewById(R.id.tv_empty_tags)
        mTvEmptyTags?.typeface = mFont

        // Created once and kept out of the inflated layout; enterAllLiveList adds it to mRootView
        // and showHomePage removes it.
        mAllLiveView = AllLiveListView(context)

        // Must stay after the findViewById calls and mAllLiveView creation, because it reads their
        // layout params and calls setMargin.
        fitForFullScreen()
        // consume all touches so they do not reach views underneath
        setOnTouchListener { _, _ ->

            return@setOnTouchListener true

        }
    }
    /**
     * Lazily builds one presenter and returns that same instance on every later call.
     */
    override fun getPresenter(): AnchorTabPresenter {
        if (mAnchorTabPresenter == null) {
            mAnchorTabPresenter = AnchorTabPresenter(this)
        }
        return mAnchorTabPresenter!!
    }

    // splits the free horizontal space: 2/3 before the play view and tags, 1/3 for the all-live list
    fun fitForFullScreen() {
        // Free width is the screen minus the play view and the all-live button widths. Example:
        // screen 1920, play 1200 and button 300 give 420, so the play and tag rows get a start
        // margin of 280 and the list gets 140. Integer division can drop a pixel: 100 splits into
        // 66 and 33.
        val margins = (DeviceUtils.getScreenWidth(context) -
                resources.getDimensionPixelSize(R.dimen.tga_anchor_tab_play_width) -
                resources.getDimensionPixelSize(R.dimen.tga_anchor_to_all_witdth) )
        var playContainerLP = mRlPlayViewContainer.layoutParams as RelativeLayout.LayoutParams
        playContainerLP.marginStart = margins*2/3

        var tagLP = mLlTagOnline.layoutParams as RelativeLayout.LayoutParams
        tagLP.marginStart = margins*2/3

        mAllLiveView.setMargin(margins/3)
    }

    /**
     * Asks the plugin callback, with argument 2, for a Typeface. A missing callback, a null result
     * or a non-Typeface result leaves mFont null or throws a caught cast error, and then MONOSPACE
     * is used.
     */
    private fun initFont() {
        try {
            val callBack = DLCallBackManager.getCallBack()
            if (callBack != null) {
                TGALog.e(TAG, "init font")
                mFont = callBack.callback(2, null) as Typeface
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mFont == null) {
            mFont = Typeface.MONOSPACE
        }
    }

    /**
     * The cast throws if the list is not an ArrayList; the catch then logs it and the channel row
     * stays cleared. Only the first five entries get items. If the anchor already playing is among
     * them, its item is selected and it is re-applied with isSwitch false. Otherwise the first
     * item is selected and played, and a click report is sent. An empty list selects and plays
     * nothing.
     */
    fun addChannelView(anchorList: List<RecommendAnchorsInfo>) {
        try {
            this.mRecommendAnchorsList = anchorList as ArrayList<RecommendAnchorsInfo>

            mLlChannel.removeAllViews()
            mAnchorTabChannelItemViewList.clear()

            TGALog.d(TAG, "lzq addChannelView mRecommendAnchorsList.size : ${mRecommendAnchorsList.size}")
            var defaultTabView: AnchorTabChannelItemView? = null
            var isReset = false
            val currentRecommendAnchorsInfo = mAnchorTabPlayView.currentRecommendAnchorsInfo
            for (i in 0 until mRecommendAnchorsList.size) {
                // Break at i > 4 caps the row at indices 0 to 4.
                if (i > 4) {
                    break
                }

                var channelItemView = AnchorTabChannelItemView(context)
                channelItemView.tag = i
                channelItemView.setInfo(mRecommendAnchorsList[channelItemView.tag as Int])
                channelItemView.setOnClickListener {
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return@setOnClickListener
                    }

                    val anchorsInfo = mRecommendAnchorsList[channelItemView.tag as Int]

                    // Clicking the anchor already playing does nothing, so playback is not
                    // restarted; under the forbidden screen it switches back to that anchor.
                    if (mPlayState != PLAY_STATE_FORBIDEN && mAnchorTabPlayView.currentRecommendAnchorsInfo?.anchor_id == anchorsInfo.anchor_id) {
                        return@setOnClickListener
                    }

                    clearStatusAndSelect(channelItemView.tag as Int)
                    switchChannel(anchorsInfo, true)

                    ReportManager.getInstance().commonReportFun("HomeScreenClick", false,
                            mAnchorTabPlayView.currentRecommendAnchorsInfo?.anchor_id, "0")
                }
                // Example: if the play view shows anchor B and the new list is A, B, C, then B is
                // selected and kept, and the default item A stays unselected because isReset
                // becomes true.
                if (currentRecommendAnchorsInfo?.anchor_id == mRecommendAnchorsList[channelItemView.tag as Int].anchor_id) {
                    channelItemView.setSelect(true)
                    switchChannel(currentRecommendAnchorsInfo, false)
                    isReset = true
                } else {
                    if (i == 0) {
                        defaultTabView = channelItemView
                        channelItemView.setSelect(false)
                    } else {
                        channelItemView.setSelect(false)
                    }
                }

                TGALog.d(TAG, "lzq addAnchorTabChannelItemView")
                mLlChannel.addView(channelItemView)
                mAnchorTabChannelItemViewList.add(channelItemView)
            }

            // Runs only when the playing anchor is missing from the first five entries.
            if (!isReset) {
                if (defaultTabView != null) {
                    defaultTabView!!.setSelect(true)
                    switchChannel(mRecommendAnchorsList[0], false)
                    ReportManager.getInstance().commonReportFun("HomeScreenClick", false,
                            mAnchorTabPlayView.currentRecommendAnchorsInfo?.anchor_id, "0")
                }
            }

        } catch (e: Exception) {
            TGALog.e(TAG, "addChannelView error : ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Considers only indices 0 to 3 and skips entries with a null or empty icon, so fewer than
     * four tags can show. Example: five tags with an empty icon at index 1 show indices 0, 2 and
     * 3, and each view's tag keeps its position in the full list.
     */
    fun addTagView(tagList: List<RecommendLivingTagsInfo>) {
        try {
            this.mRecommendLivingTagsList = tagList as ArrayList<RecommendLivingTagsInfo>

            mLlTag.removeAllViews()

            for (i in 0 until mRecommendLivingTagsList.size) {
                if (i > 3) {
                    break
                }
                if (mRecommendLivingTagsList[i].icon.isNullOrEmpty()) {
                    continue
                }
                var mAnchorTabTagItemView = AnchorTabTagItemView(context)
                mAnchorTabTagItemView.tag = i
                mAnchorTabTagItemView.setInfo(mRecommendLivingTagsList[mAnchorTabTagItemView.tag as Int])
                mAnchorTabTagItemView.setOnClickListener {
                    try {
                        if (NoDoubleClickUtils.isDoubleClick()) {
                            return@setOnClickListener
                        }

                        var tagInfo = mRecommendLivingTagsList[mAnchorTabTagItemView.tag as Int]
                        // Source "2" marks a tag click in the ListPageShow report.
                        enterAllLiveList(tagInfo, "2")

                        ReportManager.getInstance().commonReportFun("HomeTagClick", false,
                                mRecommendLivingTagsList[mAnchorTabTagItemView.tag as Int].id)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mLlTag.addView(mAnchorTabTagItemView)
            }
        } catch (e: Exception) {
            TGALog.e(TAG, "addTagView error : ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Every element but the last is prepended in turn, then the last is appended. Example:
     * ["a","b","c"] gives "a/", then "b/a/", then "b/a/c". A single element ["x"] gives "x", and
     * an empty array gives "".
     */
    fun getReportTagType(array: Array<String>): String {
        if (array.isEmpty()) {
            return ""
        }
        var reportTag = ""
        for (i in array.indices) {
            if (i != array.size - 1) {
                reportTag = "${array[i]}/$reportTag"
            } else {
                reportTag += array[i]
            }
        }
        return reportTag
    }

    /**
     * Reopens whichever screen was showing last: the list (report source "3") after stopping
     * playback, or otherwise the home page.
     */
    fun setPlay() {
        try {
            TGALog.d(TAG, "lzq setPlay")
            if (isShowAllLiveListView) {
                onStop()
                enterAllLiveList(null, "3")
            } else {
                showHomePage()
            }
        } catch (e: Exception) {
            TGALog.d(TAG, "lzq setPlay error : ${e.message}")
            e.printStackTrace()
        }
    }


    /**
     * Selects the item whose view tag equals the given index and deselects every other item.
     */
    private fun clearStatusAndSelect(tag: Int) {
        var iv: AnchorTabChannelItemView
        for (i in 0 until mAnchorTabChannelItemViewList.size) {
            iv = mAnchorTabChannelItemViewList[i]

            if (iv.tag == tag) {
                mAnchorTabChannelItemViewList[i].setSelect(true)
            } else {
                mAnchorTabChannelItemViewList[i].setSelect(false)
            }
        }
    }

    /**
     * recommendAnchorsInfo must be non-null, or the !! throws. A room id that is forbidden, null
     * or empty only updates the no-living UI, and the play view is not asked to switch. isSwitch
     * is passed through to the play view unchanged.
     */
    private fun switchChannel(recommendAnchorsInfo: RecommendAnchorsInfo?, isSwitch: Boolean) {
        if (mForbidAnchorIdSet.contains(recommendAnchorsInfo!!.roomid)
                ||  recommendAnchorsInfo.roomid.isNullOrEmpty() ) {

            mPlayState = AnchorTabView.PLAY_STATE_FORBIDEN
            mAnchorTabPlayView?.mAnchorTabPlayStateView?.updateNoLivingUi(mPlayState)
        } else {
            mPlayState = AnchorTabView.PLAY_STATE_NORMAL
            mAnchorTabPlayView?.mAnchorTabPlayStateView?.updateNoLivingUi(mPlayState)
            mAnchorTabPlayView?.switchChannel(recommendAnchorsInfo, isSwitch)
        }
    }

    fun enterAllLiveList(tag: RecommendLivingTagsInfo?, source: String) {
        TGALog.d(TAG, "enterAllLiveList")
        // The list is added and animated in only while the container's visibility equals this
        // view's own. So while this view is visible and the home page is already gone, a second
        // call does not add the list twice. The report and setAllLiveData run in either case.
        if (mRlPlayViewContainer.visibility == visibility) {
            mRootView?.addView(mAllLiveView)
            mAllLiveView.startAnimation(AnimationUtil.anchorrightIn(context, object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Playback stops and the home page hides only after the slide-in finishes, so
                    // the home page stays drawn under the list during the animation.
                    onStop()
                    setAnchorHomePageVisibility(false)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            }))
        }

        ReportManager.getInstance().commonReportFun("ListPageShow", false, source)
        mAllLiveView.setAllLiveData(tag)
    }

    /**
     * Does nothing unless isReal is true, the anchor tab is selected in TitleView, and the home
     * page container is visible. The forbid set is cleared after data is requested.
     */
    fun onStart(isReal: Boolean) {
        if (!isReal) {
            return
        }
        if (TitleView.mCurrentSelection == TitleView.TAB_ANCHOR) {
            if (mRlPlayViewContainer.visibility == View.VISIBLE) {
                mAnchorTabPlayView.onStart()
                presenter.reqData()

                mForbidAnchorIdSet.clear()
            }
        }
    }


    fun onStop() {
        mAnchorTabPlayView.onStop()
    }

    fun onDestroy() {
        mAnchorTabPlayView.onDestroy()
    }


    /**
     * Keeps isShowAllLiveListView opposite to the home page's visibility; setPlay relies on that
     * flag.
     */
    fun setAnchorHomePageVisibility(isVisible: Boolean) {
        isShowAllLiveListView = !isVisible
        mRlPlayViewContainer.visibility = if (isVisible) VISIBLE else GONE
        mLlTagOnline.visibility = if (isVisible) VISIBLE else GONE
        mIvAllLive.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Shows the home page and restarts playback first, then slides the list out. The list leaves
     * mRootView only when the animation ends.
     */
    fun showHomePage() {
        setAnchorHomePageVisibility(true)
        onStart(true)
        mAllLiveView.startAnimation(AnimationUtil.anchorrightOut(context, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mRootView?.removeView(mAllLiveView)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        }))
    }

    /**
     * The room id is always recorded, so later switchChannel calls treat it as forbidden. The UI
     * changes now only when the current anchor's room id is non-empty and equals room_id.
     */
    fun receiveOnForbidMsg(room_id: String) {
        mForbidAnchorIdSet.add(room_id)

        if (mAnchorTabPlayView.currentRecommendAnchorsInfo?.roomid.isNullOrEmpty()) {
            return
        }
        if (mAnchorTabPlayView.currentRecommendAnchorsInfo?.roomid.equals(room_id)) {

            mPlayState = AnchorTabView.PLAY_STATE_FORBIDEN
            mAnchorTabPlayView.mAnchorTabPlayStateView?.updateNoLivingUi(mPlayState)
        }
    }

    companion object {
        const val PLAY_STATE_NORMAL = 0
        const val PLAY_STATE_FORBIDEN = 2
        const val PLAY_STATE_OFFLIVE = 3
    }
}
