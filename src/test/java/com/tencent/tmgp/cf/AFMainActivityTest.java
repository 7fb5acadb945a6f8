/*
 * Checks the game activity's start-up and teardown under Robolectric. The engine view is attached
 * and registered as the current activity, and a consent dialog shows on first start until the
 * player agrees. Once agreed, a new activity shows no dialog. Declining finishes the activity, the
 * dialog's text links open the browser, and destroying the activity logs a single onDestroy under
 * the TDataMaster tag.
 */
package com.tencent.tmgp.cf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AFMainActivityTest {

    @Test
    public void startShowsEngineAndConsentUntilAgreed() {
        AFMainActivity activity = Robolectric.buildActivity(AFMainActivity.class).setup().get();
        assertTrue(activity.mUnityPlayer.getParent() != null);
        assertEquals(activity, UnityPlayer.currentActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog closes only once the main looper has run the click's work.
        dialog.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The shadow's dialog record is cleared so the next check sees only dialogs shown by the
        // second activity.
        ShadowDialog.reset();
        Robolectric.buildActivity(AFMainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeFinishes() {
        AFMainActivity activity = Robolectric.buildActivity(AFMainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenBrowser() {
        AFMainActivity activity = Robolectric.buildActivity(AFMainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each link is paired by index with text its URL must contain.
        int[] links = {R.id.license, R.id.privacy, R.id.childText, R.id.thirdParty};
        String[] hosts = {"game.example/contract", "rule.example/rule", "privacy_guide_children", "privacy_SDK"};
        for (int i = 0; i < links.length; i++) {
            dialog.findViewById(links[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().contains(hosts[i]));
        }
        // Every link goes out as a VIEW intent; the dialog's own web view stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.web).getVisibility());
    }

    @Test
    public void destroyTellsSdkDestroyed() {
        ActivityController<AFMainActivity> controller = Robolectric.buildActivity(AFMainActivity.class).setup().pause().stop();
        // Clearing the log after pause and stop leaves only what destroy writes, so the list must
        // be exactly one onDestroy.
        ShadowLog.clear();
        controller.destroy();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TDataMaster")) calls.add(item.msg);
        assertEquals("[onDestroy]", calls.toString());
    }
}
