/*
 * Exposes one shared instance per process that owns at most one CallBlocker and passes lifecycle
 * and record calls on to it. A caller first calls init with a non-null context and the
 * OPT_CALL_BLOCK bit. Until then setGameStatus, start, stop and the record and dialog calls check
 * mCallBlocker for null and do nothing or return null or -1. CallBlocker reads the listener stored
 * here each time it blocks a call, so the listener can be set before or after init.
 */
package com.tencent.tp.gamekeeper;

import android.content.Context;

import com.tencent.tp.gamekeeper.blocker.CallBlocker;

import java.util.List;

/**
 * 游戏安全组件-游戏管家，用来屏蔽游戏过程中的来电。
 */
public class TssGameKeeper {
	
	/**
	 * Created lazily by getInstance and shared by every caller in the process.
	 */
	private static TssGameKeeper mThis = null;	
	
    private Context mContext = null;
    /**
     * Stays null until init builds it with the OPT_CALL_BLOCK bit set; every forwarding method
     * below tests it before use.
     */
    private CallBlocker mCallBlocker; 
    private boolean mDefaultUI = false;   
    /**
     * Once set, later init calls return 0 without replacing the context or the blocker.
     */
    private boolean mInited = false;
    private OnEventListener mOnEventListener;
    
    public static final int OPT_CALL_BLOCK = 0x1; //屏蔽来电    
    
    public static enum PhoneEvent {
    	EVENT_INCOMING_CALL     /** 游戏过程中来电 **/
    };
    
    public static enum GameStatus {
    	GAME_STATUS_FRONTEND,   /** 游戏在前台 **/
    	GAME_STATUS_BACKEND     /** 游戏在后台 **/
    };
    
    public static class CallBlockRecord {
    	public String name;
    	public String number;
    	public long timestamp;
    }
    
    /**
     *  实现此回调接口，来获得游戏过程中来电事件的信息
     */
    public interface OnEventListener {
    	/**
    	 * When event is EVENT_INCOMING_CALL, param carries the incoming number as a String.
    	 */
    	public void onEvent(PhoneEvent event, Object param);
    }
	
	/** 获取单例 **/
	public static TssGameKeeper getInstance()
	{
		 // The outer test skips the lock once the instance exists, and the inner test stops two
		 // threads that both saw null from each creating one.
		 if (mThis == null) {  
	            synchronized (TssGameKeeper.class) {  
	                if (mThis == null) {  
	                	mThis = new TssGameKeeper();  
	                }  
	            }  
	        }  
	        return mThis;
	}	

	/**
	 * 设置游戏状态，游戏在前台时屏蔽来电，在后台时不屏蔽
	 * @param status 目前指定为GAME_STATUS_FRONTEND、GAME_STATUS_BACKEND中的一种
	 */
	public void setGameStatus(GameStatus status) {
		if (mCallBlocker != null) {
			switch (status) {
			case GAME_STATUS_FRONTEND:
				mCallBlocker.onResume();
				break;
			case GAME_STATUS_BACKEND:
				mCallBlocker.onPause();
				break;
			default:
				break;			
			}	
		}
	}
	
	/**
	 * 初始化
	 * @param context 上下文，必须为非null
	 * @param flag 目前只支持TssGameKeeper.OPT_CALL_BLOCK	
	 * @param defaultUI 屏蔽来电后是否使用内部UI（悬浮框）
	 * @return 成功返回0，失败返回负数
	 */
	public int init(Context context, int flag, boolean defaultUI) {
		Debug.Log("init TssGameKeeper" + context + flag + defaultUI);
		if (context == null) {	
			return -1;
		}
		
		if (mInited) { //防止多次初始化
			return 0;
		}
		mContext = context;
		mDefaultUI = defaultUI;
		
		// Masks off every other bit, so a flag of 0x3 still enables call blocking while 0x2
		// reaches the failure branch.
		int option = flag & OPT_CALL_BLOCK;
		
		try {
			if (option == OPT_CALL_BLOCK) {
				mCallBlocker = new CallBlocker(this, mContext, mDefaultUI);
				Debug.Log("new mCallBlocker:" + mCallBlocker);
			} else {
				Debug.Assert(false);
				return -1;
			}
		} catch (Throwable e) {
			// A throw while building the blocker is only logged, so init still sets mInited and
			// returns 0 with mCallBlocker null, and the forwarding methods then do nothing.
			Debug.Log(e);
		}
		
		mInited = true;
		return 0;
	}
	
	/**
	 * 开启屏蔽来电功能
	 * @param flag 目前只支持TssGameKeeper.OPT_CALL_BLOCK	
	 * @return 成功返回0，失败返回负数
	 */
    public int start(int flag) {
    	// Unlike init, the flag must equal OPT_CALL_BLOCK exactly, so 0x3 returns -1 here.
    	if (flag == OPT_CALL_BLOCK && mCallBlocker != null) {
    		mCallBlocker.onResume();   
    		return 0;
    	}    	
    	return -1;
    }
    
    /**
	 * 关闭屏蔽来电功能
	 */
    public void stop() {
    	if (mCallBlocker != null) {
    		// Only pauses blocking and leaves the phone-state listener registered, so start or
    		// setGameStatus can turn blocking back on.
    		mCallBlocker.onPause();	
    	}
    }
	
    /**
	 * 获取在游戏过程中被屏蔽掉的来电列表
     * @return 返回List<CallBlockRecord>列表
	 */
	public List<TssGameKeeper.CallBlockRecord> getBlockRecords() {
    	if (mCallBlocker != null) {
    		// Hands back the blocker's own list, so it grows as calls are blocked and empties on
    		// clearBlockRecords; null means no blocker exists.
    		return mCallBlocker.getCallBlockRecords();	
    	}     	
    	return null;
	}
	
    /**
	 * 清除来电记录
	 */
	public void clearBlockRecords() {
    	if (mCallBlocker != null) {
    		mCallBlocker.clearCallBlockRecords();	
    	}     	
	}    
	
    /**
	 * 显示未接来电提示信息，调用之前应把activity传进来，否则不能显示在activity上面
	 */
    public void showRemindDialogIfNecessary(Context activity) {
    	if (mCallBlocker != null) {
    		mCallBlocker.showDialogInCurrentActivity(activity);	
    	}
    }
    
    /**
	 * 设置联系人悬浮框的context
	 */
    public void updateContext(Context context)
    {
    	// Compared by reference, so passing the current context again does nothing; otherwise the
    	// blocker switches its contact lookups and floating notice to the new context.
    	if (mContext != context) {
    		mContext = context;
    		if (mCallBlocker != null) {
    			mCallBlocker.updateContext(mContext);
    		}
    	}    	
    }    
    
    /** 获得当前的回调接口 **/
    public OnEventListener getOnEventListener() {
		return this.mOnEventListener;
	}

    /** 设置回调接口，获得相关来电事件的回调  **/
	public void setOnEventListener(OnEventListener onEventListener){
		this.mOnEventListener = onEventListener;
	}
}
