package com.tencent.tga.liveplugin.live;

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
import com.tencent.tga.liveplugin.live.anchor.room.AnchorRoomTest;
import com.tencent.tga.liveplugin.live.liveView.LiveView;
import com.tencent.tga.liveplugin.live.title.TitleView;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.plugin.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.ConnBackend;
import backend.HttpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live screen (LivePlayerProcessActivity → LiveView) and the pop-up TV, against the backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class LiveScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backends() throws Exception {
        System.setProperty("tga.http.host", HttpBackend.start());
        System.setProperty(NetProxy.HOST_SETTING, ConnBackend.start());
        AnchorRoomTest.network(ConnectivityManager.TYPE_WIFI);
    }

    private static JSONObject data(String cmd) throws Exception {
        // Reads stubs/backend/http/<cmd>.json relative to the working directory, so tests must run
        // from the module root; a missing file throws.
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/http/" + cmd + ".json").toPath()), StandardCharsets.UTF_8));
    }

    /** The extras the SDK puts on the launch intent (TGAPluginTool.initActivityIntent). */
    private Intent launch(Class<?> cls, JSONObject config, String startParam) {
        // Fills the bean with a fixed test identity and passes it through
        // TGAPluginTool.initActivityIntent, so the extras layout comes from the SDK's own code
        // rather than from this test.
        PluginAccountBean bean = new PluginAccountBean();
        bean.openid = "tester";
        bean.gameUid = "1001";
        bean.partition = "1";
        bean.areaid = "1";
        bean.token = "token";
        bean.configInfo = new ConfigRsp();
        // A null config leaves configInfo null, which launchWithoutConfigInfoFinishes relies on;
        // otherwise the JSON text is passed on as UTF-8 bytes.
        bean.configInfo.configInfo = config == null ? null : config.toString().getBytes(StandardCharsets.UTF_8);
        bean.startParam = startParam;
        Intent intent = new Intent(app, cls);
        TGAPluginTool.initActivityIntent(intent, bean);
        return intent;
    }

    private LiveView open(JSONObject config, String startParam) {
        return Robolectric.buildActivity(LivePlayerProcessActivity.class,
                launch(LivePlayerProcessActivity.class, config, startParam)).setup().get().mLivePlayerView;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 20 ms, about 8 seconds, idling the main looper so posted work
        // runs, then asserts once more so a timeout fails the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void launchShowsTitleTabsMatchPlayerAndRightPanel() throws Exception {
        // The stub file's config_info is passed as the config, and a null start param opens the
        // default tab.
        LiveView live = open(data("getCfmLiveConfig").getJSONObject("config_info"), null);
        assertEquals("赛事直播", ((TextView) live.findViewById(R.id.title_tab_match)).getText().toString());
        assertTrue(live.findViewById(R.id.title_tab_anchor).isShown());
        assertTrue(live.mPlayView.isShown());
        assertTrue(live.mRightContainer.isShown());
        assertFalse(live.mAnchorTabView.isShown());
        // the event tab row comes from the channel list and the first channel's first room plays
        waitFor(() -> live.mMatchTabView.getMMatchTabItemViewList().size() == 2 && "30001".equals(LiveInfo.mRoomId));
    }

    @Test
    public void launchWithoutConfigInfoFinishes() {
        LivePlayerProcessActivity activity = Robolectric.buildActivity(LivePlayerProcessActivity.class,
                launch(LivePlayerProcessActivity.class, null, null)).setup().get();
        // With no config bytes the activity must already be finishing when setup returns.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startParamOpensAnchorTabWithCards() throws Exception {
        // The start param tab?id=4 selects title tab 4 at launch, which here is the anchor tab.
        LiveView live = open(data("getCfmLiveConfig").getJSONObject("config_info"), "tab?id=4");
        assertEquals(4, TitleView.mCurrentSelection);
        assertTrue(live.mAnchorTabView.isShown());
        assertFalse(live.mPlayView.isShown());
        // Anchor cards depend on a backend reply, so only they are polled, while the tab
        // visibility is checked at once.
        waitFor(() -> live.mAnchorTabView.mLlChannel.getChildCount() > 0);
    }

    @Test
    public void anchorTabWithSwitchOffSaysNoContent() throws Exception {
        // put returns the same JSONObject, so the stub config is edited in place before it goes
        // into the intent.
        LiveView live = open(data("getCfmLiveConfig").getJSONObject("config_info").put("anchor_switch", 0), null);
        // The no-content text is checked right after the click, without waiting for any backend
        // reply.
        live.findViewById(R.id.title_tab_anchor).performClick();
        TextView noAnchor = live.mAnchorTabView.findViewById(R.id.tv_no_anchor);
        assertTrue(noAnchor.isShown());
        assertEquals("当前无内容，请稍后再来", noAnchor.getText().toString());
    }

    @Test
    public void popInfoShowsPopWindowAndCloseFinishes() throws Exception {
        // The pop window stub's resultstr, with popwin_entertv_switch forced to 1, is handed to
        // the activity as the pop_info extra.
        JSONObject pop = data("getCfmPopWindow").getJSONObject("resultstr").put("popwin_entertv_switch", 1);
        Intent intent = launch(LivePopActivity.class, data("getCfmLiveConfig").getJSONObject("config_info"), null)
                .putExtra("pop_info", pop.toString());
        LivePopActivity activity = Robolectric.buildActivity(LivePopActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.pop_window).isShown());
        // the vid's play address comes from the backend and the video view goes into the window
        android.view.ViewGroup player = activity.findViewById(R.id.pop_player_container);
        // Exactly one child means the video view was added once, after the play address came back.
        waitFor(() -> player.getChildCount() == 1);
        // With the switch forced to 1, the enter button must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pop_enter).getVisibility());
        activity.findViewById(R.id.pop_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
