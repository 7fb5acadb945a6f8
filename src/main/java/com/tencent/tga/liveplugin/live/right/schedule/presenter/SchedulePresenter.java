/*
 * Presenter for ScheduleView that lazily creates one ScheduleModel and keeps paging state: flags
 * for the top and bottom load-more ends, a current date and a current position. init sets up the
 * adapter and then requests the first match list.
 */
package com.tencent.tga.liveplugin.live.right.schedule.presenter;

import com.tencent.tga.liveplugin.base.presenter.BasePresenter;
import com.tencent.tga.liveplugin.live.right.schedule.ScheduleView;
import com.tencent.tga.liveplugin.live.right.schedule.model.ScheduleModel;

public class SchedulePresenter extends BasePresenter<ScheduleView, ScheduleModel> {
	private static final String TAG = "SchedulePresenter";
	ScheduleModel mScheduleModel;
	private boolean isFinishBottomLoadMore = false;
	private boolean isFinishTopLoadMore = false;
	private int mCurrentDate = 0;
	private int current_position = -1;

	@Override
	protected ScheduleModel getModel() {
		if (mScheduleModel == null){
			mScheduleModel = new ScheduleModel();
		}
		return mScheduleModel;
	}

	public void init() {
		initAdapter();
		// Starts with direction 0 and the model's default type; getMatchList is synchronized, so
		// concurrent calls on one presenter run one at a time.
		getMatchList(0, ScheduleModel.DEFAULT_VALUE);
	}

	private void initAdapter() {

	}

	public synchronized void getMatchList(int direction, int type) {
	}
}
