/*
 * Lets a model reach its presenter; subclasses decide how getPresenter finds it.
 */
package com.tencent.tga.liveplugin.base.model;

/**
 * Model side of a presenter pair; subclasses supply their presenter.
 */
public abstract class BaseModelInter<P> {
    protected P presenter;

    protected abstract P getPresenter();
}
