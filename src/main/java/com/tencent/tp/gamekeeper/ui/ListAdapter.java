/*
 * Adapts a list of string maps into rows with a left text and a right-aligned text. The two keys
 * in the from array pick which map values fill each row. getView reuses a recycled row or builds a
 * new one, then binds it through bindView and setValue.
 */
package com.tencent.tp.gamekeeper.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tp.gamekeeper.Debug;

import java.util.List;
import java.util.Map;

public class ListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<Map<String,String>> mData;
	private String[] mFrom;
	
	public ListAdapter(Context context, List<Map<String, String>> data, String[] from) 
	{
		mContext = context;
		mFrom = from;
		mData = data;
	}
	
	public int getCount() 
	{
		return mData.size();
	}

	public Object getItem(int position)
	{
		// Positions outside the list throw from List.get.
		return mData.get(position);
	}

	public long getItemId(int position) 
	{
		return position;
	}
	
	/**
	 * A horizontal row with a 20 px margin on each outer side; the second text view takes the rest
	 * of the width and aligns right, so its text sits at the right edge.
	 */
	private static class ListViewItem extends LinearLayout
	{
		private TextView mNumberView;
		private TextView mTimeView;
		private String[] mFrom;

		public ListViewItem(Context context, String[] from)
		{
			super(context);
			mFrom = from;
			
			this.setOrientation(HORIZONTAL);
			
			int kpadding = 20;

			LayoutParams nubmerLayoutParams = 
					new LayoutParams(
							LayoutParams.WRAP_CONTENT, 
							LayoutParams.WRAP_CONTENT);
			nubmerLayoutParams.leftMargin = kpadding;
			mNumberView = new TextView(getContext());
			mNumberView.setTextSize(16f);
			mNumberView.setLayoutParams(nubmerLayoutParams);
			
			addView(mNumberView);
			
			LayoutParams timeLayoutParams = 
					new LayoutParams(
							LayoutParams.MATCH_PARENT, 
							LayoutParams.WRAP_CONTENT);
			
			timeLayoutParams.rightMargin = kpadding;
			
			mTimeView = new TextView(getContext());
			mTimeView.setTextSize(16f);
			mTimeView.setGravity(Gravity.RIGHT);
			mTimeView.setLayoutParams(timeLayoutParams);
			
			addView(mTimeView);
		}

		public void setValue(Map<String, String> data)
		{
			// The from array needs at least two keys: index 0 fills the left text and index 1 the
			// right text.
			String valueNumber = data.get(mFrom[0]);
			
			mNumberView.setText(valueNumber);
			
			String valueTime = data.get(mFrom[1]);
			
			mTimeView.setText(valueTime);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
			View v = null;
			
		try {
			v = convertView;
			if (v == null) {
				// A row is built only when no recycled view is passed in, and views are reused
				// afterwards.
				v = new ListViewItem(mContext, mFrom);
			}
			bindView(position, v);
		} catch (Throwable e) {
			Debug.Log(e);
		}
		
		return v;
	}

	private void bindView(int position, View view) 
	{
		Map<String,String> data = mData.get(position);
		// A null entry skips binding, so a reused row keeps the text it showed before.
		if (data == null)
		{
			return;
		}
		
		// The cast throws ClassCastException for any other view type, which getView catches.
		ListViewItem aView = (ListViewItem)view;
		
		if (aView == null) {
			return;
		}
		aView.setValue(data);
	}
}
