/*
 * Inflates one award row and binds a ReceiveItemBean to it. The picture goes through
 * ImageLoaderUitl into the image view, and the tip text is set directly.
 */
package com.tencent.tga.liveplugin.live.right.gift.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.right.gift.bean.ReceiveItemBean;
import com.tencent.tga.plugin.R;

/**
 * One award of a claimed treasure box: its picture and its tip (e.g. the count).
 */
public class GiftReceiveItemView extends LinearLayout {
    private final ImageView mIvAward;
    private final TextView mTvAwardTip;

    public GiftReceiveItemView(Context context) {
        super(context);
        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_gift_receive_item_view, this);
        mIvAward = (ImageView) findViewById(R.id.mIvAwardImg);
        mTvAwardTip = (TextView) findViewById(R.id.mTvAwardTip);
        // The shared LiveInfo font is applied once here, so setData does not need to set it again.
        mTvAwardTip.setTypeface(LiveInfo.mFont);
    }

    /**
     * A null bean leaves the previous picture and tip in place; calling setData again with a bean
     * rebinds a reused row.
     */
    public void setData(ReceiveItemBean bean) {
        if (bean == null) {
            return;
        }
        ImageLoaderUitl.loadimage(bean.getAward_pic_url(), mIvAward);
        mTvAwardTip.setText(bean.getAward_tip());
    }
}
