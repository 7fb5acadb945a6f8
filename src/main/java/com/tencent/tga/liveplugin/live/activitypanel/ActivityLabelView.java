/*
 * Rebuilds a horizontal row of plain TextViews, one per label, every time updateInfo is called.
 * The entry whose label id equals the selected id gets the selected state, black text and a yellow
 * background; every other entry gets white text on a transparent background.
 */
package com.tencent.tga.liveplugin.live.activitypanel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityLabelBean;

import java.util.List;

/**
 * Label strip of the label-grouped activity panel: one entry per label, the selected one marked.
 */
public class ActivityLabelView extends LinearLayout {

    public ActivityLabelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ActivityLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void updateInfo(List<ActivityLabelBean> labels, String selectedLabelId) {
        // Old entries are dropped first so repeated calls replace the strip instead of appending
        // to it; a null list therefore leaves it empty.
        removeAllViews();
        if (labels == null) {
            return;
        }
        for (ActivityLabelBean label : labels) {
            TextView entry = new TextView(getContext());
            entry.setText(label.getLabel_id());
            entry.setGravity(Gravity.CENTER);
            // Padding values are raw pixels, not scaled by screen density.
            entry.setPadding(24, 8, 24, 8);
            // A label with a null id never matches, and a null selectedLabelId matches no label,
            // so nothing is marked.
            boolean selected = label.getLabel_id() != null && label.getLabel_id().equals(selectedLabelId);
            entry.setSelected(selected);
            entry.setTextColor(selected ? Color.BLACK : Color.WHITE);
            entry.setBackgroundColor(selected ? Color.parseColor("#FFFFCC41") : Color.TRANSPARENT);
            addView(entry);
        }
    }
}
