/*
 * Shows one living tag as an image. The init block inflates the item layout into this view through
 * the plugin inflater, so mIvTagItem is bound before setInfo can run. setInfo starts an
 * asynchronous load of the tag's icon URL. When a bitmap arrives, it is resized to a fixed 115 by
 * 32 dp box and put into the image view. An empty icon leaves the image as inflated, and any
 * exception while starting the load is only logged.
 */
package com.tencent.tga.liveplugin.live.anchor.tab

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALog
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendLivingTagsInfo
import com.tencent.tga.plugin.R

class AnchorTabTagItemView(context: Context): RelativeLayout(context) {

    var mIvTagItem: ImageView

    var type: Int = 0

    init{
        // Inflating with this as the root attaches the layout here, which lets the following
        // findViewById find iv_tag.
        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_anchor_tab_tag_item_view,this)
        mIvTagItem  = findViewById(R.id.iv_tag)
    }

    fun setInfo(recommendLivingTagsInfo: RecommendLivingTagsInfo) {
        try {

            // No load starts for an empty icon, so the ImageView keeps whatever the layout gave
            // it.
            if(recommendLivingTagsInfo.icon.isEmpty())//无icon数据 先不显示
                return

            TGALog.d("AnchorTabTagItemView","imageUrl : ${recommendLivingTagsInfo.icon}")
            ImageLoaderUitl.loadimage(recommendLivingTagsInfo.icon, mIvTagItem,object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    // A completed load without a bitmap leaves the current image in place.
                    if(loadedImage == null)
                        return
                    if(mIvTagItem==null)
                        return
                    // The bitmap is stretched to the fixed box whatever its own aspect ratio, and
                    // false turns off filtering during scaling.
                    mIvTagItem.setImageBitmap(Bitmap.createScaledBitmap(loadedImage,
                            DeviceUtils.dip2px(context, 115F), DeviceUtils.dip2px(context, 32F), false))
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                }

            })
        } catch (e: Exception) {
            TGALog.e("AnchorTabHeroItemView","setInfo error : ${e.message}")
            e.printStackTrace()
        }
    }
}
