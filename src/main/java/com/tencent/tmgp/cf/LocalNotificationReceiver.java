/*
 * Triggered by the alarm that AFMainActivity.AddDelayedNotification sets. It builds a notification
 * from the Intent's info text and posts it under the Intent's id, the same number
 * RemoveNotification later cancels. It keeps no state of its own.
 */
package com.tencent.tmgp.cf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Posts the local notification the engine scheduled through WeNZMessageHub.addNotification. */
public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // From API 26 a notification must name a channel; AFMainActivity creates it in onCreate,
        // and older versions use the channel-less builder.
        Notification.Builder b = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, AFMainActivity.NOTIFICATION_CHANNEL)
                : new Notification.Builder(context);
        // The title is the app's label and auto-cancel clears the notification when tapped; a
        // missing id extra posts under id 0.
        b.setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(intent.getStringExtra("info"))
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(intent.getIntExtra("id", 0), b.build());
    }
}
