/*
 * Tests the match room's right panel (chat input, hot words, the new-messages tip and the schedule
 * page) and the danmaku drawn over the video. openRoom fetches the live config through UpdateProxy
 * from the local HTTP backend, optionally overwrites one switch in it, then launches
 * LivePlayerProcessActivity and waits until room 30001 plays. openRoom and the static helpers
 * waitFor, popup, tap, chatShows and overVideo are public so other tests can reuse them. Popups
 * are looked up across every window root, so views shown in separate windows are found too.
 */
package com.tencent.tga.liveplugin.live.right;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.tencent.protocol.tga.expressmsg.BusinessType;
import com.tencent.tga.livesdk.PluginAccountBean;
import com.tencent.tga.livesdk.TGAPluginTool;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.livesdk.update.proxy.UpdateProxy;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.LivePlayerProcessActivity;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;
import com.tencent.tga.liveplugin.live.liveView.LiveView;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgBean;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity;
import com.tencent.tga.liveplugin.live.right.event.RightViewEvent;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.plugin.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

/** The match room's right panel (chat, schedule) and the danmaku over its video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class RightPanelTest {
    /**
     * Set by open at the start of each test.
     */
    private LiveView live;

    @Before
    public void backends() throws Exception {
        System.setProperty("tga.http.host", HttpBackend.start());
        System.setProperty(NetProxy.HOST_SETTING, ConnBackend.start());
        // The config singleton would otherwise keep what an earlier test loaded. Clearing it makes
        // openRoom's fetched config the one the room uses.
        ConfigInfo.getmInstance().clear(); // a new process: no config yet
    }

    @After
    public void restore() {
        // Only the schedule test without a page changes this reply, so it is the only endpoint
        // restored.
        HttpBackend.restore("getCfmLiveConfig");
    }

    private void open(String switchKey, int switchValue) throws Exception {
        live = openRoom(switchKey, switchValue).get().mLivePlayerView;
    }

    /** Opens the live room as the SDK does, with the config it got from the backend (one switch set, unless null), and waits until the first room plays. */
    public static ActivityController<LivePlayerProcessActivity> openRoom(String switchKey, int switchValue) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateProxy.Param got = new UpdateProxy.Param();
        // Both callbacks are left empty because the test polls got.configRsp instead of waiting on
        // them.
        new UpdateProxy().postReq(app, new HttpBaseUrlProxy.Callback() {
            @Override
            public void onSuc(int code) {
            }

            @Override
            public void onFail(int code) {
            }
        }, got);
        waitFor(() -> got.configRsp != null);
        JSONObject config = new JSONObject(new String(got.configRsp.configInfo, StandardCharsets.UTF_8));
        // Overwrites one key. For example, ("danmu_switch", 0) turns the danmaku off and leaves
        // every other setting as fetched.
        if (switchKey != null) config.put(switchKey, switchValue);
        PluginAccountBean bean = new PluginAccountBean();
        bean.openid = "tester";
        bean.gameUid = "1001";
        bean.areaid = "1";
        bean.token = "token";
        bean.configInfo = got.configRsp;
        // bean.configInfo is the same object as got.configRsp, so its bytes are replaced in place
        // with the edited JSON.
        bean.configInfo.configInfo = config.toString().getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent(app, LivePlayerProcessActivity.class);
        TGAPluginTool.initActivityIntent(intent, bean);
        ActivityController<LivePlayerProcessActivity> room = Robolectric.buildActivity(LivePlayerProcessActivity.class, intent).setup();
        // Waits for both LiveInfo.mRoomId being "30001" and the player playing. The controller is
        // returned so callers can drive the activity further.
        waitFor(() -> "30001".equals(LiveInfo.mRoomId) && room.get().mLivePlayerView.mPlayView.mPlayer.isPlaying());
        return room;
    }

    /**
     * Unlike AnchorTabTest's version, idle() runs only the tasks already due and never moves the
     * looper clock. Delayed posts need idleFor elsewhere, as overVideo does. The 400 rounds of 20
     * ms real sleep bound the wait at about 8 seconds.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static View popup(int id) {
        View found = null;
        // Checks every root view the window manager holds and keeps the last one where the id is
        // found and shown. It returns null when no shown view has the id.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (v != null && v.isShown()) found = v;
        }
        return found;
    }

    public static void tap(View v) {
        NoDoubleClickUtils.initLastClickTime();
        // Unlike AnchorTabTest's tap, this one does not assert a listener ran. It idles the looper
        // afterwards so work posted by the click is done before the next step.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void say(String text) {
        // The edit field only opens a popup. Text is typed into the popup's own field and sent
        // from there, so both popups must be showing.
        tap(live.mRightContainer.findViewById(R.id.edit_text));
        ((TextView) popup(R.id.chat_pop_edit)).setText(text);
        tap(popup(R.id.chat_pop_send));
    }

    private boolean chatShows(String text) {
        return chatShows(live, text);
    }

    /** Whether the room's chat list holds a line with the text. */
    public static boolean chatShows(LiveView live, String text) {
        // Scans the adapter rather than the child views, so lines scrolled out of view still
        // count. Non-ChatMsgBean rows such as the header are skipped, and a substring match is
        // enough.
        ListView list = ((PullToRefreshListView) live.mRightContainer.findViewById(R.id.pull_refresh_chatlist)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof ChatMsgBean && ((ChatMsgBean) row).text.toString().contains(text)) return true;
        }
        return false;
    }

    /** Whether the view (a player's state view) draws the text over the video, the danmaku, after the clock has moved on. */
    public static boolean overVideo(View view, String text) {
        // Advances the looper clock by 300 ms first, so danmaku that are added with a delay or
        // moved over time have been laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        final StringBuffer drawn = new StringBuffer();
        // The Canvas subclass only records text: every drawText and drawTextRun variant appends
        // the drawn range to one buffer, and the search then runs over the joined text.
        view.draw(new Canvas(Bitmap.createBitmap(800, 450, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(char[] t, int i, int n, float x, float y, Paint p) {
                drawn.append(t, i, n);
            }

            @Override
            public void drawText(CharSequence t, int s, int e, float x, float y, Paint p) {
                drawn.append(t.subSequence(s, e));
            }

            @Override
            public void drawText(String t, float x, float y, Paint p) {
                drawn.append(t);
            }

            // The run variants are covered too, because laid-out text can be drawn through them
            // instead of drawText.
            @Override
            public void drawTextRun(char[] t, int i, int n, int ci, int cn, float x, float y, boolean rtl, Paint p) {
                drawn.append(t, i, n);
            }

            @Override
            public void drawTextRun(CharSequence t, int s, int e, int cs, int ce, float x, float y, boolean rtl, Paint p) {
                drawn.append(t.subSequence(s, e));
            }
        });
        return drawn.toString().contains(text);
    }

    private boolean overVideo(String text) {
        return overVideo(live.mPlayView.mPlayerStateView, text);
    }

    @Test
    public void ownChatLineShowsInTheListAndOverTheVideoThenAsksToWait() throws Exception {
        open(null, 0);
        // The first line must reach both the chat list and the danmaku.
        say("好球好球");
        waitFor(() -> chatShows("好球好球"));
        assertTrue(overVideo("好球好球"));
        say("再来一条");
        // A second line sent straight away is refused. The clock is moved on so the toast has been
        // shown before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("发言过于频繁"));
        // The refused line must not appear in the list.
        assertFalse(chatShows("再来一条"));
    }

    @Test
    public void aHotWordTappedInItsPanelIsSentAndThePanelCloses() throws Exception {
        open(null, 0);
        tap(live.mRightContainer.findViewById(R.id.edit_hot));
        ListView words = (ListView) popup(R.id.hot_word_list);
        // Clicks row 1 of the hot-word list, which with the stub config carries "加油！".
        words.performItemClick(words.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The panel must have closed, so popup finds no shown list.
        assertEquals(null, popup(R.id.hot_word_list));
        waitFor(() -> chatShows("加油！"));
    }

    @Test
    public void scrolledUpTheChatShowsTheNewMessagesTipWhoseTapJumpsToTheNewest() throws Exception {
        open(null, 0);
        // Pushes 30 room chat lines through the panel's event, more than fit on screen, so the
        // list can be scrolled away from the newest line.
        for (int i = 0; i < 30; i++) {
            ChatMsgEntity e = new ChatMsgEntity();
            e.name = "观众" + i;
            e.text = "第" + i + "条";
            e.msgType = BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue();
            RightViewEvent.Companion.showChatMsg(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) live.mRightContainer.findViewById(R.id.pull_refresh_chatlist)).getRefreshableView();
        // Scrolls to the top, away from the newest line.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A touch down and up on the list counts as the user scrolling, and that is when the
        // new-messages tip appears.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        View tip = live.mRightContainer.findViewById(R.id.chat_tips);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tap(tip);
        assertEquals(View.GONE, tip.getVisibility());
        // Tapping the tip must hide it and scroll so that the last item is visible.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
    }

    @Test
    public void withDanmakuSwitchedOffARoomMessageShowsOnlyInTheChat() throws Exception {
        open("danmu_switch", 0);
        // Pushes the same operation message every 100 ms, up to 40 times, until the chat shows it.
        // The assert after the loop fails the test if it never arrived.
        for (int i = 0; i < 40 && !chatShows("欢迎来到直播间"); i++) {
            ConnBackend.pushOperation("30001", "房管", "欢迎来到直播间");
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(chatShows("欢迎来到直播间"));
        // With danmu_switch set to 0, the message must appear in the chat but never be drawn over
        // the video.
        assertFalse(overVideo("欢迎来到直播间"));
    }

    @Test
    public void scheduleTabOpensTheBackendsPagePausingTheVideoUntilClosed() throws Exception {
        open(null, 0);
        tap(live.mRightContainer.findViewById(R.id.schedule_control));
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The WebView sits two container levels inside mWvRankContent, hence the nested
        // getChildAt(0) casts.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.mWvRankContent)).getChildAt(0)).getChildAt(0);
        // The page comes from the test HTTP host's /files/schedule.html. startsWith allows any
        // query the app appends.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("tga.http.host") + "/files/schedule.html"));
        // The video is paused while the page is open and must play again once the back button
        // closes it.
        assertTrue(live.mPlayView.mPlayer.isPausing());
        tap(page.findViewById(R.id.mIvRankBack));
        assertFalse(page.isShowing());
        assertTrue(live.mPlayView.mPlayer.isPlaying());
    }

    @Test
    public void scheduleTabWithoutAPageSaysSo() throws Exception {
        // Drops match_url from the served config before the room opens, so the schedule button has
        // no page to show.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/http/getCfmLiveConfig.json").toPath()),
                StandardCharsets.UTF_8));
        config.getJSONObject("config_info").remove("match_url");
        HttpBackend.reply("getCfmLiveConfig", config);
        open(null, 0);
        tap(live.mRightContainer.findViewById(R.id.schedule_control));
        assertEquals("暂无赛程，敬请期待", ShadowToast.getTextOfLatestToast());
        // With no page, only a toast is shown and the video keeps playing.
        assertTrue(live.mPlayView.mPlayer.isPlaying());
    }
}
