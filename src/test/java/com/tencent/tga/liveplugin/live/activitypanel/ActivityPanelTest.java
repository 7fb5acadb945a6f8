/*
 * Exercises the activity panel dialog end to end: the live screen is launched with the SDK's
 * intent extras, the entry icon is tapped, and the dialog, its tab list and each activity page are
 * driven against the HTTP stub. Expected values are read from the same JSON files under
 * stubs/backend/http that the stub serves. The panel manager singleton is reset before and after
 * each test, and any stub reply or host property a test changes is put back in a finally block.
 * There are two ways of waiting: waitFor idles the main looper while it polls, while sent only
 * sleeps, so a reply can be held back from the UI.
 */
package com.tencent.tga.liveplugin.live.activitypanel;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tga.livesdk.PluginAccountBean;
import com.tencent.tga.livesdk.TGAPluginManager;
import com.tencent.tga.livesdk.TGAPluginTool;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.livesdk.update.bean.ConfigRsp;
import com.tencent.tga.liveplugin.live.LivePlayerProcessActivity;
import com.tencent.tga.liveplugin.live.anchor.room.AnchorRoomTest;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityLabelBean;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityTabBean;
import com.tencent.tga.liveplugin.live.activitypanel.view.ActivityContentView;
import com.tencent.tga.liveplugin.live.activitypanel.view.ActivityTurnplateGiftAddressDialog;
import com.tencent.tga.liveplugin.live.common.views.RedPotRelativeLayout;
import com.tencent.tga.liveplugin.live.liveView.LiveView;
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent;
import com.tencent.tga.liveplugin.live.right.RightPanelTest;
import com.tencent.tga.liveplugin.live.title.TitleView;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.plugin.R;
import com.tencent.tmgp.cf.AFMainActivity;
import com.tencent.tmgp.cf.Start;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.ConnBackend;
import backend.HttpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity panel, opened from the live screen's entry, against the HTTP backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class ActivityPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by liveScreen, or by webPictureOpensItsPageThroughTheGame, and used by openPanel and the
     * assertions.
     */
    private LiveView live;
    /**
     * The dialog that openPanel last found, or the one built directly in
     * labelPanelShowsItsLabelsAndClosesWithoutTabs.
     */
    private ActivityPanelDialog panel;

    @Before
    public void backends() throws Exception {
        System.setProperty("tga.http.host", HttpBackend.start());
        System.setProperty(NetProxy.HOST_SETTING, ConnBackend.start());
        AnchorRoomTest.network(ConnectivityManager.TYPE_WIFI);
        // Also reset up front, in case an earlier test class left an instance behind.
        ActivityPanelManager.unInit();
    }

    /** The panel's manager is a singleton: later tests must not get this test's. */
    @After
    public void dropPanel() {
        ActivityPanelManager.unInit();
    }

    private static JSONObject data(String cmd) throws Exception {
        // Each call re-reads and parses the file, so callers may edit the returned object without
        // affecting later calls.
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/http/" + cmd + ".json").toPath()), StandardCharsets.UTF_8));
    }

    /** The live screen as the SDK launches it, with the given activity switch. */
    private void liveScreen(int activitySwitch) throws Exception {
        PluginAccountBean bean = new PluginAccountBean();
        bean.openid = "tester";
        bean.gameUid = "1001";
        bean.partition = "1";
        bean.areaid = "1";
        bean.token = "token";
        bean.configInfo = new ConfigRsp();
        // Only activity_switch is overridden: 0 gives a hidden entry, as switchOffSaysNotOpenYet
        // checks, and 1 gives the shown entry openPanel taps.
        bean.configInfo.configInfo = data("getCfmLiveConfig").getJSONObject("config_info")
                .put("activity_switch", activitySwitch).toString().getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent(app, LivePlayerProcessActivity.class);
        TGAPluginTool.initActivityIntent(intent, bean);
        live = Robolectric.buildActivity(LivePlayerProcessActivity.class, intent).setup().get().mLivePlayerView;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void tap(View v) {
        // Clears the last-click time, so taps made in quick succession are not dropped as double
        // clicks.
        NoDoubleClickUtils.initLastClickTime();
        v.performClick();
        // Idles afterwards, so whatever the click posted to the main looper has run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the panel from the entry icon and selects the tab of the given activity. */
    private View openPanel(String activityId) throws Exception {
        // The entry is tapped, so the live screen is always launched here with the activity switch
        // on.
        liveScreen(1);
        return openPanel(live, activityId);
    }

    private View openPanel(LiveView live, String activityId) throws Exception {
        // The dialog appears after the tap, so the latest dialog is polled until it is a showing
        // ActivityPanelDialog.
        tap(live.findViewById(R.id.activity_enter_layout));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActivityPanelDialog && ShadowDialog.getLatestDialog().isShowing());
        panel = (ActivityPanelDialog) ShadowDialog.getLatestDialog();
        ListView tabs = panel.findViewById(R.id.mLvActivityTab);
        JSONArray list = data("getCfmActivityTab").getJSONArray("tab_list");
        // Index 0 is never clicked, so asking for the first activity relies on the panel showing
        // it without a tap; any other match is clicked at its tab_list index.
        for (int i = 0; i < list.length(); i++) {
            if (i > 0 && list.getJSONObject(i).getString("activity_id").equals(activityId)) {
                tabs.performItemClick(null, i, i);
            }
        }
        RelativeLayout host = panel.findViewById(R.id.mRlyContentView);
        // Waits for one content view whose container holds exactly one page for the activity asked
        // for, so a page left from the first tab does not pass.
        waitFor(() -> host.getChildCount() == 1 && ((ActivityContentView) host.getChildAt(0)).findViewById(R.id.activity_content_container) != null
                && content(host).getChildCount() == 1 && isFor(host, activityId));
        return content(host).getChildAt(0);
    }

    private static android.view.ViewGroup content(RelativeLayout host) {
        // The content host holds one ActivityContentView, and that view's container holds the page
        // of the selected activity.
        return host.getChildAt(0).findViewById(R.id.activity_content_container);
    }

    /** The content shown is the one of the activity asked for (brief or picture loaded). */
    private boolean isFor(RelativeLayout host, String activityId) {
        // Pages with a task description match by brief text, others by their picture having loaded
        // (activity_type 1 uses the show image); any exception counts as not ready instead of
        // failing.
        try {
            JSONObject d = data("getCfmActivityDetail").getJSONObject(activityId);
            View v = content(host).getChildAt(0);
            TextView brief = v.findViewById(R.id.mTaskDescription);
            if (brief != null) return d.optString("brief").equals(brief.getText().toString());
            ImageView pic = v.findViewById(d.getInt("activity_type") == 1 ? R.id.mActivityShowImage : R.id.mActivityImage);
            return pic.getDrawable() != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits, without running the main looper, until the backend got a new body for cmd and its reply is back. */
    private static void sent(String cmd, JSONObject before) throws InterruptedException {
        // Changes are found by reference, so before must be the exact object an earlier lastBody
        // call returned; the fixed 1 s sleep afterwards gives the reply time to arrive.
        for (int i = 0; i < 400 && HttpBackend.lastBody(cmd) == before; i++) Thread.sleep(20);
        assertTrue(HttpBackend.lastBody(cmd) != before);
        Thread.sleep(1000);
    }

    /** The name of the first prize listed in the prize dialog. */
    private static String prizeName() {
        // Reads the first child of the latest dialog's gift list, so it only works while the prize
        // dialog is the newest dialog.
        View item = ((LinearLayout) latest().findViewById(R.id.mGiftReceiveList)).getChildAt(0);
        return ((TextView) item.findViewById(R.id.mReceiveGiftImg_title)).getText().toString();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void entryOpensTabsWithFirstPictureAndCloseDismisses() throws Exception {
        View pic = openPanel("10111");
        ListView tabs = panel.findViewById(R.id.mLvActivityTab);
        // The tab list stub yields 8 tabs.
        assertEquals(8, tabs.getAdapter().getCount());
        assertNotNull(((ImageView) pic.findViewById(R.id.mActivityShowImage)).getDrawable());
        tap(panel.findViewById(R.id.mIvActivityPanelClose));
        assertFalse(panel.isShowing());
    }

    @Test
    public void labelPanelShowsItsLabelsAndClosesWithoutTabs() throws Exception {
        liveScreen(1);
        ActivityLabelBean empty = new ActivityLabelBean();
        empty.setLabel_id("1");
        empty.setActivity_list(new ArrayList<>());
        ActivityLabelBean full = new ActivityLabelBean();
        full.setLabel_id("2");
        full.setActivity_list(new ArrayList<>(Arrays.asList(new ActivityTabBean("10111", "新赛季海报", 1, 1, 0, "1765700000"))));
        // Built directly to control the labels: the first label holds no activity and the second
        // holds one.
        panel = new ActivityPanelDialog(live.getContext(), Arrays.asList(empty, full), ActivityPanelManager.FIX_ENTER, "", true, "");
        panel.show();
        ActivityLabelView labels = panel.findViewById(R.id.mActivityLabelView);
        assertEquals(View.VISIBLE, labels.getVisibility());
        assertEquals(2, labels.getChildCount());
        // The first label starts selected even though it has no activity to show.
        assertTrue(labels.getChildAt(0).isSelected());
        // the first label has no activity, so no tab was selected
        tap(panel.findViewById(R.id.mIvActivityPanelClose));
        assertFalse(panel.isShowing());
    }

    @Test
    public void switchOffSaysNotOpenYet() throws Exception {
        liveScreen(0);
        assertEquals(View.GONE, live.findViewById(R.id.activity_enter_layout).getVisibility());
        // the anchor room's entry asks the same way
        ActivityPanelManager.getInstance(live.getContext(), ActivityPanelManager.FIX_ENTER, "").showPanel();
        assertEquals("活动暂未开放，敬请期待", toast());
    }

    @Test
    public void tabTapLoadsItsActivityAndTagsAndDotsShow() throws Exception {
        View guess = openPanel("10112");
        assertEquals("12.01-12.31", ((TextView) guess.findViewById(R.id.mTaskTime)).getText().toString());
        ListView tabs = panel.findViewById(R.id.mLvActivityTab);
        waitFor(() -> tabs.getChildCount() >= 3);
        // The first three rows must show the popular, recommended and limited tags in that order,
        // matched by the resource id each drawable was created from.
        int[] tags = {R.drawable.tga_popular_tag, R.drawable.tga_recommend_tag, R.drawable.tga_limited_tag};
        for (int i = 0; i < 3; i++) {
            ImageView tag = tabs.getChildAt(i).findViewById(R.id.mIvActivityType);
            assertEquals(tags[i], shadowOf(tag.getDrawable()).getCreatedFromResId());
        }
        // opened tabs lose their dot, the others keep it, and so does the entry
        assertFalse(dot(tabs.getChildAt(0)));
        assertFalse(dot(tabs.getChildAt(1)));
        assertTrue(dot(tabs.getChildAt(2)));
        assertTrue(LiveViewEvent.Companion.getRedpotState());
    }

    private static boolean dot(View row) throws Exception {
        // isShowTip is private in RedPotRelativeLayout, so it is read by reflection from each
        // row's root_view.
        Field f = RedPotRelativeLayout.class.getDeclaredField("isShowTip");
        f.setAccessible(true);
        return (Boolean) f.get(row.findViewById(R.id.root_view));
    }

    @Test
    public void webPictureOpensItsPageThroughTheGame() throws Exception {
        // the game starts the plugin as its scripts do, so the plugin can call back into it
        AFMainActivity game = Robolectric.buildActivity(AFMainActivity.class).setup().get();
        // The game side is set up before the plugin is initialised with a JSON config; the intent
        // firePlugin starts is then used to build the live screen.
        Start.bindServices();
        TGAPluginManager.init(new JSONObject().put("appId", "1").put("token", "token").put("accountType", "1").put("area", "1")
                .put("partition", "2").put("openId", "tester").put("gameUid", "1001").put("gameVersion", "1.0").toString());
        // Polls until the manager reports it is available, since firing before that would start
        // nothing.
        waitFor(() -> TGAPluginManager.available(0));
        TGAPluginManager.firePlugin("token", 0);
        Intent launch = shadowOf(app).getNextStartedActivity();
        live = Robolectric.buildActivity(LivePlayerProcessActivity.class, launch).setup().get().mLivePlayerView;
        View pic = openPanel(live, "10114");
        tap(pic.findViewById(R.id.mActivityClickableArea));
        // The page must be started from the game activity, so it is the game's started activities
        // that are checked.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // roleid 1001 matches the gameUid given to init; the area value after the prefix is left
        // unchecked.
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://act.example/guess?from=live&partition=1&roleid=1001&area="));
    }

    @Test
    public void tabPictureClosesPanelAndSwitchesLiveTab() throws Exception {
        View pic = openPanel("10115");
        // Tapping the picture of a tab-type activity closes the panel and moves the live screen to
        // the anchor tab.
        tap(pic.findViewById(R.id.mActivityClickableArea));
        assertFalse(panel.isShowing());
        assertEquals(TitleView.TAB_ANCHOR, TitleView.mCurrentSelection);
        assertTrue(live.mAnchorTabView.isShown());
    }

    @Test
    public void guessTaskRowsShowAndClaimShowsPrize() throws Exception {
        View guess = openPanel("10112");
        ListView rows = guess.findViewById(R.id.mTaskListView);
        // The two task rows appear only after the activity detail reply has been loaded.
        waitFor(() -> rows.getChildCount() == 2);
        View row = rows.getChildAt(0);
        assertEquals("观看直播10分钟", ((TextView) row.findViewById(R.id.task_desc_text)).getText().toString());
        assertEquals("（10/10）", ((TextView) row.findViewById(R.id.task_goal_current_text)).getText().toString());
        assertEquals("（12/30）", ((TextView) rows.getChildAt(1).findViewById(R.id.task_goal_current_text)).getText().toString());
        assertEquals("去完成", ((Button) rows.getChildAt(1).findViewById(R.id.task_status_btn)).getText().toString());
        // a gift's tip shows while its icon is held and goes on release; a press the list takes over (cancel) shows none
        assertGiftTip(row.findViewById(R.id.gift_item_1).findViewById(R.id.mReceiveGiftImg));
        Button claim = row.findViewById(R.id.task_status_btn);
        assertEquals("可领取", claim.getText().toString());
        tap(claim);
        // The prize dialog is taken to be any showing dialog other than the panel.
        waitFor(() -> latest() != panel && latest().isShowing());
        // The claim request names the first task's child_task_id.
        assertEquals("t1", HttpBackend.lastBody("doCfmActivityRecvTaskAward").optString("child_task_id"));
        assertEquals("金币", prizeName());
        assertGiftTip(((LinearLayout) latest().findViewById(R.id.mGiftReceiveList)).getChildAt(0).findViewById(R.id.mReceiveGiftImg));
        assertEquals("确定", ((Button) latest().findViewById(R.id.mBtnReceiveGiftSure)).getText().toString());
        // After the claim, the first row shows its received marker.
        View received = rows.getChildAt(0).findViewById(R.id.task_status_received_layout);
        assertEquals(View.VISIBLE, received.getVisibility());
    }

    private static void assertGiftTip(View icon) throws InterruptedException {
        press(icon, MotionEvent.ACTION_DOWN);
        press(icon, MotionEvent.ACTION_CANCEL);
        // Idling 300 ms of looper time lets any delayed show run, so the tip's absence afterwards
        // means something.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(null, RightPanelTest.popup(R.id.mTvGiftFloatName));
        press(icon, MotionEvent.ACTION_DOWN);
        Thread.sleep(200); // the release reads the wall clock for the hold
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(RightPanelTest.popup(R.id.mTvGiftFloatName) != null);
        press(icon, MotionEvent.ACTION_UP);
        assertEquals(null, RightPanelTest.popup(R.id.mTvGiftFloatName));
    }

    private static void press(View v, int action) {
        // The down time and the event time are both now, at point (10, 10); idling afterwards runs
        // anything the touch handling posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goOnPendingTaskSwitchesLiveTab() throws Exception {
        View guess = openPanel("10112");
        ListView rows = guess.findViewById(R.id.mTaskListView);
        waitFor(() -> rows.getChildCount() == 2);
        // Row 1 holds the unfinished task, and its button leaves the panel for the anchor tab.
        tap(rows.getChildAt(1).findViewById(R.id.task_status_btn));
        assertFalse(panel.isShowing());
        assertEquals(TitleView.TAB_ANCHOR, TitleView.mCurrentSelection);
    }

    @Test
    public void taskLinkWithMoreAfterTheTabIdOpensThatTab() throws Exception {
        // Both detail stubs get a task link with a further parameter after the id; the watch
        // task's second row also gets finish_status 3.
        JSONObject guess = data("getCfmActivityDetail").getJSONObject("10112");
        guess.getJSONArray("child_task_list").getJSONObject(1).put("child_task_url", "tab?id=4&from=activity");
        JSONObject watch = data("getCfmActivityDetail").getJSONObject("10116");
        watch.getJSONArray("child_task_list").getJSONObject(1).put("finish_status", 3).put("child_task_url", "tab?id=4&from=activity");
        try {
            // reply sets the detail answer for every activity until restore, so the stub is
            // swapped between the two panels.
            HttpBackend.reply("getCfmActivityDetail", guess);
            ListView rows = openPanel("10112").findViewById(R.id.mTaskListView);
            waitFor(() -> rows.getChildCount() == 2);
            tap(rows.getChildAt(1).findViewById(R.id.task_status_btn));
            assertFalse(panel.isShowing());
            assertEquals(TitleView.TAB_ANCHOR, TitleView.mCurrentSelection);
            HttpBackend.reply("getCfmActivityDetail", watch);
            ListView days = openPanel("10116").findViewById(R.id.mTaskListView);
            waitFor(() -> days.getChildCount() == 2);
            tap(days.getChildAt(1).findViewById(R.id.task_status_btn));
            assertFalse(panel.isShowing());
            assertEquals(TitleView.TAB_ANCHOR, TitleView.mCurrentSelection);
        } finally {
            HttpBackend.restore("getCfmActivityDetail");
        }
    }

    @Test
    public void watchTaskClaimThatFailsSaysSo() throws Exception {
        View watch = openPanel("10116");
        ListView rows = watch.findViewById(R.id.mTaskListView);
        waitFor(() -> rows.getChildCount() == 2);
        // The second row is not claimable yet, and its button says the time is not up.
        assertEquals("时间未到", ((Button) rows.getChildAt(1).findViewById(R.id.task_status_btn)).getText().toString());
        String host = System.getProperty("tga.http.host");
        // Appending /down to the host sends the claim to a path that fails, which exercises the
        // network-failure branch.
        System.setProperty("tga.http.host", host + "/down");
        try {
            tap(rows.getChildAt(0).findViewById(R.id.task_status_btn));
            waitFor(() -> "领取失败".equals(toast()));
        } finally {
            System.setProperty("tga.http.host", host);
        }
        // A failed claim must leave the claim button in place.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.task_status_btn).getVisibility());
        // a claim the server refuses fails the same way
        ShadowToast.reset();
        // replyJson takes single-quoted JSON text; result 1 is the server refusing the claim.
        HttpBackend.replyJson("doCfmActivityRecvTaskAward", "{'result':1}");
        try {
            tap(rows.getChildAt(0).findViewById(R.id.task_status_btn));
            waitFor(() -> "领取失败".equals(toast()));
        } finally {
            HttpBackend.restore("doCfmActivityRecvTaskAward");
        }
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.task_status_btn).getVisibility());
    }

    @Test
    public void wheelDrawStopsOnTheDrawnPrize() throws Exception {
        View wheel = openPanel("10113");
        TextView counter = wheel.findViewById(R.id.task_extract_num);
        int before = Integer.parseInt(counter.getText().toString());
        assertTrue(before > 0);
        View ring = wheel.findViewById(R.id.mTaskGiftListLayout);
        tap(wheel.findViewById(R.id.center_reference));
        // The counter drops by one once the draw answer arrives, well before the spin ends.
        waitFor(() -> counter.getText().toString().equals("" + (before - 1)));
        // 13 s of looper time lets the spin animation run to its end and the prize dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        // the ring rests with the drawn slot under the pointer: rotation (3 - slot) * 45 + 1080
        int slot = 3 - Math.round((ring.getRotation() - 1080) / 45f);
        String prize = data("getCfmActivityDetail").getJSONObject("10113").getJSONArray("lottery_gift_list")
                .getJSONObject(slot - 1).getString("gift_name");
        assertTrue(latest().isShowing());
        assertEquals(prize, prizeName());
    }

    @Test
    public void wheelWithoutChancesRefusesTheDraw() throws Exception {
        View wheel = openPanel("10118");
        assertEquals("0", ((TextView) wheel.findViewById(R.id.task_extract_num)).getText().toString());
        View ring = wheel.findViewById(R.id.mTaskGiftListLayout);
        tap(wheel.findViewById(R.id.center_reference));
        // With no chances left the tap only toasts; a second of looper time then shows the ring
        // never started to turn.
        assertEquals("当前抽奖次数已用完", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, ring.getRotation(), 0f);
    }

    @Test
    public void claimingWheelTaskAddsChances() throws Exception {
        View wheel = openPanel("10113");
        TextView counter = wheel.findViewById(R.id.task_extract_num);
        int before = Integer.parseInt(counter.getText().toString());
        ListView rows = wheel.findViewById(R.id.mTaskListView);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("分享直播间获得1次抽奖机会", ((TextView) rows.getChildAt(0).findViewById(R.id.task_chance_num)).getText().toString());
        // a claim the server refuses leaves the task claimable and the chances as they were
        HttpBackend.replyJson("doCfmActivityRecvTaskAward", "{'result':1}");
        try {
            // The last body is kept so sent can tell when this claim has gone out.
            JSONObject last = HttpBackend.lastBody("doCfmActivityRecvTaskAward");
            tap(rows.getChildAt(0).findViewById(R.id.task_status_btn));
            // sent holds the looper still while the refusal comes back, and the single idle then
            // delivers it.
            sent("doCfmActivityRecvTaskAward", last);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            HttpBackend.restore("doCfmActivityRecvTaskAward");
        }
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.task_status_btn).getVisibility());
        assertEquals("" + before, counter.getText().toString());
        tap(rows.getChildAt(0).findViewById(R.id.task_status_btn));
        // The successful claim toasts the task's own text, and the counter then rises by one.
        assertEquals("分享直播间获得1次抽奖机会", toast());
        waitFor(() -> counter.getText().toString().equals("" + (before + 1)));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.task_status_received_layout).getVisibility());
    }

    @Test
    public void wheelTaskTextWithoutHighlightShows() throws Exception {
        JSONObject wheel = data("getCfmActivityDetail").getJSONObject("10113");
        // Text without the highlighted count must still show whole, and the description keeps only
        // the part before 获得.
        wheel.getJSONArray("child_task_list").getJSONObject(0).put("child_task_introduce", "分享直播间获得抽奖机会");
        HttpBackend.reply("getCfmActivityDetail", wheel);
        try {
            ListView rows = openPanel("10113").findViewById(R.id.mTaskListView);
            waitFor(() -> rows.getChildCount() == 2);
            View row = rows.getChildAt(0);
            assertEquals("分享直播间获得抽奖机会", ((TextView) row.findViewById(R.id.task_chance_num)).getText().toString());
            assertEquals("分享直播间", ((TextView) row.findViewById(R.id.task_desc_text)).getText().toString());
            assertEquals("可领取", ((Button) row.findViewById(R.id.task_status_btn)).getText().toString());
        } finally {
            HttpBackend.restore("getCfmActivityDetail");
        }
    }

    @Test
    public void physicalPrizeAsksForTheAddress() throws Exception {
        View wheel = openPanel("10117");
        tap(wheel.findViewById(R.id.center_reference));
        // A counter of 0 means the only chance was used and the draw answer has arrived.
        waitFor(() -> "0".equals(((TextView) wheel.findViewById(R.id.task_extract_num)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        Dialog prize = latest();
        Button fill = prize.findViewById(R.id.mBtnReceiveGiftSure);
        // A physical prize shows a fill-in button instead of a plain confirm.
        assertEquals("填写信息", fill.getText().toString());
        tap(fill);
        assertFalse(prize.isShowing());
        Dialog form = latest();
        tap(form.findViewById(R.id.mBtnLotteryAddressEnsure));
        // An empty form stops at the first missing field, the name.
        assertEquals("请填写姓名", toast());
        ((EditText) form.findViewById(R.id.mEtWinnerName)).setText("张三");
        ((EditText) form.findViewById(R.id.mEtWinnerMobile)).setText("138-0000");
        ((EditText) form.findViewById(R.id.mEtWinnerQQ)).setText("10001");
        ((EditText) form.findViewById(R.id.mEtWinnerAddress)).setText("深圳市南山区");
        tap(form.findViewById(R.id.mBtnLotteryAddressEnsure));
        // A mobile number with a dash and too few digits is refused with the wrong-number toast.
        assertEquals("手机号填写错误，请检查后重新提交", toast());
        // leaving asks first; going back keeps what was typed
        tap(form.findViewById(R.id.mIvLotteryAddressClose));
        Dialog confirm = latest();
        assertTrue(confirm.isShowing());
        tap(confirm.findViewById(R.id.mBtnAddressTipReturn));
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.mEtWinnerMobile)).setText("13800000000");
        tap(form.findViewById(R.id.mBtnLotteryAddressEnsure));
        waitFor(() -> !form.isShowing());
        assertEquals("提交成功，奖品将在14个工作日内为您发货", toast());
        // The report carries the corrected phone number and the activity id the form was opened
        // for.
        JSONObject sent = HttpBackend.lastBody("doCfmActivityLotteryReportAddress");
        assertEquals("13800000000", sent.getString("phone"));
        assertEquals("10117", sent.getString("activity_id"));
    }

    @Test
    public void addressSubmittedTwiceAnswersTheFirstTap() throws Exception {
        liveScreen(1);
        ActivityTurnplateGiftAddressDialog form = new ActivityTurnplateGiftAddressDialog(live.getContext(), R.style.Dialog);
        // The form is built on its own, without a panel, for activity 10117.
        form.setData("10117", 6);
        form.show();
        ((EditText) form.findViewById(R.id.mEtWinnerName)).setText("张三");
        ((EditText) form.findViewById(R.id.mEtWinnerMobile)).setText("13800000000");
        ((EditText) form.findViewById(R.id.mEtWinnerQQ)).setText("10001");
        ((EditText) form.findViewById(R.id.mEtWinnerAddress)).setText("深圳市南山区");
        JSONObject before = HttpBackend.lastBody("doCfmActivityLotteryReportAddress");
        form.findViewById(R.id.mBtnLotteryAddressEnsure).performClick();
        // sent lets the first reply come back without idling, so it stays queued behind the second
        // tap.
        sent("doCfmActivityLotteryReportAddress", before);
        // the user taps again before the first reply is shown, and that second request gets no reply
        String host = System.getProperty("tga.http.host");
        System.setProperty("tga.http.host", host + "/down");
        try {
            // The second tap goes to a failing host, yet the form closes with the success toast:
            // the first tap's queued reply is the one acted on.
            tap(form.findViewById(R.id.mBtnLotteryAddressEnsure));
            assertFalse(form.isShowing());
            assertTrue(ShadowToast.showedToast("提交成功，奖品将在14个工作日内为您发货"));
        } finally {
            System.setProperty("tga.http.host", host);
        }
    }

    @Test
    public void ruleTextOpensRuleDialog() throws Exception {
        View guess = openPanel("10116");
        tap(guess.findViewById(R.id.mTaskRule));
        assertTrue(latest().isShowing());
        // The rule dialog shows the detail stub's rule text exactly as given.
        assertEquals("连续观看直播达到天数即可领取奖励。", ((TextView) latest().findViewById(R.id.activity_rule_text)).getText().toString());
    }
}
