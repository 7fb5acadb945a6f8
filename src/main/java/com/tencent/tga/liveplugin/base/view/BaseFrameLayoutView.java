/*
 * FrameLayout base that takes a presenter from getPresenter and attaches itself to it in every
 * constructor. On detach from a window it detaches the presenter and drops the reference; on
 * re-attach a fresh presenter is bound.
 */
package com.tencent.tga.liveplugin.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.common.log.tga.TGALog;

public abstract class BaseFrameLayoutView<T extends BaseFrameLayoutPresenter> extends FrameLayout {

    protected T presenter;
    public BaseFrameLayoutView(Context context) {
        super(context);
        attach();
    }

    public BaseFrameLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attach();
    }

    public BaseFrameLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attach();
    }

    /**
     * Runs from the superclass constructors, before subclass field initializers, so getPresenter
     * must not depend on subclass fields.
     */
    protected void attach() {
        presenter = getPresenter();
        presenter.attach(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TGALog.e(BaseFrameLayoutView.class.getSimpleName(),"onDetachedFromWindow....");
        presenter.deAttach();
        // Nulling the field is what makes onAttachedToWindow bind a new presenter later.
        presenter = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped on the first attach, since construction already bound a presenter.
        if(presenter == null) {
            attach();
        }
    }

    protected abstract T getPresenter();
}
