package com.tencent.tga.liveplugin.base.view;

/**
 * Marks a view that has a presenter.
 */
public interface BaseViewInter {
}
