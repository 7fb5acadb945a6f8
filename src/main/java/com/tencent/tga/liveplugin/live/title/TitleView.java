/*
 * Builds the tab strip of the title bar and tracks which tab is selected. Each tab is a TextView
 * keyed by its id in mTabs. A tap calls selectTab, which records the previous and new selection,
 * recolors every tab and tells the listener. mCurrentSelection and mLastSelection are static, so
 * all instances share them and code can read them without an instance, while mShowingTab belongs
 * to this view.
 */
package com.tencent.tga.liveplugin.live.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.tga.liveplugin.base.util.DeviceUtils;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.plugin.R;

/**
 * Title bar of the live screen: the tabs (1 match live, 4 anchors) and the activity entry with its
 * red dot.
 */
public class TitleView extends LinearLayout {
    /** Id of the selected tab; 4 is the anchor tab. */
    public static int mCurrentSelection = 0;
    /** The tab that was selected before the last change. */
    public static int mLastSelection = 0;

    public static final int TAB_MATCH = 1;
    public static final int TAB_ANCHOR = 4;

    public interface OnTabSelectListener {
        void onTabSelected(int tabId);
    }

    /**
     * Keyed by tab id; hasTab and selectTab rely on it to reject unknown ids.
     */
    private final SparseArray<TextView> mTabs = new SparseArray<TextView>();
    private final LinearLayout mTabContainer;
    private OnTabSelectListener mListener;
    /** The tab whose page is on screen. */
    private int mShowingTab = 0;
    public View mActivityEntry;
    public ImageView mActivityRedpot;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_title_view, this);
        mTabContainer = (LinearLayout) findViewById(R.id.title_tab_container);
        mActivityEntry = findViewById(R.id.activity_enter_layout);
        mActivityRedpot = (ImageView) findViewById(R.id.activity_enter_redpot);
        // Only these two ids exist, so hasTab is false for every other id. No tab starts selected,
        // because mShowingTab starts at 0.
        addTab(TAB_MATCH, "赛事直播");
        addTab(TAB_ANCHOR, "主播");
    }

    private void addTab(final int tabId, String title) {
        TextView tab = new TextView(getContext());
        // Any id other than TAB_MATCH gets the anchor view id.
        tab.setId(tabId == TAB_MATCH ? R.id.title_tab_match : R.id.title_tab_anchor);
        tab.setText(title);
        tab.setTextSize(15);
        tab.setGravity(Gravity.CENTER);
        // 16 dp on each side, converted to pixels for this screen.
        int padding = DeviceUtils.dip2px(getContext(), 16F);
        tab.setPadding(padding, 0, padding, 0);
        if (LiveInfo.mFont != null) {
            tab.setTypeface(LiveInfo.mFont);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tabId);
            }
        });
        mTabContainer.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTabs.put(tabId, tab);
        // New tabs start drawn as unselected.
        updateTabLook(tab, false);
    }

    private static void updateTabLook(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setTextColor(selected ? Color.parseColor("#FFCB5D") : Color.parseColor("#ADC8DB"));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public boolean hasTab(int tabId) {
        return mTabs.get(tabId) != null;
    }

    public int getShowingTab() {
        return mShowingTab;
    }

    /** Selects a tab as a tap on it does; unknown ids and the tab already showing are ignored. */
    public boolean selectTab(int tabId) {
        // Ignored only when the tab is both showing here and recorded as current. If the static
        // mCurrentSelection was changed elsewhere, selecting the showing tab again still runs and
        // notifies.
        if (!hasTab(tabId) || (tabId == mShowingTab && tabId == mCurrentSelection)) {
            return false;
        }
        // For example, with tab 1 showing, a tap on 4 gives mLastSelection 1, mCurrentSelection 4
        // and mShowingTab 4. The first selection after construction sets mLastSelection to 0,
        // since no tab was showing.
        mLastSelection = mShowingTab;
        mCurrentSelection = tabId;
        mShowingTab = tabId;
        // Every tab is redrawn, so exactly one looks selected afterwards.
        for (int i = 0; i < mTabs.size(); i++) {
            updateTabLook(mTabs.valueAt(i), mTabs.keyAt(i) == tabId);
        }
        // The listener runs after the state and the looks are updated, so it can read
        // getShowingTab. With no listener, the change is only visual.
        if (mListener != null) {
            mListener.onTabSelected(tabId);
        }
        return true;
    }
}
