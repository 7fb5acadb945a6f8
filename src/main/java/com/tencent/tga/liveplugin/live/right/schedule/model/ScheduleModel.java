/*
 * Gives SchedulePresenter a model slot. getPresenter returns the inherited field unchanged, and
 * DEFAULT_VALUE is a public, mutable static starting at 0.
 */
package com.tencent.tga.liveplugin.live.right.schedule.model;

import com.tencent.tga.liveplugin.base.model.BaseModelInter;
import com.tencent.tga.liveplugin.live.right.schedule.presenter.SchedulePresenter;

/**
 * Model of the (deprecated) native schedule page; it loads nothing.
 */
public class ScheduleModel extends BaseModelInter<SchedulePresenter> {
    public static int DEFAULT_VALUE = 0;

    @Override
    protected SchedulePresenter getPresenter() {
        return presenter;
    }
}
