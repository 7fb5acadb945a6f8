/*
 * Server end of a hand-written binder protocol shared with SpsController. Every reply to the two
 * calls begins with an int status, 0 for success and 1 for failure, followed by a string holding
 * either the result or the exception message. Both calls require the interface token to equal TAG,
 * and any code this class does not know goes to the default Binder handling.
 */
package com.tencent.tga.livesdk.service.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.common.log.tga.TGALog;

public class SpsBinder extends Binder {

    static final int TRANSACTION_CODE_NO_EXCEPTION = 0;
    static final int TRANSACTION_CODE_FAILED_EXCEPTION = 1;

    /**
     * These transaction codes must match what SpsController passes to transact.
     */
    static final int TRANSACTION_callHost = 1;
    static final int TRANSACTION_callGameCommonFun = 2;
    public static final String TAG = "SpsBinder";

    private final ServerProcessService mSps;

    SpsBinder(ServerProcessService sps) {
        mSps = sps;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        TGALog.e(TAG, "SpsBinder onTransact code = " + code);
        TGALog.e(TAG, "SpsBinder onTransact data = " + data);
        TGALog.e(TAG, "SpsBinder onTransact reply = " + reply);
        TGALog.e(TAG, "SpsBinder onTransact flags = " + flags);
        switch (code) {
            case TRANSACTION_callHost: {
                // Throws SecurityException if the caller did not write the TAG token first, so no
                // arguments are read from a foreign parcel.
                data.enforceInterface(TAG);
                int type = data.readInt();
                String info = data.readString();
                try {
                    mSps.callHost(type, info);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString(e.getMessage());
                }
                return true;
            }
            case TRANSACTION_callGameCommonFun: {
                data.enforceInterface(TAG);
                try {

                    int type = data.readInt();
                    String info = data.readString();
                    byte[] bytes = null;
                    try {
                        // The payload is a long length followed by the array. If reading either
                        // one throws, bytes stays null and the call still goes ahead.
                        long bytesLength = data.readLong();
                        bytes = new byte[(int)bytesLength];
                        data.readByteArray(bytes);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    String result = mSps.callGameCommonFun(type,info,bytes);
                    reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                    reply.writeString(result);
                } catch (Exception e) {
                    reply.writeInt(TRANSACTION_CODE_FAILED_EXCEPTION);
                    reply.writeString(e.getMessage());
                }
                return true;
            }
            // Answers interface queries with the descriptor, so it matches the token both sides
            // write and enforce.
            case IBinder.INTERFACE_TRANSACTION: {
                reply.writeString(TAG);
                return true;
            }
        }

        return super.onTransact(code, data, reply, flags);
    }

}
