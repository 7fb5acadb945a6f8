/*
 * Model type that MatchViewPresenter creates lazily as its model; its getPresenter returns null.
 */
package com.tencent.tga.liveplugin.live.right.schedule.model;

import com.tencent.tga.liveplugin.base.model.BaseModelInter;
import com.tencent.tga.liveplugin.base.presenter.BasePresenter;

public class MatchViewModel extends BaseModelInter {
    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
