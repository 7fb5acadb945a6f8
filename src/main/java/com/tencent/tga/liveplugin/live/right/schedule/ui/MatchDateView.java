/*
 * Layout that shows one match date. It inflates its text view through the plugin inflater in every
 * constructor, and the text can be restyled with setFont. setData turns a Unix time in seconds
 * into a formatted date with the weekday.
 */
package com.tencent.tga.liveplugin.live.right.schedule.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.tga.liveplugin.base.util.TimeUtils;
import com.tencent.tga.plugin.R;

public class MatchDateView extends RelativeLayout {
    private TextView mMatchDate;
    private Context mContext;
    private Typeface mMatchDateViewFont;

    public MatchDateView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public MatchDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }


    public MatchDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public void setFont(Typeface matchDateViewFont) {
        mMatchDateViewFont = matchDateViewFont;
        // A null font leaves the date text's current typeface unchanged, though the field is still
        // overwritten.
        if (mMatchDate != null && mMatchDateViewFont != null) {
            mMatchDate.setTypeface(mMatchDateViewFont);
        }
    }

    private void initView() {
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_match_date_view, this);
        mMatchDate = (TextView) findViewById(R.id.mMatchDate);
    }

    public void setData(int timestamp){
        // Seconds are widened to long before multiplying, so 1,700,000,000 s becomes
        // 1,700,000,000,000 ms; int arithmetic would pass 2,147,483,647 and overflow.
        mMatchDate.setText(TimeUtils.getMatchDateWithWeek((long) timestamp * 1000));
    }



}
