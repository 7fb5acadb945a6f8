/*
 * Shows a subscription prompt dialog over an activity. One static Builder is created on first
 * launch and reused. Each create call re-inflates the layout, applies the optional font to the
 * title and tips, wires the controls and shows the dialog if it is not already showing. The
 * confirm button saves 5 under SPUtils.subscribecount before closing. releaseDialog cancels the
 * dialog and clears the static builder, so the next launch builds a new one.
 */
package com.tencent.tga.liveplugin.live.right.schedule.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.liveplugin.base.view.BaseDialog;
import com.tencent.tga.liveplugin.live.LiveConfig;
import com.tencent.tga.liveplugin.networkutil.SPUtils;
import com.tencent.tga.plugin.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class SubscribeDialog extends BaseDialog{
	public SubscribeDialog(Context context, int style) {
		super(context,style);
	}

	public static Builder dialog_builder;
	private static final String TAG = "SubscribeDialog";

	public static void launchDialog(Activity activity, Typeface font){
		// Later launches reuse the stored builder, so the activity passed to them is ignored and
		// the first activity's dialog is shown.
		if(dialog_builder == null){
			try {
				dialog_builder = new Builder(activity);
			} catch (UnsupportedEncodingException e) {
			}
		}
		dialog_builder.create(font);
	}

	public static class Builder{
		private Button mBtnEnsure;
		private TextView mTvFeedBackTitle;
		private TextView mTvTips;
		private ImageView mIvClose;
		private RelativeLayout mRlyAllOut;
		private RelativeLayout mRlyAllIn;
		private SubscribeDialog dialog;
		private Typeface font;
		private WeakReference<Activity> mWeakReferenceActivity;


		public Builder(Activity activity) throws UnsupportedEncodingException {
			// The activity is held only weakly here; the preference write on confirm reads it back
			// from this reference.
			this.mWeakReferenceActivity = new WeakReference<>(activity);
			dialog = new SubscribeDialog(mWeakReferenceActivity.get(), R.style.Dialog);
			// The no-title feature must be requested before any content is set, which is why it
			// happens here rather than in create; it is applied only when LiveConfig.mIsOnline is
			// true.
			if (LiveConfig.mIsOnline) {
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
			}
		}

		public void releaseDialog(){
			if(dialog!=null){
				try{
					dialog.cancel();
					// The static builder is cleared only after cancel succeeds; if cancel throws,
					// the builder is kept and the failure is logged.
					dialog_builder = null;
				}catch (Exception e){
					TGALogToFile.e(TAG, "释放订阅成功提示失败");
				}
			}
		}

		public SubscribeDialog create(Typeface font){
			this.font = font;
			// Every create call inflates a fresh content view into the same dialog, so the fields
			// below always point at the latest views.
			View contentView = dialog.setLayout(R.layout.tga_schedule_subscribe_dialog,null);
			initUI(contentView);
			initListener();
			// Checked so that calling create while the dialog is open refreshes its content
			// without showing it a second time.
			if (!dialog.isShowing()){
				dialog.show();
			}
			return dialog;
		}

		private void initUI(View contentView){
			mIvClose = (ImageView) contentView.findViewById(R.id.mIvClose);
			mTvFeedBackTitle = (TextView) contentView.findViewById(R.id.mTvFeedBackTitle);
			mTvTips = (TextView) contentView.findViewById(R.id.mTvTips);
			mBtnEnsure = (Button) contentView.findViewById(R.id.mBtnEnsure);
			// A null font keeps the layout's default typeface for both texts.
			if (font != null){
				mTvFeedBackTitle.setTypeface(font);
				mTvTips.setTypeface(font);
			}
			mRlyAllOut = (RelativeLayout) contentView.findViewById(R.id.mRlyAllOut);
			mRlyAllIn = (RelativeLayout) contentView.findViewById(R.id.mRlyAllIn);
		}
		private void initListener(){
			mBtnEnsure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap that isDoubleClick reports as a repeat neither saves the count nor
					// closes the dialog.
					if (!NoDoubleClickUtils.isDoubleClick()){
						SPUtils.SPSaveInt(mWeakReferenceActivity.get(),SPUtils.subscribecount,5);
						dialog.cancel();
					}
				}
			});
			mIvClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//取消
					dialog.cancel();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}
	}
}
