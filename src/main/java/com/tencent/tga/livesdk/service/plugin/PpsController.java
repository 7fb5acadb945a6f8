/*
 * Client-side proxy over the IBinder obtained by binding PluginProcessService. Each method packs
 * its arguments into a Parcel headed by PpsBinder.TAG as the interface token, makes a synchronous
 * transact with the matching PpsBinder code, and checks the status int at the head of the reply.
 * Argument order and codes must match the decoding in PpsBinder.onTransact. Most methods throw
 * RuntimeException when the status is the failure code or any other nonzero value, while available
 * only logs and returns a boolean. getTGATVInfo also swallows RemoteException. Parcels come from
 * the pool and are recycled in finally on every path, including early returns and throws.
 */
package com.tencent.tga.livesdk.service.plugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.common.log.tga.TGALog;

/**
 *
 * 插件进程与sdk进程之间的桥接类
 *
 */

public class PpsController {
    /**
     * The remote binder from the service connection; it is set once at construction and shared by
     * every call.
     */
    private final IBinder mRemote;

    /**
     * Package-private; callers in other packages obtain an instance through
     * PluginProcessService.wrapBinder.
     */
    PpsController(IBinder mRemote) {
        this.mRemote = mRemote;
    }

    public void init(String json) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _code = PpsBinder.TRANSACTION_init;
        try {
            // Must be written before any argument, because PpsBinder.enforceInterface checks it
            // before reading anything.
            _data.writeInterfaceToken(PpsBinder.TAG);
            _data.writeString(json);
            if (mRemote != null) {
                // Flags 0 makes the call synchronous: transact returns only after the service's
                // onTransact has filled _reply.
                mRemote.transact(_code, _data, _reply, 0);
            }
            // Only the status is read here; the failure message that PpsBinder writes after code 1
            // is left unread, so the thrown exception carries only the code.
            int _code2 = _reply.readInt();
            switch (_code2) {
                case PpsBinder.TRANSACTION_CODE_NO_EXCEPTION: {
                }
                break;
                // For example, if the service's init throws, PpsBinder writes 1 and this method
                // throws a RuntimeException ending in "Code==1". Any value other than 0 or 1
                // throws as well.
                case PpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION: {
                    throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code2);
                }
                default:
                    throw new RuntimeException("不认识的Code==" + _code2);
            }
        } finally {
            // Returns both parcels to the pool even when the switch throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean available(int pos) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _code = PpsBinder.TRANSACTION_avaiable;
        boolean _result;
        try {
            _data.writeInterfaceToken(PpsBinder.TAG);
            _data.writeInt(pos);
            // A dead binder yields false without any transact; the already-written _data is still
            // recycled by finally.
            if (!mRemote.isBinderAlive()) {
                return false;
            }
            mRemote.transact(_code, _data, _reply, 0);
            int _code2 = _reply.readInt();
            String resultStr = _reply.readString();
            // The second reply value is "1" or "0" from PpsBinder. A null or any other string
            // gives false, so a failed call returns false because the service writes "0" on
            // failure.
            _result = TextUtils.equals("1", resultStr);
            TGALog.e("PpsController", "available 1" + resultStr);
            TGALog.e("PpsController", "available 1" + _code2);
            TGALog.e("PpsController", "available 1" + _result);
            // Unlike the other methods, a failure or unknown status is only logged here, and the
            // method still returns the value parsed above.
            switch (_code2) {
                case PpsBinder.TRANSACTION_CODE_NO_EXCEPTION: {
                }
                break;
                case PpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION: {
                    TGALog.e("PpsController", "available TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code2);
                }
                break;
                default:
                    TGALog.e("PpsController", "available " + "不认识的Code==" + _code2);
                    break;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public void firePlugin(String token, int pos) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _code = PpsBinder.TRANSACTION_firePlugin;
        try {
            _data.writeInterfaceToken(PpsBinder.TAG);
            _data.writeString(token);
            // The order must match PpsBinder's reads: the token string first, then the pos int.
            _data.writeInt(pos);
            mRemote.transact(_code, _data, _reply, 0);
            int _code2 = _reply.readInt();
            switch (_code2) {
                case PpsBinder.TRANSACTION_CODE_NO_EXCEPTION: {
                }
                break;
                case PpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION: {
                    throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code2);
                }
                default:
                    throw new RuntimeException("不认识的Code==" + _code2);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Declares no checked exception: a RemoteException from transact is caught and printed, but a
     * RuntimeException for a failure status still reaches the caller.
     */
    public void getTGATVInfo(){
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _code = PpsBinder.TRANSACTION_getTGATVInfo;
        try {
            _data.writeInterfaceToken(PpsBinder.TAG);
            if (mRemote != null){
                mRemote.transact(_code, _data, _reply, 0);
            }
            int _code2 = _reply.readInt();
            switch (_code2) {
                case PpsBinder.TRANSACTION_CODE_NO_EXCEPTION: {
                }
                break;
                case PpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION: {
                    throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code2);
                }
                default:
                    throw new RuntimeException("不认识的Code==" + _code2);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    public void initPlayInfo(String playInfo) throws RemoteException {

        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _code = PpsBinder.TRANSACTION_initPlayInfo;
        try {
            _data.writeInterfaceToken(PpsBinder.TAG);
            _data.writeString(playInfo);
            mRemote.transact(_code, _data, _reply, 0);
            // PpsBinder also writes "1" or "0" after the status for this code; only the status is
            // read, so success is signalled solely by returning without an exception.
            int _code2 = _reply.readInt();
            switch (_code2) {
                case PpsBinder.TRANSACTION_CODE_NO_EXCEPTION: {
                }
                break;
                case PpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION: {
                    throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code2);
                }
                default:
                    throw new RuntimeException("不认识的Code==" + _code2);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void updateStartParams(String params) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _code = PpsBinder.TRANSACTION_updateStartParams;
        try {
            _data.writeInterfaceToken(PpsBinder.TAG);
            _data.writeString(params);
            mRemote.transact(_code, _data, _reply, 0);
            // Same reply layout as initPlayInfo: the status first, then a result string that is
            // left unread.
            int _code2 = _reply.readInt();
            switch (_code2) {
                case PpsBinder.TRANSACTION_CODE_NO_EXCEPTION: {
                }
                break;
                case PpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION: {
                    throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code2);
                }
                default:
                    throw new RuntimeException("不认识的Code==" + _code2);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void updateUserInfo(String info) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _code = PpsBinder.TRANSACTION_updateUserInfo;
        try {
            _data.writeInterfaceToken(PpsBinder.TAG);
            _data.writeString(info);
            mRemote.transact(_code, _data, _reply, 0);
            // Status 0 returns normally; status 1 or any other value throws, with the default
            // branch using its own message text.
            int _code2 = _reply.readInt();
            switch (_code2) {
                case PpsBinder.TRANSACTION_CODE_NO_EXCEPTION: {
                }
                break;
                case PpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION: {
                    throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code2);
                }
                default:
                    throw new RuntimeException("UNKNOWN Codee==" + _code2);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void callPluginMidasBack(String data) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _code = PpsBinder.TRANSACTION_callPluginMidasBack;
        try {
            _data.writeInterfaceToken(PpsBinder.TAG);
            _data.writeString(data);
            mRemote.transact(_code, _data, _reply, 0);
            // The service's result string and any failure message follow the status but are not
            // read; both parcels are recycled in finally.
            int _code2 = _reply.readInt();
            switch (_code2) {
                case PpsBinder.TRANSACTION_CODE_NO_EXCEPTION: {
                }
                break;
                case PpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION: {
                    throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + _code2);
                }
                default:
                    throw new RuntimeException("不认识的Code==" + _code2);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
