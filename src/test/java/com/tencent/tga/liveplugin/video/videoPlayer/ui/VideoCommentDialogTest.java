package com.tencent.tga.liveplugin.video.videoPlayer.ui;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.networkutil.Sessions;
import com.tencent.tga.plugin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.ConnBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video comment dialog against the long-connection stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentDialogTest {
    private VideoCommentDialog dialog;

    @Before
    public void login() throws Exception {
        System.setProperty(NetProxy.HOST_SETTING, ConnBackend.start());
        UnityBean.getmInstance().openid = "viewer";
        UnityBean.getmInstance().nikeName = "Lee";
        NetProxy.connect(RuntimeEnvironment.getApplication());
        waitFor(() -> Sessions.globalSession().access_token.length > 0);
    }

    @After
    public void answer() {
        ConnBackend.setAnswering(true);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void open(String vid) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new VideoCommentDialog(activity, vid, 0, null, 0);
        dialog.show();
    }

    private ListView list() {
        return ((PullToRefreshListView) dialog.findViewById(R.id.pull_refresh_list_commment)).getRefreshableView();
    }

    /** The number of comment rows (the pull-to-refresh header and footer left out). */
    private int rows() {
        return list().getAdapter().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount();
    }

    /** The rows as the person reads them. */
    private String row(int i) {
        View v = list().getAdapter().getView(i + list().getHeaderViewsCount(), null, list());
        return ((TextView) v.findViewById(R.id.comment_content)).getText().toString();
    }

    private String emptyText() {
        return ((TextView) list().getEmptyView().findViewById(R.id.mTvDataError)).getText().toString();
    }

    private void tap(View v) {
        NoDoubleClickUtils.initLastClickTime();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popup(int id) {
        View found = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (v != null && v.isShown()) found = v;
        }
        return found;
    }

    @Test
    public void commentsSentFromTheDialogAreListedNewestAtTheBottom() throws Exception {
        String vid = "vc-" + System.nanoTime();
        open(vid);
        waitFor(() -> list().getEmptyView() != null && "当前还没有评论".equals(emptyText()));
        ((TextView) dialog.findViewById(R.id.edit_text)).setText("第一条");
        tap(dialog.findViewById(R.id.video_comment_send));
        waitFor(() -> rows() == 1);
        // the input line's popup sends too (ChatPopwindow type 1)
        tap(dialog.findViewById(R.id.edit_text));
        ((TextView) popup(R.id.chat_pop_edit)).setText("第二条");
        tap(popup(R.id.chat_pop_send));
        waitFor(() -> rows() == 2);
        assertEquals("[我]  第二条", row(1));
        dialog.unRegBroadCast();
        dialog.dismiss();
        // reopened, the list comes from the backend with the newest row last
        open(vid);
        waitFor(() -> rows() == 2);
        assertEquals("[我]  第一条", row(0));
        assertEquals("[我]  第二条", row(1));
    }

    @Test
    public void aStalledBackendShowsTheRetryViewAndRetryReloads() throws Exception {
        ConnBackend.setAnswering(false);
        open("vs-" + System.nanoTime());
        // the request and its one resend time out
        for (int i = 0; i < 60 && !(list().getEmptyView() != null && "数据加载异常，请重试".equals(emptyText())); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("数据加载异常，请重试", emptyText());
        View retry = list().getEmptyView().findViewById(R.id.mBtnDataRefresh);
        assertEquals(View.VISIBLE, retry.getVisibility());
        ConnBackend.setAnswering(true);
        tap(retry);
        waitFor(() -> "当前还没有评论".equals(emptyText()));
    }
}
