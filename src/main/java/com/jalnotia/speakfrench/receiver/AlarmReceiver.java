/*
 * Shows one reminder phrase from the bookmark database as a notification, with the phrase title as
 * its heading and its translation as its body. onReceive loads every remind entry and returns
 * without posting when there are none. Otherwise it picks an index and passes it to MainActivity
 * as an extra through a back-stack PendingIntent. On O and later setNotificationCompatBuilder
 * makes sure the high-importance channel exists and the result is posted under NOTIFY_ID. Older
 * releases build the notification inline with auto-cancel and insistent flags and post it under
 * mId.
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
import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.database.BookMarkDB;
import com.jalnotia.speakfrench.entry.PhraseEntry;

import mivavo.lib.common.UtilRandom;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {
    private final int                  mId         = 602;
    /**
     * Reloaded by onReceive on each broadcast; pos indexes into it.
     */
    ArrayList<PhraseEntry>  entries;
    /**
     * Starts at -1 and is passed to UtilRandom together with the bounds when picking.
     */
    int                     pos         = -1;
    final   int             NOTIFY_ID   = 111; // ID of notification
    private NotificationManager notifManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        BookMarkDB   bookmark = new BookMarkDB(context);
        entries = bookmark.getAllRemindEntry();
        // With a null or empty list there is nothing to show, so no intent is built and no
        // notification is posted.
        if (entries == null ||  entries.size() == 0) return;

        // The bounds are 0 and size - 1, the valid get() indices; with 3 entries pos must land in
        // 0..2.
        pos = UtilRandom.getRandomIndex(pos, 0, entries.size() - 1);
        String title = entries.get(pos).getTitle();
        String text  = entries.get(pos).getTranslate();

        Intent      i     = new Intent(context, MainActivity.class);
        // Carries the index into the list from getAllRemindEntry, not an entry ID.
        i.putExtra(DefMessage.EXTRA_PHRASE_ENTRY_POS, pos);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(i);

        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        //Show the notification
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(NOTIFY_ID, setNotificationCompatBuilder(context, title, text, pendingIntent).build());
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(text);

            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            // Assignment replaces any flags build() set: tapping dismisses it, and its sound
            // repeats until it is cancelled or the notification window is opened.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
            // Posted under mId (602) rather than NOTIFY_ID (111), so this path uses a different
            // notification slot from the O path.
            notificationManager.notify(mId, notification);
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
