/*
 * Holds a view and a model for a presenter. view is null before attach and after deAttach, so
 * callers must check getView.
 */
package com.tencent.tga.liveplugin.base.presenter;

/**
 * Presenter of a view and its model; the view is held between attach and deAttach.
 */
public abstract class BasePresenter<V, M> {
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

    protected abstract M getModel();
}
