/*
 * Gives Java code a static entry point that passes all arguments unchanged to
 * FeedbackDialog.launchDialog.
 */
package com.tencent.tga.liveplugin.live.title.view

import android.app.Activity
import android.graphics.Typeface

object FeedbackUtils {

    @JvmStatic
    fun launchFeedBack(activity: Activity?, font: Typeface?, source: Int, title: String?) {
        FeedbackDialog.launchDialog(activity, font, source, title);
    }
}
