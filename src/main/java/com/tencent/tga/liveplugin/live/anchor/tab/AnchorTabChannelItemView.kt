/*
 * Shows one recommended-anchor card: a background image loaded from a URL, plus anchor-name and
 * room-title labels, with an optional two-color gradient behind the anchor name. The init block
 * inflates the layout and binds the four child views. After that, setInfo fills them from a
 * RecommendAnchorsInfo and setSelect switches the selected look. Any exception inside setInfo,
 * such as a malformed color string, is logged and swallowed, and whatever was already applied
 * stays in place.
 */
package com.tencent.tga.liveplugin.live.anchor.tab

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALog
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo
import com.tencent.tga.plugin.R

class AnchorTabChannelItemView(context: Context) : RelativeLayout(context) {

    /**
     * Nullable, and every use goes through ?., so if the layout lacks this view the name steps are
     * simply skipped.
     */
    var mTvChannelName: TextView? = null

    var mTvAnchorName: TextView? = null

    /**
     * Check mark that is visible only while the card is selected.
     */
    lateinit var mLlSelect: ImageView

    lateinit var mIvChannelItem: ImageView

    /**
     * Selected shows the check mark at full opacity. Unselected removes it with GONE and dims the
     * whole card, children included, to half opacity.
     */
    fun setSelect(select: Boolean) {
        if (select) {
            mLlSelect.visibility = View.VISIBLE
            alpha = 1.0f
        } else {
            mLlSelect.visibility = View.GONE
            alpha = 0.5f
        }
    }

    init {
        // Inflates into this view itself, so the findViewById lookups below resolve among the
        // inflated children and must come after this call.
        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_anchor_tab_channel_item_view, this)
        mIvChannelItem = findViewById(R.id.iv_channel) as ImageView
        mTvChannelName = findViewById(R.id.tv_room_title) as TextView?
        mTvAnchorName = findViewById(R.id.tv_anchor_name) as TextView?
        mLlSelect = findViewById(R.id.iv_select) as ImageView
    }

    fun setInfo(recommendAnchorsInfo: RecommendAnchorsInfo) {
        try {
            // An empty bg skips the request entirely, so the image view keeps whatever it showed
            // before.
            if (recommendAnchorsInfo.bg.isNotEmpty()) {
                TGALog.d("AnchorTabChannelItemView", " mIvChannelItem url : ${recommendAnchorsInfo.bg}")
                ImageLoaderUitl.loadimage(recommendAnchorsInfo.bg, mIvChannelItem,
                        object : ImageLoadingListener {
                            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                                // On failure the default drawable is looked up by name in the
                                // plugin package instead of through R.
                                mIvChannelItem.setImageResource(context.resources.getIdentifier("tga_anchor_recommend_default", "drawable", "com.tencent.tga.plugin"))
                            }

                            override fun onLoadingStarted(imageUri: String?, view: View?) {
                            }

                            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                                // Null or recycled bitmaps are ignored, because drawing a recycled
                                // bitmap throws.
                                if (loadedImage != null && !loadedImage.isRecycled) {
                                    mIvChannelItem?.setImageBitmap(loadedImage)
                                }
                            }

                            override fun onLoadingCancelled(imageUri: String?, view: View?) {
                            }
                        })
            }
            TGALog.d("AnchorTabChannelItemView", " recommendAnchorsInfo bg_type : ${recommendAnchorsInfo.bg_type}")
            // A bg_type of 1 hides both labels so only the image shows. Any other value shows and
            // fills them.
            if (recommendAnchorsInfo.bg_type == 1) {
                mTvChannelName?.visibility = View.GONE
                mTvAnchorName?.visibility = View.GONE
            } else {
                mTvChannelName?.visibility = View.VISIBLE
                mTvAnchorName?.visibility = View.VISIBLE
                // Names longer than 10 characters are cut. For example, a 12-character name
                // becomes its first 10 characters followed by "...", while names of 10 or fewer
                // show whole.
                if (recommendAnchorsInfo.anchor_name.length <= 10) {
                    mTvAnchorName?.text = recommendAnchorsInfo.anchor_name
                } else {
                    mTvAnchorName?.text = "${recommendAnchorsInfo.anchor_name.subSequence(0, 10)}..."
                }
                mTvChannelName?.text = recommendAnchorsInfo.room_title
                // Both colors are needed for the gradient. If either is null or empty, the method
                // returns here after the text is set, and the anchor name keeps its current
                // background.
                if (recommendAnchorsInfo.bg_color_start.isNullOrEmpty() || recommendAnchorsInfo.bg_color_end.isNullOrEmpty()) {
                    return
                }
                TGALog.d("AnchorTabChannelItemView", "recommendAnchorsInfo bg_color_start : ${recommendAnchorsInfo.bg_color_start}")
                TGALog.d("AnchorTabChannelItemView", "recommendAnchorsInfo bg_color_end : ${recommendAnchorsInfo.bg_color_end}")
                // parseColor throws IllegalArgumentException on an unrecognized color string,
                // which lands in the catch below.
                var gradientColors = intArrayOf(Color.parseColor(recommendAnchorsInfo.bg_color_start), Color.parseColor(recommendAnchorsInfo.bg_color_end))   //这此设置自己需要的颜色
                var drawable = context.resources.getDrawable(R.drawable.tga_anchor_tab_channel_anchor_name_bg) as GradientDrawable
                // mutate gives this view its own drawable state, so changing orientation and
                // colors does not alter other views loaded from the same resource.
                drawable.mutate()
                drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                drawable.setColors(gradientColors)
                mTvAnchorName?.background = drawable
            }
        } catch (e: Exception) {
            TGALog.e("AnchorTabChannelItemView", " setInfo error : ${e.message}")
            e.printStackTrace()
        }
    }
}
