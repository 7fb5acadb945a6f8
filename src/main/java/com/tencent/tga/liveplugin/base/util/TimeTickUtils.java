/*
 * Sends a once-per-second tick to registered listeners through an Android Handler, reached as a
 * shared instance from getInstance. Adding and removing listeners are posted as messages, so list
 * changes, timer start and stop, and tick delivery all run in order on the handler's thread. The
 * first listener added starts the self-rescheduling timer and removing the last one cancels it.
 * After release the handler is gone, so later add and remove calls do nothing, and getInstance
 * builds a fresh instance.
 */
package com.tencent.tga.liveplugin.base.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

public class TimeTickUtils {

	private CopyOnWriteArrayList<OnTimeTickListener> mListeners;
	
	private static TimeTickUtils mInstance;
	
	private static int mListenerCount = 0;
	
	public TimeTickUtils(){
		mListeners = new CopyOnWriteArrayList<OnTimeTickListener>();
	}
	
	public static synchronized TimeTickUtils getInstance(){
		if(null == mInstance){
			mInstance = new TimeTickUtils();
		}
		return mInstance;
	}
	
	public interface OnTimeTickListener{
		/**
		 * 1Hz
		 */
		void onTimeTick();
	}
	
	/**
	 * The next tick is queued before listeners run, so a listener that throws ends this round's
	 * notifications but not the ticking.
	 */
	private void update(){
		try{
			mHandler.removeMessages(UPDATE_TIMER);
			mHandler.sendEmptyMessageDelayed(UPDATE_TIMER, 1000);
			for(OnTimeTickListener listener : mListeners){
				listener.onTimeTick();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void startTimer(){
		try{
			mHandler.removeMessages(UPDATE_TIMER);
			mHandler.sendEmptyMessageDelayed(UPDATE_TIMER, 1000);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void stopTimer(){
		try{
			mHandler.removeMessages(UPDATE_TIMER);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static final int UPDATE_TIMER = 1;
	private static final int REMOVE_LISTENER = 2;
	private static final int ADD_LISTENER = 3;
	private static final String TAG = "TimeTickUtils";
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this instance, and all callbacks below run on that thread.
	 */
	public Handler mHandler =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TIMER:
				update();
				break;
			case REMOVE_LISTENER:
				OnTimeTickListener removeL = (OnTimeTickListener) msg.obj;
				doRemoveTimeTickListener(removeL);
				break;
			case ADD_LISTENER:
				OnTimeTickListener addL = (OnTimeTickListener) msg.obj;
				doAddTimeTickListener(addL);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Registration is only posted, so the listener is not in the list until the handler processes
	 * the message.
	 */
	public void addTimeTickListeners(OnTimeTickListener listener){
		if(null != mHandler){
			Message message = mHandler.obtainMessage();
			message.obj = listener;
			message.what = ADD_LISTENER;
			mHandler.sendMessage(message);
		}
		
	}

	private void doAddTimeTickListener(OnTimeTickListener listener){
		try{
			if(null != mListeners){
				// Duplicates are ignored, so a listener registered twice is still called once per
				// tick.
				if(mListeners.indexOf(listener) == -1){
					mListeners.add(listener);
				}
			}
			// If the same single listener is added again, the size stays 1 and the timer restarts
			// its one-second wait.
			if(mListeners.size() == 1){
				startTimer();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void removeTimeTickListener(OnTimeTickListener listener){
		if(null != mHandler){
			Message message = mHandler.obtainMessage();
			message.obj = listener;
			message.what = REMOVE_LISTENER;
			mHandler.sendMessage(message);
		}
	}
	
	private void doRemoveTimeTickListener(OnTimeTickListener listener){
		try{
			if(null != mListeners){
				if(mListeners.indexOf(listener) != -1){
					mListeners.remove(listener);
				}
			}
			// Only an empty list stops the timer, so ticks continue while any listener remains.
			if(mListeners.size() == 0){
				stopTimer();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 释放资源
	 */
	public void release(){
		if(null != mHandler){
			// Passing null drops every pending tick and add/remove message before the handler is
			// discarded.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if(null != mListeners){
			mListeners.clear();
		}
		mInstance = null;
		mListenerCount = 0;
	}
}
