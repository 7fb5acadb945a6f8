/*
 * Drives the live screen's anchor tab under Robolectric, against HTTP and connection backends
 * started for each test. Each test may first replace the anchors reply. It then opens
 * LivePlayerProcessActivity through the intent set-up the SDK uses, taps the anchor tab and polls
 * until the asynchronously loaded cards, tags, player or all-live grid reach the asserted state.
 * openAnchorTab fills the activity, live and tab fields, so it must run before player(), grid() or
 * tagTabs(). Endpoints a test overrides are passed to HttpBackend.restore afterwards, so one
 * test's replies do not carry into the next.
 */
package com.tencent.tga.liveplugin.live.anchor.tab;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tga.livesdk.PluginAccountBean;
import com.tencent.tga.livesdk.TGAPluginTool;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.livesdk.update.bean.ConfigRsp;
import com.tencent.tga.liveplugin.live.LiveAnchorActivity;
import com.tencent.tga.liveplugin.live.LivePlayerProcessActivity;
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorRoomBean;
import com.tencent.tga.liveplugin.live.anchor.room.AnchorRoomTest;
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo;
import com.tencent.tga.liveplugin.live.anchor.bean.TagSelectItemBean;
import com.tencent.tga.liveplugin.live.anchor.event.AnchorTabViewEvent;
import com.tencent.tga.liveplugin.live.anchor.view.AnchorSubscribeDialog;
import com.tencent.tga.liveplugin.live.liveView.LiveView;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgBean;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.plugin.R;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.ConnBackend;
import backend.HttpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anchor tab (tab 4 of the live screen) and its all-live list, against the backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class AnchorTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openAnchorTab together with live and tab. They stay null until then, so the helpers
     * below fail if a test calls them first.
     */
    private LivePlayerProcessActivity activity;
    private LiveView live;
    private AnchorTabView tab;

    @Before
    public void backends() throws Exception {
        // The hosts must be in the system properties before the activity is built, because the app
        // reads them when it creates its connections.
        System.setProperty("tga.http.host", HttpBackend.start());
        System.setProperty(NetProxy.HOST_SETTING, ConnBackend.start());
        // Puts the device on Wi-Fi. The play-URL assertions depend on this, since the stream entry
        // chosen differs with the network type.
        AnchorRoomTest.network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void restore() {
        // Lists every endpoint some test here replaces. A test that overrides another endpoint
        // must add it here too, or its reply stays in place for later tests.
        HttpBackend.restore("anchors");
        HttpBackend.restore("getCfmTagList");
        HttpBackend.restore("getCfmSubscribeAnchors");
        HttpBackend.restore("doCfmSubscribeAnchor");
    }

    private static JSONObject data(String name) throws Exception {
        // The path is relative to the working directory, so the tests must run from the directory
        // that holds stubs/. A missing file throws and fails the test.
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/http/" + name + ".json").toPath()), StandardCharsets.UTF_8));
    }

    /** The backend serves n anchors made from the first one of anchors.json. */
    private static void serveAnchors(int n) throws Exception {
        // Each copy is rebuilt from the first anchor's JSON text, so the puts below change only
        // that copy and never the template or other entries. The template needs a stream array of
        // at least two entries.
        JSONObject first = data("anchors").getJSONArray("anchor_list").getJSONObject(0);
        JSONArray list = new JSONArray();
        for (int i = 1; i <= n; i++) {
            // The ids are concatenated strings, not sums. For i = 3 this gives anchor_id "50003",
            // roomid "60003" and addr "live/3.m3u8". For i = 12 it gives "500012". With n = 0 the
            // list is empty.
            JSONObject a = new JSONObject(first.toString()).put("anchor_id", "5000" + i).put("roomid", "6000" + i).put("anchor_name", "主播" + i);
            a.getJSONArray("stream").getJSONObject(1).put("addr", "live/" + i + ".m3u8");
            list.put(a);
        }
        // Replaces the whole anchors reply, with an empty subscribed list, until restore runs.
        HttpBackend.reply("anchors", new JSONObject().put("subscribed", new JSONArray()).put("anchor_list", list));
    }

    /** Opens the live screen as the SDK does and taps the anchor tab. */
    private void openAnchorTab() throws Exception {
        PluginAccountBean bean = new PluginAccountBean();
        bean.openid = "tester";
        bean.gameUid = "1001";
        bean.token = "token";
        bean.configInfo = new ConfigRsp();
        // The account's config is the config_info object of getCfmLiveConfig.json, serialised and
        // stored as UTF-8 bytes, the form the activity reads it in.
        bean.configInfo.configInfo = data("getCfmLiveConfig").getJSONObject("config_info").toString().getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent(app, LivePlayerProcessActivity.class);
        TGAPluginTool.initActivityIntent(intent, bean);
        // setup() takes the activity through create, start and resume. Only after that do
        // mLivePlayerView and its mAnchorTabView exist to be read.
        activity = Robolectric.buildActivity(LivePlayerProcessActivity.class, intent).setup().get();
        live = activity.mLivePlayerView;
        tab = live.mAnchorTabView;
        // The tab's content loads after this click returns, so callers must waitFor before
        // asserting on it.
        live.findViewById(R.id.title_tab_anchor).performClick();
    }

    /**
     * Tries up to 400 rounds, about 8 seconds. Each round sleeps 20 ms of real time so the network
     * threads can answer, then advances the paused main looper by 20 ms so delayed posts run. If
     * the condition never holds, the final assert fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void tap(View v) {
        // Resets NoDoubleClickUtils' last click time before every tap. performClick returns false
        // when the view has no click listener, so the assert also catches taps on a view that does
        // nothing.
        NoDoubleClickUtils.initLastClickTime();
        assertTrue(v.performClick());
    }

    private AnchorTabTVKPlayerManager player() {
        // Can be null until the play view has set up its player. That is why some waits check for
        // null first.
        return tab.mAnchorTabPlayView.getMTabTVKPlayerManager();
    }

    private GridView grid() {
        // Both lookups search inside mAllLiveView, so they only find views once the all-live list
        // has been opened.
        return tab.mAllLiveView.findViewById(R.id.all_live_grid_view);
    }

    private ViewGroup tagTabs() {
        return tab.mAllLiveView.findViewById(R.id.anchor_type_tittle);
    }

    @Test
    public void homeShowsCardsAndTagsPlaysFirstAnchorAndSwitches() throws Exception {
        // Seven anchors are served, yet the channel row is expected to hold five cards, so the
        // home row shows at most five. The four tag banners come from the getCfmTagList stub.
        serveAnchors(7);
        openAnchorTab();
        waitFor(() -> tab.mLlChannel.getChildCount() == 5 && tab.mLlTag.getChildCount() == 4);
        assertFalse(tab.mRlEmptyTags.isShown());
        assertEquals("主播1", ((TextView) tab.mLlChannel.getChildAt(0).findViewById(R.id.tv_anchor_name)).getText().toString());
        // on Wi-Fi the last stream entry of the first anchor plays
        waitFor(() -> "live/1.m3u8".equals(player().getMCurPlayUrl()) && player().getMVideoPlayer().isPlaying());
        assertTrue(tab.mLlChannel.getChildAt(0).findViewById(R.id.iv_select).isShown());

        // Tapping the third card, index 2, picks the anchor built with i = 3, which is why the
        // expected id is "50003" and the URL "live/3.m3u8". The selection mark moves off card 0.
        tap(tab.mLlChannel.getChildAt(2));
        assertEquals("50003", tab.mAnchorTabPlayView.getCurrentRecommendAnchorsInfo().getAnchor_id());
        assertTrue(tab.mLlChannel.getChildAt(2).findViewById(R.id.iv_select).isShown());
        assertFalse(tab.mLlChannel.getChildAt(0).findViewById(R.id.iv_select).isShown());
        waitFor(() -> "live/3.m3u8".equals(player().getMCurPlayUrl()) && player().getMVideoPlayer().isPlaying());

        // Leaving for the match tab must hide this tab and stop its player.
        live.findViewById(R.id.title_tab_match).performClick();
        assertFalse(tab.isShown());
        assertFalse(player().getMVideoPlayer().isPlaying());
    }

    @Test
    public void emptyAnchorListShowsNoContent() throws Exception {
        // With zero anchors, no card is added and the empty-content message is shown in their
        // place.
        serveAnchors(0);
        openAnchorTab();
        TextView noAnchor = tab.findViewById(R.id.tv_no_anchor);
        waitFor(noAnchor::isShown);
        assertEquals("当前无内容，请稍后再来", noAnchor.getText().toString());
        assertEquals(0, tab.mLlChannel.getChildCount());
    }

    @Test
    public void coverThatFailsToLoadShowsDefaultCover() throws Exception {
        JSONObject anchors = data("anchors");
        // Points the first cover at an asset that does not exist, so the image load fails.
        anchors.getJSONArray("anchor_list").getJSONObject(0).put("bg", "assets://no_such_cover.png");
        HttpBackend.reply("anchors", anchors);
        openAnchorTab();
        waitFor(() -> tab.mLlChannel.getChildCount() == 4);
        android.widget.ImageView cover = tab.mLlChannel.getChildAt(0).findViewById(R.id.iv_channel);
        // the failed load sets the fallback cover by its name
        waitFor(() -> (int) ReflectionHelpers.getField(cover, "mResource") == R.drawable.tga_anchor_recommend_default);
        assertTrue(cover.getDrawable() != null);
    }

    @Test
    public void allLiveListPagesReloadsOnTagAndGoesBack() throws Exception {
        // Fourteen anchors give a first page of 12 and a second page of the remaining 2. The page
        // size of 12 is read from these assertions.
        serveAnchors(14);
        openAnchorTab();
        waitFor(() -> tab.mLlTag.getChildCount() == 4);

        // the second tag banner opens the list with that tag selected, after "全部"
        tap(tab.mLlTag.getChildAt(1));
        // The grid holds 12 items after the first load, one full page.
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 12);
        assertTrue(tab.mAllLiveView.isShown());
        // Six tabs: "全部" first, then the tag list's entries. The home row shows only four banners,
        // so the list has more tags than the banners.
        assertEquals(6, tagTabs().getChildCount());
        // Banner index i maps to tab index i + 1 because "全部" comes first. Banner 1 therefore
        // selects tab 2 and requests tagid "2".
        assertTrue(tagTabs().getChildAt(2).isSelected());
        assertEquals("2", HttpBackend.lastBody("getCfmAnchorByFilter").getString("tagid"));

        // scrolled to the bottom: the next page comes
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid(), "mOnScrollListener");
        // Arguments: first visible 0, 12 visible, 12 in total. This reports the last item as
        // visible.
        scroll.onScroll(grid(), 0, 12, 12);
        // Going idle at the bottom is what asks for the next page. Pages count from 0, so the
        // second request carries cur_page 1.
        scroll.onScrollStateChanged(grid(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> grid().getAdapter().getCount() == 14);
        assertEquals(1, HttpBackend.lastBody("getCfmAnchorByFilter").getInt("cur_page"));

        // "全部" reloads from the first page
        tap(tagTabs().getChildAt(0));
        waitFor(() -> grid().getAdapter().getCount() == 12);
        assertEquals("0", HttpBackend.lastBody("getCfmAnchorByFilter").getString("tagid"));
        assertEquals(0, HttpBackend.lastBody("getCfmAnchorByFilter").getInt("cur_page"));

        tap(tab.mAllLiveView.findViewById(R.id.back_to_recommended_live));
        // Going back detaches the list view from its parent, rather than only hiding it.
        waitFor(() -> tab.mAllLiveView.getParent() == null);
        assertTrue(tab.mRlPlayViewContainer.isShown());
        assertTrue(tab.mIvAllLive.isShown());
    }

    @Test
    public void aTagTabListsOnlyTheAnchorsWithThatTag() throws Exception {
        // This test uses the unmodified stubs, in which each of tags 1 and 3 belongs to exactly
        // one anchor.
        openAnchorTab();
        waitFor(() -> tab.mLlTag.getChildCount() == 4);
        tap(tab.mLlTag.getChildAt(0)); // tag 1: 小火箭 alone
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 1);
        assertEquals("10001", ((RecommendAnchorsInfo) grid().getAdapter().getItem(0)).getAnchor_id());
        // Tab 3 means tag 3 because "全部" sits at tab 0.
        tap(tagTabs().getChildAt(3)); // tag 3: 狙神阿杰 alone
        waitFor(() -> "10002".equals(((RecommendAnchorsInfo) grid().getAdapter().getItem(0)).getAnchor_id()));
        assertEquals(1, grid().getAdapter().getCount());
    }

    @Test
    public void enterButtonAndListRoomOpenAnchorRoom() throws Exception {
        openAnchorTab();
        // With the default stubs, the first anchor's Wi-Fi URL is "live/20001/sd.m3u8". Waiting on
        // it ensures the player exists before the enter button is tapped.
        waitFor(() -> player() != null && "live/20001/sd.m3u8".equals(player().getMCurPlayUrl()));
        tap(tab.findViewById(R.id.iv_enter_room));
        // Robolectric records the intent instead of starting the activity, so the room is checked
        // through its extras.
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveAnchorActivity.class.getName(), room.getComponent().getClassName());
        AnchorRoomBean bean = (AnchorRoomBean) room.getSerializableExtra("anchorroombean");
        // The enter button marks the room with entry source 1. A tap from the all-live grid later
        // gives 4.
        assertEquals(1, bean.getEntrysource());
        assertEquals("10001", bean.getRecommendAnchorsInfo().getAnchor_id());
        // Opening the room must stop the tab's own player.
        assertFalse(player().getMVideoPlayer().isPlaying());
        // the room greets in its chat with the config's entry wording
        ListView chat = ((PullToRefreshListView) Robolectric.buildActivity(LiveAnchorActivity.class, room).setup().get()
                .findViewById(R.id.pull_refresh_chatlist)).getRefreshableView();
        // Adapter item 0 is the list's header, so the first chat line is item 1.
        waitFor(() -> chat.getAdapter().getCount() > 1); // the list's header, then the rows
        assertEquals(data("getCfmLiveConfig").getJSONObject("config_info").getString("enter_anchor_room_wording"),
                ((ChatMsgBean) chat.getAdapter().getItem(1)).text.toString());

        // "all live" opens the list with "全部" selected and no tag asked for
        tap(tab.mIvAllLive);
        // Waits until four grid rows are laid out as child views, because the tap below needs a
        // real child view.
        waitFor(() -> grid().getChildCount() == 4);
        assertTrue(tagTabs().getChildAt(0).isSelected());
        // Opening from the all-live button sends no tagid field at all, unlike the "0" sent when
        // "全部" is tapped inside the list.
        assertFalse(HttpBackend.lastBody("getCfmAnchorByFilter").has("tagid"));
        tap(grid().getChildAt(1));
        bean = (AnchorRoomBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("anchorroombean");
        assertEquals(4, bean.getEntrysource());
        assertEquals("10002", bean.getRecommendAnchorsInfo().getAnchor_id());
    }

    @Test
    public void tappingBackThePlayingChannelUnderTheForbiddenScreenPlaysIt() throws Exception {
        openAnchorTab();
        waitFor(() -> tab.mLlChannel.getChildCount() == 4 && player() != null && "live/20001/sd.m3u8".equals(player().getMCurPlayUrl())
                && player().getMVideoPlayer().isPlaying());
        // Marks that room as forbidden while another anchor is playing.
        tab.receiveOnForbidMsg("20004"); // the room of 10004
        TextView noAnchor = tab.findViewById(R.id.tv_no_anchor);
        // Selecting the forbidden card shows the violation message in place of the video.
        tap(tab.mLlChannel.getChildAt(3));
        assertTrue(noAnchor.isShown());
        assertEquals("内容违规，正在整改中", noAnchor.getText().toString());

        // Going back to the first card must clear the message and play again, even though that
        // channel was already the one playing before.
        tap(tab.mLlChannel.getChildAt(0));
        assertTrue(tab.mLlChannel.getChildAt(0).findViewById(R.id.iv_select).isShown());
        assertFalse(tab.mLlChannel.getChildAt(3).findViewById(R.id.iv_select).isShown());
        assertFalse(noAnchor.isShown());
        waitFor(() -> player().getMVideoPlayer().isPlaying());
    }

    @Test
    public void allLiveListTagsFromEventAndReloadAndItsRestartLoadEachAnchorOnce() throws Exception {
        serveAnchors(14);
        openAnchorTab();
        waitFor(() -> tab.mLlTag.getChildCount() == 4);

        // the list's tags no longer have tag 2 when its home banner is tapped: "全部" is shown and asked for
        JSONObject tags = data("getCfmTagList");
        // Removes the tag list's second entry, the tag with id 2, so the banner tapped next has no
        // matching tab.
        tags.getJSONArray("tag_list").remove(1);
        HttpBackend.reply("getCfmTagList", tags);
        tap(tab.mLlTag.getChildAt(1));
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 12);
        // Five tabs: "全部" plus the four tags that remain.
        assertEquals(5, tagTabs().getChildCount());
        assertTrue(tagTabs().getChildAt(0).isSelected());
        assertFalse(HttpBackend.lastBody("getCfmAnchorByFilter").has("tagid"));

        // the tab's event opens the list on the tag bean it takes
        Adapter all = grid().getAdapter();
        // Opens the list through the tab's event with tag 1. The matching tab is at index 1, after
        // "全部".
        AnchorTabViewEvent.Companion.enterAllLiveList(new TagSelectItemBean("1", "技术流", "assets://tga_anchor_tag_1.png"));
        waitFor(() -> grid().getAdapter() != all);
        assertTrue(tagTabs().getChildAt(1).isSelected());
        assertEquals("1", HttpBackend.lastBody("getCfmAnchorByFilter").getString("tagid"));

        // started again after paging: the list loads from the first page, no anchor twice
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid(), "mOnScrollListener");
        // Same manual scroll as in the paging test, which leaves 14 loaded before the restart.
        scroll.onScroll(grid(), 0, 12, 12);
        scroll.onScrollStateChanged(grid(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> grid().getAdapter().getCount() == 14);
        Adapter paged = grid().getAdapter();
        // Calls the list view's onStart directly, as a restart would.
        tab.mAllLiveView.onStart();
        // The reload may replace the adapter or refill the same one, so either change ends the
        // wait.
        waitFor(() -> grid().getAdapter() != paged || paged.getCount() != 14);
        // Twelve, not 14 and not 26: the list starts again from page 0 and keeps no anchors from
        // before the restart.
        assertEquals(12, grid().getAdapter().getCount());
        assertEquals(0, HttpBackend.lastBody("getCfmAnchorByFilter").getInt("cur_page"));
    }

    @Test
    public void subscribeDialogRowRecycledForAnUnsubscribedAnchorHidesTheSubscribedLabel() throws Exception {
        // No anchors are subscribed at first, and every subscribe request succeeds.
        HttpBackend.replyJson("getCfmSubscribeAnchors", "{'result':0,'anchor_list':[]}");
        HttpBackend.replyJson("doCfmSubscribeAnchor", "{'result':0}");
        openAnchorTab();
        // The dialog is built directly on the live activity rather than opened from the tab.
        AnchorSubscribeDialog dialog = new AnchorSubscribeDialog(activity, R.style.Dialog);
        dialog.show();
        GridView recommend = dialog.findViewById(R.id.anchor_subscribe_recommend);
        waitFor(() -> recommend.getAdapter() != null);
        Adapter adapter = recommend.getAdapter();
        // Inflates a fresh row for position 0. The same row object is passed back later as
        // convertView, to act like a recycled row.
        View row = adapter.getView(0, null, recommend);
        tap(row.findViewById(R.id.subscribe_button));
        // The subscribe reply arrives asynchronously, so the test waits until the item's own flag
        // is set.
        waitFor(() -> ((RecommendAnchorsInfo) adapter.getItem(0)).isSubscribe());
        assertTrue(adapter.getView(0, row, recommend).findViewById(R.id.subscribe_success).getVisibility() == View.VISIBLE);

        // the subscribed anchor's row, scrolled off and bound to the next anchor
        adapter.getView(1, row, recommend);
        assertEquals(View.VISIBLE, row.findViewById(R.id.subscribe_button).getVisibility());
        assertFalse(row.findViewById(R.id.subscribe_success).getVisibility() == View.VISIBLE);
    }
}
