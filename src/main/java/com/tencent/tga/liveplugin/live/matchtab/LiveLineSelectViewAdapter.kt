/*
 * Binds each RoomInfoBean to one row of the live-line list, filling a title, a type badge and an
 * icon. A row whose sourceid equals LiveInfo.mSourceId is highlighted with gold title text and a
 * framed icon. Every other row is reset to white text and a plain, unpadded icon.
 */
package com.tencent.tga.liveplugin.live.matchtab

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.liveplugin.base.util.commonadapter.CommonAdapter
import com.tencent.tga.liveplugin.base.util.commonadapter.ViewHolder
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.player.bean.PlayType
import com.tencent.tga.liveplugin.live.player.bean.RoomInfoBean
import com.tencent.tga.plugin.R

class LiveLineSelectViewAdapter(context: Context, roomInfoList: List<RoomInfoBean>) : CommonAdapter<RoomInfoBean>(context, roomInfoList, R.layout.tga_item_live_channelinfo) {
    /**
     * A null room leaves the row as it was, with nothing bound.
     */
    override fun convert(holder: ViewHolder?, roomInfo: RoomInfoBean?) {

        if(roomInfo == null) return

        // An empty picture_title leaves the title view untouched, so its text, colour and typeface
        // are not set.
        if (!TextUtils.isEmpty(roomInfo.picture_title)) {
            val liveLineTitle = holder?.getView(R.id.live_line_title) as TextView?
            if(liveLineTitle != null) {
                liveLineTitle.setText(roomInfo.picture_title)
            }
            // Both branches set the colour, so a reused row never keeps the highlight of the room
            // it showed before.
            if (LiveInfo.mSourceId == roomInfo.sourceid) {
                if(liveLineTitle != null) {
                    liveLineTitle.setTextColor(Color.parseColor("#FFCB5D"))
                }
            } else {
                if(liveLineTitle != null) {
                    liveLineTitle.setTextColor(Color.WHITE)
                }
            }
            if(liveLineTitle != null) {
                liveLineTitle.setTypeface(LiveInfo.mFontGame)
            }
        }
        // live_type picks the badge: LIVE shows the live drawable, RECORD shows the replay
        // drawable, and any other value shows the show drawable.
        val liveLineTips: ImageView? = holder?.getView(R.id.live_line_tips) as ImageView?
        if (roomInfo.live_type == PlayType.LIVE.type) {
            liveLineTips?.setImageResource(R.drawable.tga_live_type_live)
        } else if (roomInfo.live_type == PlayType.RECORD.type) {
            liveLineTips?.setImageResource(R.drawable.tga_live_type_replay)
        } else {
            liveLineTips?.setImageResource(R.drawable.tga_live_type_show)
        }

        // The icon image and its highlight are applied only when picture is non-empty.
        if (!TextUtils.isEmpty(roomInfo.picture)) {
            val liveLineIcon = holder?.getView(R.id.live_line_icon) as ImageView?
            ImageLoaderUitl.loadimage(roomInfo.picture, liveLineIcon)
            if (LiveInfo.mSourceId == roomInfo.sourceid) {

                liveLineIcon?.setBackgroundResource(R.drawable.tga_live_type_list_shape)

                // The 2-pixel padding leaves a margin where the background shape shows as a frame
                // around the icon.
                liveLineIcon?.setPadding(2, 2, 2, 2)
            } else {
                // Clearing the background and padding undoes a highlight left over from an earlier
                // binding.
                liveLineIcon?.setBackgroundResource(R.color.tga_transparent)
                liveLineIcon?.setPadding(0, 0, 0, 0)
            }
        }
    }
}
