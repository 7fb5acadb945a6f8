/*
 * Presenter bound to MatchCategoryView, which creates it lazily on first request; it supplies no
 * model, since getModel returns null.
 */
package com.tencent.tga.liveplugin.live.right.schedule.presenter;

import com.tencent.tga.liveplugin.base.model.BaseModelInter;
import com.tencent.tga.liveplugin.base.presenter.BasePresenter;
import com.tencent.tga.liveplugin.live.right.schedule.ui.MatchCategoryView;

public class MatchCategoryPresenter extends BasePresenter<MatchCategoryView, BaseModelInter> {

    @Override
    protected BaseModelInter getModel() {
        return null;
    }
}
