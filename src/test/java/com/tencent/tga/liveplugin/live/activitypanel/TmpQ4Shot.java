package com.tencent.tga.liveplugin.live.activitypanel;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.tencent.tga.liveplugin.live.activitypanel.view.ActivityLotteryDialog;
import com.tencent.tga.liveplugin.live.activitypanel.view.ActivityTurnplateGiftAddressDialog;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityGiftInfo;
import com.tencent.tga.liveplugin.live.activitypanel.view.ActivityTurnplateAddressConfirmDialog;
import com.tencent.tga.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class TmpQ4Shot {
    void shot(String name, View root) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream("/tmp/q4shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, f); }
    }

    @Test
    public void shots() throws Exception {
        ActivityPanelTest t = new ActivityPanelTest();
        t.backends();
        java.lang.reflect.Method m = ActivityPanelTest.class.getDeclaredMethod("openPanel", String.class);
        m.setAccessible(true);
        for (String id : new String[]{"10112", "10113", "10116", "10115"}) {
            ActivityPanelManager.unInit();
            m.invoke(t, id);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            shot("panel-" + id, d.getWindow().getDecorView());
            d.dismiss();
        }
        Dialog panel = ShadowDialog.getLatestDialog();
        ActivityGiftInfo g = new ActivityGiftInfo(); g.setName("定制耳机"); g.setUrl(""); g.setTip("x1"); g.setNum(1);
        ActivityLotteryDialog l = new ActivityLotteryDialog(panel.getContext(), R.style.Dialog);
        l.setData(0, g, 2, "10117"); l.show(); shadowOf(Looper.getMainLooper()).idle();
        shot("prize", l.getWindow().getDecorView());
        ActivityTurnplateGiftAddressDialog a = new ActivityTurnplateGiftAddressDialog(panel.getContext(), R.style.Dialog);
        a.show(); shadowOf(Looper.getMainLooper()).idle();
        shot("address", a.getWindow().getDecorView());
        ActivityTurnplateAddressConfirmDialog c = new ActivityTurnplateAddressConfirmDialog(panel.getContext(), R.style.Dialog);
        c.show(); shadowOf(Looper.getMainLooper()).idle();
        shot("confirm", c.getWindow().getDecorView());
    }
}
