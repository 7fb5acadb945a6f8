/*
 * Listens for call-state changes and, while blocking is on, ends a ringing call, records it, can
 * show a floating notice and notifies the game's listener. The constructor registers the listener
 * with TelephonyManager and turns blocking on. onPause and onResume only flip mStopCallBlock, and
 * stop unregisters the listener. Each blocked call appends a CallBlockRecord holding number,
 * contact name and time. That list later feeds the count dialog and the detailed list dialog shown
 * over an activity. mContext serves contact lookups and the floating window and can be swapped
 * with updateContext.
 */
package com.tencent.tp.gamekeeper.blocker;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.internal.telephony.ITelephony;
import com.tencent.tp.gamekeeper.Debug;
import com.tencent.tp.gamekeeper.TssGameKeeper;
import com.tencent.tp.gamekeeper.ui.ListAdapter;
import com.tencent.tp.gamekeeper.ui.WindowHelper;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 游戏过程中挂断来电，并记录被屏蔽的来电。
 */
public class CallBlocker {
	
	private TssGameKeeper mGameKeeper = null;
	private Context mContext = null;
	private TelephonyManager mTelephonyManager;
	private String mIncomingNumber;
	private boolean mDefaultUI = false;
	/**
	 * True lets calls ring through; it starts true and turns false only once the listener is
	 * registered, so without a telephony service blocking stays off.
	 */
	private boolean mStopCallBlock = true;
	private boolean mInBattle = false;
	/**
	 * Cleared for the length of handleCallBlock, so a second entry before the first finishes
	 * returns without acting.
	 */
	private boolean mHandleIdle = true;	
	private List<TssGameKeeper.CallBlockRecord> mBlockRecords;
	
	public CallBlocker(TssGameKeeper gameKeeper, Context context, boolean defaultUI){
		mGameKeeper = gameKeeper;
		mContext = context;
		mDefaultUI = defaultUI;
		mBlockRecords = new ArrayList<TssGameKeeper.CallBlockRecord>();
		
        try {
			mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if(mTelephonyManager != null)
			{
				// After this the system delivers each call-state change to onCallStateChanged
				// below.
				mTelephonyManager.listen(phoneStatelistener, PhoneStateListener.LISTEN_CALL_STATE);
				mStopCallBlock = false;
			}
		} catch (Throwable e) {
			mTelephonyManager = null;
			Debug.Log(e);
		}        
	}
	
	/** 暂停游戏，此时是游戏在后台。如果此时收到来电不屏蔽 **/
	public void onPause(){
		mStopCallBlock = true;		
	}
	
	/** 开始游戏，如果收到来电事件会屏蔽电话 **/
	public void onResume(){
		mStopCallBlock = false;
	}
	
	/** 去注册PhoneStateListener，防内存泄漏 **/
	public void stop(){
		if(mTelephonyManager != null)
		{
			try {
				// LISTEN_NONE unregisters the listener, so no further callbacks reach this object.
				mTelephonyManager.listen(phoneStatelistener, PhoneStateListener.LISTEN_NONE);
			} catch (Throwable e){
				Debug.Log(e);
			}
		}
	}
	
	/** 处理来电屏蔽 **/
	public void handleCallBlock(String incomingNumber){
		// Saved even when blocking is off, so it always holds the most recent ringing number.
		mIncomingNumber = incomingNumber;
		if(mStopCallBlock || !mHandleIdle)
		{
			return;
		}
		mHandleIdle = false;		
		// The call is ended first; the name lookup, notice, record and callback all happen after
		// the hang-up.
		stopCall();
		if(mDefaultUI){
			String name = getNameFromContacts(incomingNumber);
			// An empty name means no contact matched or the lookup failed, so the raw number is
			// shown instead.
			if(name.equals("") || name.length() == 0){
				name = mIncomingNumber;
			}
			int len = name.length();
			// Keeps the last 12 characters: a 15-character name gives substring(3, 15), shown as
			// "..." plus those 12.
			if(len > 12){
				name = "..." + name.substring(len - 12, len);
			}			
			showFloatMessage(name + "来电");
		}		
		addCallBlockRecord(incomingNumber);		
		TssGameKeeper.OnEventListener listener = mGameKeeper.getOnEventListener();
		if (listener != null) {
			try {
				// A throw from the game's listener is logged, so mHandleIdle is still reset below.
				listener.onEvent(TssGameKeeper.PhoneEvent.EVENT_INCOMING_CALL, incomingNumber);
			} catch (Throwable e) {
				Debug.Log(e);
			}
		}		
		mHandleIdle = true;
	}	
	
	private PhoneStateListener phoneStatelistener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// Only RINGING acts; IDLE and OFFHOOK are just logged.
			case TelephonyManager.CALL_STATE_IDLE:
				Debug.Log("CALL_STATE_IDLE");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Debug.Log("CALL_STATE_RINGING:" + incomingNumber);
				handleCallBlock(incomingNumber);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Debug.Log("CALL_STATE_OFFHOOK");		
				break;
			}
		}
	};
    
	/** 通过隐藏的ITelephony接口挂断当前来电 **/
	private void stopCall() {
		try {
			Debug.Log("stop call");			
			// Gets the telephony binder from the platform's hidden service registry by reflection,
			// then calls endCall on the ITelephony proxy by reflection too; any failure is only
			// logged and the call is not ended.
			Method method = Class.forName("android.os.ServiceManager").getMethod(
					"getService", String.class);
			IBinder ibinder = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);
			ITelephony telephony = ITelephony.Stub.asInterface(ibinder);
			telephony.getClass().getMethod("endCall").invoke(telephony);
		} catch (Throwable e) {
			Debug.Log(e);
		}
	}
	
	/**
	 * Failures in the window helper are logged, so a failed notice does not stop the record and
	 * callback steps that follow.
	 */
	private void showFloatMessage(String message){
		try {
			WindowHelper helper = WindowHelper.getInstance(mContext);
			helper.safeFloatDialog(message);
		} catch (Throwable e) {
			Debug.Log(e);
		}		
	}
	
	/**
	 * Queries the contacts phone-filter URI for the number and returns the first match's display
	 * name, or "" when nothing matches or the query throws, for example on a null cursor.
	 */
	public String getNameFromContacts(String phoneNum) {
		Cursor cursor = null;
		try {
			// Uri.encode escapes characters such as '+' and '#', so the number stays one path
			// segment.
			Uri personUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(phoneNum));
			ContentResolver cr = mContext.getContentResolver();
			cursor = cr.query(personUri, new String[] { Phone.DISPLAY_NAME, },
					null, null, null);
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Throwable e) {
			Debug.Log(e);
		} finally {
			// Runs on every path, including the early return of a found name, so the cursor is
			// always closed.
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
	
	/**
	 * Milliseconds since the epoch; the list dialog later formats it.
	 */
	public long getCurrentTime() {
		return new Date().getTime();
	}
	
	private void addCallBlockRecord(String number) {
		try {
			TssGameKeeper.CallBlockRecord record = new TssGameKeeper.CallBlockRecord();
			record.number = number;
			// A second contact query for the same number; an unknown caller gets "", and the list
			// dialog then shows the number.
			record.name = getNameFromContacts(number);		
			record.timestamp = getCurrentTime();
			if (mBlockRecords != null) {
				mBlockRecords.add(record);
			}
			Debug.Log("addCallBlockRecord:" + record.timestamp + ",size:" + mBlockRecords.size());
		} catch (Throwable e) {
			Debug.Log(e);
		}
	}
	
	public void clearCallBlockRecords() {		
		// Empties the same list that getCallBlockRecords hands out.
		mBlockRecords.clear();
	}

	public List<TssGameKeeper.CallBlockRecord> getCallBlockRecords() {
		return mBlockRecords;
	}

	public void showDialogInCurrentActivity(final Context activity) {
		if (activity == null) {
			return;
		}
		
		Debug.Log("mBlockRecords:" + mBlockRecords + ",size:" + mBlockRecords.size());
		
		// With no records nothing is shown; "查看" opens the full list over the same activity.
		if (mBlockRecords != null && mBlockRecords.size() > 0) {									
			String message = "在游戏过程中有" + mBlockRecords.size() + "个来电，是否立即查看？";
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(message);
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
				builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showBlockRecordListInDialog(activity);
                    }
                });
				AlertDialog createdDialog = builder.create();
                createdDialog.show();				
			} catch (Throwable e) {
				Debug.Log(e);
			}		
		}
	}
	
	public void showBlockRecordListInDialog(Context activity) {
		try {
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
			String title = "在游戏过程中有" + mBlockRecords.size() + "条来电记录";
			WindowHelper helper = WindowHelper.getInstance(activity);
			View customTitle = helper.getTitleView(title);
			if(customTitle != null){
				dlgBuilder.setCustomTitle(customTitle);
			}else{
				dlgBuilder.setTitle(title);
			}
			
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			// Each record becomes one row map with a display name and a formatted time, matched to
			// the adapter's "number" and "time" keys.
			Iterator<TssGameKeeper.CallBlockRecord> iterator = mBlockRecords.iterator();
			while (iterator.hasNext()) {
				TssGameKeeper.CallBlockRecord record = iterator.next();
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The "number" key holds the contact name first and is replaced by the raw number
				// only when the name is empty.
				map.put("number", record.name);
				if(((String) map.get("number")).equals("") || ((String) map.get("number")).length() == 0){
					map.put("number", record.number);
				}
				long timestamp = record.timestamp;
				// The long is passed as a Number and formatted as month-day plus 24-hour time in
				// the default time zone.
				String ts = new SimpleDateFormat("MM-dd HH:mm:ss").format(timestamp);
				map.put("time", ts);
				data.add(map);
			}
			ListAdapter listAdapter = new ListAdapter(activity, (List) data, new String[]{"number", "time"});						
			// The rows get no click handler of their own.
			dlgBuilder.setAdapter(listAdapter, null);						
			dlgBuilder.create();
			dlgBuilder.show();
		} catch (Throwable e) {
			Debug.Log(e);
		}
	}

	public void updateContext(Context context) {
		// Only later contact lookups and floating notices use the new context; the records and the
		// listener registration stay as they are.
		if (mContext != context) {
			mContext = context;			
		}
	}
}
