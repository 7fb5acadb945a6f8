/*
 * Shows live anchor rooms as a paged grid, filtered by a row of tag tabs. The first tab, "全部", is
 * built locally, and the other tabs come from a tag request. setAllLiveData starts the flow: it
 * rebuilds the tab row, fetches the tags, restores the earlier selection and then loads page 0
 * through refreshAnchorLiveGdView. Tab clicks, onStart and scrolling to the bottom of the grid all
 * use that same method, and all of them share mCurrentSelectedTag, mCurPage and mAnchorLiveList.
 * Page 0 replaces the list and adapter, while later pages append to the list; a failed request, an
 * empty response or an empty first page swaps the grid for the empty view.
 */
package com.tencent.tga.liveplugin.live.anchor.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.AbsListView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALog
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.liveplugin.base.view.BaseTextTabView
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorLiveRoomItemBean
import com.tencent.tga.liveplugin.live.anchor.bean.GetCfmRecommendAnchorsRsp
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendLivingTagsInfo
import com.tencent.tga.liveplugin.live.anchor.event.AnchorTabViewEvent
import com.tencent.tga.liveplugin.live.anchor.proxy.GetCfmAnchorByFilterProxy
import com.tencent.tga.liveplugin.live.anchor.proxy.GetCfmTagsHttpProxy
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

class AllLiveListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    /**
     * Tag whose anchors the grid shows. Null means no tag filter, so the request is sent with a
     * null tagid and tag_name.
     */
    private var mCurrentSelectedTag: RecommendLivingTagsInfo? = null
    /**
     * Tab views in the same order as mAnchorTypeBeanList, so one index picks both a view and its
     * tag. refreshTypeTittle rebuilds this list.
     */
    private var mAnchorTabViewList: ArrayList<BaseTextTabView>? = null
    private lateinit var mBackToRecommendedLive: ImageView
    private var mAnchorTypeBeanList: ArrayList<RecommendLivingTagsInfo>? = null
    private lateinit var mAnchorTypeTittle: LinearLayout
    private lateinit var mGdAllLive: GridView
    /**
     * Index of the selected tab in both tab lists; 0 is the "全部" tab.
     */
    private var mLastClickedTabId = 0
    /**
     * Anchors loaded so far across pages. It is null before page 0 arrives and after the tag
     * changes.
     */
    private var mAnchorLiveList: ArrayList<RecommendAnchorsInfo>? = null
    /**
     * Page last requested, counted from 0 and sent as cur_page.
     */
    private var mCurPage = 0
    private var mPageSize = 12
    /**
     * Set by onScroll when the last grid item is visible, and read when scrolling stops to decide
     * whether to load the next page.
     */
    private var mIsBottom = false
    private var mLlEmptyAllLive: LinearLayout? = null
    private var mRlAllLiveContain: RelativeLayout? = null

    companion object {
        val TAG = "AllLiveListView"
    }

    init {
        initView()
    }

    fun initView() {

        // The layout is inflated with this view as root, so the findViewById calls below find its
        // children.
        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_anchor_live_list_view, this)
        mBackToRecommendedLive = findViewById<ImageView>(R.id.back_to_recommended_live)
        mAnchorTypeTittle = findViewById<LinearLayout>(R.id.anchor_type_tittle)
        mGdAllLive = findViewById<GridView>(R.id.all_live_grid_view)
        mLlEmptyAllLive = findViewById(R.id.ll_empty_all_live)
        mRlAllLiveContain = findViewById(R.id.rl_all_live_contain)
        mBackToRecommendedLive.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                // Going back resets the selection to tab 0 with no tag, so a later reload starts
                // from "全部".
                mLastClickedTabId = 0
                mCurrentSelectedTag = null
                AnchorTabViewEvent.backToAnchorHomepage()
                // Reported as ListPageClick with "1"; tab clicks report "2".
                ReportManager.getInstance().commonReportFun("ListPageClick", false,"1", "", "", "")

            }
        })


        // With both flags true, PauseOnScrollListener pauses ImageLoader while the grid is
        // scrolled or flung. The overrides call super to keep that behaviour.
        mGdAllLive.setOnScrollListener(object : PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                super.onScrollStateChanged(view, scrollState)
                if (scrollState == SCROLL_STATE_IDLE) { // 空闲状态

                    try {
                        // Stops when the loaded list is shorter than the pages asked for so far,
                        // because the last page came back short. Example: page 0 of size 12
                        // returning 9 items gives 12 > 9, so nothing more loads. With 12 items, 12
                        // > 12 is false, so page 1 may load. A null list passes this check.
                        if (mAnchorLiveList != null && (mCurPage + 1) * mPageSize > mAnchorLiveList!!.size) {
                            return
                        }
                        if (mIsBottom) {
                            // The page is advanced before the request, and a failed request does
                            // not step it back.
                            mCurPage++
                            refreshAnchorLiveGdView(mCurPage, mPageSize)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)

                // True only when the last visible item is the last item, e.g. first 8 + visible 4
                // == total 12.
                mIsBottom = firstVisibleItem + visibleItemCount == totalItemCount
            }
        })
    }

    fun setMargin(marginStart: Int) {
        // Inside this RelativeLayout subclass, LayoutParams resolves to
        // RelativeLayout.LayoutParams; only the start margin is changed.
        var layoutParams: LayoutParams = mRlAllLiveContain?.layoutParams as LayoutParams
        layoutParams.marginStart = marginStart
    }


    fun setAllLiveData(curTag: RecommendLivingTagsInfo?) {
        try {
            mCurrentSelectedTag = curTag
            // A fresh list holding only the local "全部" entry (id "0") is shown at once, so the row
            // has its first tab while the tags load.
            mAnchorTypeBeanList = ArrayList<RecommendLivingTagsInfo>()
            val recommendTabInfo = RecommendLivingTagsInfo("0", "全部")
            mAnchorTypeBeanList?.add(recommendTabInfo)
            refreshTypeTittle()
            getTypeTittleData(mLastClickedTabId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getTypeTittleData(tabId: Int) {
        // When the anchor_switch config is off, no tags or anchors are fetched and only the empty
        // view shows.
        if (!ConfigInfo.getmInstance().getConfig("anchor_switch")) {
            showView(true)
            return
        }
        val httpProxy: GetCfmTagsHttpProxy = GetCfmTagsHttpProxy()
        val param = GetCfmTagsHttpProxy.Param()
        httpProxy.postReq(context, object : HttpBaseUrlProxy.Callback {

            override fun onSuc(errorCode: Int) {

                try {
                    if (param.tag_list.size > 0) {
                        var allTagId = ""
                        var tempCurrentSelectedId = 0
                        for (tagInfo in param.tag_list) {
                            if (!tagInfo.name.isNullOrBlank() && !tagInfo.id.isNullOrBlank()) {
                                // Joins the ids of valid tags with "/". The size check runs before
                                // the add, so only the first valid tag has no leading slash: ids 5
                                // and 8 give "5/8". Tags with a blank name or id are skipped
                                // entirely.
                                allTagId = allTagId + if (mAnchorTypeBeanList?.size == 1) tagInfo.id else "/" + tagInfo.id
                                mAnchorTypeBeanList?.add(tagInfo)
                                if (tagInfo.id == mCurrentSelectedTag?.id) {
                                    // Tab index of the tag selected before the reload. It is
                                    // offset by one because "全部" sits at index 0. If the tag is
                                    // gone from the new list, this stays 0, so "全部" is selected
                                    // and asked for.
                                    tempCurrentSelectedId = mAnchorTypeBeanList?.size!! - 1
                                }
                            }
                        }
                        // The tabs are rebuilt with the new tags before the selection index is
                        // applied, because the old views do not include those tags.
                        refreshTypeTittle()

                        mLastClickedTabId = tempCurrentSelectedId
                        // Tab 0 maps to a null tag, not to the "全部" bean, so this load sends no
                        // tag filter.
                        if (tempCurrentSelectedId == 0) mCurrentSelectedTag = null
                        mAnchorTabViewList?.get(mLastClickedTabId)?.isSelected = true
                        ReportManager.getInstance().commonReportFun("ListPageTagShow", false, allTagId)
                        TGALog.e(TAG, "当前的tabid为" + mLastClickedTabId)
                    } else {
                        ReportManager.getInstance().commonReportFun("ListPageTagShow", false, "null")
                    }
                    // Page 0 is reloaded whether or not any tags came back, and the cleared list
                    // is refilled by that reply.
                    mAnchorLiveList = null
                    mCurPage = 0
                    setTagSelectResult()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFail(errorCode: Int) {
                TGALog.e(TAG, "AnchorTypeTabTittle request failed!")
                ReportManager.getInstance().commonReportFun("ListPageTagShow", false, "null")
                showView(true)
            }
        }, param)
    }

    private fun refreshTypeTittle() {
        if (mAnchorTypeBeanList != null) {
            mAnchorTabViewList = java.util.ArrayList()
            mAnchorTypeTittle.removeAllViews()
            // Each tab is 62x21 dp with a 10 dp end margin, and the same LayoutParams object is
            // passed to every addView.
            val width = DeviceUtils.dip2px(context, 62f)
            val height = DeviceUtils.dip2px(context, 21f)
            val lp = LinearLayout.LayoutParams(width, height)
            val marginEnd = DeviceUtils.dip2px(context, 10f)
            val tabCount = mAnchorTypeBeanList!!.size
            for (i in 0 until tabCount) {
                val tabView = BaseTextTabView(context, R.drawable.tga_anchor_all_live_tittle_tab_selector)
                lp.marginEnd = marginEnd
                mAnchorTabViewList?.add(tabView)
                mAnchorTabViewList?.get(i)?.setData(mAnchorTypeBeanList!![i].name)
                mAnchorTypeTittle.addView(mAnchorTabViewList?.get(i), lp)
            }
        }
        // Listeners are set only after the views exist, since setTabTittleListener reads
        // mAnchorTabViewList.
        setTabTittleListener()
    }

    private fun refreshAnchorLiveGdView(curPage: Int, pageSize: Int) {

        try {
            TGALog.d(TAG, "当前位于第 " + curPage + " 页")

            val httpProxy = GetCfmAnchorByFilterProxy()
            val param = GetCfmAnchorByFilterProxy.Param()
            // The tag is copied into the request, so the reply can later be checked against the
            // current selection.
            param.tagid = mCurrentSelectedTag?.id
            param.tag_name = mCurrentSelectedTag?.name
            param.cur_page = curPage
            param.page_size = pageSize
            httpProxy.postReq(context, object : HttpBaseUrlProxy.Callback {

                override fun onSuc(errorCode: Int) {
                    try {
                        // Replies for a tag other than the one now selected are dropped, so a late
                        // answer after a tab switch cannot overwrite the grid. Page numbers are
                        // not compared.
                        if (param.tagid != mCurrentSelectedTag?.id) return
                        if (!TextUtils.isEmpty(param.response)) {
                            TGALog.d(TAG, "getAnchorLiveRoomData response : " + param.response)
                            val getCfmRecommendAnchorsRsp: GetCfmRecommendAnchorsRsp = Gson().fromJson<GetCfmRecommendAnchorsRsp>(param.response, GetCfmRecommendAnchorsRsp::class.java)
                            // A nonzero result or a missing anchor_list leaves the grid unchanged
                            // and does not show the empty view.
                            if (getCfmRecommendAnchorsRsp.result == 0 && getCfmRecommendAnchorsRsp.anchor_list != null) {
                                // Page 0 builds a new list and adapter; other pages append to
                                // mAnchorLiveList and notify the existing adapter.
                                if (curPage == 0) {
                                    mAnchorLiveList = ArrayList<RecommendAnchorsInfo>(getCfmRecommendAnchorsRsp.anchor_list)
                                    showView(getCfmRecommendAnchorsRsp.anchor_list!!.isEmpty())
                                    mGdAllLive.adapter = AnchorLiveRoomAdapter(context, mAnchorLiveList)
                                } else {
                                    mAnchorLiveList?.addAll(getCfmRecommendAnchorsRsp.anchor_list!!)
                                    (mGdAllLive.adapter as AnchorLiveRoomAdapter).notifyDataSetChanged()
                                }
                                // 定位
                                TGALog.d(TAG, "mGdAllLive setSelection : " + (curPage - 1) * pageSize)
                                // Moves the grid near the new rows: page 2 with size 12 jumps to
                                // item 12. Page 1 sets no position.
                                if (curPage > 1) {
                                    mGdAllLive.setSelection((curPage - 1) * pageSize)
                                }
                            }
                        } else {
                            TGALog.d(TAG, "getAnchorLiveRoomData response null")
                            showView(true)
                        }
                    } catch (e: Exception) {
                        TGALog.e(TAG, "getAnchorLiveRoomData error : " + e.message)
                        e.printStackTrace()
                    }
                }

                override fun onFail(errorCode: Int) {
                    TGALog.e(TAG, "getAnchorLiveRoomData request failed!")
                    showView(true)
                }
            }, param)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * INVISIBLE, not GONE, so the hidden view keeps its layout space.
     */
    private fun showView(isEmpty: Boolean) {
        if (isEmpty) {
            mLlEmptyAllLive?.setVisibility(View.VISIBLE)
            mGdAllLive.setVisibility(View.INVISIBLE)
        } else {
            mLlEmptyAllLive?.setVisibility(View.INVISIBLE)
            mGdAllLive.setVisibility(View.VISIBLE)
        }
    }

    private fun doTittleClick(clickId: Int) {
        try {
            // Clicking the tab that is already selected does nothing, so no duplicate request is
            // sent.
            if (clickId == mLastClickedTabId) return

            mAnchorTabViewList?.get(clickId)?.isSelected = true
            mAnchorTabViewList?.get(mLastClickedTabId)?.isSelected = false
            mLastClickedTabId = clickId
            // On this path tab 0 selects the "全部" bean itself, so tagid "0" is sent instead of
            // null.
            mCurrentSelectedTag = mAnchorTypeBeanList?.get(clickId)
            mAnchorLiveList = null
            mCurPage = 0
            refreshAnchorLiveGdView(mCurPage, mPageSize)
            ReportManager.getInstance().commonReportFun("ListPageClick", false, "2", "", mCurrentSelectedTag?.name, mCurrentSelectedTag?.id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun setTabTittleListener() {
        if (mAnchorTabViewList != null) {
            val tabCount = mAnchorTabViewList!!.size
            for (i in 0 until tabCount) {
                var tabView = mAnchorTabViewList?.get(i)
                // The index is stored in the view's tag and read back on click, which maps each
                // listener to its position in both lists.
                tabView!!.tag = i
                mAnchorTabViewList!![i]!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        doTittleClick((view?.tag) as Int)
                    }
                })
            }
        }
    }

    private fun doClick() {

    }

    /**
     * Parses a JSON array into beans one element at a time. It returns null for an empty array,
     * and on a parse error it logs the error and returns null.
     */
    private fun parseLiveRoomJson(response: String?): ArrayList<AnchorLiveRoomItemBean>? {
        var liveRoomDateList: ArrayList<AnchorLiveRoomItemBean>? = null
        try {
            val elementList = JsonParser().parse(response).asJsonArray
            if (elementList != null && elementList.size() > 0) {
                liveRoomDateList = java.util.ArrayList()
                val gsom = Gson()
                for (element in elementList) {
                    liveRoomDateList.add(gsom.fromJson<AnchorLiveRoomItemBean>(element, AnchorLiveRoomItemBean::class.java))
                }
            }
        } catch (e: Exception) {
            TGALog.e(TAG, "parseLiveRoomJson error: " + e.message)
        }


        return liveRoomDateList
    }

    private fun setTagSelectResult() {
        // Loads mCurPage, which the caller resets to 0 beforehand.
        refreshAnchorLiveGdView(mCurPage, mPageSize)
        TGALog.d(TAG, "setTagSelectResult")
    }

    fun onStart() {
        // Restarts from page 0 with the current tag; the page-0 reply replaces the list.
        mCurPage = 0
        refreshAnchorLiveGdView(mCurPage, mPageSize)
    }

}
