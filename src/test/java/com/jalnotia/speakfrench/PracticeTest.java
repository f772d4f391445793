/*
 * Robolectric tests of the practice screen, where one phrase is shown at a time, browsed with the
 * hand arrows, favourited, and scored by speech. Before each test the app is started through
 * AppTestSupport and RECORD_AUDIO is granted. The helpers reach the screen as a user would:
 * practise taps a row of the first topic and builds the activity from the intent that tap started.
 * phrase reads the current phrase fragment, and tapMicrophone captures the shadow recognizer that
 * a microphone tap creates. The tests then drive that recognizer, or the system speech screen, and
 * read the stars and the bookmark database.
 */
package com.jalnotia.speakfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalnotia.speakfrench.database.BookMarkDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mivavo.lib.base.BasePlusTranslateActivity;
import mivavo.lib.controler.ReferenceControl;

/** Practising a phrase. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    private MainActivity main;

    @Before
    public void startApp() {
        main = AppTestSupport.startApp().get();
        // The microphone is allowed by default so taps reach the recognizer; the permission test
        // denies it again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Opens practice at the position of the first topic's phrase list, as a row tap does. */
    private PracticePhraseActivity practise(int position) {
        CommunicatePhraseActivity topic = TopicsAndPhrasesTest.openTopic(main, 0).get();
        TopicsAndPhrasesTest.row(topic.findViewById(R.id.listphrase), position).findViewById(R.id.ln_item_phrase).performClick();
        // The topic screen may have started other activities first, so intents are skipped until
        // the practice one; if none is left, getNextStartedActivity gives null and the loop fails
        // with a NullPointerException.
        Intent intent = shadowOf(topic).getNextStartedActivity();
        while (!PracticePhraseActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(topic).getNextStartedActivity();
        }
        PracticePhraseActivity activity = Robolectric.buildActivity(PracticePhraseActivity.class, intent).setup().get();
        // Running the main looper applies work the activity posted during setup, such as the
        // fragment that shows the phrase.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View phrase(PracticePhraseActivity activity) {
        // Idling first lets a fragment swap queued by an arrow tap or a new score take effect
        // before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentByTag("fragment").getView();
    }

    /** Taps the microphone and waits for the recognizer it starts. */
    private static ShadowSpeechRecognizer tapMicrophone(PracticePhraseActivity activity) {
        // The previous recognizer is kept so that the wait below ends only when the tap has
        // created a new one, not on a recognizer left from an earlier tap.
        SpeechRecognizer before = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        activity.findViewById(R.id.fr_speaker).performClick();
        AppTestSupport.waitUntil(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != before);
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The ready callback is raised as a real recognizer would raise it before any level,
        // result or error callback arrives.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        return recognizer;
    }

    private static Bundle results(String... texts) {
        Bundle results = new Bundle();
        // onResults carries its candidates under RESULTS_RECOGNITION as an ArrayList, which
        // putStringArrayList requires, hence the copy of the Arrays.asList view.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        return results;
    }

    private static float speakerY(PracticePhraseActivity activity) {
        // Giving the looper 700 ms lets the speaker's raise or drop animation settle before its
        // translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return activity.findViewById(R.id.fr_speaker).getTranslationY();
    }

    @Test
    public void aPhraseIsShownBrowsedFavouritedAndScoredBySpeech() {
        PracticePhraseActivity activity = practise(2);
        View shown = phrase(activity);
        assertEquals("Comment allez-vous ?", TopicsAndPhrasesTest.text(shown, R.id.tvenglish));
        assertEquals("How are you?", TopicsAndPhrasesTest.text(shown, R.id.tvtranslate));
        assertEquals(0, TopicsAndPhrasesTest.stars(shown));

        // The favourite icon toggles: the first tap adds a reminder entry for the phrase and the
        // second removes it.
        shown.findViewById(R.id.img_fav).performClick();
        assertEquals("Comment allez-vous ?", new BookMarkDB(activity).getAllRemindEntry().get(0).getTitle());
        shown.findViewById(R.id.img_fav).performClick();
        assertTrue(new BookMarkDB(activity).getAllRemindEntry().isEmpty());

        // The topic holds five phrases, so two right taps go from position 2 to position 4, and a
        // third wraps to position 0.
        activity.findViewById(R.id.img_hand_right).performClick();
        activity.findViewById(R.id.img_hand_right).performClick();
        assertEquals("Au revoir", TopicsAndPhrasesTest.text(phrase(activity), R.id.tvenglish));
        activity.findViewById(R.id.img_hand_right).performClick();
        assertEquals("Bonjour", TopicsAndPhrasesTest.text(phrase(activity), R.id.tvenglish));
        activity.findViewById(R.id.img_hand_left).performClick();
        assertEquals("Au revoir", TopicsAndPhrasesTest.text(phrase(activity), R.id.tvenglish));

        ShadowSpeechRecognizer recognizer = tapMicrophone(activity);
        assertEquals("fr", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // While listening, the speaker button is lifted, so its translationY is negative; once
        // results arrive it returns to 0.
        assertTrue(speakerY(activity) < 0);
        recognizer.triggerOnRmsChanged(6);
        recognizer.triggerOnResults(results("au revoir"));
        // The recognized text differs from "Au revoir" only in case and scores the full 5 stars,
        // which are also stored in the bookmark table.
        assertEquals(5, TopicsAndPhrasesTest.stars(phrase(activity)));
        assertEquals(5, new BookMarkDB(activity).getAllBookMarkEntry().get(1).getStar());
        assertEquals(0, speakerY(activity), 0);

        tapMicrophone(activity).triggerOnResults(results("il pleut beaucoup"));
        // Text unrelated to the phrase scores 1 star, not 0.
        assertEquals(1, TopicsAndPhrasesTest.stars(phrase(activity)));
    }

    @Test
    public void fromSearchThePracticeLoadsAllPhrases() {
        List<Runnable> held = new ArrayList<>();
        // Holding the AsyncTask runnables keeps the phrase list unloaded, so the arrow taps below
        // happen before there is any data.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // As from search, only a position into all phrases is passed, with no phrase list, so the
        // activity must load every phrase itself.
        Intent intent = new Intent(main, PracticePhraseActivity.class).putExtra("EXTRA_POSITION_PHRASE_ENTRY", 9);
        PracticePhraseActivity activity = Robolectric.buildActivity(PracticePhraseActivity.class, intent).setup().get();
        activity.findViewById(R.id.img_hand_right).performClick();
        activity.findViewById(R.id.img_hand_left).performClick();

        // Running the held tasks completes the load; position 9 of the full list is the first
        // phrase of the third topic.
        held.forEach(Runnable::run);
        AppTestSupport.waitUntil(() -> activity.getFragmentManager().findFragmentByTag("fragment") != null);

        assertEquals("Où est la gare ?", TopicsAndPhrasesTest.text(phrase(activity), R.id.tvenglish));
    }

    @Test
    public void recognizerErrorsAreRetriedUpToTheLimitThenReported() {
        PracticePhraseActivity activity = practise(0);
        ShadowSpeechRecognizer recognizer = tapMicrophone(activity);
        recognizer.triggerOnRmsChanged(2);

        // Four NO_MATCH errors in a row each lead to a retry, and the recognizer stays alive.
        for (int retry = 0; retry < 4; retry++) {
            recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
            assertFalse(recognizer.isDestroyed());
        }
        // The fifth error goes past the limit: the recognizer is destroyed and the error is shown
        // as a toast.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);

        assertTrue(recognizer.isDestroyed());
        assertEquals("No match. TRY AGAIN", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSilentRecognizerSwitchesToTheSystemSpeechScreenScoredTheSameWay() {
        PracticePhraseActivity activity = practise(0);
        tapMicrophone(activity);
        // Five seconds pass with no callback from the recognizer, after which the activity records
        // a speaker error through ReferenceControl.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ReferenceControl.isSpeakerError(activity));

        // Each row is scored against "Bonjour". The exact word gives 5 stars, each dropped
        // trailing letter one star less down to 2, and unrelated words give 1.
        String[][] spoken = {{"bonjour"}, {"bonjou"}, {"bonjo"}, {"bonj"}, {"salut", "merci"}};
        int[] stars = {5, 4, 3, 2, 1};
        for (int i = 0; i < spoken.length; i++) {
            // With the speaker error recorded, a tap starts the system speech activity instead of
            // a SpeechRecognizer, and its results come back through onActivityResult.
            activity.findViewById(R.id.fr_speaker).performClick();
            Intent speech = shadowOf(activity).getNextStartedActivity();
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
            Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(spoken[i])));
            shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, result);
            assertEquals(stars[i], TopicsAndPhrasesTest.stars(phrase(activity)));
        }
        // Phrase 0 keeps the score of the last attempt, 1, so a lower score replaces a higher one.
        assertEquals(1, new BookMarkDB(activity).getAllBookMarkEntry().get(0).getStar());
    }

    @Test
    public void theMicrophoneNeedsThePermissionAndTheNetwork() {
        PracticePhraseActivity activity = practise(0);
        // With the permission denied, the tap only asks for RECORD_AUDIO.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.fr_speaker).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A null active network makes the tap stop at the connectivity check, so the speaker shows
        // a toast and is not lifted.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.fr_speaker).performClick();
        assertEquals(activity.getString(R.string.no_internet_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.findViewById(R.id.fr_speaker).getTranslationY(), 0);
    }

    @Test
    public void plusTranslatesThePhraseWordByWord() {
        PracticePhraseActivity activity = practise(2);
        // The plus icon opens the word-by-word screen for the current phrase, "Comment allez-vous
        // ?".
        phrase(activity).findViewById(R.id.img_plus).performClick();
        Intent plus = shadowOf(activity).getNextStartedActivity();
        BasePlusTranslateActivity words = Robolectric.buildActivity(BasePlusTranslateActivity.class, plus).setup().get();

        GridView grid = words.findViewById(R.id.gridview_translate);
        // The phrase splits on spaces into three words, "Comment", "allez-vous" and "?", so a
        // hyphenated word stays whole.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Uri translator = shadowOf(words).getNextStartedActivity().getData();
        // Tapping a word opens the web translator with that word as its text parameter.
        assertEquals("allez-vous", translator.getQueryParameter("text"));

        words.findViewById(R.id.tv_close).performClick();
        assertTrue(words.isFinishing());
    }
}
