/*
 * Opens LiveAnchorActivity with an AnchorRoomBean built from anchors.json and checks what
 * AnchorLiveView shows and sends while talking to the HTTP and connection backends. Setup fills
 * the user and config singletons, connects NetProxy and reports WiFi, and teardown clears the
 * config and the activity panel. open builds the activity and keeps its controller, activity and
 * room, which every helper and test then reads. Asynchronous results are awaited either by polling
 * with waitFor or by repeating a room push with pushUntil, since a push sent before the room has
 * entered can be missed. Views are looked up in the activity first and then in every shown popup
 * window; the network helper is shared with PlayTimeReportTest.
 */
package com.tencent.tga.liveplugin.live.anchor.room;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.protocol.tga.expressmsg.BusinessType;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.liveplugin.live.LiveAnchorActivity;
import com.tencent.tga.liveplugin.live.activitypanel.ActivityPanelManager;
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorRoomBean;
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgBean;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.networkutil.UserInfo;
import com.tencent.tga.liveplugin.live.right.RightPanelTest;
import com.tencent.tga.plugin.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.ConnBackend;
import backend.HttpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anchor room (LiveAnchorActivity → AnchorLiveView) against the backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class AnchorRoomTest {
    /**
     * Set by open and used by tests that drive the lifecycle, such as pause, stop and destroy.
     */
    private ActivityController<LiveAnchorActivity> controller;
    private LiveAnchorActivity activity;
    /**
     * The room view taken from the activity right after setup; the player, chat and play-view
     * helpers all reach through it.
     */
    private AnchorLiveView room;

    @Before
    public void backends() throws Exception {
        System.setProperty("tga.http.host", HttpBackend.start());
        System.setProperty(NetProxy.HOST_SETTING, ConnBackend.start());
        // The user is "tester" in both UnityBean and UserInfo, the same openid used by
        // PlayTimeReportTest.
        UnityBean.getmInstance().openid = "tester";
        UnityBean.getmInstance().nikeName = "我";
        UserInfo.getInstance().mOpenid = "tester";
        List<ConfigInfo.FuntionItemStruct> config = new ArrayList<>();
        // Subscribe, danmaku and activity switches are all "1", so those entries are on in every
        // test.
        config.add(new ConfigInfo.FuntionItemStruct("anchor_subscribe_switch", "1"));
        config.add(new ConfigInfo.FuntionItemStruct("danmu_switch", "1"));
        config.add(new ConfigInfo.FuntionItemStruct("activity_switch", "1"));
        ConfigInfo.getmInstance().intData(config);
        // Connecting here, before any room opens, lets the room's requests go to the connection
        // backend set up just above.
        NetProxy.connect(RuntimeEnvironment.getApplication());
        network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * ConfigInfo and ActivityPanelManager are reached through static accessors, so clearing them
     * after each test keeps one test's switches and panel state out of the next.
     */
    @After
    public void forgetConfig() {
        ConfigInfo.getmInstance().clear();
        ActivityPanelManager.unInit();
    }

    /**
     * Marks the active network as connected with the given type, subtype 0 and available; call it
     * before open when the room should see that type at start, as mobileDataAsksFirst does.
     */
    public static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** An anchor of the backend's data, as the anchor tab hands it over. */
    static RecommendAnchorsInfo anchor(String id) throws Exception {
        // Read fresh on each call from the same directory the HTTP backend's data lives in.
        String json = new String(Files.readAllBytes(new File("stubs/backend/http/anchors.json").toPath()), StandardCharsets.UTF_8);
        // Entries are matched on anchor_id; the first match is turned into a RecommendAnchorsInfo
        // with Gson.
        for (JsonElement e : new Gson().fromJson(json, JsonObject.class).getAsJsonArray("anchor_list")) {
            if (e.getAsJsonObject().get("anchor_id").getAsString().equals(id)) return new Gson().fromJson(e, RecommendAnchorsInfo.class);
        }
        // An id not in anchor_list fails at once instead of opening a room with no anchor.
        throw new IllegalArgumentException(id);
    }

    void open(int source, String anchorId) throws Exception {
        open(new AnchorRoomBean(source, anchor(anchorId)));
    }

    /**
     * setup runs the activity through create, start and resume, so room is ready as soon as this
     * returns; calling it again replaces the fields, and the earlier controller is no longer
     * reachable.
     */
    void open(AnchorRoomBean bean) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LiveAnchorActivity.class).putExtra("anchorroombean", bean);
        controller = Robolectric.buildActivity(LiveAnchorActivity.class, intent).setup();
        activity = controller.get();
        room = activity.mAnchorLiveView;
    }

    void openPlaying() throws Exception {
        // Source 1 with anchor 10001, whose room is 20001 in the later tests, is the live anchor
        // most tests start from.
        open(1, "10001");
        waitFor(this::playing);
    }

    boolean playing() {
        // True only once the video player behind the play view is actually playing, not just once
        // the stream was requested.
        return room.mAnchorPlayView.getMAnchorTVKPlayerManager().mVideoPlayer.isPlaying();
    }

    /**
     * Same polling as PlayTimeReportTest: up to 400 rounds of 20 ms plus a looper idle, then an
     * assert that fails the test on timeout; static so other test classes can reuse it.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A room push, sent again until the room shows its effect (the enter request may still be on its way). */
    static void pushUntil(Runnable push, BooleanSupplier done) throws InterruptedException {
        // Up to 40 pushes, each followed by up to 10 polls of 20 ms, so about 8 s in all before
        // the final assert.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            push.run();
            for (int j = 0; j < 10 && !done.getAsBoolean(); j++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Falls back to popup windows only when the activity's own hierarchy has no view with that id.
     */
    View find(int id) {
        View v = activity.findViewById(id);
        return v != null ? v : popup(id);
    }

    /** A view in a popup window (the chat line, the definition list, ...). */
    static View popup(int id) {
        // Only shown views count, and the last shown match over all window roots wins, so a hidden
        // copy left in a closed popup is skipped; null when none is shown.
        View found = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (v != null && v.isShown()) found = v;
        }
        return found;
    }

    void tap(int id) {
        // Resetting NoDoubleClickUtils's last click time lets taps that follow each other quickly
        // each be handled.
        NoDoubleClickUtils.initLastClickTime();
        find(id).performClick();
        // Idling after the click runs whatever the click posted to the main thread before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        // Fails with a cast error for a non-text view and a null pointer when neither the activity
        // nor a popup has the id.
        return ((TextView) find(id)).getText().toString();
    }

    int visibility(int id) {
        // Only the activity's own views are looked at here, never popups.
        return activity.findViewById(id).getVisibility();
    }

    /** The texts of the chat panel's rows. */
    List<String> chatRows() {
        // The adapter of the list inside the pull-to-refresh wrapper is read directly, so rows
        // that are not on screen count too.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_chatlist)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows that are not ChatMsgBean are skipped.
            if (row instanceof ChatMsgBean) rows.add(((ChatMsgBean) row).text.toString());
        }
        return rows;
    }

    boolean chatShows(String text) {
        // Matches by substring, so a row with a sender prefix still counts.
        for (String row : chatRows()) if (row.contains(text)) return true;
        return false;
    }

    String toast() {
        // The latest toast of the whole test, so an older toast can still match when no new one
        // was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    boolean overVideo(String text) {
        // The check over the video is shared with RightPanelTest and applied to this room's player
        // state view.
        return RightPanelTest.overVideo(room.mAnchorPlayView.getMAnchorPlayerStateView(), text);
    }

    static boolean logged(String text) {
        // Searches every line captured by ShadowLog; tests clear the log first so lines from
        // earlier steps don't count.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.contains(text)) return true;
        return false;
    }

    @Test
    public void showsTheRoomAndPlays() throws Exception {
        openPlaying();
        assertEquals("小火箭的直播间", text(R.id.tv_room_title));
        assertEquals("CF手游实战", text(R.id.match_title));
        // The first chat row is the room's opening notice, present before any chat line arrives.
        assertTrue(chatRows().get(0).startsWith("官方倡导绿色直播"));
        assertEquals(View.GONE, visibility(R.id.rl_room_no_live_container));
    }

    @Test
    public void offlineAnchorShowsTheLastLiveTime() throws Exception {
        // Source 2 with anchor 10003, whose data has it off air.
        open(2, "10003");
        waitFor(() -> visibility(R.id.rl_room_no_live_container) == View.VISIBLE);
        assertEquals("夜猫的直播间", text(R.id.tv_room_title));
        // The description is matched against a pattern instead of an exact string, and on failure
        // the actual text is printed.
        assertTrue(text(R.id.tv_room_desc), text(R.id.tv_room_desc).matches("主播暂未开播，上次直播时间：2025-12-1\\d \\d\\d:\\d\\d"));
        waitFor(() -> !playing());
    }

    @Test
    public void forbiddenAnchorShowsTheNoticeOnEntryAndDoesNotPlay() throws Exception {
        // Anchor 10004 is refused on entry, so the notice shows without any push.
        open(1, "10004");
        waitFor(() -> visibility(R.id.rl_room_no_live_container) == View.VISIBLE);
        assertEquals("内容违规，正在整改中", text(R.id.tv_room_desc));
        assertFalse(playing());
    }

    @Test
    public void forbidPushShowsTheNoticeAndStopsThePlayer() throws Exception {
        openPlaying();
        // The forbid notice is pushed on room 20001 and repeated until the overlay shows, since
        // the enter request may still be on its way.
        pushUntil(() -> ConnBackend.pushRoomNotice("20001", BusinessType.BUSINESS_TYPE_ANCHOR_FORBID_ROOM_NOTIFY.getValue()),
                () -> visibility(R.id.rl_room_no_live_container) == View.VISIBLE);
        assertEquals("内容违规，正在整改中", text(R.id.tv_room_desc));
        waitFor(() -> !playing());
    }

    @Test
    public void offlinePushShowsTheNoLiveOverlayAndStopsThePlayer() throws Exception {
        openPlaying();
        // Same as the forbid case but with the offline business type; here the text starts like
        // the offline anchor's description.
        pushUntil(() -> ConnBackend.pushRoomNotice("20001", BusinessType.BUSINESS_TYPE_ANCHOR_ROOM_OFFLINE.getValue()),
                () -> visibility(R.id.rl_room_no_live_container) == View.VISIBLE);
        assertTrue(text(R.id.tv_room_desc), text(R.id.tv_room_desc).startsWith("主播暂未开播"));
        waitFor(() -> !playing());
    }

    @Test
    public void pauseAndResume() throws Exception {
        openPlaying();
        // The pause control leaves the player pausing and shows the play prompt; the same
        // not_wifi_play button resumes it.
        tap(R.id.live_pause);
        assertTrue(room.mAnchorPlayView.getMAnchorTVKPlayerManager().mVideoPlayer.isPausing());
        assertEquals("直播已停止，点击开始", text(R.id.not_wifi_play_tv));
        tap(R.id.not_wifi_play);
        waitFor(this::playing);
    }

    @Test
    public void mobileDataAsksFirst() throws Exception {
        // The network is set to mobile before the room opens, so the room asks before it plays.
        network(ConnectivityManager.TYPE_MOBILE);
        open(1, "10001");
        waitFor(() -> visibility(R.id.not_wifi_container) == View.VISIBLE);
        assertEquals("当前非WIFI网络环境，继续观看需要消耗流量", text(R.id.not_wifi_play_tv));
        assertFalse(playing());
        tap(R.id.not_wifi_play);
        waitFor(this::playing);
    }

    @Test
    public void fullscreenByButtonAndBackLeavesIt() throws Exception {
        openPlaying();
        tap(R.id.switch_mode);
        // isFullscreen is read from AnchorPlayView's companion, not from this room instance.
        assertTrue(AnchorPlayView.Companion.isFullscreen());
        assertEquals(View.GONE, visibility(R.id.live_anchor_room_title));
        // In fullscreen the back icon does not finish the room.
        tap(R.id.back_icon);
        assertFalse(activity.isFinishing());
        // A back key event leaves fullscreen and brings the title back; only then does the back
        // icon close the room.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(AnchorPlayView.Companion.isFullscreen());
        assertEquals(View.VISIBLE, visibility(R.id.live_anchor_room_title));
        tap(R.id.back_icon);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backSendsTheExitAndClosesTheRoom() throws Exception {
        openPlaying();
        // Waits until the connection backend has the user in room 20001, so the exit that follows
        // has something to undo.
        waitFor(() -> ConnBackend.inRoom("20001"));
        tap(R.id.back_icon);
        assertTrue(activity.isFinishing());
        controller.pause().stop(); // the system stops the finishing activity
        // Leaving the room is only checked after pause and stop; finishing alone is not waited on.
        waitFor(() -> !ConnBackend.inRoom("20001"));
    }

    @Test
    public void refusedEntryStartsNoHello() throws Exception {
        ConnBackend.closeRoom("20004"); // anchor 10004's room
        // Cleared so only lines from this entry are searched.
        ShadowLog.clear();
        open(1, "10004");
        waitFor(() -> logged("进入主播房间失败 1"));
        // The extra wait and idle give any hello request the chance to be logged before its
        // absence is asserted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("reqHello"));
    }

    @Test
    public void definitionPickReopensTheChosenStream() throws Exception {
        openPlaying();
        assertEquals("超清", text(R.id.define_select));
        tap(R.id.define_select);
        ListView list = (ListView) popup(R.id.lv_definition);
        // Item 0 of the definition list maps to "高清" with define "sd".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "高清".equals(text(R.id.define_select)));
        assertEquals("sd", room.mAnchorPlayView.getMAnchorTVKPlayerManager().getMdefine());
        // the stream has stopped: the pick reopens it with the chosen definition
        room.mAnchorPlayView.getMAnchorTVKPlayerManager().mVideoPlayer.stop();
        ShadowLog.clear();
        tap(R.id.define_select);
        ListView again = (ListView) popup(R.id.lv_definition);
        // Item 1 maps back to "超清"; the log line shows the reopened url ends in shd.flv for room
        // 20001.
        again.performItemClick(again.getAdapter().getView(1, null, again), 1, 1);
        waitFor(this::playing);
        assertTrue(logged("play_url :live/20001/shd.flv"));
        assertEquals("超清", text(R.id.define_select));
    }

    @Test
    public void controlsShownDuringTheirSlideOutStayShown() throws Exception {
        openPlaying();
        // Fullscreen first, where the controls can be hidden by dismissCtl.
        tap(R.id.switch_mode);
        AnchorPlayView play = room.mAnchorPlayView;
        play.dismissCtl(); // the controls' timer hides them
        // 1000 ms of virtual time lets the hide complete before the tip asks the controls back.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        play.getMAnchorPlayerStateView().showDefinChangeTips(); // the buffering tip shows them
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, play.getMAnchorPlayerController().getVisibility());
        assertEquals(View.VISIBLE, play.mPlayerTitleView.getVisibility());
        play.dismissCtl();
        play.getMAnchorPlayerStateView().showDefinChangeTips(); // again, while they slide out
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, play.getMAnchorPlayerController().getVisibility());
        assertEquals(View.VISIBLE, play.mPlayerTitleView.getVisibility());
    }

    /**
     * An upward drag near the left edge opens the brightness setting.
     */
    @Test
    public void brightnessByDragOnTheLeft() throws Exception {
        openPlaying();
        View video = room.mAnchorPlayView;
        long t = SystemClock.uptimeMillis();
        // Each move's event time is t + 300 - y: y = 280 gives t + 20 and y = 200 gives t + 100,
        // so the five moves climb 80 px over 80 ms.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int y = 280; y >= 200; y -= 20) {
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, find(R.id.setting_root).getVisibility());
        assertEquals("亮度", text(R.id.title));
    }

    @Test
    public void danmakuToggleSaysSo() throws Exception {
        openPlaying();
        // Each tap flips danmaku, and the toast states the new state.
        tap(R.id.danmu_oper_anchor);
        assertEquals("弹幕已关闭", toast());
        tap(R.id.danmu_oper_anchor);
        assertEquals("弹幕已开启", toast());
    }

    @Test
    public void chatLineSendsAndEchoesOnceThenAsksToWait() throws Exception {
        openPlaying();
        NoDoubleClickUtils.initLastClickTime();
        // Tapping the chat field opens the chat popup, whose edit and send views are then found
        // through popup.
        room.getChatView().findViewById(R.id.edit_text).performClick();
        ((TextView) popup(R.id.chat_pop_edit)).setText("前排围观");
        popup(R.id.chat_pop_send).performClick();
        waitFor(() -> chatShows("前排围观"));
        // After the echo, 600 ms more gives any second copy of the line time to arrive; exactly
        // one row must show it.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        int rows = 0;
        for (String row : chatRows()) if (row.contains("前排围观")) rows++;
        assertEquals(1, rows);
        // A second line sent right away is refused with a too-frequent toast instead of being
        // posted.
        room.mAnchorPlayView.handleSendMsg("再来一条", true, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(toast(), toast().startsWith("发言过于频繁"));
    }

    @Test
    public void pushedChatLineShowsInTheChatAndOverTheVideo() throws Exception {
        openPlaying();
        // A line pushed from another user on room 20001 must reach both the chat list and the
        // overlay over the video.
        pushUntil(() -> ConnBackend.pushChat("20001", "uid_other", "路人甲", "主播好厉害"), () -> chatShows("主播好厉害"));
        assertTrue(overVideo("主播好厉害"));
    }

    @Test
    public void operatorMessageAppearsInTheChat() throws Exception {
        openPlaying();
        pushUntil(() -> ConnBackend.pushOperation("20001", "房管", "欢迎来到直播间"), () -> chatShows("欢迎来到直播间"));
    }

    @Test
    public void subscribeTogglesWithItsToast() throws Exception {
        openPlaying();
        // The subscribe button is waited for because it is not visible as soon as the room plays.
        waitFor(() -> visibility(R.id.iv_sub_img) == View.VISIBLE);
        tap(R.id.iv_sub_img);
        waitFor(() -> "订阅成功".equals(toast()));
        tap(R.id.iv_sub_img);
        waitFor(() -> "取消订阅成功".equals(toast()));
    }

    @Test
    public void reportNeedsAReasonThenCloses() throws Exception {
        openPlaying();
        tap(R.id.report_container);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView reasons = dialog.findViewById(R.id.mGvQuestion);
        // The report dialog offers 6 reasons.
        assertEquals(6, reasons.getAdapter().getCount());
        NoDoubleClickUtils.initLastClickTime();
        // Confirming with no reason chosen only shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.mBtnEnsure).performClick();
        assertEquals("请选择内容违规类型", toast());
        // Reason index 1 is the one sent to doCfmReport as feedback_content.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        NoDoubleClickUtils.initLastClickTime();
        dialog.findViewById(R.id.mBtnEnsure).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        assertFalse(dialog.isShowing());
        assertEquals("色情低俗", HttpBackend.lastBody("doCfmReport").getString("feedback_content"));
    }

    @Test
    public void reportOpensAgainAfterARoomClosedWithItShown() throws Exception {
        openPlaying();
        tap(R.id.report_container);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // The room is finished and destroyed while the report dialog is still showing.
        activity.finish(); // the room closes with the report dialog up
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        openPlaying();
        tap(R.id.report_container);
        Dialog second = ShadowDialog.getLatestDialog();
        // The reopened room must show a new report dialog, not the one left from the closed room.
        assertTrue(second != first && second.isShowing());
    }

    @Test
    public void messageBoxPushLightsTheActivityEntry() throws Exception {
        openPlaying();
        assertEquals(View.GONE, visibility(R.id.tga_activitycenter_enter_redpot));
        // With a reply that has no message list the red dot must stay off; the finally block
        // restores the normal reply.
        HttpBackend.replyJson("doCfmPullMessageBoxContent", "{'result':0,'seq':0}"); // no message list
        try {
            JSONObject before = HttpBackend.lastBody("doCfmPullMessageBoxContent");
            // lastBody returns a new object for each request, so comparing it by reference to the
            // earlier one shows that a fresh pull reached the backend.
            pushUntil(ConnBackend::pushMessageBox, () -> HttpBackend.lastBody("doCfmPullMessageBoxContent") != before);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            HttpBackend.restore("doCfmPullMessageBoxContent");
        }
        assertEquals(View.GONE, visibility(R.id.tga_activitycenter_enter_redpot));
        // With the normal reply back, a push lights the activity entry's red dot.
        pushUntil(ConnBackend::pushMessageBox, () -> visibility(R.id.tga_activitycenter_enter_redpot) == View.VISIBLE);
    }

    @Test
    public void activityEntryOpensThePanel() throws Exception {
        openPlaying();
        tap(R.id.activity_enter_layout);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog class is compared by simple name.
        assertEquals("ActivityPanelDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }

    @Test
    public void danmakuSettingsPopupSavesThePosition() throws Exception {
        openPlaying();
        tap(R.id.danmu_setting);
        // The third position button stores position 2.
        popup(R.id.danmu_setting_position_anchor_3).performClick();
        assertEquals(2, LiveShareUitl.getAnchorDanmuPosition(activity));
        assertEquals(0xFF21A8E0, ((TextView) popup(R.id.danmu_setting_position_anchor_6)).getCurrentTextColor());
        // The first size button stores size 14.
        popup(R.id.danmu_setting_size_anchor_1).performClick();
        assertEquals(14, LiveShareUitl.getAnchroDanmuSize(activity));
    }

    @Test
    public void feedbackReachesTheBackendWithTheTypedText() throws Exception {
        openPlaying();
        tap(R.id.feedback_icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.feedback_description)).setText("画面卡顿");
        dialog.findViewById(R.id.feedback_submit).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        assertFalse(dialog.isShowing());
        assertEquals("画面卡顿", HttpBackend.lastBody("doCfmReport").getString("feedback_detail"));
    }

    @Test
    public void subscribedAnchorSwitchesTheRoom() throws Exception {
        openPlaying();
        tap(R.id.subscribe_icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.anchor_subscribe_info);
        // The subscribed list loads asynchronously; exactly one subscribed anchor is expected.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        NoDoubleClickUtils.initLastClickTime();
        // The click goes to a view the adapter builds afresh for row 0, not to a row already shown
        // in the grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.subscribe_img).performClick();
        waitFor(() -> "狙神阿杰的直播间".equals(text(R.id.tv_room_title)));
        assertFalse(dialog.isShowing());
        // The switch keeps the same activity and replaces the room bean with anchor room 20002.
        assertEquals("20002", room.getMAnchorRoomBean().getRecommendAnchorsInfo().getRoomid());
        // Only one chat row remains after the switch, so rows from the previous room are not
        // carried over.
        assertEquals(1, chatRows().size());
        waitFor(this::playing);
    }
}
