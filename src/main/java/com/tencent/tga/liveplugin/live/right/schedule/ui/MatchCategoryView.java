/*
 * Compound view for one match category. On construction it inflates its layout through the plugin
 * inflater and keeps handles to the category name text, the match list container and the left line
 * image. Callers can restyle the name with a typeface, and the view lazily creates a
 * MatchCategoryPresenter as its presenter.
 */
package com.tencent.tga.liveplugin.live.right.schedule.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.tga.liveplugin.base.view.BaseView;
import com.tencent.tga.liveplugin.base.view.BaseViewInter;
import com.tencent.tga.liveplugin.live.right.schedule.presenter.MatchCategoryPresenter;
import com.tencent.tga.plugin.R;

public class MatchCategoryView extends BaseView<MatchCategoryPresenter> implements BaseViewInter {
    public TextView mTvMatchCategoryName;
    public LinearLayout mLlyMatchListContent;
    public ImageView mIvLeftLine;
    public Context mContext;
    public Typeface mMatchCategoryViewFont;

    public MatchCategoryView(Context context) {
        super(context);
        // mContext must be set before initView, because initView passes it to the plugin inflater.
        this.mContext = context;
        initView();
    }

    public MatchCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    MatchCategoryPresenter matchCategoryPresenter;

    @Override
    protected MatchCategoryPresenter getPresenter() {
        // Built once on first request; later calls return the same presenter.
        if (matchCategoryPresenter == null) {
            matchCategoryPresenter = new MatchCategoryPresenter();
        }
        return matchCategoryPresenter;
    }

    public void setFont(Typeface font) {
        mMatchCategoryViewFont = font;
        // The font is stored even when it is null; a null font leaves the name's current typeface
        // unchanged.
        if (mTvMatchCategoryName != null && mMatchCategoryViewFont != null) {
            mTvMatchCategoryName.setTypeface(mMatchCategoryViewFont);
        }
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout as its children, which is what
        // lets the findViewById calls below find them.
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_match_category_view, this);
        mTvMatchCategoryName = (TextView) findViewById(R.id.mTvMatchCategoryName);
        mLlyMatchListContent = (LinearLayout) findViewById(R.id.mLlyMatchListContent);
        mIvLeftLine = (ImageView) findViewById(R.id.mIvLeftLine);
    }


}
