/*
 * Presenter for MatchView that owns one lazily created MatchViewModel; init is its entry point and
 * only calls initListener, whose body is empty.
 */
package com.tencent.tga.liveplugin.live.right.schedule.presenter;

import com.tencent.tga.liveplugin.base.presenter.BasePresenter;
import com.tencent.tga.liveplugin.live.right.schedule.model.MatchViewModel;
import com.tencent.tga.liveplugin.live.right.schedule.ui.MatchView;

public class MatchViewPresenter extends BasePresenter<MatchView, MatchViewModel> {

    private static final String TAG = "MatchViewPresenter";
    MatchViewModel matchViewModel;


    @Override
    protected MatchViewModel getModel() {
        // Created on the first call and reused afterwards, so every getModel call on one presenter
        // returns the same model instance.
        if (matchViewModel == null) {
            matchViewModel = new MatchViewModel();
        }
        return matchViewModel;
    }

    public void init() {
        initListener();
    }

    private void initListener() {

    }
}
