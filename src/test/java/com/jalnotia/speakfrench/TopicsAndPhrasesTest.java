/*
 * Robolectric tests of the main topic list, a topic's phrase screen, and the search screen. The
 * shared helpers are also used by PracticeTest. row builds a row view straight from a list's
 * adapter, and stars counts the lit stars in a view. openTopic taps a topic and builds the phrase
 * activity from the intent that tap started. Phrase lists load in the background, so the tests
 * wait for an adapter or an expected count before asserting, and the bookmark database is read to
 * check favourites and scores.
 */
package com.jalnotia.speakfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.speakfrench.adapter.PhraseAdapter;
import com.jalnotia.speakfrench.database.BookMarkDB;
import com.jalnotia.speakfrench.entry.CategoryEntry;
import com.jalnotia.speakfrench.entry.PhraseEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The topics, the phrases of a topic and the search. */
@RunWith(RobolectricTestRunner.class)
public class TopicsAndPhrasesTest {
    static View row(ListView list, int position) {
        // A new row is built from the adapter rather than taken from the laid-out list, so clicks
        // on it reach the listeners the adapter binds.
        return list.getAdapter().getView(position, null, list);
    }

    /** The number of lit stars of a row or screen. */
    static int stars(View view) {
        int on = 0;
        for (int id : new int[]{R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5}) {
            // A star counts as lit when the shadow records that its drawable was created from
            // ic_star_on.
            if (shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ic_star_on) {
                on++;
            }
        }
        return on;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the topic at the position from the main screen, as a tap does. */
    static ActivityController<CommunicatePhraseActivity> openTopic(MainActivity main, int position) {
        row(main.findViewById(R.id.listcategory), position).findViewById(R.id.item_general).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<CommunicatePhraseActivity> topic = Robolectric.buildActivity(CommunicatePhraseActivity.class, intent).setup();
        // The phrases load in the background, so the list has no adapter until they arrive.
        AppTestSupport.waitUntil(() -> ((ListView) topic.get().findViewById(R.id.listphrase)).getAdapter() != null);
        return topic;
    }

    @Test
    public void topicsShowTitleTranslationAndSavedStarAndOpenTheirPhrases() {
        MainActivity main = AppTestSupport.startApp().get();
        new BookMarkDB(main).addStarCategory(3, 1, 4);
        // The fragment is resumed by hand so that it reads the star just saved.
        main.getFragmentManager().findFragmentByTag("fragment").onResume();

        ListView topics = main.findViewById(R.id.listcategory);
        String[] titles = {"Salutations", "Au restaurant", "Directions", "Faire les courses"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(topics, i), R.id.tv_title));
        }
        assertEquals("At the restaurant", text(row(topics, 1), R.id.tv_translate));
        // The star saved above shows on the third topic.
        assertEquals(4, stars(row(topics, 2)));
        assertEquals(0, stars(row(topics, 0)));

        CommunicatePhraseActivity topic = openTopic(main, 2).get();
        assertEquals("Directions", text(topic.getWindow().getDecorView(), R.id.tv_title));
        ListView phrases = topic.findViewById(R.id.listphrase);
        assertEquals(4, phrases.getAdapter().getCount());
        assertEquals("Où est la gare ?", text(row(phrases, 0), R.id.tvenglish));
        assertEquals("Where is the station?", text(row(phrases, 0), R.id.tvtranslate));
    }

    @Test
    public void phrasesAreFavouritedPlayedTranslatedPractisedAndScored() {
        ActivityController<MainActivity> mainController = AppTestSupport.startApp();
        MainActivity main = mainController.get();
        ActivityController<CommunicatePhraseActivity> controller = openTopic(main, 0);
        CommunicatePhraseActivity topic = controller.get();
        ListView phrases = topic.findViewById(R.id.listphrase);
        BookMarkDB bookmarks = new BookMarkDB(main);

        row(phrases, 1).findViewById(R.id.img_fav).performClick();
        assertEquals("Bonsoir", bookmarks.getAllRemindEntry().get(0).getTitle());
        row(phrases, 1).findViewById(R.id.img_fav).performClick();
        assertTrue(bookmarks.getAllRemindEntry().isEmpty());

        // Confirming the favourite-all dialog stores every phrase of the topic, five, as
        // reminders; the wait covers its background write.
        topic.findViewById(R.id.img_favorite).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).getView().findViewById(R.id.tv_ok).performClick();
        AppTestSupport.waitUntil(() -> bookmarks.getAllRemindEntry().size() == 5);

        // The TextToSpeech initialisation is completed by hand; the speak button is tapped only
        // after it reports success.
        shadowOf(MainActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        row(phrases, 0).findViewById(R.id.ic_speak).performClick();
        assertEquals("Bonjour", ((ShadowTextToSpeech) shadowOf(MainActivity.tts)).getLastSpokenText());

        // Earlier started activities are cleared so that the next one read is the translator.
        shadowOf(topic).clearNextStartedActivities();
        row(phrases, 0).findViewById(R.id.img_translate).performClick();
        Uri translator = shadowOf(topic).getNextStartedActivity().getData();
        assertEquals("Bonjour", translator.getQueryParameter("text"));
        // The translator link gives French as its source language.
        assertEquals("fr", translator.getQueryParameter("sl"));

        row(phrases, 2).findViewById(R.id.ln_item_phrase).performClick();
        Intent practice = shadowOf(topic).getNextStartedActivity();
        assertEquals(PracticePhraseActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(2, practice.getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", -1));
        // The practice intent carries the tapped position and the topic's whole list of phrases.
        assertEquals(5, ((ArrayList<?>) practice.getSerializableExtra("EXTRA_PHRASE_LIST_DATA")).size());

        // Practice stores 5 stars on two of the five phrases: back on the topic, the average is 2.
        for (int position : new int[]{0, 2}) {
            PhraseEntry phrase = (PhraseEntry) ((ArrayList<?>) practice.getSerializableExtra("EXTRA_PHRASE_LIST_DATA")).get(position);
            phrase.setStar(5);
            bookmarks.addBookmarkEntry(phrase);
        }
        // Pausing and resuming both screens makes them reload the stars just stored.
        controller.pause().resume();
        mainController.pause().resume();
        assertEquals(2, stars(row(main.findViewById(R.id.listcategory), 0)));
    }

    @Test
    public void aTopicStillLoadingOrWithoutPhrasesOffersNothing() {
        MainActivity main = AppTestSupport.startApp().get();
        List<Runnable> held = new ArrayList<>();
        // Background loads are held, so the topic has no phrases yet when its favourite icon is
        // tapped.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        CategoryEntry empty = new CategoryEntry();
        // No phrases carry this topic id, so the loaded list ends up empty.
        empty.setId(99);
        Intent intent = new Intent(main, CommunicatePhraseActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", empty);
        CommunicatePhraseActivity topic = Robolectric.buildActivity(CommunicatePhraseActivity.class, intent).setup().get();

        topic.findViewById(R.id.img_favorite).performClick();
        // With no phrases loaded, the favourite-all tap opens no dialog.
        assertNull(ShadowAlertDialog.getLatestDialog());

        held.forEach(Runnable::run);
        ListView phrases = topic.findViewById(R.id.listphrase);
        AppTestSupport.waitUntil(() -> phrases.getAdapter() != null);
        assertEquals(0, phrases.getAdapter().getCount());
        // The empty list has no row to tap, and nothing else has started an activity.
        assertNull(shadowOf(topic).getNextStartedActivity());
    }

    private static ListView search(String typed, EditText field, ListView list, int expected) {
        field.setText(typed);
        // Typing filters the list in the background, so the helper waits for the expected count
        // instead of reading it at once.
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == expected);
        return list;
    }

    @Test
    public void searchFiltersAllPhrasesByTranslationAndClears() {
        AppTestSupport.startApp();
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        ListView list = activity.findViewById(R.id.listphrase);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        // With nothing typed, the search lists all 17 phrases.
        assertEquals(17, list.getAdapter().getCount());
        EditText field = activity.findViewById(R.id.etsearch);

        // The search matches the English translation, not the French text.
        search("good", field, list, 2);
        assertEquals("Bonsoir", text(row(list, 0), R.id.tvenglish));
        assertEquals("Au revoir", text(row(list, 1), R.id.tvenglish));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_delete).getVisibility());
        search("nothing like it", field, list, 0);

        // The clear button empties the field, which restores all 17 phrases and hides the button.
        activity.findViewById(R.id.img_delete).performClick();
        assertEquals("", field.getText().toString());
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 17);
        assertEquals(View.GONE, activity.findViewById(R.id.img_delete).getVisibility());

        PhraseEntry night = new PhraseEntry();
        night.setTranslate("Good night");
        ((PhraseAdapter) list.getAdapter()).setData(new ArrayList<>(Collections.singletonList(night)));
        search("good", field, list, 1);
    }

    @Test
    @Config(qualifiers = "vi")
    public void vietnameseSearchIgnoresAccents() {
        AppTestSupport.startApp();
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        ListView list = activity.findViewById(R.id.listphrase);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);

        // With the device in Vietnamese, the plain "ca phe" matches the accented translation, so
        // accents are ignored.
        search("ca phe", activity.findViewById(R.id.etsearch), list, 1);

        assertEquals("Tôi muốn một ly cà phê.", text(row(list, 0), R.id.tvtranslate));
    }
}
