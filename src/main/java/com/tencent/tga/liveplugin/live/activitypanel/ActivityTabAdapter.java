/*
 * List adapter for the activity tabs: each row is an ActivityTabItemView filled from one
 * ActivityTabBean, marked selected when its position equals the stored current position, and given
 * a red dot from per-activity state kept by LiveShareUitl.
 */
package com.tencent.tga.liveplugin.live.activitypanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityTabBean;
import com.tencent.tga.liveplugin.live.activitypanel.view.ActivityTabItemView;
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl;
import com.tencent.tga.plugin.R;

import java.util.List;

public class ActivityTabAdapter extends BaseAdapter{
	private List<ActivityTabBean> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * -1 means no row is selected.
	 */
	private int mCurrentPosition = -1;
	public ActivityTabAdapter(List<ActivityTabBean> list,Context context){
		this.list = list;
		this.context = context;
		inflater = DLPluginLayoutInflater.getInstance(context);
	}

	@Override
	public int getCount() {
		if(list==null){
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if(list==null){
			return null;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityTabBean bean = list.get(position);
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.tga_activitypanel_activitytab_item, null);
		ActivityTabItemView mActivityTabItemView = (ActivityTabItemView) view.findViewById(R.id.mActivityTabItemView);
		mActivityTabItemView.setData(bean);
		mActivityTabItemView.setSelected(mCurrentPosition == position);

		//检测是否有点击过红点
		boolean showCFM = LiveShareUitl.noClickedActivityTabRedpot(context,bean.getActivity_id());
		// Either condition shows the red dot: the tab has never been clicked, or its stored show
		// flag equals "1".
		boolean refresh = "1".equals(LiveShareUitl.getShowActivityTabRedpot(context,bean.getActivity_id()));
		mActivityTabItemView.setRedPot(showCFM||refresh);
		return view;
	}

	/**
	 * Only stores the position; the highlight changes on the next getView, for example after
	 * notifyDataSetChanged or updateData.
	 */
	public void setCurrentPosition(int currentPosition) {
		mCurrentPosition=currentPosition;
	}

	/**
	 * Replaces the list and redraws; the current position is kept as a number, so it may point at
	 * a different tab in the new list.
	 */
	public void updateData(List<ActivityTabBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
