/*
 * Drives TGAPluginManager the way the game engine does. setUp points HttpUtil at HttpBackend,
 * binds the services through Start and builds the game activity; each test calls init with an
 * account JSON and polls until available answers. HttpBackend records the last body sent to each
 * endpoint and can be given a reply, and tearDown restores the config endpoint so a canned reply
 * never reaches the next test. The tests check that firePlugin starts the live room or the pop
 * activity with the right extras, and that plugin callbacks and pay results reach the engine and
 * subscribers. They also check that self-update verifies the downloaded package.
 */
package com.tencent.tga.livesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.Base64;

import com.loopj.android.tgahttp.Configs.Configs;
import com.talvadex.DLCallBackManager;
import com.tencent.tga.liveplugin.base.util.HttpUtil;
import com.tencent.tga.liveplugin.live.LivePlayerProcessActivity;
import com.tencent.tga.liveplugin.live.LivePopActivity;
import com.tencent.tga.liveplugin.live.common.broadcast.LiveEvent;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.notification.NotificationCenter;
import com.tencent.tga.livesdk.pluginmanger.SpManager;
import com.tencent.tga.livesdk.uitl.TGAUtils;
import com.tencent.tmgp.cf.AFMainActivity;
import com.tencent.tmgp.cf.Start;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.ConnBackend;
import backend.HttpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engine's calls into the live SDK, through the two binder services, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TGAPluginManagerTest {
    private Application app;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The host must be set before bindServices and any init so every HTTP request goes to the
        // backend started here.
        System.setProperty(HttpUtil.HOST_SETTING, HttpBackend.start());
        Start.bindServices();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(AFMainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Only the config endpoint is reset, since it is the one the tests give other replies to.
        HttpBackend.restore("getCfmLiveConfig");
    }

    /**
     * Builds the account JSON that init takes; the openId key is left out entirely when null, and
     * the nickname is sent as Base64 with no padding and no line wraps.
     */
    private static String account(String openId) throws Exception {
        JSONObject o = new JSONObject().put("appId", "1106").put("token", "tk").put("accountType", "1")
                .put("area", "1").put("partition", "101").put("gameVersion", "1.0").put("gameUid", "u1")
                .put("platId", "1").put("gameCallObjName", "GameClient").put("gameCallObjMethod", "OnLiveMsg")
                .put("nickName", Base64.encodeToString("玩家".getBytes("utf-8"), Base64.NO_PADDING | Base64.NO_WRAP));
        return (openId == null ? o : o.put("openId", openId)).toString();
    }

    /**
     * Returns false instead of failing, so tests can assert that something does not happen; a
     * false answer costs the full 200 rounds of 25 ms, about 5 s.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /**
     * True when the plugin reports itself available for type 1 within the wait.
     */
    private boolean initAndWait(String openId) throws Exception {
        TGAPluginManager.init(account(openId));
        return waitFor(() -> TGAPluginManager.available(1));
    }

    /**
     * Returns null when no activity started within the wait; the one-element array carries the
     * value out of the lambda.
     */
    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void initAsksConfigAndAnswersAvailable() throws Exception {
        // With the default config reply, init succeeds and the request carries the openid given.
        assertTrue(initAndWait("OPENID1"));
        assertEquals("OPENID1", HttpBackend.lastBody("getCfmLiveConfig").getString("openid"));

        // A reply with tv_switch 0 leaves the plugin unavailable even though the request was made
        // with the new openid.
        HttpBackend.reply("getCfmLiveConfig", new JSONObject().put("result", 0).put("tv_switch", 0));
        assertFalse(initAndWait("OPENID2"));
        assertEquals("OPENID2", HttpBackend.lastBody("getCfmLiveConfig").getString("openid"));

        // A null reply makes init fail and also sends a failure report to reportCfmFail.
        HttpBackend.reply("getCfmLiveConfig", null);
        assertFalse(initAndWait("OPENID3"));
        assertTrue(waitFor(() -> HttpBackend.lastBody("reportCfmFail") != null));

        // Without an openId no config request is sent, so the last recorded body stays the very
        // same object.
        JSONObject before = HttpBackend.lastBody("getCfmLiveConfig");
        assertFalse(initAndWait(null));
        assertTrue(before == HttpBackend.lastBody("getCfmLiveConfig"));
    }

    @Test
    public void initAsksConfigWithTheStoredNewerPluginVersion() throws Exception {
        // The plugin version is a static global, so it is restored in finally for the other tests.
        int version = Configs.plugin_version;
        try {
            // Stores a newer package version with an OK state; init must then send that version as
            // pluginVer in the config request.
            SpManager.setNewApkInfo(game, "baseApk.apk", "60140300", SpManager.STATE_OK, "md5");
            // a new game process: the engine binds this run's plugin service, whose preferences hold the version
            ReflectionHelpers.setStaticField(TGAPluginManager.class, "sController", null);
            assertTrue(initAndWait("OPENID1"));
            assertEquals("60140300", HttpBackend.lastBody("getCfmLiveConfig").getString("pluginVer"));
        } finally {
            Configs.plugin_version = version;
        }
    }

    @Test
    public void firePluginOpensLiveRoomOrPopTv() throws Exception {
        assertTrue(initAndWait("OPENID1"));
        // The lobby's TV entrance before the plugin opens (this test runs first: no firePlugin yet in this JVM).
        TGAPluginManager.getTGATVInfo();
        // The entrance reaches the engine as a message addressed to the object and method named in
        // the account JSON.
        assertTrue(waitFor(() -> UnityPlayer.messages.contains(
                "GameClient.OnLiveMsg({\"callBackType\":2,\"liveType\":1,\"entranceStr\":\"小火箭 正在直播\"})")));
        // Start params and user info set before firePlugin end up as extras on the room intent.
        TGAPluginManager.updateStartParams("{\"open_tab\":4}");
        TGAPluginManager.updateUserInfo("{\"greet_type\":\"3\"}");
        TGAPluginManager.firePlugin("login-token", 1);
        Intent room = nextStarted();
        assertEquals(LivePlayerProcessActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("login-token", room.getStringExtra("AccountToken"));
        assertEquals("OPENID1", room.getStringExtra("openid"));
        assertEquals("{\"open_tab\":4}", room.getStringExtra("startParam"));
        assertEquals("3", room.getStringExtra("greet_type"));
        assertNotNull(room.getByteArrayExtra("config_info"));

        // Type 2 must become available before firePlugin with -1 opens the pop activity instead of
        // the room.
        assertTrue(waitFor(() -> TGAPluginManager.available(2)));
        TGAPluginManager.firePlugin("login-token", -1);
        Intent pop = nextStarted();
        assertEquals(LivePopActivity.class.getName(), pop.getComponent().getClassName());
        assertTrue(pop.getStringExtra("pop_info").contains("\"vid\""));
        // Once the pop activity is built and shown, a second firePlugin with -1 starts nothing.
        Robolectric.buildActivity(LivePopActivity.class, pop).setup();
        TGAPluginManager.firePlugin("login-token", -1);
        assertNull(nextStarted());
    }

    @Test
    public void nothingOpensWhenUnavailable() throws Exception {
        // With tv_switch 0 in the config, firePlugin must not start any activity.
        HttpBackend.reply("getCfmLiveConfig", new JSONObject().put("result", 0).put("tv_switch", 0));
        assertFalse(initAndWait("OPENID1"));
        TGAPluginManager.firePlugin("login-token", 1);
        assertNull(nextStarted());
    }

    @Test
    public void pluginAnswersReachTheEngine() throws Exception {
        assertTrue(initAndWait("OPENID1"));
        TGAPluginManager.firePlugin("login-token", 1);
        nextStarted();
        // A map with type 3 sent through callback code 1 must reach the engine as sdkType 3 under
        // callBackType 1.
        Map<String, Object> exit = new HashMap<>();
        exit.put("type", 3);
        DLCallBackManager.getCallBack().callback(1, exit);
        assertTrue(waitFor(() -> UnityPlayer.messages.contains("GameClient.OnLiveMsg({\"callBackType\":1,\"sdkType\":3})")));
        // Code 13 returns a Typeface object directly instead of posting a message.
        assertTrue(DLCallBackManager.getCallBack().callback(13, null) instanceof Typeface);

        Map<String, Object> encode = new HashMap<>();
        encode.put("type", 2);
        encode.put("info", "https://live.example/page");
        // Code 16 with type 2 returns the given URL, possibly with more appended, so only the
        // prefix is checked.
        String url = (String) DLCallBackManager.getCallBack().callback(16, encode);
        assertTrue(url, url.startsWith("https://live.example/page"));
    }

    @Test
    public void payResultFromTheGameReachesTheOpenRoomsSubscribers() throws Exception {
        // The open room needs the long connection as well, so its host is set before init.
        System.setProperty(NetProxy.HOST_SETTING, ConnBackend.start());
        assertTrue(initAndWait("OPENID1"));
        TGAPluginManager.firePlugin("login-token", 1);
        // Building the started room activity is what makes it subscribe; the game then passes the
        // pay result in as JSON.
        Robolectric.buildActivity(LivePlayerProcessActivity.class, nextStarted()).setup();
        LiveEvent.MidasPayResultEvent[] got = new LiveEvent.MidasPayResultEvent[1];
        NotificationCenter.defaultCenter().subscribe(LiveEvent.MidasPayResultEvent.class, e -> got[0] = e);
        TGAPluginManagerNew.callPluginMidasBack("{\"type\":1,\"tips\":\"支付成功\",\"result\":\"0\",\"orderId\":\"o-77\"}");
        assertTrue(waitFor(() -> got[0] != null));
        assertEquals("支付成功", got[0].tips);
        assertEquals("o-77", got[0].reportMidasInfo.orderId);
    }

    @Test
    public void selfUpdateChecksTheDownloadedPackage() throws Exception {
        // The first call only fetches the file into the private plugin directory as download.apk.
        File folder = app.getDir("plugin", 0);
        String url = System.getProperty(HttpUtil.HOST_SETTING) + "/files/plugin.apk";
        String md5 = "e1feb39c44de12407c345c519331a893";
        TGAUtils.checkLocalDownloadApk(game, url, "60140200", md5, "plugin", folder.getPath(), null);
        File download = new File(folder, "download.apk");
        assertTrue(waitFor(download::exists));

        // A second call with the same version and checksum installs the download as baseApk.apk
        // and stores the version.
        TGAUtils.checkLocalDownloadApk(game, url, "60140200", md5, "plugin", folder.getPath(), null);
        assertTrue(new File(folder, "baseApk.apk").exists());
        assertEquals("60140200", SpManager.getNewApkVersion(game));

        // The download is overwritten with other bytes and then asked for under a new version and
        // a different checksum; the file must be deleted and a failure reported.
        try (FileOutputStream out = new FileOutputStream(download)) {
            out.write("broken".getBytes());
        }
        TGAUtils.checkLocalDownloadApk(game, url, "60140201", "00000000000000000000000000000000", "plugin", folder.getPath(), null);
        assertFalse(download.exists());
        assertTrue(waitFor(() -> HttpBackend.lastBody("reportCfmFail") != null));
    }
}
