/*
 * Overlay that shows either a text tip or a loading block with a spinning image, hidden with
 * setHiden. Only the Context constructor inflates the layout and finds the children, so the show
 * methods need an instance built that way. mAnimator keeps the running rotation so that repeated
 * showLoading calls reuse it and setHiden can stop it.
 */
package com.tencent.tga.liveplugin.base.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.plugin.R;

public class AbnormalView extends RelativeLayout {
	private static String TAG = AbnormalView.class.getSimpleName();
	
	private Context mContext;
	
	private TextView mTvTip;
	private TextView mTvLoadingtip;
	private ImageView mIvLoading;
	private LinearLayout mLlyLoadingContent;
	/**
	 * Last rotation started by rotateAnim; null until the first showLoading.
	 */
	private ObjectAnimator mAnimator;

	/**
	 * The only constructor that sets mContext and calls init.
	 */
	public AbnormalView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AbnormalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbnormalView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	private void init() {
		// Inflates into this view as the parent, so the findViewById calls below resolve against
		// it.
		DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_abnormal_invite_view, this);
		mTvTip = (TextView) findViewById(R.id.mTvTip);
		mTvLoadingtip = (TextView) findViewById(R.id.mTvLoadingtip);
		mIvLoading = (ImageView) findViewById(R.id.mIvLoading);
		mLlyLoadingContent = (LinearLayout) findViewById(R.id.mLlyLoadingContent);
		// The shared font is applied only when LiveInfo.mFont has been set.
		if (LiveInfo.mFont != null) {
			mTvLoadingtip.setTypeface(LiveInfo.mFont);
			mTvTip.setTypeface(LiveInfo.mFont);
		}
	}
	
	public void showTip(String tip) {
		setVisibility(View.VISIBLE);
		mTvTip.setVisibility(View.VISIBLE);
		mTvTip.setText(tip);
		// Tip mode hides the loading block, so the two modes never show together.
		mLlyLoadingContent.setVisibility(View.GONE);
	}
	
	public void showLoading() {
		setVisibility(View.VISIBLE);
		mTvTip.setVisibility(View.GONE);
		mLlyLoadingContent.setVisibility(View.VISIBLE);
		rotateAnim();
	}
	
	public void showLoadingAndTip(String tip) {
		// showLoading runs first, so the loading text is set while the block is already visible.
		showLoading();
		mTvLoadingtip.setText(tip);
	}
	
	public void setHiden() {
		setVisibility(View.GONE);
		if (mAnimator != null) {
			// After cancel the animator is no longer started, so the next showLoading builds a new
			// one.
			mAnimator.cancel();
		}
	}

	private void rotateAnim() {
		// One full turn every 500 ms at constant speed, repeating until setHiden. A call while it
		// runs starts no second animator.
		if (mAnimator != null && mAnimator.isStarted()) {
			return;
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(mIvLoading, "rotation", 0f, 360f);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(500);
		animator.setInterpolator(new LinearInterpolator());
		animator.start();
		mAnimator = animator;
	}
}
