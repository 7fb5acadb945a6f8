/*
 * Binds a list of RecommendAnchorsInfo into recycled rows that show an anchor's name, round avatar
 * and a live badge. Each row's views are looked up once and cached in a holder kept in the view's
 * tag. Tapping the avatar hands the anchor to the listener for entering its room; tapping the
 * button sends an unsubscribe request and, when the result is 0, asks the listener to cancel the
 * subscription. The isEditable flag switches rows between that unsubscribe mode and a plain
 * browsing mode.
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
import com.tencent.tga.liveplugin.base.util.ToastUtil
import com.tencent.tga.liveplugin.base.util.ViewUtil
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo
import com.tencent.tga.liveplugin.live.anchor.proxy.DoCfmSubscribeAnchorProxy
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

import java.util.ArrayList

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy

class AnchorLiveSubscribeAdapter(var mContext: Context, private var mList: ArrayList<RecommendAnchorsInfo?>?) : BaseAdapter() {

    /**
     * When null, clicks still send requests and reports, but nothing is told about entering a room
     * or a cancelled subscription.
     */
    var listener: AnchorSubscribeListener? = null
    /**
     * Read during every bind, so a change only reaches rows when they are rebound, for example
     * after notifyDataSetChanged.
     */
    var isEditable:Boolean = false


    companion object {
        private val TAG = "AnchorLiveSubscribeAdapter"
    }

    /**
     * Holds the row's subviews so that recycled rows skip the findViewById lookups.
     */
    class AnchorLiveItemViewHolder {
        lateinit var subscribeName: TextView
        lateinit var subscribeImg:ImageView
        lateinit var subscribeButton: TextView
        lateinit var subscribeSuccess:TextView
        lateinit var subscribeLiving:ImageView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: AnchorLiveItemViewHolder
        val view: View
        // Both branches end with a holder whose views belong to this row; reused rows keep the
        // last bean's state, so every field is set again below.
        if (convertView == null) {
            holder = AnchorLiveItemViewHolder()
            view = DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_anchor_subscribe_item_view, parent, false)
            holder.subscribeName = view.findViewById<TextView>(R.id.subscribe_name)
            holder.subscribeImg = view.findViewById<ImageView>(R.id.subscribe_img)
            holder.subscribeButton = view.findViewById<TextView>(R.id.subscribe_button)
            holder.subscribeSuccess = view.findViewById<TextView>(R.id.subscribe_success)
            holder.subscribeLiving = view.findViewById<ImageView>(R.id.subscribe_living)
            view.tag = holder

        } else {
            holder = convertView.tag as AnchorLiveItemViewHolder
            view = convertView
        }
        // A null list gives a null bean, so the row binds empty values and the avatar click does
        // nothing.
        val bean = if (mList != null) mList!![position] else null
        holder.subscribeName.text = bean?.anchor_name
        ImageLoaderUitl.loadRoundWithBroadenImageForImageView(bean?.anchor_icon, holder.subscribeImg, 100)
        // Listeners are set again on each bind so that a recycled row's closures capture the
        // current bean and not the one it showed before.
        holder.subscribeImg.setOnClickListener {
            if (bean == null)
                return@setOnClickListener
            // Copies anchor_platid into plat_id before handing the bean to the listener.
            bean?.plat_id = bean.anchor_platid
            listener?.enterAnchorRoom(bean)
            // The reported event name and arguments depend on the mode the row was bound in.
            if (isEditable)
                ReportManager.getInstance().commonReportFun("SubscriptionSelectedClick",false,"1",bean?.anchor_id)
            else
                ReportManager.getInstance().commonReportFun("SubscriptionDefalutClick",false,bean?.anchor_id)

        }
        ViewUtil.setTouchDelegate(holder.subscribeButton, 8)
        holder.subscribeButton.setOnClickListener {
            val proxy = DoCfmSubscribeAnchorProxy()
            val param = DoCfmSubscribeAnchorProxy.Param()
            param.nickname = bean?.anchor_name
            param.anchor_id = bean?.anchor_id
            param.plat_id = bean?.anchor_platid
            param.operation_type = "1"

            proxy.postReq(mContext, object : HttpBaseUrlProxy.Callback {
                override fun onSuc(code: Int) {
                    // Success means param.result equals 0, read after the request returns; a null
                    // or nonzero result shows the failure toast.
                    if (param.result == null || param.result != 0) {
                        ToastUtil.show(mContext, "取订失败")
                    } else {
                        // The adapter never removes the item itself, so the listener must update
                        // mList and refresh the list.
                        listener?.cancelSubscribe(bean)

                        ToastUtil.show(mContext, "已取消订阅")
                    }
                }

                override fun onFail(errorCode: Int) {
                    ToastUtil.show(mContext, "取订失败")
                }
            }, param)
            // Sent as soon as the button is tapped, before any response arrives.
            ReportManager.getInstance().commonReportFun("SubscriptionSelectedClick",false,"2",bean?.anchor_id)

        }
        // Editable rows show the button and keep the name to one line. Otherwise INVISIBLE keeps
        // the button's space, and the name may wrap to two lines.
        if (isEditable){
            holder.subscribeButton.visibility = View.VISIBLE
            holder.subscribeButton.text = "取订"
            holder.subscribeName.maxLines = 1
        } else{
            holder.subscribeButton.visibility = View.INVISIBLE
            holder.subscribeName.maxLines = 2
        }

        // Only open == 1 shows the animated badge, played with a repeat count of Int.MAX_VALUE.
        if (bean != null && bean.open == 1) {
            holder.subscribeLiving.visibility = View.VISIBLE
            ApngImageLoader.getInstance().displayApng("assets://tga_anchor_subscribe_living.png",holder.subscribeLiving,ApngImageLoader.ApngConfig(Int.MAX_VALUE,true,true))
        } else {
            holder.subscribeLiving.visibility = View.INVISIBLE
        }
        return view
    }


    override fun getItem(position: Int): Any? {
        return if (mList != null) mList!![position] else null
    }

    /**
     * A null list reports 0 rows, so getView and getItem are not called for it.
     */
    override fun getCount(): Int {
        return if (mList != null) mList!!.size else 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Implemented by the adapter's owner to react to avatar taps and to successful unsubscribes.
     */
    interface AnchorSubscribeListener {
        fun enterAnchorRoom(recommendAnchorsInfo: RecommendAnchorsInfo?)
        fun cancelSubscribe(recommendAnchorsInfo: RecommendAnchorsInfo?)
    }

}
