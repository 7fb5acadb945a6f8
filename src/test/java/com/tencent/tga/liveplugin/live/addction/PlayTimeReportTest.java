/*
 * Drives LivePlayerProcessActivity and LivePopActivity under Robolectric against the HTTP and
 * connection backends, then checks what those backends received and what the screens show. Each
 * test builds a launch intent from the backend's getCfmLiveConfig data, sometimes with hope_switch
 * set to 1, opens the activity, and polls by sleeping and idling the main looper until a report,
 * dialog or view state appears. Reports sent to reportCodmJudgeTiming are read back through
 * HttpBackend.lastBody, whose fact_type tells enter, heartbeat and exit apart. Tests that change a
 * backend reply restore it in a finally block, so the change cannot reach later tests.
 */
package com.tencent.tga.liveplugin.live.addction;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.tga.livesdk.PluginAccountBean;
import com.tencent.tga.livesdk.TGAPluginTool;
import com.tencent.tga.livesdk.update.bean.ConfigRsp;
import com.tencent.tga.liveplugin.live.LivePlayerProcessActivity;
import com.tencent.tga.liveplugin.live.LivePopActivity;
import com.tencent.tga.liveplugin.live.anchor.room.AnchorRoomTest;
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent;
import com.tencent.tga.liveplugin.live.poptv.manager.PopTvLpManager;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.plugin.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.ConnBackend;
import backend.HttpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play-time reporting, the main room's message box and the pop TV's enter button, through the live room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class PlayTimeReportTest {
    /**
     * Robolectric's application, used as the context of every launch intent built below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one starts with both backends started, the two host
     * properties pointing at them and a connected WiFi network.
     */
    @Before
    public void backends() throws Exception {
        System.setProperty("tga.http.host", HttpBackend.start());
        System.setProperty(NetProxy.HOST_SETTING, ConnBackend.start());
        AnchorRoomTest.network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Reads stubs/backend/http/<cmd>.json relative to the working directory as UTF-8; a missing
     * file fails the test with an exception rather than yielding an empty object.
     */
    private static JSONObject data(String cmd) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/http/" + cmd + ".json").toPath()), StandardCharsets.UTF_8));
    }

    /** The launch intent as the SDK builds it (TGAPluginTool.initActivityIntent), greet_type as the SDK defaults it. */
    private Intent launch(Class<?> cls, JSONObject config) {
        // Account fields are fixed; the openid "tester" is what the pop test later expects to find
        // on the started room's intent.
        PluginAccountBean bean = new PluginAccountBean();
        bean.openid = "tester";
        bean.gameUid = "1001";
        bean.areaid = "1";
        bean.partition = "1";
        bean.token = "token";
        bean.greet_type = "0";
        bean.configInfo = new ConfigRsp();
        // The config travels as the UTF-8 bytes of its JSON text, so a key put in by a test, such
        // as hope_switch, reaches the activity with everything else.
        bean.configInfo.configInfo = config.toString().getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent(app, cls);
        TGAPluginTool.initActivityIntent(intent, bean);
        return intent;
    }

    /**
     * Up to 400 rounds of a 20 ms sleep plus a main-looper idle, at least 8 s of real time: the
     * sleep lets background replies arrive and the idle runs what they post, and the final assert
     * fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Yields 0 both when no judge-timing body has arrived yet and when the latest one has no
     * fact_type.
     */
    private static int lastFact() {
        JSONObject body = HttpBackend.lastBody("reportCodmJudgeTiming");
        return body == null ? 0 : body.optInt("fact_type");
    }

    @Test
    public void reportsEnterAndHeartbeatsUntilTheLimitWhoseInstructionClosesTheRoomThenExit() throws Exception {
        // hope_switch 1 is put into the config before launch; the other tests that leave it out
        // make no play-time reports that they wait for.
        ActivityController<LivePlayerProcessActivity> room = Robolectric.buildActivity(LivePlayerProcessActivity.class,
                launch(LivePlayerProcessActivity.class, data("getCfmLiveConfig").getJSONObject("config_info").put("hope_switch", 1))).setup();
        waitFor(() -> lastFact() == AddictionReportManager.TYPE_ENTER);
        // watching: the heartbeats the backend asks for add up to its limit (600 s), then comes the alert
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertEquals(AddictionReportManager.TYPE_HEARBEAT, lastFact());
        assertEquals(300, HttpBackend.lastBody("reportCodmJudgeTiming").optInt("duration"));
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        // The alert's text and the confirm button belong to the dialog the backend's instruction
        // opens.
        assertEquals("今日已观看10分钟，请下线休息", ((TextView) alert.findViewById(R.id.content)).getText().toString());
        alert.findViewById(R.id.confirm_btn).performClick();
        // Confirming the alert sends reportCodmExecute; the rule name and trace id asserted next
        // are those carried by the instruction and its reply.
        waitFor(() -> HttpBackend.lastBody("reportCodmExecute") != null);
        assertEquals("r1", HttpBackend.lastBody("reportCodmExecute").optString("rule_name"));
        assertEquals("t1", HttpBackend.lastBody("reportCodmExecute").optString("traceid"));
        assertTrue(room.get().isFinishing());
        // The room is driven to destroy, and only after that is the exit report awaited.
        room.pause().stop().destroy();
        waitFor(() -> lastFact() == AddictionReportManager.TYPE_EXIT);
    }

    @Test
    public void exitAfterAFailedEnterReportsTheTimeSinceTheRoomOpened() throws Exception {
        // A null reply for the judge-timing command makes the enter report fail, which is the case
        // this test covers.
        HttpBackend.reply("reportCodmJudgeTiming", null);
        try {
            ActivityController<LivePlayerProcessActivity> room = Robolectric.buildActivity(LivePlayerProcessActivity.class,
                    launch(LivePlayerProcessActivity.class, data("getCfmLiveConfig").getJSONObject("config_info").put("hope_switch", 1))).setup();
            waitFor(() -> lastFact() == AddictionReportManager.TYPE_ENTER);
            room.pause().stop().destroy();
            waitFor(() -> lastFact() == AddictionReportManager.TYPE_EXIT);
            int duration = HttpBackend.lastBody("reportCodmJudgeTiming").optInt("duration");
            // The duration is seconds since the room opened, which in this short test must lie in
            // 0 to 59; the actual value is the failure message.
            assertTrue(String.valueOf(duration), duration >= 0 && duration < 60);
        } finally {
            HttpBackend.restore("reportCodmJudgeTiming");
        }
    }

    @Test
    public void instructionWithOneOrThreeMarkersShowsItsText() throws Exception {
        // next_timespan 1 asks for the next report almost at once. A single #&# marker is just
        // dropped, so "请#&#注意休息" shows as "请注意休息".
        HttpBackend.replyJson("reportCodmJudgeTiming", "{'result':0,'next_timespan':1,'traceid':'t2','instructions':[{'type':1,'title':'','msg':'请#&#注意休息','rule_name':'r2'}]}");
        try {
            ActivityController<LivePlayerProcessActivity> room = Robolectric.buildActivity(LivePlayerProcessActivity.class,
                    launch(LivePlayerProcessActivity.class, data("getCfmLiveConfig").getJSONObject("config_info").put("hope_switch", 1))).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
            waitFor(() -> "请注意休息".equals(content.getText().toString()));
            // The reply changes while the dialog is still up, and the same content view is
            // expected to pick up the new text.
            HttpBackend.replyJson("reportCodmJudgeTiming", "{'result':0,'next_timespan':1,'traceid':'t2','instructions':[{'type':1,'title':'','msg':'今日#&#已看#&#10分钟#&#','rule_name':'r2'}]}");
            // Up to 20 rounds, each with 500 ms of virtual time, to let the next report come back.
            for (int i = 0; i < 20 && !"今日已看10分钟".equals(content.getText().toString()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            assertEquals("今日已看10分钟", content.getText().toString());
            android.text.Spanned text = (android.text.Spanned) content.getText();
            // With three markers the text splits into "今日", "已看", "10分钟" and an empty tail; the
            // piece between the first and second marker, "已看", gets the colour span.
            android.text.style.ForegroundColorSpan span = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)[0];
            assertEquals("已看", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            room.pause().stop().destroy();
        } finally {
            HttpBackend.restore("reportCodmJudgeTiming");
        }
    }

    @Test
    public void messageBoxPushLightsTheMainRoomActivityEntryEachTime() throws Exception {
        LivePlayerProcessActivity room = Robolectric.buildActivity(LivePlayerProcessActivity.class,
                launch(LivePlayerProcessActivity.class, data("getCfmLiveConfig").getJSONObject("config_info"))).setup().get();
        View redpot = room.findViewById(R.id.activity_enter_redpot);
        assertFalse(redpot.isShown());
        for (int round = 0; round < 2; round++) { // the second push lights it again
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // Clearing the red dot before each round makes the second round prove that a new push
            // lights it again.
            LiveViewEvent.Companion.updateActivityEntryRedpot(false);
            for (int i = 0; i < 40 && !redpot.isShown(); i++) {
                // The push is repeated, 40 times at most, because the room may not be ready to
                // receive it yet.
                ConnBackend.pushMessageBox();
                for (int j = 0; j < 10 && !redpot.isShown(); j++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            assertTrue(redpot.isShown());
        }
    }

    @Test
    public void popEnterOpensTheLiveRoomAndRecordsTheCooldown() throws Exception {
        Intent intent = launch(LivePopActivity.class, data("getCfmLiveConfig").getJSONObject("config_info"))
                .putExtra("pop_info", data("getCfmPopWindow").getJSONObject("resultstr").put("popwin_entertv_switch", 1).toString());
        LivePopActivity pop = Robolectric.buildActivity(LivePopActivity.class, intent).setup().get();
        pop.findViewById(R.id.pop_enter).performClick();
        // The started intent is only recorded by Robolectric, so the room itself is never opened
        // here.
        Intent next = shadowOf(pop).getNextStartedActivity();
        assertEquals(LivePlayerProcessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tester", next.getStringExtra("openid"));
        assertTrue(pop.isFinishing());
        // Right after entering, the pop is not ready to launch again within 600, which shows the
        // cooldown was recorded.
        assertFalse(PopTvLpManager.isReadyToLaunch(pop, 600));
    }
}
