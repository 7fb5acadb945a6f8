/*
 * Lazily created singleton that manages up to four floating message strips in numbered slots.
 * safeFloatDialog posts a SafeDialogRunable to the UI thread, which picks a free slot, evicting
 * the oldest strip when all four are taken, records the slot in the map and queue and shows the
 * strip there. Each runnable starts a one-shot 10 second timer whose message removes the oldest
 * queued strip, whichever strip that is. The map records a slot's state: absent means never used,
 * a null value means freed, and a non-null value means occupied. The queue holds occupied slots in
 * the order they were filled.
 */
package com.tencent.tp.gamekeeper.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.tencent.tp.gamekeeper.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class WindowHelper {
	final int MAX_COUNT = 4;
	final long DURATION_TIME = 10 * 1000;
	final int MSG_DISMISS = 1;
	
	/* 用于记录浮点数字窗口和它对应的序号。 */
	private HashMap<Integer, CustomDialog> mDialogMap;
	
	/* 用于记录当前有效的浮层窗口。 */
	private Queue<Integer> mDialogQueue;
	private Context mContext;
	
	private static volatile WindowHelper instance = null;
	
	private WindowHelper(Context context) {
		mContext = context;
		
		mDialogMap =  new HashMap<Integer, CustomDialog>();
		mDialogQueue = new LinkedList<Integer>();
	}
	
	/**
	 * Double-checked locking on a volatile field; the context of the first call is kept and later
	 * contexts are ignored.
	 */
	public static WindowHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (WindowHelper.class) {
				if (instance == null) {
					instance = new WindowHelper(context);
				}
			}
		}
		return instance;
	}
	
	public void safeFloatDialog(String info) {
		
		Debug.Log("safeFloatDialog:" + info);
		
		if (mContext != null) {

			try {
				// A context that is not an Activity throws ClassCastException, which is logged, so
				// nothing is shown.
				final Activity activity = (Activity)mContext;
				// The Handler and timer are created here on the calling thread, and the strip
				// itself is built when the runnable runs on the UI thread.
				Runnable rb = new SafeDialogRunable(mContext, info);
				activity.runOnUiThread(rb);
			} catch (Throwable e) {
				Debug.Log(e);
			}
		}
	}
	
	/**
	 * 删除最早的消息窗口，返回它的序号，没有窗口时返回-1。
	 */
	private int removeFirst() {
		int index = -1;
		try {
			if (mDialogQueue.isEmpty()) {
				
			} else  {
				// The slot leaves the queue before dismiss, so the removeDialog call made inside
				// dismiss no longer finds it, and the slot is marked free just below.
				Integer slot = mDialogQueue.poll();
				index = slot.intValue();
				
				CustomDialog dia = mDialogMap.get(slot);
				if (dia != null) {
					dia.dismiss();
				}
				// Stores null instead of removing the key, which marks the slot as freed rather
				// than never used.
				mDialogMap.put(slot, null);
			}
		} catch (Throwable e) {
			Debug.Log(e);
		}
		return index;
	}
	
	/**
	 * 删除指定的浮点数字窗口，如果删除成功，则mDialogMap的对应值为null。
	 */
	public void removeDialog(CustomDialog dia) {
		// Called from CustomDialog.dismiss; for each slot holding this dialog, it drops every
		// queue entry that points to it and marks that slot free.
		try {
			if (!mDialogMap.isEmpty()) {
				for (int i = 0; i < MAX_COUNT; i++) {
					if (mDialogMap.get(i) == dia) {
						/* Remove it from the queue. */
						Iterator<Integer> it = mDialogQueue.iterator();
						while (it.hasNext()) {
							Integer k = it.next();
							if (mDialogMap.get(k) == dia) {
								it.remove();
								mDialogMap.put(i, null);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			Debug.Log(e);
		}
	}
	
	class SafeDialogRunable implements Runnable {

		private int mCount;
		private String mMsg;
		private Context mContext;
		private Timer mTimer;
		
	    /**
	     * The Handler is bound to the looper of the thread that creates this runnable, so
	     * removeFirst runs on that thread.
	     */
	    private Handler handler = new Handler() {  
	    	public void handleMessage(Message msg) {  
	    		if (msg.what == MSG_DISMISS) {
	    			Debug.Log("count:" + mCount ++);
	    			removeFirst();
	        		// The task is one-shot, and cancelling also ends the timer's thread.
	        		mTimer.cancel();
	    		}
	    	}
	    };
		
	    private TimerTask mTask = new TimerTask() {
			
			@Override
			public void run() {
				try {
					Message message = new Message();
					message.what = MSG_DISMISS;
					handler.sendMessage(message);
				} catch (Throwable e) {
					Debug.Log(e);
				}
			}
		};
		
		public SafeDialogRunable(Context ctx, String info) {
			mMsg = info;
			mContext = ctx;
			mTimer = new Timer();
			// Fires once after DURATION_TIME, 10 seconds.
			mTimer.schedule(mTask, DURATION_TIME);
		}

		@Override
		public void run() {
				
			Integer index = 
					new Integer(-1);
			
			/* 创建窗口。*/
			CustomDialog aDialog = new CustomDialog(mContext);
			
			// An empty map means no slot was ever used, so slot 0 is taken and -1 lets the strip
			// use its counter-based height.
			if (mDialogMap.isEmpty()) {
				mDialogMap.put(0, aDialog);
				mDialogQueue.offer(0);
				
				aDialog.show(mMsg, -1);
				
			} else {
				// Takes the first slot that is unused or freed; only when slot 3 is also occupied
				// is the oldest strip evicted.
				for (int i = 0; i < MAX_COUNT; i++) {
					
					/* The position has never been used. */
					if (!mDialogMap.containsKey(i)) {
						mDialogMap.put(i, aDialog);
						mDialogQueue.offer(i);
						
						aDialog.show(mMsg, i);
						break;
					} else {
						/* The dialog in this position has been removed. */
						if (mDialogMap.get(i) == null) {
							mDialogMap.put(i, aDialog);
							mDialogQueue.offer(i);
							aDialog.show(mMsg, i);
							break;
						} else {
							
							/* Full, try to remove the first one. */
							if (i == MAX_COUNT -1) {
								// With slots 0-3 occupied and a queue of [2, 0, 1, 3], slot 2's
								// strip is dismissed and the new one takes slot 2's height; an
								// index of -1 shows nothing.
								index = removeFirst();
								if (index.intValue() != -1) {
									mDialogMap.put(index, aDialog);
									mDialogQueue.offer(index);
									
									aDialog.show(mMsg, index);
								}
								break;
							}
							
							continue;
						}
					}
				}
			}
		}
	}
	
	public View getTitleView(String msg) {
		LinearLayout layout = null;
		
		try {
			LayoutParams layoutParams = 
					new LayoutParams(
							LayoutParams.FILL_PARENT, 
							LayoutParams.WRAP_CONTENT);
			
			layout = 
					new LinearLayout(mContext);
			layout.setLayoutParams(layoutParams);
			layout.setGravity(Gravity.CENTER);
			
			// Height is 10% of the screen height, capped at 120, with a top margin of 30% of it
			// and a bottom margin of the same amount capped at 15: 1920 px gives 120, 36 and 15,
			// and 400 px gives 40, 12 and 12.
			int height = (int)(ScreenHelper.getScreenHeight(mContext) * 0.1f);
			if (height > 120) {
				height = 120;
			}
			int padding = (int)(height * 0.3);
			
			try {
				layoutParams = 
						new LayoutParams(
								LayoutParams.WRAP_CONTENT, 
								height);
				layoutParams.setMargins(0, padding, 0, padding > 15 ? 15: padding);
				
				TextView textView = 
						new TextView(mContext);
				textView.setText(msg);
				textView.setTextSize(18f);
				textView.setLayoutParams(layoutParams);
				
				layout.addView(textView);
			} catch (Throwable e) {
				Debug.Log(e);
			}
		} catch (Throwable e) {
			Debug.Log(e);
		}
		
		// Null only if creating the outer layout failed; if only the text view fails, an empty
		// layout is returned.
		return layout;
	}
}
