/*
 * Binds a possibly null list of recommended anchors to list rows, each showing a name, a round
 * avatar, a subscribe control and a live indicator. getView reuses rows through a holder kept in
 * the view tag and sets the click handlers again on each bind. Tapping the avatar passes the item
 * to the optional listener. Tapping subscribe posts a subscribe request; a zero result flags the
 * item as subscribed and calls notifyDataSetChanged, so the row redraws with the success label.
 * Each tap also sends a "SubscriptionSuggestClick" report, tagged "1" for the avatar and "2" for
 * subscribe.
 */
package com.tencent.tga.liveplugin.live.anchor.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.tga.apngplayer.ApngImageLoader
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.liveplugin.base.util.ViewUtil
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

import java.util.ArrayList

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy
import com.tencent.tga.liveplugin.base.util.ToastUtil
import com.tencent.tga.liveplugin.live.anchor.proxy.DoCfmSubscribeAnchorProxy

class AnchorSubscribeRecommendAdapter(private var mContext: Context, private val mList: ArrayList<RecommendAnchorsInfo>?) : BaseAdapter() {
    /**
     * Optional; when it is null, an avatar tap only sends the report.
     */
    var listener: AnchorSubscribeListener? = null

    interface AnchorSubscribeListener {
        fun enterAnchorRoom(bean: RecommendAnchorsInfo?)
    }

    companion object {
        private val TAG = "AnchorLiveSubscribeAdapter"
    }

    /**
     * Returns null when the list is null; otherwise an out-of-range position throws, as
     * ArrayList.get does.
     */
    override fun getItem(position: Int): Any? {
        return mList?.get(position)
    }

    /**
     * Positions serve as ids, so an id follows the row position and not the anchor.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList?.size ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: AnchorLiveItemViewHolder
        // No recycled row is available, so one is inflated through the plugin inflater and its
        // child views are cached in the holder, letting later binds skip findViewById.
        if (convertView == null) {
            holder = AnchorLiveItemViewHolder()
            convertView = DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_anchor_subscribe_item_view, parent, false)
            holder.subscribeName = convertView.findViewById<View>(R.id.subscribe_name) as TextView
            holder.subscribeImg = convertView.findViewById<View>(R.id.subscribe_img) as ImageView
            holder.subscribeButton = convertView.findViewById<View>(R.id.subscribe_button) as TextView
            holder.subscribeSuccess = convertView.findViewById<View>(R.id.subscribe_success) as TextView
            holder.subscribeLiving = convertView.findViewById<View>(R.id.subscribe_living) as ImageView
            convertView.tag = holder
        } else {
            holder = convertView.tag as AnchorLiveItemViewHolder
        }

        val bean = if (mList != null) mList[position] else null

        holder.subscribeName.text = bean?.anchor_name
        ImageLoaderUitl.loadRoundWithBroadenImageForImageView(bean?.avatar, holder.subscribeImg, 100)
        // The handlers are set on every bind, not only at inflation, because a recycled row would
        // otherwise act on the item it showed before.
        holder.subscribeImg.setOnClickListener {
            if(bean == null){
                return@setOnClickListener
            }
            if (listener != null) {
                listener?.enterAnchorRoom(bean)
            }

            ReportManager.getInstance().commonReportFun("SubscriptionSuggestClick", false, "1", bean.anchor_id)
        }

        // Enlarges the button's touch area through ViewUtil, using 8 as the margin.
        ViewUtil.setTouchDelegate(holder.subscribeButton, 8)
        holder.subscribeButton.setOnClickListener {
            var proxy = DoCfmSubscribeAnchorProxy()
            var param = DoCfmSubscribeAnchorProxy.Param()
            param.nickname = bean?.anchor_name
            param.anchor_id = bean?.anchor_id
            param.plat_id = bean?.plat_id
            param.operation_type = "0"
            proxy.postReq(mContext, object : HttpBaseUrlProxy.Callback {
                override fun onSuc(code: Int) {
                    // If the item is already flagged, for example when an earlier tap's response
                    // already succeeded, this response is ignored, so the toast and the refresh
                    // happen only once.
                    if (bean != null && bean.isSubscribe) {
                        return
                    }
                    // Only a result of exactly 0 counts as success; a null result or any other
                    // value shows the failure toast.
                    if (param.result != null && param.result == 0) {
                        ToastUtil.show(mContext, "订阅成功")
                        bean?.isSubscribe = true
                        notifyDataSetChanged()
                    } else {
                        ToastUtil.show(mContext, "订阅失败")
                    }
                }
                override fun onFail(error_code: Int) {
                    ToastUtil.show(mContext, "订阅失败")
                }
            }, param)

            // This runs right after the request is posted, before any response, so it records taps
            // rather than successful subscriptions.
            ReportManager.getInstance().commonReportFun("SubscriptionSuggestClick", false, "2", bean?.anchor_id)
        }

        holder.subscribeName.maxLines=1
        // A null item falls to the else branch and shows the success label. INVISIBLE keeps the
        // button's space so the row layout does not shift.
        if (bean != null && !bean.isSubscribe) {
            holder.subscribeButton.visibility = View.VISIBLE
            holder.subscribeButton.text = "订阅"
            holder.subscribeSuccess.visibility = View.GONE
        } else {
            holder.subscribeSuccess.visibility = View.VISIBLE
            holder.subscribeButton.visibility = View.INVISIBLE
        }
        // When open is 1, the live indicator shows an APNG from assets with Int.MAX_VALUE as its
        // loop count.
        if(bean != null && bean.`open` == 1) {
            holder.subscribeLiving.visibility = View.VISIBLE
            ApngImageLoader.getInstance().displayApng("assets://" + "tga_anchor_subscribe_living.png", holder.subscribeLiving, ApngImageLoader.ApngConfig(Int.MAX_VALUE, true, true))
        }else{
            holder.subscribeLiving.visibility = View.INVISIBLE
        }
        return convertView
    }

    /**
     * The fields are set only in the inflation branch, so reading a holder from a tag assumes the
     * convertView was inflated by this adapter.
     */
    class AnchorLiveItemViewHolder {
        lateinit var subscribeName: TextView
        lateinit var subscribeImg: ImageView
        lateinit var subscribeButton: TextView
        lateinit var subscribeSuccess: TextView
        lateinit var subscribeLiving: ImageView
    }

}
