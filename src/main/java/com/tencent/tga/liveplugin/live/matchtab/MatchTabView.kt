/*
 * Builds a row of tab items, one for each channel entry, inside an inflated layout and keeps their
 * highlighted state in step with a current channel type. updateInfo rebuilds the row and the item
 * list from scratch and tags each item with its channel_type. clearStatusAndSelect then selects
 * the item whose tag matches and deselects the rest. A tab click, or doClickDefault, publishes
 * SwitchChannel for that channel's first room and MatchTabClickEvent through NotificationCenter.
 * onStart shows the view again, rebuilds it from the stored list and reselects
 * mCurrentChannelType.
 */
package com.tencent.tga.liveplugin.live.matchtab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.common.broadcast.LiveEvent
import com.tencent.tga.liveplugin.live.player.PlayView
import com.tencent.tga.liveplugin.live.player.bean.ChannelInfoBean
import com.tencent.tga.liveplugin.live.player.bean.RoomInfoBean
import com.tencent.tga.liveplugin.notification.NotificationCenter
import com.tencent.tga.plugin.R

class MatchTabView : RelativeLayout {

    // 赛事栏整个view
    private var mLyMatchTabView: LinearLayout? = null
    // 赛事栏多个子view的集合
    var mMatchTabItemViewList = ArrayList<MatchTabItemView>()
    /**
     * Kept from the constructor so updateInfo can create new item views after inflation.
     */
    var mContext: Context
    /**
     * Last list given to updateInfo, read again by doClickDefault and onStart; it is empty until
     * the first update.
     */
    var channelInfoList: List<ChannelInfoBean> = ArrayList()
    /**
     * Updated by clearStatusAndSelect and by doClickDefault even while the view is hidden, so
     * onStart can restore that selection later; it is null until first set.
     */
    var mCurrentChannelType: String? = null
    var playView: PlayView? = null

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        mContext = context
        // Inflates into this view through the plugin inflater; the findViewById below only works
        // after this call.
        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_match_tab_view, this)
        mLyMatchTabView = findViewById(R.id.mLyMatchTabView)

    }

    fun updateInfo(channelInfoList: List<ChannelInfoBean>) {
        try {
            TGALogToFile.d("lzq updateInfo : " + channelInfoList)
            this.channelInfoList = channelInfoList
            // Clearing both the row and the list keeps the list in line with the row's children,
            // so selection only touches current items.
            mLyMatchTabView?.removeAllViews()
            mMatchTabItemViewList.clear()
            val len = channelInfoList.size
            for (i in 0 until len) {
                val matchTabItemView = MatchTabItemView(mContext)
                // The tag is the key for selection: clearStatusAndSelect compares it by equality,
                // so two entries with the same channel_type would be highlighted together.
                matchTabItemView.tag = channelInfoList[i].channel_type
                TGALogToFile.d("lzq matchTabItemView.tag : " + matchTabItemView.tag)
                matchTabItemView.setInfo(matchTabItemView.tag!!, channelInfoList[i].room_list)
                matchTabItemView.setOnClickListener {
                    try {
                        // A second tap that NoDoubleClickUtils counts as a double click is
                        // ignored.
                        if (NoDoubleClickUtils.isDoubleClick()) {
                            return@setOnClickListener
                        }
                        // Selection happens before the room check, so a channel with an empty
                        // room_list is still highlighted but publishes nothing and leaves LiveInfo
                        // unchanged.
                        clearStatusAndSelect(channelInfoList[i].channel_type,false, true)

                        if (channelInfoList[i].room_list.isNotEmpty()) {
                            NotificationCenter.defaultCenter().publish(LiveEvent.SwitchChannel(channelInfoList[i].room_list[0], ""))
                            NotificationCenter.defaultCenter().publish(LiveEvent.MatchTabClickEvent(matchTabItemView.tag!!, channelInfoList[i].room_list))
                            // Only this click path records the channel in LiveInfo; doClickDefault
                            // publishes the same events without setting it.
                            LiveInfo.mCurrentChannelInfo = channelInfoList[i]
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mLyMatchTabView?.addView(matchTabItemView)
                mMatchTabItemViewList.add(matchTabItemView)
            }
        } catch (e: Exception) {
            TGALogToFile.e("updateInfo error : " + e.message)
            e.printStackTrace()
        }

    }

    /**
     * isFromChannelClick is passed to every item's setSelectd, while isFromMatchTabClick is only
     * logged; a null channel_type matches no String tag, so every item is deselected.
     */
    fun clearStatusAndSelect(channel_type: String?,isFromChannelClick: Boolean, isFromMatchTabClick: Boolean) {
        TGALogToFile.d("MatchTabView", "lzq clearStatusAndSelect channel_type : " + channel_type + " isFromChannelClick : " + isFromChannelClick + "  isFromMatchTabClick : " + isFromMatchTabClick)
        mCurrentChannelType = channel_type
        for (i in 0 until mMatchTabItemViewList.size) {
            if (mMatchTabItemViewList[i].tag == channel_type) {
                mMatchTabItemViewList[i].setSelectd(true, isFromChannelClick)
            } else {
                mMatchTabItemViewList[i].setSelectd(false, isFromChannelClick)
            }
        }

    }

    fun doClickDefault(channel_type: String) {
        TGALogToFile.d("lzq doClickDefault : " + channel_type)

        mCurrentChannelType = channel_type
        // While hidden, only the stored type changes and nothing is published; onStart applies
        // that type later.
        if (visibility == View.VISIBLE) {
            clearStatusAndSelect(channel_type,false,true)
            // Reads the stored list, not the caller's; an unknown type gives null and nothing is
            // published.
            val room_list = findRoomListByChannelType(this.channelInfoList, channel_type)
            if (room_list != null && room_list.isNotEmpty()) {
                NotificationCenter.defaultCenter().publish(LiveEvent.SwitchChannel(room_list[0], ""))
                NotificationCenter.defaultCenter().publish(LiveEvent.MatchTabClickEvent(channel_type, room_list))
            }

        }

    }

    /**
     * Returns the first entry whose type matches, so with two entries of type "A" the second one's
     * rooms are never used.
     */
    private fun findRoomListByChannelType(channelInfoList: List<ChannelInfoBean>, channel_type: String): List<RoomInfoBean>? {
        for (channelInfoBean in channelInfoList) {
            if (channelInfoBean.channel_type == channel_type) {
                return channelInfoBean.room_list
            }
        }
        return null
    }

    fun onStart() {
        if (channelInfoList != null) {
            TGALogToFile.d("yxy", "onStart : " + channelInfoList)

            // The order matters: the view is shown, rebuilt from the stored list, then reselected
            // with isFromChannelClick set to true.
            visibility = View.VISIBLE
            updateInfo(channelInfoList)
            clearStatusAndSelect(mCurrentChannelType,true, true)
        }
    }
}
