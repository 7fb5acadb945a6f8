package com.tencent.tga.liveplugin.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvadex.dynamicload.DLBasePluginActivity;
import com.tencent.common.log.tga.TGALog;
import com.tencent.superplayer.api.ISuperPlayer;
import com.tencent.superplayer.api.SuperPlayerFactory;
import com.tencent.superplayer.api.SuperPlayerVideoInfo;
import com.tencent.superplayer.view.ISPlayerVideoView;
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl;
import com.tencent.tga.liveplugin.live.player.ui.video.bean.VidAddrInfo;
import com.tencent.tga.liveplugin.live.player.ui.video.manager.TVKPlayerUtil;
import com.tencent.tga.liveplugin.live.player.ui.video.manager.VidTypeImp;
import com.tencent.tga.liveplugin.live.poptv.bean.PopTvBean;
import com.tencent.tga.liveplugin.live.poptv.manager.PopTvLpManager;
import com.tencent.tga.plugin.R;

import java.util.List;

/**
 * Pop-up TV: a small window over the game playing the configured video, with a close button and,
 * when popwin_entertv_switch is 1, a button that opens the live screen.
 */
public class LivePopActivity extends DLBasePluginActivity implements View.OnClickListener {
    private static final String TAG = "LivePopActivity";

    private PopTvBean mPopTvBean;
    private FrameLayout mPlayerContainer;
    private ISuperPlayer mPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String popInfo = getIntent() == null ? null : getIntent().getStringExtra("pop_info");
        if (TextUtils.isEmpty(popInfo)) {
            finish();
            return;
        }
        mPopTvBean = new PopTvBean(popInfo);
        PopTvLpManager.recordLaunch(this);
        setContentView(R.layout.tga_pop_tv_activity);

        mPlayerContainer = (FrameLayout) findViewById(R.id.pop_player_container);
        loadImage(mPopTvBean.mPlayerBgUrl, R.id.pop_bk_image);   // holds key bk_image
        loadImage(mPopTvBean.mPlayerFrame, R.id.pop_player_frame); // holds key player_frame
        loadImage(mPopTvBean.normal_close_button, R.id.pop_close);
        loadImage(mPopTvBean.normal_enter_button, R.id.pop_enter);
        findViewById(R.id.pop_close).setOnClickListener(this);
        View enter = findViewById(R.id.pop_enter);
        enter.setOnClickListener(this);
        enter.setVisibility(mPopTvBean.popwin_entertv_switch == 1 ? View.VISIBLE : View.GONE);

        View operation = findViewById(R.id.pop_operation_container);
        if (!TextUtils.isEmpty(mPopTvBean.operation_image)) {
            operation.setVisibility(View.VISIBLE);
            loadImage(mPopTvBean.operation_image, R.id.pop_operation_image);
            loadImage(mPopTvBean.operation_button, R.id.pop_operation_close);
            findViewById(R.id.pop_operation_close).setOnClickListener(this);
        } else {
            operation.setVisibility(View.GONE);
        }
        playVid();
    }

    private void loadImage(String url, int viewId) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUitl.loadimage(url, (ImageView) findViewById(viewId));
        }
    }

    private void playVid() {
        if (TextUtils.isEmpty(mPopTvBean.mVid)) {
            return;
        }
        TVKPlayerUtil.Companion.doGetPlayUrlsbyVid(this, new VidTypeImp() {
            @Override
            public void onVidToUrlsListener(List<VidAddrInfo> addrList) {
                VidAddrInfo info = TVKPlayerUtil.Companion.getVidAddrInfoByDefine(addrList, "sd");
                if (info == null || isFinishing()) {
                    TGALog.e(TAG, "no play address for vid " + mPopTvBean.mVid);
                    return;
                }
                play(info);
            }
        }, mPopTvBean.mVid, mPopTvBean.mVidType);
    }

    private void play(VidAddrInfo info) {
        if (mPlayer == null) {
            ISPlayerVideoView videoView = SuperPlayerFactory.createPlayerVideoView(this);
            mPlayerContainer.addView((View) videoView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mPlayer = SuperPlayerFactory.createMediaPlayer(this, 1, videoView);
        }
        SuperPlayerVideoInfo videoInfo = SuperPlayerFactory.createVideoInfoForUrl(info.getAddr(),
                TVKPlayerUtil.Companion.getUrlLiveType(info.getFormat()), "");
        mPlayer.openMediaPlayer(this, videoInfo, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pop_enter) {
            Intent intent = new Intent(this, LivePlayerProcessActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.removeExtra("pop_info");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (id == R.id.pop_operation_close) {
            findViewById(R.id.pop_operation_container).setVisibility(View.GONE);
        } else if (id == R.id.pop_close) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null && isFinishing()) {
            mPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
