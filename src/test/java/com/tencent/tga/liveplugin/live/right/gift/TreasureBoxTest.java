package com.tencent.tga.liveplugin.live.right.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.liveplugin.live.right.gift.bean.BoxBean;
import com.tencent.tga.liveplugin.live.right.gift.bean.GiftItemBean;
import com.tencent.tga.liveplugin.live.right.gift.bean.RecvBoxBean;
import com.tencent.tga.liveplugin.live.right.gift.proxy.GetCfmTreasureBoxListHttpProxy;
import com.tencent.tga.liveplugin.live.right.gift.proxy.RecvCfmTreasureBoxHttpProxy;
import com.tencent.tga.liveplugin.live.right.gift.view.GiftItemNew;
import com.tencent.tga.liveplugin.live.right.gift.view.GiftReceiveResultPopWindowView;
import com.tencent.tga.liveplugin.live.right.gift.view.TimerGiftViewEvent;
import com.tencent.tga.liveplugin.live.right.schedule.ui.SubscribeDialog;
import com.tencent.tga.liveplugin.networkutil.SPUtils;
import com.tencent.tga.liveplugin.notification.NotificationCenter;
import com.tencent.tga.liveplugin.notification.Subscriber;
import com.tencent.tga.plugin.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.HttpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watch-time treasure boxes (no panel hosts them yet: the test does the host's part) and the subscribe confirmation. */
@RunWith(RobolectricTestRunner.class)
public class TreasureBoxTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        System.setProperty("tga.http.host", HttpBackend.start());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static class Done implements HttpBaseUrlProxy.Callback {
        boolean done;

        public void onSuc(int code) {
            done = true;
        }

        public void onFail(int code) {
            done = true;
        }
    }

    @Test
    public void boxCountsDownThenIsClaimedAndTheResultListsTheAwards() throws Exception {
        JSONObject award = new JSONObject().put("award_pic_url", "").put("award_name", "金币").put("award_tip", "x100");
        HttpBackend.reply("getCfmTreasureBoxList", new JSONObject().put("result", 0).put("server_time", 1765700000)
                .put("box_list", new JSONArray().put(new JSONObject().put("boxid", 7).put("box_name", "观赛宝箱").put("recv_status", 0)
                        .put("require_time_sec", 300).put("pic_url", "").put("award_list", new JSONArray().put(award)))));
        HttpBackend.reply("doCfmRecvTreasureBox", new JSONObject().put("result", 0).put("boxid", 7).put("msg", "")
                .put("award_list", new JSONArray().put(award).put(new JSONObject(award.toString()).put("award_tip", "x1"))));

        GetCfmTreasureBoxListHttpProxy.Param list = new GetCfmTreasureBoxListHttpProxy.Param();
        Done listed = new Done();
        new GetCfmTreasureBoxListHttpProxy().postReq(ctx, listed, list);
        waitFor(() -> listed.done);
        BoxBean box = new Gson().fromJson(list.getResponse(), GiftItemBean.class).getBox_list().get(0);

        GiftItemNew item = new GiftItemNew(ctx, Robolectric.buildAttributeSet().build());
        item.setmData(box);
        TextView state = item.findViewById(R.id.mIvGiftItemState);
        item.updateGift(175);
        assertEquals("02:05", state.getText().toString());
        assertFalse(item.isReceiveable(175));
        item.updateGift(300);
        assertEquals("可领取", state.getText().toString());
        assertTrue(item.isReceiveable(300));

        RecvCfmTreasureBoxHttpProxy.Param recv = new RecvCfmTreasureBoxHttpProxy.Param();
        recv.setBoxid(box.getBoxid());
        Done claimed = new Done();
        new RecvCfmTreasureBoxHttpProxy().postReq(ctx, claimed, recv);
        waitFor(() -> claimed.done);
        assertEquals(7, HttpBackend.lastBody("doCfmRecvTreasureBox").getInt("boxid"));
        RecvBoxBean result = new Gson().fromJson(recv.getResponse(), RecvBoxBean.class);

        GiftReceiveResultPopWindowView popup = new GiftReceiveResultPopWindowView(ctx);
        popup.setData(result.getAward_list());
        assertEquals(2, ((LinearLayout) popup.findViewById(R.id.mGiftReceiveList)).getChildCount());
        boolean[] closed = new boolean[2];
        Subscriber<TimerGiftViewEvent.SendMsg> timer = e -> closed[0] = true;
        NotificationCenter.defaultCenter().subscriber(TimerGiftViewEvent.SendMsg.class, timer);
        popup.setOnCloseListener(() -> {
            closed[1] = true;
            return kotlin.Unit.INSTANCE;
        });
        popup.findViewById(R.id.mBtnReceiveGiftSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationCenter.defaultCenter().unsubscribe(TimerGiftViewEvent.SendMsg.class, timer);
        assertTrue(closed[0] && closed[1]);
    }

    @Test
    public void subscribeConfirmationOkRecordsTheCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubscribeDialog.launchDialog(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NoDoubleClickUtils.initLastClickTime();
        dialog.findViewById(R.id.mBtnEnsure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5, activity.getSharedPreferences(SPUtils.SPTAG, Context.MODE_PRIVATE).getInt(SPUtils.subscribecount, 0));
        SubscribeDialog.dialog_builder.releaseDialog();
    }
}
