/*
 * Base for models that keep a presenter of type T, obtained through getPresenter.
 */
package com.tencent.tga.liveplugin.base.view;

public abstract class BaseFrameLayoutModelInter<T extends BaseFrameLayoutPresenter> {
    protected T presenter;

    protected abstract T getPresenter();

}
