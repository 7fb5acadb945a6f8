/*
 * FrameLayout base that binds a presenter from getPresenter in both constructors. Unbinding
 * happens only when a subclass calls deAttach, which leaves the presenter field set.
 */
package com.tencent.tga.liveplugin.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.tga.liveplugin.base.presenter.BasePresenter;

public abstract class BaseView<T extends BasePresenter> extends FrameLayout {

    protected T presenter;

    /**
     * Called from the constructors, before subclass field initializers have run, so getPresenter
     * cannot rely on subclass fields.
     */
    protected void attach() {
        presenter = getPresenter();
        presenter.attach(this);
    }

    public BaseView(Context context) {
        super(context);
        attach();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attach();
    }

    protected void deAttach() {
        presenter.deAttach();
    }

    protected abstract T getPresenter();
}
