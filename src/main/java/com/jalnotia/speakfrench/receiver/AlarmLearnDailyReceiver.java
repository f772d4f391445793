/*
 * Posts a fixed daily-reminder notification, titled with the app name and using a string resource
 * as its body, each time this receiver gets a broadcast. onReceive builds a back-stack intent that
 * reopens MainActivity, then branches on API level. On O and later it uses
 * setNotificationCompatBuilder, which first makes sure the high-importance channel exists; older
 * releases build the notification inline and set its flags by hand. Both paths post under
 * NOTIFY_ID, so a new reminder replaces one still showing.
 */
package com.jalnotia.speakfrench.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.jalnotia.speakfrench.MainActivity;
import com.jalnotia.speakfrench.R;

public class AlarmLearnDailyReceiver extends BroadcastReceiver {
    private final int   mId         = 602;
    final           int NOTIFY_ID   = 111; // ID of notification
    /**
     * Filled lazily by setNotificationCompatBuilder; onReceive looks up its own manager instead.
     */
    private NotificationManager notifManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String appName = context.getString(R.string.app_name);
        String text    = context.getString(R.string.alarm_learn_daily);

        Intent      i     = new Intent(context, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared instead of
        // stacking a second copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(i);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alarms and
        // refreshes its intent.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        //Show the notification
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(NOTIFY_ID, setNotificationCompatBuilder(context, appName, text, pendingIntent).build());
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(appName)
                            .setContentText(text);

            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            // Assignment replaces any flags build() set: tapping dismisses it, and its sound
            // repeats until it is cancelled or the notification window is opened.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
            notificationManager.notify(NOTIFY_ID, notification);
        }
    }

    @SuppressLint("WrongConstant")
    private NotificationCompat.Builder setNotificationCompatBuilder(Context context, String title, String text, PendingIntent pendingIntent) {
        NotificationCompat.Builder notification = null;
        // Returns null below O; onReceive only calls this on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notifManager == null) {
                notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            NotificationChannel mChannel = notifManager.getNotificationChannel("my_package_channel_1");
            // Created only once; later calls reuse the importance and vibration registered the
            // first time.
            if (mChannel == null) {
                mChannel = new NotificationChannel("my_package_channel_1", "my_package_channel", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("my_package_first_channel");
                mChannel.enableVibration(true);
                // Milliseconds alternating wait and vibrate: a 100 ms wait, then a 200 ms pulse,
                // and so on.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notifManager.createNotificationChannel(mChannel);
            }
            notification = new NotificationCompat.Builder(context, "my_package_channel_1");
            notification.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText(text)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(text);
        }
        return notification;
    }
}
