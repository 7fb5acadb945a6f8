/*
 * Loads the anchor tab's two independent sections. reqData first checks a config switch and then
 * fires two HTTP requests, one for recommended anchors and one for living tags, with no ordering
 * between their callbacks. Each success callback reads the request's Param, filters or parses it,
 * and hands a list to an update method. That method fills the view and sends a show report
 * carrying a slash-joined id string kept in a field. Every failure path falls back to the offline
 * play state for anchors, or to the empty-tags placeholder for tags.
 */
package com.tencent.tga.liveplugin.live.anchor.tab

import android.text.TextUtils
import android.view.View

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy
import com.tencent.common.log.tga.TGALog
import com.google.gson.Gson
import com.tencent.tga.liveplugin.base.AnchorBasePresenter
import com.tencent.tga.liveplugin.live.anchor.bean.GetCfmRecommendAnchorsRsp
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendLivingTagsInfo
import com.tencent.tga.liveplugin.live.anchor.proxy.GetCfmRecommendAnchorsHttpProxy
import com.tencent.tga.liveplugin.live.anchor.proxy.GetCfmTagsHttpProxy
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo
import com.tencent.tga.liveplugin.report.ReportManager

class AnchorTabPresenter(override val view:AnchorTabView) : AnchorBasePresenter<AnchorTabView>(view), View.OnClickListener {
    val TAG = "AnchorTabPresenter"

    /**
     * Slash-joined ids of the tags last shown, for example ids 7 and 9 give "7/9". It is rebuilt
     * from empty on each non-empty tag update.
     */
    var mLivingTagsidList:String = ""
    /**
     * Slash-joined anchor_id values of at most the first five recommended anchors. It is rebuilt
     * from empty on each non-empty anchor update.
     */
    var mAnchoridListString:String = ""

    fun reqData() {
        // With the switch off, neither request runs: the play view shows the offline state and any
        // tag views are removed.
        if(!ConfigInfo.getmInstance().getConfig("anchor_switch")) {
            view.mAnchorTabPlayView.mAnchorTabPlayStateView?.updateNoLivingUi(AnchorTabView.PLAY_STATE_OFFLIVE)
            dismissLivingTagsView()
            return
        }
        // These two calls run independently; each callback only touches its own part of the view,
        // so either may finish first.
        reqGetCfmRecommendAnchorsHttpProxy()
        reqGetCfmRecommendLivingTagsHttpProxy()
    }

    // 标签
    fun updateLivingTagsData(tagList: List<RecommendLivingTagsInfo>) {
        // An empty list can come from the request callback when every returned tag lacked an icon.
        if(tagList.isEmpty()) {
            dismissLivingTagsView()
            return
        }
        hideTagEmptyView()
        view.addTagView(tagList)

        // Reset first so ids from an earlier update are not appended to.
        mLivingTagsidList = ""
        var i = 0
        val size = tagList.size
        while (i < size) {
            mLivingTagsidList = mLivingTagsidList + tagList[i].id
            // The separator goes only between ids, so ids 3, 5, 8 give "3/5/8" with no trailing
            // slash.
            if (i < tagList.size - 1) {
                mLivingTagsidList = "$mLivingTagsidList/"
            }
            i++
        }
        ReportManager.getInstance().commonReportFun("HomeTagShow", false, mLivingTagsidList)
    }

    /**
     * Reached when the switch is off, when the tag list is empty, or when the tag request fails or
     * throws. Existing tag views are removed and the placeholder is shown.
     */
    fun dismissLivingTagsView() {
        view.mLlTag.removeAllViews()
        view.mRlEmptyTags.visibility = View.VISIBLE
    }

    private fun hideTagEmptyView() {
        view.mRlEmptyTags.visibility = View.GONE
    }

    // 推荐
    fun updateRecommendAnchorsData(anchorList:List<RecommendAnchorsInfo>) {
        TGALog.d(TAG,"updateRecommendAnchorsData....")
        // An empty list leaves the view and the report untouched.
        if(anchorList.isEmpty())
            return
        view.addChannelView(anchorList)

        mAnchoridListString = ""
        var i = 0
        val size = anchorList.size
        while (i < size) {
            // The view receives the whole list, but only indices 0 to 4 go into the report string.
            if (i <= 4) {
                mAnchoridListString += anchorList[i].anchor_id
                // A slash follows an id only if another reported id comes after it. Seven anchors
                // give "a0/a1/a2/a3/a4", and three give "a0/a1/a2".
                if (i < anchorList.size - 1 && i < 4) {
                    mAnchoridListString = "$mAnchoridListString/"
                }
            } else {
                break
            }
            i++
        }

        ReportManager.getInstance().commonReportFun("HomeScreenShow", false, mAnchoridListString)

    }


    override fun onClick(v: View?) {

    }

    /**
     * The proxy fills param before invoking the callback, so param.response holds the raw JSON
     * body inside onSuc.
     */
    private fun reqGetCfmRecommendAnchorsHttpProxy() {
        val proxy = GetCfmRecommendAnchorsHttpProxy()
        val param = GetCfmRecommendAnchorsHttpProxy.Param()
        proxy.postReq(view.context, object : HttpBaseUrlProxy.Callback {
            override fun onSuc(code: Int) {
                try {
                    if (!TextUtils.isEmpty(param.response)) {
                        TGALog.d(TAG, "reqGetCfmRecommendAnchorsHttpProxy response : ${param.response}")
                        // Malformed JSON, or a missing anchor_list read by isEmpty below, throws
                        // and lands in the catch.
                        val rsp = Gson().fromJson(param.response, GetCfmRecommendAnchorsRsp::class.java)
                        if (rsp.result == 0) {
                            if (!rsp.anchor_list.isEmpty()) {
                                updateRecommendAnchorsData(rsp.anchor_list)
                                return
                            }
                        }
                    }
                    // A blank body, a non-zero result or an empty anchor list all show no-living
                    // state 3, and so does a response that fails to parse.
                    view.mAnchorTabPlayView.mAnchorTabPlayStateView?.updateNoLivingUi(AnchorTabView.PLAY_STATE_OFFLIVE)
                    TGALog.d(TAG, "reqGetCfmRecommendAnchorsHttpProxy response null")

                } catch (e: Exception) {
                    TGALog.e(TAG, "reqGetCfmRecommendAnchorsHttpProxy error : ${e.message}")
                    view.mAnchorTabPlayView.mAnchorTabPlayStateView?.updateNoLivingUi(AnchorTabView.PLAY_STATE_OFFLIVE)
                    e.printStackTrace()
                }
            }

            // Transport or HTTP failure; the play view shows the same offline state as an empty
            // result.
            override fun onFail(code: Int) {
                view.mAnchorTabPlayView.mAnchorTabPlayStateView?.updateNoLivingUi(AnchorTabView.PLAY_STATE_OFFLIVE)
                TGALog.d(TAG, "reqGetCfmRecommendAnchorsHttpProxy onFail : $code")
            }

        }, param)
    }

    private fun reqGetCfmRecommendLivingTagsHttpProxy() {
        val proxy = GetCfmTagsHttpProxy()
        val param = GetCfmTagsHttpProxy.Param()

        proxy.postReq(view.context, object : HttpBaseUrlProxy.Callback {
            override fun onSuc(code: Int) {
                try {
                    // result is checked for null before being compared with 0, and an empty
                    // tag_list counts as no data.
                    if (param.result != null && param.result == 0 && param.tag_list.size > 0) {
                        val list = ArrayList<RecommendLivingTagsInfo>()
                        for (info in param.tag_list) {
                            // At most four tags are kept. Skipped tags don't count, so for six
                            // tags where the second has no icon, the first, third, fourth and
                            // fifth are kept.
                            if(list.size>=4)
                                break
                            if(info.icon == null || info.icon.isEmpty())//无icon数据  先不显示
                                continue
                            list.add(info)
                        }
                        updateLivingTagsData(list)
                    } else {
                        TGALog.d(TAG, "reqGetCfmRecommendLivingTagsHttpProxy response null")
                        dismissLivingTagsView()
                    }
                } catch (e: Exception) {
                    TGALog.e(TAG, "reqGetCfmRecommendLivingTagsHttpProxy error : ${e.message}")
                    dismissLivingTagsView()
                    e.printStackTrace()
                }
            }

            override fun onFail(code: Int) {
                TGALog.d(TAG, "reqGetCfmRecommendLivingTagsHttpProxy onFail : $code")
                dismissLivingTagsView()
            }
        }, param)
    }
}
