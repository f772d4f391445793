/*
 * Robolectric tests of the shared app-list screens. They cover the other-apps list built from its
 * database, and that list in the vi locale. They cover a newer list fetched from the local server,
 * and the promotion and rating screens started when a practice screen finishes. Promotion counts
 * and the rated flag live in ReferenceControl, and the candidates in the static
 * DefJalnotiaApp.appList. Their order of use across calls decides which screen appears next.
 * Installing a package through the PackageManager shadow makes its row offer OPEN instead of
 * INSTALL.
 */
package com.jalnotia.speakfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;

import com.jalnotia.speakfrench.entry.PhraseEntry;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.JalnotiaAppActivity;
import mivavo.lib.awabeapp.JalnotiaAppDB;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.controler.ReferenceControl;

/** The other apps, and their promotion when a screen is left. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static ListView openOtherApps() {
        JalnotiaAppActivity activity = Robolectric.setupActivity(JalnotiaAppActivity.class);
        ListView list = activity.findViewById(R.id.list_app);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(TopicsAndPhrasesTest.text(TopicsAndPhrasesTest.row(list, i), R.id.tv_title));
        }
        return names;
    }

    /**
     * A bare PackageInfo with only a package name is enough for the list to treat the app as
     * installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void otherAppsListsTheGlobalAppsByWeightInstalledLast() {
        install("com.jalnotia.speakgerman");
        ListView list = openOtherApps();

        // Opening the list leaves its database file under the files directory.
        assertTrue(new File(app.getFilesDir(), "com.jalnotia/jalnotia_app_v11.db").exists());
        // The installed German app goes last, behind the others in weight order, and its row
        // offers OPEN.
        assertEquals(List.of("Spanish Phrasebook", "Italian Phrasebook", "German Phrasebook"), names(list));
        assertEquals("OPEN", TopicsAndPhrasesTest.text(TopicsAndPhrasesTest.row(list, 2), R.id.tv_install));
        assertEquals("INSTALL", TopicsAndPhrasesTest.text(TopicsAndPhrasesTest.row(list, 0), R.id.tv_install));

        Activity activity = (Activity) list.getContext();
        TopicsAndPhrasesTest.row(list, 0).findViewById(R.id.tv_install).performClick();
        assertEquals(Uri.parse("market://details?id=com.jalnotia.speakspanish"), shadowOf(activity).getNextStartedActivity().getData());
        TopicsAndPhrasesTest.row(list, 0).findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text joins the name, the description and the store link with newlines.
        assertEquals("Spanish Phrasebook\nEveryday Spanish phrases with audio.\nhttps://play.google.com/store/apps/details?id=com.jalnotia.speakspanish",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "vi")
    public void inVietnameseEveryAppIsListedInVietnamese() {
        AppTestSupport.startApp();

        // In the vi locale four apps are listed, against three in the default locale above.
        assertEquals(List.of("Sổ tay tiếng Đức", "Sổ tay tiếng Tây Ban Nha", "Ca dao tục ngữ", "Sổ tay tiếng Ý"), names(openOtherApps()));
    }

    @Test
    public void onlineTheMainScreenDownloadsTheNewerListFromTheServer() throws Exception {
        HttpServer server = StubServer.start();
        try {
            AppTestSupport.startApp();
            // Waits for the database to hold four apps before the server stops. The fourth,
            // checked below, comes from the server's list.
            AppTestSupport.waitUntil(() -> new JalnotiaAppDB(app).getListApp().size() == 4);
        } finally {
            server.stop(0);
        }
        assertEquals("Japanese Phrasebook", new JalnotiaAppDB(app).getListApp().get(3).getName());
    }

    /** Leaves a practice screen, which promotes apps, and returns what it started then. */
    private Intent leavePractice() {
        // A single blank phrase is enough to set up the practice screen.
        ArrayList<PhraseEntry> phrases = new ArrayList<>();
        phrases.add(new PhraseEntry());
        Intent intent = new Intent(app, PracticePhraseActivity.class).putExtra("EXTRA_PHRASE_LIST_DATA", phrases);
        PracticePhraseActivity practice = Robolectric.buildActivity(PracticePhraseActivity.class, intent).setup().get();
        // Waits for the promotion list to fill, so finish has apps to choose from.
        AppTestSupport.waitUntil(() -> !DefJalnotiaApp.appList.isEmpty());
        practice.finish();
        return shadowOf(practice).getNextStartedActivity();
    }

    @Test
    public void leavingAScreenPromotesEachAppOnceThenAsksForARating() {
        // The static list is shared across tests. Emptying it makes the first leave start from a
        // known state.
        DefJalnotiaApp.appList = new ArrayList<>();
        String[] promoted = {"com.jalnotia.speakgerman", "com.jalnotia.speakspanish", "com.jalnotia.speakitalian"};
        for (String packageName : promoted) {
            Intent ad = leavePractice();
            assertEquals(AdmodJalnotiaAppActivity.class.getName(), ad.getComponent().getClassName());
            assertEquals(packageName, ((AppEntry) ad.getSerializableExtra(AdmodJalnotiaAppActivity.EXTRA_APP_ENTRY)).getStrpackage());
            // Running the promotion screen is what records the app as shown once.
            Robolectric.buildActivity(AdmodJalnotiaAppActivity.class, ad).setup();
            assertEquals(1, ReferenceControl.getIntValue(app, packageName));
        }
        // After all three apps were shown once, the next leave asks for a rating instead.
        assertEquals(3, ReferenceControl.getNumAdsApp(app));
        assertEquals(RatingJalnotiaAppActivity.class.getName(), leavePractice().getComponent().getClassName());

        ReferenceControl.setRatedApp(app, true);
        // Once rated, leaving starts nothing. Offline, nothing starts even while unrated.
        assertNull(leavePractice());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ReferenceControl.setRatedApp(app, false);
        assertNull(leavePractice());
    }

    /**
     * Clears the rated flag, clicks one button on a new rating screen and checks that the screen
     * closes.
     */
    private RatingJalnotiaAppActivity rate(int button) {
        ReferenceControl.setRatedApp(app, false);
        RatingJalnotiaAppActivity rating = Robolectric.setupActivity(RatingJalnotiaAppActivity.class);
        rating.findViewById(button).performClick();
        assertTrue(rating.isFinishing());
        return rating;
    }

    @Test
    public void theRatingScreenRatesOpensTheStoreOrTheFanpageOrWaits() {
        RatingJalnotiaAppActivity rating = Robolectric.setupActivity(RatingJalnotiaAppActivity.class);
        // Back alone does not close the rating screen.
        rating.onBackPressed();
        assertFalse(rating.isFinishing());

        rating = rate(R.id.tv_rating);
        assertTrue(ReferenceControl.isRatedApp(app));
        assertEquals(Uri.parse("market://details?id=com.jalnotia.speakfrench"), shadowOf(rating).getNextStartedActivity().getData());

        rating = rate(R.id.tv_facebook);
        // The fanpage button opens a web page on the social site's host.
        assertEquals("www.facebook.com", shadowOf(rating).getNextStartedActivity().getData().getHost());

        rate(R.id.tv_cancel);
        // Cancel also marks the app rated, while remind later clears the flag so it will ask
        // again.
        assertTrue(ReferenceControl.isRatedApp(app));

        rate(R.id.tv_remind_later);
        assertFalse(ReferenceControl.isRatedApp(app));

        AppEntry entry = new AppEntry();
        entry.setStrpackage("com.jalnotia.speakgerman");
        Intent ad = new Intent(app, AdmodJalnotiaAppActivity.class).putExtra(AdmodJalnotiaAppActivity.EXTRA_APP_ENTRY, entry);
        AdmodJalnotiaAppActivity promotion = Robolectric.buildActivity(AdmodJalnotiaAppActivity.class, ad).setup().get();
        // Back does not close the promotion screen either. Its install button opens the store page
        // for the promoted package.
        promotion.onBackPressed();
        assertFalse(promotion.isFinishing());
        promotion.findViewById(R.id.tv_install).performClick();
        assertEquals(Uri.parse("market://details?id=com.jalnotia.speakgerman"), shadowOf(promotion).getNextStartedActivity().getData());
    }
}
