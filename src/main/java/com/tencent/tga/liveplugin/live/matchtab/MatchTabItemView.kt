/*
 * Tab cell whose image depends on three things: the channel type, whether any of its rooms is
 * live, and whether the tab is selected. setInfo derives the live flag from the room list and
 * loads the unselected image. setSelectd later reloads the image using the stored channel_type and
 * isLive, so setInfo should run first. The image URL joins the cdn_prefix config, "live/", a tag
 * looked up in the live_cfg_tag_cfg JSON config and a state suffix. A failed load falls back to
 * bundled images, and a successful one is shown again through the APNG loader.
 */
package com.tencent.tga.liveplugin.live.matchtab

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.apngplayer.ApngImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo
import com.tencent.tga.liveplugin.live.player.bean.PlayType
import com.tencent.tga.liveplugin.live.player.bean.RoomInfoBean
import com.tencent.tga.plugin.R

import org.json.JSONObject

class MatchTabItemView(context: Context) : RelativeLayout(context) {

    val TAG = "MatchTabItemView"
    var mIvMatchTabItem: ImageView
    var mIvSelectAnim: ImageView
    var isLive = false

    var sourceid = 1

    /**
     * Key matched against the live_cfg_tag_cfg JSON; both setInfo and loadImage overwrite it.
     */
    var channel_type: String? = ""
    var tag = ""

    init {
        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_match_tab_item_view, this)
        mIvMatchTabItem = findViewById(R.id.mIvMatchTabItem)
        mIvSelectAnim = findViewById(R.id.iv_select_anim)
    }

    /**
     * Selecting with isFromChannelClick true reloads the image but leaves the indicator's
     * visibility unchanged. Deselecting stops the indicator's animation and hides it.
     */
    fun setSelectd(select: Boolean, isFromChannelClick: Boolean) {
        try {
            loadImage(channel_type, isLive, select)
            if (select) { // 是选中的channel
                if (!isFromChannelClick) {
                    mIvSelectAnim.visibility = View.VISIBLE
                }
            } else {
                mIvSelectAnim.apply {
                    clearAnimation()
                    visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setInfo(channel_type: String?, roomList:List<RoomInfoBean>) {
        try {
            this.channel_type = channel_type
            isLive = false
            // The scan stops at the first live room. An empty list leaves isLive false.
            for (i in roomList.indices) {
                var roomInfoBean = roomList.get(i)
                if(roomInfoBean.live_type == PlayType.LIVE.type){
                    isLive = true
                    break
                }
            }
            loadImage(channel_type, isLive, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadImage(channel_type: String?, live: Boolean, select: Boolean) {
        this.channel_type = channel_type
        // For a prefix P and tag t, a live, selected tab loads "Plive/t_living_select.png", and a
        // non-live, unselected tab loads "Plive/t_unselect.png".
        var imageUrl = String.format("%slive/%s%s", ConfigInfo.getmInstance().getStringConfig("cdn_prefix"), findTagByChannelType(),if(select) {
            if(live) "_living_select.png" else "_select.png"
        }else{
            if(live) "_living_unselect.png" else "_unselect.png"
        })
        TGALogToFile.d(TAG, "dev loadImage imageUrl : " + imageUrl)
        ImageLoaderUitl.loadimage(imageUrl, mIvMatchTabItem, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String?, view: View?) {
            }

            // The fallback keeps the live/selected distinction: live tabs get animated bundled
            // assets, and non-live tabs get static drawables.
            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                if (mIvMatchTabItem != null) {
                    if(live) {
                        if(select){
                            ApngImageLoader.getInstance().displayApng("assets://tga_match_tab_default_living_selected.png", mIvMatchTabItem, ApngImageLoader.ApngConfig(Int.MAX_VALUE, true, true))
                        }else{
                            ApngImageLoader.getInstance().displayApng("assets://tga_match_tab_default_living_unselect.png", mIvMatchTabItem, ApngImageLoader.ApngConfig(Int.MAX_VALUE, true, true))
                        }
                    }else{
                        if(select) mIvMatchTabItem.setImageResource(R.drawable.tga_match_tab_default_nolive_selected) else mIvMatchTabItem.setImageResource(R.drawable.tga_match_tab_default_nolive_unselect)
                    }
                }
            }

            // The bitmap is only logged; the URL is then loaded again through ApngImageLoader,
            // even if loadedImage is null or recycled.
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                if (loadedImage != null && !loadedImage.isRecycled) {
                    if (mIvMatchTabItem != null) {
                        TGALogToFile.d("dev loadedImage width : " + loadedImage.width)
                        TGALogToFile.d("dev loadedImage height : " + loadedImage.height)
                    }
                }
                TGALogToFile.d("dev onLoadingComplete imageUrl : " + imageUrl)
                ApngImageLoader.getInstance().displayApng(imageUrl, mIvMatchTabItem, ApngImageLoader.ApngConfig(Int.MAX_VALUE, true, true))
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {
            }
        }
        )
    }

    /**
     * Parses the live_cfg_tag_cfg config as JSON and returns the value stored under the key equal
     * to channel_type. A null channel_type, no matching key or unparsable JSON all end in the
     * empty string returned at the bottom.
     */
    fun findTagByChannelType():String {
        try {
            TGALogToFile.d(TAG, "dev LIVE_CFG_TAG_CFG : " + ConfigInfo.getmInstance().getStringConfig("live_cfg_tag_cfg"))
            TGALogToFile.d(TAG, "dev channel_type : " + channel_type)
            val jsonObject = JSONObject(ConfigInfo.getmInstance().getStringConfig("live_cfg_tag_cfg"))
            val jsonKeys = jsonObject.keys()
            while (jsonKeys.hasNext()) {
                val jsonObjectKey = jsonKeys.next()
                TGALogToFile.d(TAG, "dev key  : " + jsonObjectKey)
                // The first key equal to channel_type wins; optString turns a non-string value
                // into its string form.
                if (jsonObjectKey  == channel_type) {
                    TGALogToFile.d(TAG, "dev key : " + jsonObjectKey +" value : " + jsonObject.optString(jsonObjectKey))
                    return jsonObject.optString(jsonObjectKey)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
