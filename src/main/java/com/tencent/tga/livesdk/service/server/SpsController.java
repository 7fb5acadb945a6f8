/*
 * Client proxy that writes parcels in the exact order SpsBinder reads them: interface token, int
 * type, string info, and for callGameCommonFun an optional length-prefixed byte array. After a
 * synchronous transact, it reads the leading status int and turns a failure or unknown code into a
 * RuntimeException. Both parcels are recycled in finally on every path.
 */
package com.tencent.tga.livesdk.service.server;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class SpsController {

    private final IBinder mRemote;

    SpsController(IBinder mRemote) {
        this.mRemote = mRemote;
    }

    public void callHost(int type, String info) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SpsBinder.TAG);
            data.writeInt(type);
            data.writeString(info);
            mRemote.transact(SpsBinder.TRANSACTION_callHost, data, reply, 0);
            int tr_code = reply.readInt();
            if (tr_code == SpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + tr_code);
            } else if (tr_code != SpsBinder.TRANSACTION_CODE_NO_EXCEPTION) {
                throw new RuntimeException("不认识的Code==" + tr_code);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public String callGameCommonFun(int type, String info, byte[] bytes) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SpsBinder.TAG);
            data.writeInt(type);
            data.writeString(info);
            // Null bytes skip both the length and the array entirely.
            if (bytes != null){
                data.writeLong(bytes.length);
                data.writeByteArray(bytes);
            }
            // Flags 0 makes the call wait for the reply before the status is read.
            mRemote.transact(SpsBinder.TRANSACTION_callGameCommonFun, data, reply, 0);
            int tr_code = reply.readInt();
            // On status 0, the next string is the result from GameFunUtils. On status 1, only the
            // code goes into the exception; the server's message string is left in the reply.
            if (tr_code == SpsBinder.TRANSACTION_CODE_NO_EXCEPTION) {
                return reply.readString();
            } else if (tr_code == SpsBinder.TRANSACTION_CODE_FAILED_EXCEPTION) {
                throw new RuntimeException("TRANSACTION_CODE_FAILED_EXCEPTION Code==" + tr_code);
            } else if (tr_code != SpsBinder.TRANSACTION_CODE_NO_EXCEPTION) {
                throw new RuntimeException("不认识的Code==" + tr_code);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
        return "";
    }

}
