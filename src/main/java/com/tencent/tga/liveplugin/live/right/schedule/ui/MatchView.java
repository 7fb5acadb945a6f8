/*
 * A BaseView bound to MatchViewPresenter, with no layout or content of its own. The two
 * constructors serve creation from code and inflation from XML.
 */
package com.tencent.tga.liveplugin.live.right.schedule.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.tga.liveplugin.base.view.BaseView;
import com.tencent.tga.liveplugin.live.right.schedule.presenter.MatchViewPresenter;

/**
 * View of one match of the native schedule page; that page has no content today.
 */
public class MatchView extends BaseView<MatchViewPresenter> {

    public MatchView(Context context) {
        super(context);
    }

    public MatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MatchViewPresenter getPresenter() {
        // Created on the first call and reused afterwards, so every caller gets the same
        // presenter.
        if (presenter == null) {
            presenter = new MatchViewPresenter();
        }
        return presenter;
    }
}
