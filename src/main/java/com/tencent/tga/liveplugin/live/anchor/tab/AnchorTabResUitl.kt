/*
 * Picks one of four default recommendation drawable names at random and resolves it to a resource
 * id through the plugin inflater's context, returning 0 if the lookup throws.
 */
package com.tencent.tga.liveplugin.live.anchor.tab

import android.content.Context

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALog

object AnchorTabResUitl {

    fun getAnchorTabRecommendDefaultRandomResId(context: Context): Int {
        try {
            var resName = ""
            val numbers = mutableListOf<String>("1", "2", "3", "4")
            // take(1) yields exactly one item, so the loop runs once; drawing "3" gives
            // "tga_anchor_recommend_default_3".
            val randomItems = numbers.shuffled().take(1)
            for (item in randomItems) {
                resName = "tga_anchor_recommend_default_$item"
                TGALog.d("getAnchorTabRecommendDefaultRandomResId", " resName : $resName")
            }

            // Resources.getIdentifier also returns 0 when no drawable by that name exists.
            return DLPluginLayoutInflater.getInstance(context).context.resources.getIdentifier(resName, "drawable", "com.tencent.tga.plugin")
        } catch (e: Exception) {
            return 0
        }
    }

}
