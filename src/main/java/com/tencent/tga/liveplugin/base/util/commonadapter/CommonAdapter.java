/*
 * Adapts a list for a ListView-style widget with one row layout. getView reuses a recycled row
 * when its tag is a ViewHolder and otherwise inflates a new row through the plugin inflater, then
 * hands the holder and the item to the subclass's convert. The list is the caller's own, so
 * changes to it show after notifyDataSetChanged.
 */
package com.tencent.tga.liveplugin.base.util.commonadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;

import java.util.List;

/**
 * A list adapter over the caller's list (kept by reference), one row layout, filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row without a ViewHolder tag, such as one from another adapter, is inflated
        // afresh instead of cast.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            View row = DLPluginLayoutInflater.getInstance(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(row);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t);
}
