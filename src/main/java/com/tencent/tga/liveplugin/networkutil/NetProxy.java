/*
 * Keeps one socket per process and matches each request to its reply by sequence number. Every
 * send goes through the single IO thread: write numbers the Call, stores it in PENDING, arms a
 * timeout on the main thread and writes the bytes. The reader thread takes replies out of PENDING
 * by seq and hands pushes to NetBroadHandeler. Whichever of reply, timeout or write error removes
 * a seq from PENDING first is the only one to finish that Call, so each callback runs at most
 * once. connect must come before requests, since write fails at once while no stream is open.
 */
package com.tencent.tga.liveplugin.networkutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.tgahttp.Configs.Configs;
import com.tencent.common.log.tga.TGALog;
import com.tencent.protocol.tga.login.CMD;
import com.tencent.protocol.tga.login.LoginReq;
import com.tencent.protocol.tga.login.LoginRsp;
import com.tencent.protocol.tga.login.SUBCMD;
import com.tencent.tga.base.net.Message;
import com.tencent.tga.base.net.Request;
import com.tencent.tga.liveplugin.base.util.WireHelper;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.networkutil.broadcast.NetBroadHandeler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request over the long connection: the subclass turns its Param into a Request (cmd, subcmd,
 * body, key) and reads the reply back into the Param; the callback runs on the main thread, onSuc
 * with parsePbRspBuf's code, onFail when there is no connection or no reply in time.
 * One connection per process, opened by {@link #connect(Context)}; its pushes go to
 * NetBroadHandeler.
 */
public abstract class NetProxy<Param> {
    private static final String TAG = "NetProxy";
    /** Setting with the connection server's "host:port", used when Configs.domain_conn is empty. */
    public static final String HOST_SETTING = "tga.conn.host";
    /**
     * Used for the socket connect, the wait for the login reply and each request's reply wait.
     */
    public static final long TIMEOUT_MS = 10000;
    /**
     * Reported through onFail; ERR_BAD_REPLY is also used when parsePbRspBuf throws a
     * RuntimeException.
     */
    public static final int ERR_TIMEOUT = -1;
    public static final int ERR_NO_CONNECTION = -2;
    public static final int ERR_BAD_REPLY = -3;

    public interface Callback {
        void onSuc(int code);

        void onFail(int errorCode);
    }

    protected abstract int getCmd();

    protected abstract int getSubcmd();

    protected abstract Request convertParamToPbReqBuf(Param param);

    /**
     * Runs on the reader thread. Its return value reaches onSuc unchanged, even when negative.
     */
    protected abstract int parsePbRspBuf(Message msg, Param param);

    /** Sends once more when the first try gets no reply in time. */
    public void postReq(Callback callback, Param param) {
        // One repeat: with no reply, the request is resent with a new seq after 10 s and fails
        // with ERR_TIMEOUT after about 20 s.
        send(new Call<>(this, callback, param, 1));
    }

    public void postReqWithOutRepeat(Callback callback, Param param) {
        // No repeat: fails with ERR_TIMEOUT 10 s after being written if no reply comes.
        send(new Call<>(this, callback, param, 0));
    }

    private static final class Call<P> {
        final NetProxy<P> proxy;
        final Callback callback;
        final P param;
        /**
         * Resends still allowed; the timeout decrements it on the main thread.
         */
        int repeats;

        Call(NetProxy<P> proxy, Callback callback, P param, int repeats) {
            this.proxy = proxy;
            this.callback = callback;
            this.param = param;
            this.repeats = repeats;
        }

        /** On the reader thread. */
        void reply(Message msg) {
            int code;
            boolean ok = true;
            try {
                // A RuntimeException from the parser becomes onFail(ERR_BAD_REPLY) instead of
                // ending the reader thread's loop.
                code = proxy.parsePbRspBuf(msg, param);
            } catch (RuntimeException e) {
                TGALog.e(TAG, "bad reply: " + e);
                code = ERR_BAD_REPLY;
                ok = false;
            }
            done(ok, code);
        }

        void done(final boolean ok, final int code) {
            // Both outcomes are posted to the main thread, whichever thread finished the Call.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // The login Call has no callback, so its outcome is dropped here.
                    if (callback == null) {
                        return;
                    }
                    if (ok) {
                        callback.onSuc(code);
                    } else {
                        callback.onFail(code);
                    }
                }
            });
        }
    }

    // ---- the connection ----

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Opening, login and writing, in order: requests posted after connect wait for the login. */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    /**
     * Calls awaiting a reply, keyed by seq. The IO thread adds entries, and the reader and main
     * threads remove them.
     */
    private static final Map<Integer, Call<?>> PENDING = new ConcurrentHashMap<>();
    /**
     * Seq numbers start at 1 and grow with every write, resends included.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * sSocket and sOut are set and cleared together under the NetProxy class lock; sOut null means
     * there is no connection.
     */
    private static Socket sSocket;
    private static DataOutputStream sOut;

    /**
     * Opens the connection to the server of the setting (unless open) and logs in with the game
     * account of UnityBean, which fills Sessions. Runs in the background.
     */
    public static void connect(Context context) {
        // The machine code is read on the caller's thread; only the task queued on IO touches the
        // network.
        final String machineCode = VersionUtil.getMachineCode(context);
        IO.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the IO thread, so two connect calls in a row open at most one
                // connection.
                if (sOut == null) {
                    open(machineCode);
                }
            }
        });
    }

    private static void open(String machineCode) {
        // Configs.domain_conn wins. The setting is read only when it is empty, and a missing
        // setting leaves an empty host.
        String host = TextUtils.isEmpty(Configs.domain_conn) ? System.getProperty(HOST_SETTING, "") : Configs.domain_conn;
        // Split at the last colon; for example, "name:8000" gives host "name" and port 8000. No
        // colon, or one at index 0, means no host, and the call returns without a connection.
        int colon = host.lastIndexOf(':');
        if (colon <= 0) {
            TGALog.e(TAG, "no connection server set");
            return;
        }
        try {
            final Socket socket = new Socket();
            // A bad port throws NumberFormatException, which is caught below like a failed connect
            // and leaves sOut null.
            socket.connect(new InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1))), (int) TIMEOUT_MS);
            // Published under the same lock close uses, so a close cannot interleave between the
            // two assignments.
            synchronized (NetProxy.class) {
                sSocket = socket;
                sOut = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            }
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(socket);
                }
            }, "tga-conn-reader");
            // Daemon, so the reader thread does not keep the process alive.
            reader.setDaemon(true);
            reader.start();
        } catch (Exception e) {
            TGALog.e(TAG, "connect " + host + " failed: " + e);
            return;
        }
        Login login = new Login(machineCode);
        // Written directly instead of through send, because this already runs on the IO thread.
        // The login therefore goes out before any request queued after connect.
        write(new Call<>(login, null, Sessions.globalSession(), 0));
        try {
            // Blocks the IO thread for up to 10 s, so requests queued meanwhile wait behind it.
            // The latch is counted down when the reply is parsed, so a login reply that reports an
            // error also ends the wait.
            if (!login.done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                TGALog.e(TAG, "no login reply");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the executor can still see it.
            Thread.currentThread().interrupt();
        }
    }

    private static void send(final Call<?> call) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                write(call);
            }
        });
    }

    /** On the IO thread. */
    private static <P> void write(final Call<P> call) {
        // Read once into a local, so a concurrent close cannot turn it null between the check and
        // the write.
        DataOutputStream out = sOut;
        if (out == null) {
            // With no connection the call fails at once, without a seq or a timeout, and does not
            // use its repeat.
            call.done(false, ERR_NO_CONNECTION);
            return;
        }
        final int seq = SEQ.incrementAndGet();
        try {
            Request request = call.proxy.convertParamToPbReqBuf(call.param);
            request.seq = seq;
            // Registered before the bytes go out, so a fast reply always finds its Call.
            PENDING.put(seq, call);
            MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Null means a reply or a write error already removed this seq. Once this
                    // timeout removes it, a late reply to it finds nothing in PENDING and is
                    // dropped.
                    if (PENDING.remove(seq) == null) {
                        return;
                    }
                    // A resend goes back through the IO thread with a new seq. If the connection
                    // dropped meanwhile, write reports ERR_NO_CONNECTION.
                    if (call.repeats-- > 0) {
                        send(call);
                    } else {
                        call.done(false, ERR_TIMEOUT);
                    }
                }
            }, TIMEOUT_MS);
            synchronized (out) {
                request.writeTo(out);
            }
        } catch (IOException e) {
            TGALog.e(TAG, "send failed: " + e);
            // Closes the current socket so the reader ends and sOut is cleared; the next connect
            // opens a fresh one.
            close(sSocket);
            // The call fails here only if the timeout has not already taken this seq, so the Call
            // finishes once.
            if (PENDING.remove(seq) != null) {
                call.done(false, ERR_NO_CONNECTION);
            }
        }
    }

    private static void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                Message msg = Message.readFrom(in);
                // Pushes carry no pending seq and go to the broadcast handler; a reply with an
                // unknown seq is ignored.
                if (msg.isPush()) {
                    NetBroadHandeler.getInstance().onPush(msg);
                } else {
                    Call<?> call = PENDING.remove(msg.seq);
                    if (call != null) {
                        call.reply(msg);
                    }
                }
            }
        } catch (IOException e) {
            // Calls still in PENDING are not failed here; each ends when its own timeout fires.
            TGALog.e(TAG, "connection closed: " + e);
        } finally {
            close(socket);
        }
    }

    private static synchronized void close(Socket socket) {
        // A socket that is no longer the current one is left alone, so an old reader finishing
        // cannot clear a newer connection.
        if (socket == null || socket != sSocket) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        sSocket = null;
        sOut = null;
    }

    /** The login request; its reply fills the Sessions it is given. */
    private static final class Login extends NetProxy<Sessions> {
        final CountDownLatch done = new CountDownLatch(1);
        private final String machineCode;

        Login(String machineCode) {
            this.machineCode = machineCode;
        }

        @Override
        protected int getCmd() {
            return CMD.CMD_LOGIN.getValue();
        }

        @Override
        protected int getSubcmd() {
            return SUBCMD.SUBCMD_LOGIN.getValue();
        }

        @Override
        protected Request convertParamToPbReqBuf(Sessions sessions) {
            // Credentials come from the shared UnityBean when the request is built, so they must
            // be filled before connect.
            UnityBean bean = UnityBean.getmInstance();
            byte[] body = new LoginReq.Builder()
                    .openid(PBDataUtils.string2ByteString(bean.openid))
                    .account_token(PBDataUtils.string2ByteString(bean.token))
                    .account_type(bean.accountType)
                    .area_id(PBDataUtils.string2ByteString(bean.areaid))
                    .machine_code(PBDataUtils.string2ByteString(machineCode))
                    .build().toByteArray();
            return Request.createEncryptRequest(getCmd(), getSubcmd(), body, null, null, null);
        }

        @Override
        protected int parsePbRspBuf(Message msg, Sessions sessions) {
            try {
                LoginRsp rsp = WireHelper.wire().parseFrom(msg.payload, LoginRsp.class);
                // A missing result counts as -1, which is treated as a refusal.
                int result = rsp.result == null ? -1 : rsp.result;
                if (result == 0) {
                    // Only on result 0 are the session ids copied into the given Sessions, which
                    // open passes as the global session.
                    sessions.uid = rsp.uid.toByteArray();
                    sessions.uuid = rsp.uuid.toByteArray();
                    sessions.access_token = rsp.access_token.toByteArray();
                } else {
                    TGALog.e(TAG, "login refused: " + result);
                }
                return result;
            } catch (IOException e) {
                TGALog.e(TAG, "bad login reply: " + e);
                return ERR_BAD_REPLY;
            } finally {
                // This runs in finally, so open stops waiting on success, refusal, a bad payload
                // and a RuntimeException alike.
                done.countDown();
            }
        }
    }
}
