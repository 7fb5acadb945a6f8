/*
 * Renders one entry of the activity panel's side tab list: its name, an optional promotion tag
 * image, a selected look and a red-dot marker. setData fills the name and tag from an
 * ActivityTabBean, setSelected swaps the text colour and background, and setRedPot forwards to the
 * root layout's tip flag. init casts the root view, so the layout's root_view must be a
 * RedPotRelativeLayout.
 */
package com.tencent.tga.liveplugin.live.activitypanel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.protocol.tga.activity.ACTIVITY_PROMOTION_TYPE;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityTabBean;
import com.tencent.tga.liveplugin.live.common.views.RedPotRelativeLayout;
import com.tencent.tga.plugin.R;

public class ActivityTabItemView extends RelativeLayout {

    private Context mContext;
    private TextView mTvActivityName;
    private ImageView mIvActivityType;
    private ImageView mIvCebianSelect;
    private RedPotRelativeLayout mRoot;

    /**
     * Stays -1 until setData copies the bean's promotion type.
     */
    private int mPromotionType = -1;

    /**
     * Records the last value given to setSelected.
     */
    private boolean isItemSelected;
    public ActivityTabItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ActivityTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ActivityTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_activitypanel_activitytab_item_view, this);
        mTvActivityName = (TextView) findViewById(R.id.mTvActivityName);
        mIvActivityType = (ImageView) findViewById(R.id.mIvActivityType);
        mIvCebianSelect = (ImageView) findViewById(R.id.mIvCebianSelect);
        mRoot = (RedPotRelativeLayout) findViewById(R.id.root_view);
        // The shared font is applied only when one has been loaded; otherwise the layout's own
        // typeface stays.
        if (LiveInfo.mFont != null) {
            mTvActivityName.setTypeface(LiveInfo.mFont);
        }

    }

    /**
     * Sets the name text and refreshes the tag image, so calling it again on the same item
     * replaces both.
     */
    public void setData(ActivityTabBean bean) {

        mTvActivityName.setText(bean.getActivity_name());
        mPromotionType = bean.getPromotion_type();
        setPromotionBg( mPromotionType);
    }

    public void setCebianSelected(int position) {
    }

    /**
     * Hot, recommend and limited-time types each get their own tag drawable. Any other type clears
     * the tag image.
     */
    private void setPromotionBg(int mPromotionType){
        // The type is stored as the image view's tag and read back by the check below.
        mIvActivityType.setTag(mPromotionType);
        if (mIvActivityType.getTag() == null||(int)mIvActivityType.getTag() != mPromotionType) {
            mIvActivityType.setBackground(null);
        } else {
            if (mPromotionType == ACTIVITY_PROMOTION_TYPE.E_ACTIVITY_PROMOTION_TAB_HOT.getValue()){
                mIvActivityType.setImageResource(R.drawable.tga_popular_tag);
            } else if (mPromotionType == ACTIVITY_PROMOTION_TYPE.E_ACTIVITY_PROMOTION_TAB_RECOMMEND.getValue()) {
                mIvActivityType.setImageResource(R.drawable.tga_recommend_tag);
            } else if (mPromotionType == ACTIVITY_PROMOTION_TYPE.E_ACTIVITY_PROMOTION_TAB_LIMIT_TIME.getValue()) {
                mIvActivityType.setImageResource(R.drawable.tga_limited_tag);

            } else {
                mIvActivityType.setImageDrawable(null);
            }
        }

    }

    @Override
    public void setSelected(boolean selected) {
        isItemSelected = selected;
        if (selected) {
            mTvActivityName.setTextColor(Color.parseColor("#FF000000"));
            mRoot.setBackgroundResource(R.drawable.tga_bg_activity_left_selected);
        } else {
            mTvActivityName.setTextColor(Color.parseColor("#FFFFFFFF"));
            mRoot.setBackgroundResource(R.color.tga_transparent);
        }
    }

    /**
     * Shows or hides the red dot drawn by the root layout.
     */
    public void setRedPot(boolean isShow){
        mRoot.setTipOn(isShow);
    }
}
