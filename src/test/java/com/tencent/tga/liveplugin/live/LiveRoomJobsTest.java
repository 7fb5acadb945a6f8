package com.tencent.tga.liveplugin.live;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.tga.liveplugin.base.view.ExitDialog;
import com.tencent.tga.liveplugin.live.activitypanel.ActivityPanelManager;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;
import com.tencent.tga.liveplugin.live.liveView.LiveView;
import com.tencent.tga.liveplugin.live.matchtab.MatchTabItemView;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.live.right.RightPanelTest;
import com.tencent.tga.plugin.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import backend.ConnBackend;
import backend.HttpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.tencent.tga.liveplugin.live.right.RightPanelTest.popup;
import static com.tencent.tga.liveplugin.live.right.RightPanelTest.tap;
import static com.tencent.tga.liveplugin.live.right.RightPanelTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The main live room's jobs: channels, title tabs, pushed chat, back, re-auth. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class LiveRoomJobsTest {
    private ActivityController<LivePlayerProcessActivity> room;
    private LiveView live;

    @Before
    public void backends() throws Exception {
        System.setProperty("tga.http.host", HttpBackend.start());
        System.setProperty(NetProxy.HOST_SETTING, ConnBackend.start());
        ConfigInfo.getmInstance().clear(); // a new process
        // Drops the panel manager singleton, so an instance built by an earlier test is not reused
        // here.
        ActivityPanelManager.unInit();
    }

    @After
    public void restore() {
        // Undoes any HttpBackend.reply for authCfm, so later tests get the stub's normal answer.
        HttpBackend.restore("authCfm");
    }

    private void open() throws Exception {
        room = RightPanelTest.openRoom(null, 0);
        live = room.get().mLivePlayerView;
    }

    private boolean chatShows(String text) {
        return RightPanelTest.chatShows(live, text);
    }

    /** The address the player opened last (the video SDK's stand-in logs each open). */
    private static String opened() {
        List<ShadowLog.LogItem> opens = ShadowLog.getLogsForTag("SuperPlayer");
        // Returns an empty string when the player has opened nothing yet, so contains checks
        // simply fail instead of throwing.
        return opens.isEmpty() ? "" : opens.get(opens.size() - 1).msg;
    }

    @Test
    public void matchTabsShowTheirTagImagesFromTheBackend() throws Exception {
        open();
        // the stand-in's images are 144 px wide, the bundled fallbacks 96
        for (MatchTabItemView tab : live.mMatchTabView.getMMatchTabItemViewList()) {
            // Every tab is checked in turn, so a single tab still showing its bundled image fails
            // the test.
            waitFor(() -> tab.getMIvMatchTabItem().getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) tab.getMIvMatchTabItem().getDrawable()).getBitmap().getWidth() == 144);
        }
    }

    @Test
    public void tapOnAnotherMatchTabPlaysThatRoomsStream() throws Exception {
        open();
        // Tab 1 is the second tab; its selection marker must move at once, while the room switch
        // and playback arrive later.
        tap(live.mMatchTabView.getMMatchTabItemViewList().get(1));
        assertEquals(View.VISIBLE, live.mMatchTabView.getMMatchTabItemViewList().get(1).getMIvSelectAnim().getVisibility());
        assertEquals(View.GONE, live.mMatchTabView.getMMatchTabItemViewList().get(0).getMIvSelectAnim().getVisibility());
        // All four conditions are polled together: the current room id, the vid sent to
        // getCfmUserPlayAddr, the last SuperPlayer log line, and the player's playing state.
        waitFor(() -> "30003".equals(LiveInfo.mRoomId) && HttpBackend.lastBody("getCfmUserPlayAddr") != null
                && "live/30003/sd.m3u8".equals(HttpBackend.lastBody("getCfmUserPlayAddr").optString("vid"))
                && opened().contains("url=live/30003/sd.m3u8") && live.mPlayView.mPlayer.isPlaying());
    }

    @Test
    public void titleTabShowsItsPageAndHidesTheOther() throws Exception {
        open();
        tap(live.findViewById(R.id.title_tab_anchor));
        assertTrue(live.mAnchorTabView.isShown());
        // Leaving the match tab hides the player page and stops playback; returning to the match
        // tab must start it again.
        assertFalse(live.mPlayView.isShown());
        assertFalse(live.mPlayView.mPlayer.isPlaying());
        tap(live.findViewById(R.id.title_tab_match));
        assertFalse(live.mAnchorTabView.isShown());
        assertTrue(live.mPlayView.isShown() && live.mRightContainer.isShown());
        assertTrue(live.mPlayView.mPlayer.isPlaying());
    }

    @Test
    public void anotherViewersPushedLineShowsAndABlankLineIsNotSent() throws Exception {
        open();
        pushChatUntilShown("30001", "前排围观");
        tap(live.mRightContainer.findViewById(R.id.edit_text));
        TextView edit = (TextView) popup(R.id.chat_pop_edit);
        edit.setText("   ");
        tap(popup(R.id.chat_pop_send));
        assertNotNull(popup(R.id.chat_pop_send)); // the line stays open, nothing went out
    }

    @Test
    public void backLeavesTheRoom() throws Exception {
        open();
        // A key-down and a key-up are both sent, as a real back press delivers both, and the room
        // must then be finishing.
        room.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(room.get().isFinishing());
    }

    private void pushChatUntilShown(String roomId, String text) throws InterruptedException {
        // Re-sends the push every 100 ms, up to 40 times, idling the main looper between rounds;
        // the closing assert fails the test if the text never shows.
        for (int i = 0; i < 40 && !chatShows(text); i++) {
            ConnBackend.pushChat(roomId, "uid_other", "路人甲", text);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(chatShows(text));
    }

    private boolean overVideo(String text) {
        return RightPanelTest.overVideo(live.mPlayView.mPlayerStateView, text);
    }

    @Test
    public void anotherMatchTabLeavesTheRoomBeforeAndClosingLeavesTheLast() throws Exception {
        open();
        tap(live.mMatchTabView.getMMatchTabItemViewList().get(1));
        pushChatUntilShown("30003", "第二个房间");
        // This push goes to the room that was left and must not reach the screen; the next push to
        // the current room gives it time to be handled before the overVideo checks.
        ConnBackend.pushChat("30001", "uid_other", "路人甲", "第一个房间");
        pushChatUntilShown("30003", "第二个房间又一句");
        assertTrue(overVideo("第二个房间又一句"));
        assertFalse(overVideo("第一个房间"));
        // A full teardown of the activity must also make the connection backend drop the last room
        // it joined.
        room.pause().stop().destroy();
        waitFor(() -> !ConnBackend.inRoom("30003"));
    }

    /** The room goes to the back and comes to the front again: its second resume in a row. */
    private void backToFront() {
        // This pause, stop, restart, start and resume order is the callback sequence Android gives
        // an activity that returns from the background.
        room.pause().stop().restart().start().resume();
    }

    @Test
    public void reAuthAnswer961ShowsTheExitDialogWhoseButtonClosesTheRoomOthersShowNothing() throws Exception {
        // First round: with a result of 0, the re-auth on resume must show no exit dialog.
        HttpBackend.reply("authCfm", new JSONObject().put("result", 0));
        open();
        // The body is kept so it can be compared by reference: a new request stores a new object,
        // which shows the re-auth was sent.
        JSONObject before = HttpBackend.lastBody("authCfm");
        backToFront();
        // The extra sleep and idle let the reply be handled before the test checks that no exit
        // dialog appeared.
        waitFor(() -> HttpBackend.lastBody("authCfm") != before);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);

        HttpBackend.reply("authCfm", new JSONObject().put("result", 961));
        // a page opened over the room and closed again; the room's first resume after it only records the room
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        page.pause().stop().destroy();
        // Two returns are needed: the first resume only records the room, and the second sends the
        // re-auth that now answers 961.
        backToFront();
        backToFront();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog exit = ShadowDialog.getLatestDialog();
        tap(exit.findViewById(R.id.mBtnEnsure));
        assertTrue(room.get().isFinishing());
        assertFalse(page.get().isFinishing()); // the closed page is no longer among those the button closes
    }
}
