package com.tencent.tga.liveplugin.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tencent.tga.liveplugin.base.view.AbnormalView;
import com.tencent.tga.liveplugin.base.view.ExitDialog;
import com.tencent.tga.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

    @Test
    public void ruleDialogShowsTextAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonRuleDialog dialog = CommonRuleDialog.Companion.getInstance(activity);
        dialog.initData("每天可抽奖三次");
        assertTrue(dialog.isShowing());
        assertEquals("每天可抽奖三次",
                ((TextView) dialog.findViewById(R.id.activity_rule_text)).getText().toString());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        dialog.onDestory();
    }

    @Test
    public void exitDialogButtonFinishesActivity() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitDialog dialog = new ExitDialog(activity, R.style.Dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                activity.finish();
            }
        });
        dialog.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtnEnsure).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void abnormalViewShowsLoadingThenTip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbnormalView view = new AbnormalView(activity);
        view.showLoadingAndTip("加载中");
        assertEquals(View.VISIBLE, view.findViewById(R.id.mLlyLoadingContent).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.mTvTip).getVisibility());
        assertEquals("加载中", ((TextView) view.findViewById(R.id.mTvLoadingtip)).getText().toString());

        view.showTip("暂无活动");
        assertEquals(View.GONE, view.findViewById(R.id.mLlyLoadingContent).getVisibility());
        assertEquals("暂无活动", ((TextView) view.findViewById(R.id.mTvTip)).getText().toString());
        view.setHiden();
        assertEquals(View.GONE, view.getVisibility());
    }
}
