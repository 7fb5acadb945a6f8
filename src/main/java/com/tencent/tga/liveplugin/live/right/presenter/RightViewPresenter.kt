/*
 * Handles clicks on the chat and schedule controls by calling the matching method on the attached
 * LiveRightContainer. When a view is attached, it registers a RightViewEvent that wraps that view
 * with TGARouter. The model is created lazily and tied back to this presenter. Clicks that arrive
 * while no view is set do nothing.
 */
package com.tencent.tga.liveplugin.live.right.presenter

import android.view.View
import com.tencent.common.log.tga.TGALog
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.liveplugin.base.presenter.BasePresenter
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.live.right.LiveRightContainer
import com.tencent.tga.liveplugin.live.right.event.RightViewEvent
import com.tencent.tga.liveplugin.live.right.modle.RightViewModel
import com.tencent.tga.plugin.R

class RightViewPresenter : BasePresenter<LiveRightContainer, RightViewModel>(), View.OnClickListener {


    override fun getModel(): RightViewModel {
        // The model is built on the first call with this presenter passed in, then reused on later
        // calls.
        if (model == null) {
            model = RightViewModel(this)
        }
        return model
    }

    override fun onClick(v: View) {
        try {
            TGALogToFile.d("BasePresenter", "onClick : ${v.id}")
            // Ids other than the two controls match no branch, so those clicks are only logged.
            when (v.id) {
                R.id.chat_control -> {
                    view?.clickChat()
                }

                R.id.schedule_control -> {
                    view?.clickSchdule()
                }
            }
        } catch (t: Throwable) {
        }
    }

    override fun attach(view: LiveRightContainer) {
        super.attach(view)
        try {
            // The fully qualified class name is the key that the event is registered under.
            val className = RightViewPresenter::class.java.name
            TGARouter.registerEvent(className, RightViewEvent(view));
            TGALog.e("BasePresenter","RightViewPresenter attach......")
        } catch (e: Exception) {
           e.printStackTrace()
        }

    }

}
