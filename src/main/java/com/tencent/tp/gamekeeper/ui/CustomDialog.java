/*
 * Builds a small floating strip that shows a message beside a close button and adds it straight to
 * the WindowManager instead of through the Dialog's own window. show() builds the views and window
 * parameters, places the strip at a fixed share of the screen width and at a vertical slot, then
 * adds it and raises the static counter. Dragging the message panel moves the window through
 * updateViewPosition. dismiss() removes the view, unregisters it from WindowHelper and lowers the
 * counter. Drag and dismiss only act on the window after show() has set mWindowMgr, mWindowView
 * and mWindowParams.
 */
package com.tencent.tp.gamekeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.tencent.tp.gamekeeper.Debug;

public class CustomDialog extends Dialog
	implements View.OnClickListener {
	
	/**
	 * Upper bound both for the static counter and for the slot index that show() accepts; slots
	 * run 0 to 3.
	 */
	private final int CFG_MAX_COUNT = 4;
	private final int CFG_MARGIN_NUMBER_BTN = 1;
	private final int CFG_MAX_TESXT_SIZE = 18;
	private final int CFG_NUMBER_LEFT_MARGIN = 20;
	private final int CFG_NUMBER_RIGHT_MARGIN = 20;

	private final float CFG_ALPHA = 0.80f;
	private final float CFG_POSITION_X_H = 0.18f;
	private final float CFG_POSITION_X_V = 0.25f;
	private final float CFG_POSITION_Y = 0.11f;
	/**
	 * Static, so it is shared by every instance: it counts the strips currently added and sets how
	 * far down the next strip without an explicit slot is placed.
	 */
	private static int mCount = 0;
	private int CFG_ADJUST_DRAG = 60;

	
	private Context mContext;
	
	private WindowManager mWindowMgr;
	private View mWindowView;
	private WindowManager.LayoutParams mWindowParams;
	
	private Button mCloseBtn;
	
	public CustomDialog(Context ctx) {
		super(ctx);
		mContext = ctx;
		
		// Scales with screen height and is capped at 60; for example a 1920 px tall screen gives
		// 76, which is capped to 60, and a 1280 px screen gives 51.
		try {
			CFG_ADJUST_DRAG = (int) (ScreenHelper.getScreenHeight(mContext) * 0.04f);
			if (CFG_ADJUST_DRAG > 60) {
				CFG_ADJUST_DRAG = 60;
			}
		} catch (Throwable e) {
			Debug.Log(e);
		}
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
		Debug.Log("CustomDialog onCreate");
    }
	
	private float mAbsX;
	private float mAbsY;
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * Listener attached only to the message panel; it keeps the touched point under the finger
	 * while dragging.
	 */
	View.OnTouchListener windowTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			//获取相对屏幕的坐标，即以屏幕左上角为原点
			mAbsX = event.getRawX();
			mAbsY = event.getRawY();
			
			switch(event.getAction()) {
			
				case MotionEvent.ACTION_DOWN:
					// Records where inside the view the finger landed, so later moves subtract
					// this offset and the window does not jump to put its corner under the finger.
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					break;
				
				case MotionEvent.ACTION_MOVE:
					updateViewPosition();
					break;
				
				case MotionEvent.ACTION_UP:
					updateViewPosition();
					break;
			}
			
			// Consuming every event, including ACTION_DOWN, is what makes the following MOVE and
			// UP events arrive here.
			return true;
		}
	};
	
	/**
	 * Outer full-size row holds a wrap-content row, which gets the optional message panel first
	 * and then the button panel; a null message leaves only the close button.
	 */
	private LinearLayout getLayoutView(String message) {
		
		LinearLayout layout = null;
		
		LayoutParams params =
				new LayoutParams(
						LayoutParams.FILL_PARENT, 
						LayoutParams.FILL_PARENT);
		
		layout = new LinearLayout(mContext);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.TOP);
		
		layout.setAlpha(CFG_ALPHA);
		
		//-----------------------------
		LayoutParams bgLayoutParams = 
				new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

    	LinearLayout bgLayout = 
    		new LinearLayout(mContext);
    	bgLayout.setLayoutParams(bgLayoutParams);
    	bgLayout.setGravity(Gravity.CENTER);
    	bgLayout.setOrientation(LinearLayout.HORIZONTAL);
    	
    	layout.addView(bgLayout);
    	//-----------------------------
		
		if (message != null) {
			int diaNumHight = getNumberViewHeight();
			
			LayoutParams diaNumLayoutParams = 
					new LayoutParams(
							LayoutParams.FILL_PARENT, 
							diaNumHight);
	
			LinearLayout diaNumLayout = 
					new LinearLayout(mContext);
			diaNumLayout.setLayoutParams(diaNumLayoutParams);
			
			Drawable diaNumbgDrawable = 
				ResHelper.getFloatDialogBackgroundDrawable(mContext);
			if (diaNumbgDrawable != null) {
				// setBackground exists only from API 16, so older releases use the deprecated
				// setter.
				if (Build.VERSION.SDK_INT < 16) {
					diaNumLayout.setBackgroundDrawable(diaNumbgDrawable);
				} else {
					diaNumLayout.setBackground(diaNumbgDrawable);
				}
			}
				
			diaNumLayout.setGravity(Gravity.CENTER);
			
			LayoutParams txtParams = 
					new LayoutParams(
							LayoutParams.FILL_PARENT, 
							LayoutParams.WRAP_CONTENT);
			txtParams.leftMargin = CFG_NUMBER_LEFT_MARGIN;
			txtParams.rightMargin = CFG_NUMBER_RIGHT_MARGIN;
			
			double btnSide = getBtnSideLen();
			
			// Text size is half the button side, capped at CFG_MAX_TESXT_SIZE; a 30 dp side gives
			// 15 and a 28 dp side gives 14.
			int textSize = (int)(btnSide * 0.5);
			
			TextView nummTv = 
					new TextView(mContext);
			nummTv.setText(message);
			nummTv.setTextColor(0xFF1483CC);
			
			if (textSize > CFG_MAX_TESXT_SIZE)
				textSize = CFG_MAX_TESXT_SIZE;
			
			nummTv.setTextSize(textSize);
			nummTv.setLayoutParams(txtParams);
			
			diaNumLayout.addView(nummTv);
			
			// Only the message panel takes drag touches; the close button keeps its own click
			// handling.
			diaNumLayout.setOnTouchListener(windowTouchListener);
			bgLayout.addView(diaNumLayout);
		}
		
		View btnsPanel = getButtonPanel();
		if (btnsPanel != null) {
			bgLayout.addView(btnsPanel);
		}
		
		return layout;
	}
	
	/**
	 * With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner of the screen.
	 */
	private WindowManager.LayoutParams getViewLayoutParam() {
		int width = ScreenHelper.getScreenWidth(mContext);
        int height = ScreenHelper.getScreenHeight(mContext);
		
        WindowManager.LayoutParams params = 
        		new WindowManager.LayoutParams(
        				WindowManager.LayoutParams.WRAP_CONTENT, 
        				WindowManager.LayoutParams.WRAP_CONTENT, 
        				WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
        			    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
        			    PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
		// Landscape puts the strip at 18% of the width, portrait at 25%.
		if (width > height)
        	params.x = (int)(width * CFG_POSITION_X_H);
        else 
        	params.x = (int)(width * CFG_POSITION_X_V);
		
		int heightBtnSide = getBtnSideLen();
    	// One row step is the button height in pixels plus a 1 px gap; if dip2px scales by a
    	// density of 3, a 26 dp side gives 78 + 1 = 79.
    	int offset = ScreenHelper.dip2px(mContext, heightBtnSide);
	    offset += CFG_MARGIN_NUMBER_BTN;
	    
		Debug.Log("mCount:" + mCount + "," + offset);
	    // Stacks below any strips already shown: on a 1920 px tall screen with mCount 2 and a 79
	    // px step, y = 211.2 + 158, which is truncated to 369.
	    params.y =
	    	(int)(height * CFG_POSITION_Y + mCount * offset);
		
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        
		return params;
	}
	
	@Override
	public void dismiss() {
		// The null check makes a second dismiss skip the WindowManager removal and the counter
		// decrement; super.dismiss still runs each time.
		if (mWindowMgr != null &&
				mWindowView != null) {
			mWindowMgr.removeView(mWindowView);
			WindowHelper.getInstance(mContext).removeDialog(this);
			decreaseCount();
			// Clearing the view stops later touch events from updating a window that has already
			// been removed.
			mWindowView = null;
		}
		super.dismiss();
	}
	
	public void show(String numbers, int index) {
		if (mContext != null) {
			mWindowMgr = 
				(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			if (mWindowMgr == null)
				return;
			
			mWindowView = getLayoutView(numbers);
			mWindowParams = getViewLayoutParam();
						
			// A valid slot replaces the counter-based y with a position fixed by the slot, so a
			// reused slot lands at the same height; -1 keeps the counter-based y.
			if (index >= 0 && index < CFG_MAX_COUNT) {
				int heightBtnSide = getBtnSideLen();
		    	int offset = ScreenHelper.dip2px(mContext, heightBtnSide);
			    offset += CFG_MARGIN_NUMBER_BTN;
				int height = ScreenHelper.getScreenHeight(mContext);
				
			    mWindowParams.y =
			    	(int)(height * CFG_POSITION_Y + index * offset);
			}
			
			mWindowMgr.addView(mWindowView, mWindowParams);
		    
	    	// Counted only after addView, so a failed add does not raise the counter.
	    	increaseCount();
		}
	}

	@Override
	public void onClick(View view) {
		Debug.Log("click:" + view);
		
		if (view == null)
			return;
		
		// Only the close button dismisses; any other view is only logged.
		if (view == mCloseBtn) {
			Debug.Log("close");
			dismiss();
		} else {
			Debug.Log("btn:" + view);
		}
	}
	
	@SuppressWarnings("unused")
	private boolean isWidthScreen() {
		int width = ScreenHelper.getScreenWidth(mContext);
		int height = ScreenHelper.getScreenHeight(mContext);
		
		if (width > height)
			return true;
		else
			return false;
	}
	
	@SuppressWarnings("unused")
	private int getNumberViewWidth() {
		int width = ScreenHelper.getScreenWidth(mContext);
		
		if (width > ScreenHelper.getScreenHeight(mContext)) {
			
			return (int)(width * 0.25f);
			
		} else {
			
			return (int)(width * 0.5f);
		}
	}
	
	/**
	 * Converts the button side from dp to pixels so the message panel and the button are the same
	 * height.
	 */
	private int getNumberViewHeight() {
		int heightBtnSide = getBtnSideLen();
		return ScreenHelper.dip2px(mContext, heightBtnSide);	
	}
	
	/**
	 * The button panel.
	 */
	private View getButtonPanel() {
		// Returns null only when no close button was produced, and getLayoutView then adds no
		// button panel.
		LinearLayout layout = 
			new LinearLayout(mContext);
		LayoutParams params = 
				new LayoutParams(
						LayoutParams.FILL_PARENT, 
						LayoutParams.WRAP_CONTENT);
		int margin = ScreenHelper.dip2px(mContext, 1);
		params.setMargins(margin, margin, margin, margin);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		
		View closeBtn = getCloseBtn();
		
		if (closeBtn != null) {
			layout.addView(closeBtn);
		} else
			return null;
		
		return layout;
	}

	/**
	 * Close button.
	 * @return the close button.
	 */
	@SuppressWarnings("deprecation")
	private View getCloseBtn() {
		LayoutParams sysBtnLayoutParams = 
				new LayoutParams(
						LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT);
		
		int heightBtnSide = getBtnSideLen();
		
		// Makes the button a square whose side is the dp value chosen by getBtnSideLen.
		sysBtnLayoutParams.width = ScreenHelper.dip2px(mContext, heightBtnSide);
		sysBtnLayoutParams.height = ScreenHelper.dip2px(mContext, heightBtnSide);
		
		Button sysBtn = new Button(mContext);
		sysBtn.setGravity(Gravity.CENTER);

		Drawable drawable = ResHelper.getFloatDialogCloseBtnBackgroundDrawable(mContext);
		
		int sdkVer = Build.VERSION.SDK_INT;
		if (drawable != null) {
			if (sdkVer < 16) {
				sysBtn.setBackgroundDrawable(drawable);
			} else {
				sysBtn.setBackground(drawable);
			}
		}
		
		sysBtn.setLayoutParams(sysBtnLayoutParams);
		// Kept in a field so onClick can tell the close button apart by identity.
		mCloseBtn = sysBtn;
		mCloseBtn.setOnClickListener(this);
		
		return sysBtn;
	}
	
	/**
	 * Picks the button side in dp from the screen width in dp: above 400 gives 30, above 350 gives
	 * 26, above 300 gives 22, and 300 or less gives 28; a 360 dp wide screen gets 26.
	 */
	private int getBtnSideLen() {
		
		int width = ScreenHelper.getScreenWidth(mContext);
			
		int widthDp = ScreenHelper.px2dip(mContext, width);
		
		if (widthDp > 400) {
			
			return 30;
			
		} else if (widthDp > 350) {
			
			return 26;
			
		} else if (widthDp > 300) {
			
			return 22;
			
		} else {
			
			return 28;
		}
	}

	private void updateViewPosition() {
		if(mWindowView != null) {
			// Moves the window's top-left corner to the raw finger position minus the offset
			// recorded on ACTION_DOWN.
			mWindowParams.x = (int)(mAbsX - mTouchStartX);
			mWindowParams.y = (int)(mAbsY - mTouchStartY) ;
			mWindowMgr.updateViewLayout(mWindowView, mWindowParams);
		}
	}
	
	private void increaseCount() {
		// Keeps the counter between 0 and CFG_MAX_COUNT, so extra calls to increase or decrease do
		// nothing past the limits.
		if (mCount < CFG_MAX_COUNT) {
			mCount++;
		}
	}
	
	private void decreaseCount() {
		
		if (mCount > 0) {
			mCount--;
		}
	}
}
