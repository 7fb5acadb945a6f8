/*
 * Gives plugin views a construction-time set-up: the three-argument constructor, which the other
 * two chain into, inflates the subclass's layout into the view itself through the plugin inflater.
 * It then asks the subclass for its presenter and calls onAttached on it. onRelease is the
 * matching teardown and calls onDetached on the presenter kept from construction.
 */
package com.tencent.tga.liveplugin.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.common.log.tga.TGALog;

/**
 * Base for plugin views that inflate their layout and attach their presenter while still being
 * constructed.
 */
public class AnchorBaseFrameView<M extends AnchorBasePresenter<?>> extends FrameLayout {
    private M mPresenter;

    public AnchorBaseFrameView(Context context) {
        this(context, null);
    }

    public AnchorBaseFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This runs before subclass field initializers, so getLayoutId and getViewPresenter overrides
     * must not read subclass fields.
     */
    public AnchorBaseFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TGALog.e("getLayoutId", "getLayoutId AnchorBaseFrameView111");
        // Layout first, presenter second: the presenter is created and attached only after the
        // children exist.
        inflateView();
        mPresenter = getViewPresenter();
        if (mPresenter != null) {
            mPresenter.onAttached();
        }
        TGALog.e("getLayoutId", "getLayoutId AnchorBaseFrameView222");
    }

    /**
     * The default returns the presenter, which is still null here, so no presenter is attached
     * unless overridden.
     */
    public M getViewPresenter() {
        return mPresenter;
    }

    public int getLayoutId() {
        return 0;
    }

    public M getPresenter() {
        return mPresenter;
    }

    private void inflateView() {
        // A layout id of 0, the default, means nothing is inflated. getLayoutId is called twice,
        // so an override must return the same id each time.
        if (getLayoutId() != 0) {
            DLPluginLayoutInflater.getInstance(getContext()).inflate(getLayoutId(), this);
        }
    }

    /**
     * Errors from onDetached are printed, never rethrown.
     */
    public void onRelease() {
        try {
            if (mPresenter != null) {
                mPresenter.onDetached();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
