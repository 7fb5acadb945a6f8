/*
 * Binds a nullable list of recommended anchor rooms to a list view: getCount and getItem read that
 * list, and getView fills one row per position. Each row view is inflated once through the plugin
 * inflater, and its five child views are cached in an AnchorLiveItemViewHolder kept in the view's
 * tag. A bind sets the name, title, viewer count and platform label, starts an asynchronous
 * background image load, and attaches a click handler. The handler opens the chosen room, runs the
 * callback given to setAdapterListener and sends a report.
 */
package com.tencent.tga.liveplugin.live.anchor.view

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALog
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils
import com.tencent.tga.liveplugin.base.util.TextLengthUtil
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorRoomBean
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo
import com.tencent.tga.liveplugin.live.common.util.TextUitl
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

class AnchorLiveRoomAdapter(private val mContext: Context, private var mList: List<RecommendAnchorsInfo>?) : BaseAdapter() {

    companion object {
        private val TAG = "AnchorLiveRoomAdapter"
    }

    /**
     * Optional callback run after a row click has opened a room; null means nothing extra happens.
     */
    private var mClickListener: (() -> Unit)? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var viewHolder: AnchorLiveItemViewHolder
        var localView: View

        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is built; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            localView = DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_anchor_live_room_item, parent, false)
            viewHolder = AnchorLiveItemViewHolder()
            viewHolder.anchorNameTextView = localView.findViewById(R.id.anchor_id_text) as TextView
            viewHolder.liveRoomTittle = localView.findViewById(R.id.anchor_live_tittle) as TextView
            viewHolder.onLineNumTextView = localView.findViewById(R.id.anchor_room_online_num) as TextView
            viewHolder.anchorPlatform = localView.findViewById(R.id.anchor_platform) as TextView
            viewHolder.liveRoomBgImageView = localView.findViewById(R.id.anchor_live_room_bg) as ImageView
            localView.tag = viewHolder
        } else {
            localView = convertView
            viewHolder = localView.tag as AnchorLiveItemViewHolder
        }

        // Any exception while binding is printed and swallowed, so the row is still returned,
        // possibly with old content from a recycled view.
        try {
            var liveRoomBean: RecommendAnchorsInfo? = mList?.get(position)

            if (null != liveRoomBean) {
                // Names longer than 10 characters are cut, for example a 14-character name shows
                // its first 10 characters plus "...", 13 in all.
                if (liveRoomBean.anchor_name.length <= 10) {
                    viewHolder.anchorNameTextView.text = liveRoomBean.anchor_name
                } else {
                    viewHolder.anchorNameTextView.text = liveRoomBean.anchor_name.subSequence(0, 10).toString() + "..."
                }
            }
            viewHolder.liveRoomTittle.text = liveRoomBean?.room_detail
            // A missing item or viewer count is shown as 0 after formatting.
            viewHolder.onLineNumTextView.text = TextUitl.formatBigNum(liveRoomBean?.viewers ?: 0)
            // The platform label is sized to its text only when that text is wider than a fixed
            // short reference string; then the width is the text width at size 8 plus 12dp,
            // otherwise a fixed 28dp.
            viewHolder.anchorPlatform.layoutParams.width = if (TextLengthUtil.getTextWidth(liveRoomBean?.plat_name) > TextLengthUtil.getTextWidth("默认")) {
                TextLengthUtil.getTextWidth(mContext, liveRoomBean?.plat_name, 8).toInt() + DeviceUtils.dip2px(mContext, 12f)
            } else {
                DeviceUtils.dip2px(mContext, 28f)
            }

            viewHolder.anchorPlatform.text = liveRoomBean?.plat_name
            viewHolder.liveRoomBgImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The listener sets the bitmap only when it exists and has not been recycled; start,
            // cancel and failure are ignored.
            ImageLoaderUitl.loadimage(liveRoomBean?.bg, viewHolder.liveRoomBgImageView, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    if (viewHolder.liveRoomBgImageView != null && loadedImage != null && !loadedImage.isRecycled) {
                        viewHolder.liveRoomBgImageView.setImageBitmap(loadedImage)
                    }
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {

                }
            })

            // A new listener replaces the old one on each bind, so a recycled row opens its
            // current position's room.
            localView.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View?) {
                    try {
                        // Rapid repeat clicks are dropped before anything is opened or reported.
                        if (NoDoubleClickUtils.isDoubleClick()) {
                            return
                        }
                        TGALog.d(TAG, "当前选择的直播间为" + mList?.get(position)?.room_title)

                        var chatRoomInfo = mList?.get(position)
                        // The room info may be null here if the list is null.
                        var roomBean = AnchorRoomBean(4, chatRoomInfo)
                        LiveViewEvent.enterAnchorActivity(roomBean)
                        mClickListener?.invoke()
                        // Reports the click with the room's id, after the room has been opened and
                        // the callback has run.
                        ReportManager.getInstance().commonReportFun("ListPageClick", false, "3", chatRoomInfo?.roomid, "", "")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return localView
    }

    override fun getItem(position: Int): Any? {
        return mList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        // A null list yields zero rows, so getView and getItem are not reached.
        return mList?.size ?: 0
    }

    public fun setAdapterListener(listener: () -> Unit) {
        this.mClickListener = listener
    }

    /**
     * Holds the row's child views, filled once at inflation; the lateinit fields are read on each
     * later bind.
     */
    class AnchorLiveItemViewHolder {

        /**
         * 直播间背景图
         */
        lateinit var liveRoomBgImageView: ImageView
        /**
         * 主播名称
         */
        lateinit var anchorNameTextView: TextView
        /**
         * 直播间标题
         */
        lateinit var liveRoomTittle: TextView
        /**
         * 主播在线人数
         */
        lateinit var onLineNumTextView: TextView
        /**
         * 主播平台
         */
        lateinit var anchorPlatform: TextView
    }
}
