/*
 * Receives binder transactions for the plugin service and turns each into a call on the owning
 * PluginProcessService, writing a reply that the PpsController proxy reads back. Each handled code
 * checks the interface token, reads arguments in the order the proxy wrote them, calls the
 * service, then writes a status int: 0 on success, or 1 on exception followed by the exception
 * message. For codes whose service method returns a boolean, the string "1" or "0" follows the
 * status, and on failure "0" is written before the message. That keeps the reply layout the same
 * for a given code whether the call succeeded or failed.
 */
package com.tencent.tga.livesdk.service.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.common.log.tga.TGALog;

/**
 *
 * 插件运行环境所接受的方法
 *
 */
public class PpsBinder extends Binder {
    /**
     * Status values written first in every reply to a handled call; PpsController compares its
     * first readInt against these.
     */
    static final int TRANSACTION_CODE_NO_EXCEPTION = 0;
    static final int TRANSACTION_CODE_FAILED_EXCEPTION = 1;
    /**
     * Codes run consecutively from FIRST_CALL_TRANSACTION, which is 1, so
     * TRANSACTION_updateUserInfo is 1 + 7 = 8. PpsController sends these same constants, so the
     * two sides must change together.
     */
    static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_firePlugin = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_avaiable = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_initPlayInfo = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_callPluginMidasBack = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_updateStartParams = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_getTGATVInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_updateUserInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
    /**
     * Also serves as the interface descriptor: the proxy writes it as the interface token, every
     * handler enforces it, and INTERFACE_TRANSACTION replies with it.
     */
    public static final String TAG = "PpsBinder";

    private final PluginProcessService mPps;

    /**
     * Package-private; PluginProcessService creates one per onBind.
     */
    PpsBinder(PluginProcessService mPps) {
        this.mPps = mPps;
    }


    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        TGALog.e(TAG, "PpsBinder onTransact code = " + code);
        TGALog.e(TAG, "PpsBinder onTransact data = " + data);
        TGALog.e(TAG, "PpsBinder onTransact reply = " + reply);
        TGALog.e(TAG, "PpsBinder onTransact flags = " + flags);
        // Runs on a binder thread of the service's process; each matched case returns true so the
        // caller's transact sees the call as handled.
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(TAG);
                return true;
            case TRANSACTION_init: {
                // enforceInterface throws SecurityException if the token the caller wrote is not
                // TAG, and this check happens before any argument is read.
                data.enforceInterface(TAG);
                String json = data.readString();
                try {
                    mPps.init(json);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString(e.getMessage());
                }
                return true;

            }
            case TRANSACTION_firePlugin: {
                data.enforceInterface(TAG);
                String token = data.readString();
                // Arguments must be read in the order PpsController writes them: the string token
                // first, then the int.
                int pos = data.readInt();
                try {
                    // The int read second is passed to the service as its pos argument.
                    mPps.firePlugin(token, pos);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString(e.getMessage());
                    e.printStackTrace();
                }
                return true;
            }
            case TRANSACTION_avaiable: {
                data.enforceInterface(TAG);
                int pos = data.readInt();
                try {
                    boolean result = mPps.available(pos);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    // The boolean travels as the string "1" or "0"; PpsController.available treats
                    // only "1" as true.
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    // "0" is written even on failure, so the message stays the third value and a
                    // reader of the second value sees false.
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;

            }
            case TRANSACTION_initPlayInfo: {
                //调用IBinder的transact方法，参数传送到系统，系统判断数据的接收方，进而转发给相应的Binder，相应Binder的onTransact方法就会被调用
                data.enforceInterface(TAG);
                String playInfo = data.readString();

                try {
                    boolean result = mPps.initPlayInfo(playInfo);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;
            }
            case TRANSACTION_callPluginMidasBack: {
                data.enforceInterface(TAG);
                String params = data.readString();
                try {
                    boolean result = mPps.callPluginMidasBack(params);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;
            }
            case TRANSACTION_updateStartParams: {
                data.enforceInterface(TAG);
                String params = data.readString();
                try {
                    boolean result = mPps.updateStartParams(params);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;
            }
            case TRANSACTION_getTGATVInfo: {
                data.enforceInterface(TAG);
                try {
                    // No argument is read, because the request holds only the interface token.
                    mPps.getTGATVInfo();
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString(e.getMessage());
                    e.printStackTrace();
                }
                return true;
            }
            case TRANSACTION_updateUserInfo: {
                data.enforceInterface(TAG);
                String info = data.readString();
                try {
                    boolean result = mPps.updateUserInfo(info);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result ? "1" : "0");
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString("0");
                    reply.writeString(e.getMessage());
                }
                return true;
            }

        }
        // Any other code, including unknown ones, goes to Binder's default onTransact.
        return super.onTransact(code, data, reply, flags);
    }
}
