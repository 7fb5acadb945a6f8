/*
 * Deprecated view for the schedule page. Both constructors store the context and inflate the
 * schedule layout into this view through DLPluginLayoutInflater. The presenter is created on first
 * request and reused. onDestroy releases the dialog held by SubscribeDialog's static builder when
 * one exists.
 */
package com.tencent.tga.liveplugin.live.right.schedule;

import android.content.Context;
import android.util.AttributeSet;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.tga.liveplugin.base.view.BaseView;
import com.tencent.tga.liveplugin.base.view.BaseViewInter;
import com.tencent.tga.liveplugin.live.right.schedule.presenter.SchedulePresenter;
import com.tencent.tga.liveplugin.live.right.schedule.ui.SubscribeDialog;
import com.tencent.tga.plugin.R;

/**
 * 预约赛程页
 */
@Deprecated
public class ScheduleView extends BaseView<SchedulePresenter> implements BaseViewInter {
    private static final String TAG = "ScheduleView";
    public Context mContext;

    public ScheduleView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    SchedulePresenter schedulePresenter;

    @Override
    protected SchedulePresenter getPresenter() {
        // Lazily created, so each view keeps one presenter.
        if (schedulePresenter == null) {
            schedulePresenter = new SchedulePresenter();
        }
        return schedulePresenter;
    }

    private void initView() {
        // This view is passed as the parent, so the layout's children are added into it.
        DLPluginLayoutInflater.getInstance(getContext()).inflate(R.layout.tga_mvp_schedule_view, this);
    }

    /**
     * A new view; its constructor inflates the layout into it.
     */
    public static ScheduleView getInstance(Context context) {
        return new ScheduleView(context);
    }

    public void onDestroy() {
        // The builder is static, shared beyond this view, and may be null if no subscribe dialog
        // was built.
        if (SubscribeDialog.dialog_builder != null) {
            SubscribeDialog.dialog_builder.releaseDialog();
        }
    }
}
