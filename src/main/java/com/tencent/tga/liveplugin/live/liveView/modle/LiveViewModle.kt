/*
 * Model bound to a LiveViewPresenter, which the constructor stores in the presenter field
 * inherited from BaseModelInter.
 */
package com.tencent.tga.liveplugin.live.liveView.modle

import com.tencent.tga.liveplugin.base.model.BaseModelInter
import com.tencent.tga.liveplugin.live.liveView.presenter.LiveViewPresenter

/**
 * 直播事件
 */

class LiveViewModle : BaseModelInter<LiveViewPresenter>{

    constructor(presenter: LiveViewPresenter):super(){
        this.presenter = presenter
    }
    override fun getPresenter():LiveViewPresenter
    {
        // The cast fails with an exception if the stored presenter is null or of another type.
        return presenter as LiveViewPresenter
    }

    fun sendChatMsg(text: String, seq: Int, type: Int, hotwordId: Int)
    {
    }

}
