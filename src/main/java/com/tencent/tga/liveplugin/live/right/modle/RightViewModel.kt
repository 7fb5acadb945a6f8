/*
 * Stores the presenter passed to the constructor and returns it from getPresenter. It keeps no
 * other state.
 */
package com.tencent.tga.liveplugin.live.right.modle

import com.tencent.tga.liveplugin.base.model.BaseModelInter
import com.tencent.tga.liveplugin.live.right.presenter.RightViewPresenter

class RightViewModel constructor(presenter: RightViewPresenter) : BaseModelInter<RightViewPresenter>() {


    override fun getPresenter(): RightViewPresenter {
        return this.presenter
    }

    init {
        this.presenter = presenter
    }




}
