/*
 * Inflates a message and a refresh button, and forwards the button's click to a RefreshListener
 * that can be set or replaced at any time. The text is given at construction and can be changed
 * later with setErrorText.
 */
package com.tencent.tga.liveplugin.live.right.schedule.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.plugin.R;

/**
 * Empty / error placeholder of a list: a message and an optional refresh button.
 */
public class DataErrorView extends RelativeLayout {

    public interface RefreshListener {
        void onClick();
    }

    private final TextView mTvError;
    private final Button mBtnRefresh;
    private RefreshListener mRefreshListener;

    public DataErrorView(Context context, String text) {
        super(context);
        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_data_error_view, this);
        mTvError = (TextView) findViewById(R.id.mTvDataError);
        mBtnRefresh = (Button) findViewById(R.id.mBtnDataRefresh);
        mTvError.setText(text);
        mTvError.setTypeface(LiveInfo.mFont);
        mBtnRefresh.setTypeface(LiveInfo.mFont);
        mBtnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setRefreshListener is called, or after it is called with null, a tap on
                // the button does nothing.
                if (mRefreshListener != null) {
                    mRefreshListener.onClick();
                }
            }
        });
    }

    public void setErrorText(String text) {
        mTvError.setText(text);
    }

    public void setmBtnRefreshVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
        mBtnRefresh.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }
}
