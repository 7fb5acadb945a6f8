/*
 * Caches a row's found child views by id so findViewById runs once for each of them while the row
 * is reused. The constructor tags the row with its holder, which is how CommonAdapter finds the
 * holder again.
 */
package com.tencent.tga.liveplugin.base.util.commonadapter;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of one list row, looked up once by id.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public ViewHolder(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
