package com.loopj.android.tgahttp.httputil;

import android.os.Looper;

import com.tencent.tga.liveplugin.base.util.HttpUtil;
import com.tencent.tga.liveplugin.live.common.proxy.EnhanceAuthenProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import backend.HttpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP layer as the plugin uses it: the login check posted to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {
    /**
     * Zero means that callback has not fired yet; the wait loop in post stops as soon as either
     * one is set.
     */
    private int suc, fail;
    private boolean onMain;

    private EnhanceAuthenProxy.Param post(String host) throws Exception {
        System.setProperty(HttpUtil.HOST_SETTING, host);
        EnhanceAuthenProxy.Param param = new EnhanceAuthenProxy.Param();
        param.mcode = "device-1";
        new EnhanceAuthenProxy().postReq(RuntimeEnvironment.getApplication(), new HttpBaseUrlProxy.Callback() {
            public void onSuc(int code) {
                suc = code;
                onMain = Looper.myLooper() == Looper.getMainLooper();
            }

            public void onFail(int code) {
                // A failure reported with code 0 is stored as -1, so the wait loop still sees the
                // request as finished.
                fail = code == 0 ? -1 : code;
            }
        }, param);
        // Polls up to 400 times at 50 ms, about 20 seconds, idling the main looper each round so
        // callbacks posted there can run.
        for (int i = 0; i < 400 && suc == 0 && fail == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return param;
    }

    @Test
    public void postsSignedBodyAndFillsParamOnMainThread() throws Exception {
        EnhanceAuthenProxy.Param param = post(HttpBackend.start());
        assertEquals(200, suc);
        assertTrue(onMain);
        assertEquals(0, new JSONObject(param.response).getInt("result"));
        assertEquals("device-1", HttpBackend.lastBody("authCfm").getString("mcode"));
    }

    @Test
    public void refusedRequestEndsInOnFail() throws Exception {
        post(HttpBackend.start() + "/elsewhere");
        assertEquals(404, fail);
        assertEquals(0, suc);
    }

    @Test
    public void unreachableBackendEndsInOnFail() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a free port with nothing listening, so
        // the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        post("http://127.0.0.1:" + port);
        assertEquals(-1, fail);
        assertEquals(0, suc);
    }
}
