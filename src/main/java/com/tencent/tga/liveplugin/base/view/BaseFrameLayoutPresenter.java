/*
 * Presenter base linking a view and model; attach stores the view and deAttach clears it, so
 * getView returns null afterward.
 */
package com.tencent.tga.liveplugin.base.view;

public abstract class BaseFrameLayoutPresenter<V extends BaseFrameLayoutView, M extends BaseFrameLayoutModelInter> {
    public M model;
    public V view;

    public void attach(V view) {
        this.view = view;
    }

    public void deAttach() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public abstract M getModel();
}
