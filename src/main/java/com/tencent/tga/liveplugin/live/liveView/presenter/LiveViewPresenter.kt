/*
 * Creates the screen's model lazily and, on attach, registers a LiveViewEvent for the view under
 * LiveView's class name so LiveViewEvent's helpers can reach it.
 */
package com.tencent.tga.liveplugin.live.liveView.presenter

import com.tencent.tga.liveplugin.base.presenter.BasePresenter
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.live.liveView.LiveView
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent
import com.tencent.tga.liveplugin.live.liveView.modle.LiveViewModle

class LiveViewPresenter : BasePresenter<LiveView, LiveViewModle>() {

    override fun getModel(): LiveViewModle {
        if (model == null) {
            // Built once, with this presenter, and reused on every later call.
            model = LiveViewModle(this)
        }
        return model as LiveViewModle
    }

    override fun attach(view: LiveView) {
        super.attach(view)
        // Registered after super.attach, and each attach registers a fresh event for the given
        // view.
        TGARouter.registerEvent(LiveView::class.java.name, LiveViewEvent(view))
    }
}
