/*
 * Shows a horizontal slider that sets the opacity of danmu in the anchor room, together with a
 * percentage label. At construction it inflates its layout and loads the saved level from
 * LiveShareUitl. Dragging only updates the label. When the user releases the thumb, the level is
 * sent to both player state views, saved for next time, and reported.
 */
package com.tencent.tga.liveplugin.live.anchor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.anchor.room.AnchorPlayerStateView;
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl;
import com.tencent.tga.liveplugin.live.player.ui.video.view.PlayerStateView;
import com.tencent.tga.liveplugin.report.ReportManager;
import com.tencent.tga.plugin.R;

public class AnchorDanmuSeekBar extends LinearLayout {

    private static final String TAG = "DANMU_Seekbar";
    SeekBar mSeekBar;
    TextView mPercent;
    Context mContext;
    private TextView mTitle;

    public AnchorDanmuSeekBar(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        initUI();
    }

    public AnchorDanmuSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        initUI();
    }

    private void initUI() {
        setGravity(Gravity.CENTER_VERTICAL);
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_common_danmu_seekbar_view, this, true);
        mSeekBar = (SeekBar) findViewById(R.id.video_bar_seek_bar);
        // The range 0–255 matches an alpha byte, so the stored level and the progress value are
        // the same number with no scaling.
        mSeekBar.setMax( 255);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);

    	mTitle = (TextView) findViewById(R.id.tv_type);
        mPercent = (TextView) findViewById(R.id.percent);
        // Must run after mSeekBar and mPercent are looked up, because it uses both.
        setDanmuLevel();
    }

    private void setmPercent(int percent){
        if(mPercent!=null){
        	// Integer maths truncates; for example, 128 gives 12800/255 = 50%, and 255 gives 100%.
        	percent = percent*100/255;
            mPercent.setText(percent + "%");
        }
    }

    public void setDanmuLevel() {
        int level = LiveShareUitl.getAnchorDanmuAlpha(mContext);
        mSeekBar.setProgress(level);
        // The label is set directly because setProgress may not call the listener when the level
        // equals the current progress, such as 0.
        setmPercent(level);
    }

    SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // If seekBar is null, pos stays 0 and full transparency is applied and saved.
            int pos = 0;
            if (seekBar != null) {
                pos = seekBar.getProgress();
                seekBar.setProgress(pos);
                // The reported value is a truncated percentage; for example, position 200 reports
                // 78.
                int prop = 100 * pos / 255 ;
                ReportManager.getInstance().commonReportFun("TVWordBarrageSetting", false, LiveInfo.mRoomId, ReportManager.SOURCE_ANCHOR,"2",prop+"");
            }
            // The level is pushed to both player view types and then persisted, so a later
            // setDanmuLevel reads the same value.
            PlayerStateView.setmDanmuAlpha(pos);
            AnchorPlayerStateView.Companion.setmDanmuAlpha(pos);
            LiveShareUitl.saveAnchorDanmuAlpha(mContext, pos);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStartTrackingTouch");
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setmPercent(progress);
        }
    };

    /**
     * Safe to call right after construction, since the constructors have already found both text
     * views.
     */
    public void setTypeface(Typeface typeFace){
        mTitle.setTypeface(typeFace);
        mPercent.setTypeface(typeFace);
    }

}
