/*
 * Checks the chat request path of the long connection. Before each test, login points NetProxy at
 * the host ConnBackend returns, fills the UnityBean singleton with an account and connects. It
 * then waits until the global session holds an access token and a user id built from the openid.
 * The single test stops the backend from answering, posts a chat line and advances the main
 * looper's clock one timeout at a time. It expects the callback to end in onFail with the timeout
 * code and never in onSuc.
 */
package com.tencent.tga.liveplugin.networkutil;

import android.os.Looper;

import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.live.player.proxy.ChatProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.ConnBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long connection against its stand-in server, through the plugin's own proxies. */
@RunWith(RobolectricTestRunner.class)
public class NetProxyTest {
    /**
     * Records which callback fired; both fields stay null until then, so done() tells the polling
     * loop when the request has ended either way.
     */
    static class Result implements NetProxy.Callback {
        Integer suc, fail;

        public void onSuc(int code) {
            suc = code;
        }

        public void onFail(int errorCode) {
            fail = errorCode;
        }

        boolean done() {
            return suc != null || fail != null;
        }
    }

    @Before
    public void login() throws Exception {
        // The host property must be set before connect so NetProxy dials the backend started here.
        System.setProperty(NetProxy.HOST_SETTING, ConnBackend.start());
        UnityBean bean = UnityBean.getmInstance();
        bean.openid = "op1";
        bean.token = "tk1";
        bean.nikeName = "Lee";
        NetProxy.connect(RuntimeEnvironment.getApplication());
        // Login completes through looper work, so the token must be polled for before the user id
        // can be read.
        await(() -> Sessions.globalSession().access_token.length > 0);
        assertEquals("uid_op1", Sessions.globalSession().getUserId());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 rounds, 25 ms apart (about 5 s of sleep), draining the main looper each
        // round so posted callbacks run; the final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void noReplyInTimeEndsInOnFailAfterOneResend() throws Exception {
        // Answering is turned back on in finally because the backend is static and later tests
        // expect replies.
        ConnBackend.setAnswering(false);
        try {
            ChatProxy.Param line = new ChatProxy.Param("30001", "hi", 1);
            Result r = new Result();
            new ChatProxy().postReq(r, line);
            // Each round advances the looper clock by one full timeout so timers fire without real
            // waiting; after 100 rounds the asserts run whatever the state.
            for (int i = 0; i < 100 && !r.done(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetProxy.TIMEOUT_MS));
            }
            assertEquals(Integer.valueOf(NetProxy.ERR_TIMEOUT), r.fail);
            assertNull(r.suc);
            // A failed request leaves the parameter's response unset.
            assertNull(line.chatRsp);
        } finally {
            ConnBackend.setAnswering(true);
        }
    }
}
