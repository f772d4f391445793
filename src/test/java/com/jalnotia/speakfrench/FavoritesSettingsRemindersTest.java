/*
 * Robolectric tests for favourites, settings and the reminder alarms. Bookmarks are written
 * straight into BookMarkDB by favourite, then the screen is resumed or the app started again, so
 * the list reloads from the database. A reminder intent with EXTRA_PHRASE_ENTRY_POS highlights and
 * speaks one row. Settings are picked through their list dialogs and checked after a fresh
 * startApp. Scheduled alarms are read from the AlarmManager shadow, keyed by the receiver each
 * wakes. Boot and alarm receivers are called directly with the application context.
 */
package com.jalnotia.speakfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.speakfrench.database.BookMarkDB;
import com.jalnotia.speakfrench.entry.PhraseEntry;
import com.jalnotia.speakfrench.receiver.AlarmLearnDailyReceiver;
import com.jalnotia.speakfrench.receiver.AlarmReceiver;
import com.jalnotia.speakfrench.receiver.OnBootReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Favourites, settings and reminders. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesSettingsRemindersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Saves a phrase as a bookmark with its remind flag set, naming its audio after the id (2
     * gives 2.mp3). Returns the entry so a test can remove it later.
     */
    private static PhraseEntry favourite(BookMarkDB bookmarks, int id, String title, String translate, int star) {
        PhraseEntry entry = new PhraseEntry();
        entry.setId(id);
        entry.setTitle(title);
        entry.setTranslate(translate);
        entry.setMp3(id + ".mp3");
        entry.setStar(star);
        entry.setRemind(true);
        bookmarks.addBookmarkEntry(entry);
        return entry;
    }

    @Test
    public void favouritesListTheMarkedPhrasesAndAReminderOpensAtItsPhrase() {
        MainActivity main = AppTestSupport.startApp().get();
        MainActivityTest.showScreen(main, R.id.menu_fav, "Favourites");
        // The empty placeholder shows before any bookmark exists, so its later GONE state proves
        // the list picked up the new rows.
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.ln_empty).getVisibility() == View.VISIBLE);

        BookMarkDB bookmarks = new BookMarkDB(app);
        favourite(bookmarks, 2, "Bonsoir", "Good evening", 3);
        favourite(bookmarks, 5, "Au revoir", "Goodbye", 1);
        // Position 1 selects the second row shown. The checks below find Bonsoir there, with Au
        // revoir first, although Bonsoir was stored first.
        Intent reminder = new Intent(app, MainActivity.class).putExtra("EXTRA_PHRASE_ENTRY_POS", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, reminder).create();
        // onInit fires between create and start, so speech is ready by the time the resumed
        // activity speaks the reminded phrase.
        shadowOf(MainActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        MainActivity reminded = controller.start().postCreate(null).resume().visible().get();
        ListView list = reminded.findViewById(R.id.list_fav);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        // Another 400 ms of idle time lets delayed main-thread work run before the highlight and
        // the spoken text are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(View.GONE, reminded.findViewById(R.id.ln_empty).getVisibility());
        assertEquals("Au revoir", TopicsAndPhrasesTest.text(TopicsAndPhrasesTest.row(list, 0), R.id.tvenglish));
        TextView highlighted = TopicsAndPhrasesTest.row(list, 1).findViewById(R.id.tvenglish);
        assertEquals("Bonsoir", highlighted.getText().toString());
        // The reminded row differs only by its blue text colour.
        assertEquals(app.getColor(R.color.text_blue_500_color), highlighted.getCurrentTextColor());
        assertEquals("Bonsoir", shadowOf(MainActivity.tts).getLastSpokenText());
    }

    @Test
    public void favouritesFollowWhatIsMarkedWhileTheScreenIsAway() {
        ActivityController<MainActivity> controller = AppTestSupport.startApp();
        MainActivity main = controller.get();
        MainActivityTest.showScreen(main, R.id.menu_fav, "Favourites");
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.ln_empty).getVisibility() == View.VISIBLE);
        BookMarkDB bookmarks = new BookMarkDB(app);
        PhraseEntry evening = favourite(bookmarks, 2, "Bonsoir", "Good evening", 3);
        assertTrue(bookmarks.isRemind(2));

        // Pausing and resuming the same activity makes the favourites screen read BookMarkDB
        // again.
        controller.pause().resume();
        ListView list = main.findViewById(R.id.list_fav);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.ln_empty).getVisibility());

        // Clearing only the remind flag empties the list after the next resume. The screen thus
        // follows the remind flag, not just the bookmark row.
        bookmarks.removeRemindEntry(evening);
        assertFalse(bookmarks.isRemind(2));
        controller.pause().resume();
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ln_empty).getVisibility());
    }

    /**
     * Clicks a settings row and picks the item at that index in the dialog it opens. Idling the
     * looper lets the choice be stored and shown.
     */
    private static void chooseInSettings(MainActivity main, int row, int item) {
        main.findViewById(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowAndStoreTheLanguageAndTheReminders() {
        ActivityController<MainActivity> controller = AppTestSupport.startApp();
        MainActivity main = controller.get();
        MainActivityTest.showScreen(main, R.id.menu_setting, "Settings");
        assertEquals("English", TopicsAndPhrasesTest.text(main.getWindow().getDecorView(), R.id.tv_language));
        // Two hours is the interval shown before anything is changed.
        assertEquals("2 hours", TopicsAndPhrasesTest.text(main.getWindow().getDecorView(), R.id.tv_interval_remind));

        // Item 2 of the sound dialog is Silent, and item 0 of the interval dialog is 30 minutes.
        chooseInSettings(main, R.id.ln_sound_remind, 2);
        assertEquals("Silent", TopicsAndPhrasesTest.text(main.getWindow().getDecorView(), R.id.tv_sound_remind));
        chooseInSettings(main, R.id.ln_interval_remind, 0);
        assertEquals("30 minutes", TopicsAndPhrasesTest.text(main.getWindow().getDecorView(), R.id.tv_interval_remind));
        // Item 1 switches the translation language. The restart below shows topic and phrase
        // translations in that language.
        chooseInSettings(main, R.id.ln_choose_language, 1);

        // A second startApp builds new activities from stored data. What shows there was saved,
        // not only held by the old activity.
        ActivityController<MainActivity> restarted = AppTestSupport.startApp();
        ListView topics = restarted.get().findViewById(R.id.listcategory);
        assertEquals("Chào hỏi", TopicsAndPhrasesTest.text(TopicsAndPhrasesTest.row(topics, 0), R.id.tv_translate));
        ListView phrases = TopicsAndPhrasesTest.openTopic(restarted.get(), 0).get().findViewById(R.id.listphrase);
        assertEquals("Xin chào", TopicsAndPhrasesTest.text(TopicsAndPhrasesTest.row(phrases, 0), R.id.tvtranslate));
        MainActivityTest.showScreen(restarted.get(), R.id.menu_setting, "Settings");
        assertEquals("Silent", TopicsAndPhrasesTest.text(restarted.get().getWindow().getDecorView(), R.id.tv_sound_remind));
        // 30 * 60 * 1000 is 1,800,000 ms, so picking 30 minutes also rescheduled the reminder
        // alarm.
        assertEquals(30 * 60 * 1000L, alarmIntervals().get(AlarmReceiver.class.getName()).longValue());
    }

    /** The repeating alarms scheduled, by the receiver they wake. */
    private Map<String, Long> alarmIntervals() {
        // Each key is the class name of the component in the alarm's PendingIntent. A later alarm
        // for the same receiver overwrites an earlier one here.
        Map<String, Long> intervals = new HashMap<>();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            intervals.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm.interval);
        }
        return intervals;
    }

    @Test
    public void bootSchedulesBothRemindersAndTheyPostTheirNotifications() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // setPackage limits the query to this app, whose first receiver for BOOT_COMPLETED must be
        // OnBootReceiver.
        assertEquals(OnBootReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(boot.setPackage(app.getPackageName()), 0).get(0).activityInfo.name);
        new OnBootReceiver().onReceive(app, boot);
        // The daily alarm repeats every 86,400,000 ms (24 hours). The reminder repeats every
        // 7,200,000 ms (2 hours), the default shown in settings.
        assertEquals(24 * 60 * 60 * 1000L, alarmIntervals().get(AlarmLearnDailyReceiver.class.getName()).longValue());
        assertEquals(2 * 60 * 60 * 1000L, alarmIntervals().get(AlarmReceiver.class.getName()).longValue());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no remind-flagged bookmark, the reminder alarm posts nothing.
        new AlarmReceiver().onReceive(app, new Intent());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        favourite(new BookMarkDB(app), 7, "L'addition, s'il vous plaît.", "The bill, please.", 0);
        new AlarmReceiver().onReceive(app, new Intent());
        // After one phrase is marked, the next alarm posts a notification with its title and
        // translation.
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("L'addition, s'il vous plaît.", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The bill, please.", reminder.extras.getString(Notification.EXTRA_TEXT));
        Intent[] opened = shadowOf(reminder.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
        // The notification reopens MainActivity at position 0, the only favourite, through the
        // same extra the reminder test uses.
        assertEquals(0, opened[opened.length - 1].getIntExtra("EXTRA_PHRASE_ENTRY_POS", -1));

        new AlarmLearnDailyReceiver().onReceive(app, new Intent());
        Notification daily = shadowOf(notifications).getAllNotifications().get(0);
        // The daily notification's text comes from the alarm_learn_daily string.
        assertEquals(app.getString(R.string.alarm_learn_daily), daily.extras.getString(Notification.EXTRA_TEXT));
    }
}
