/*
 * Robolectric tests of DownloadAudioActivity. A successful fetch unpacks numbered mp3 files and
 * deletes the zip, and the topic then plays them. A missing zip ends in an error dialog. Tapping
 * the cancel button mid-transfer unpacks nothing. A topic opened offline offers no download. Each
 * test gets a fresh server from serve, which stop shuts down. The cancel test also runs its own
 * server on a free port so it can hold the transfer open. All checks look in the audio folder
 * under the app's files directory.
 */
package com.jalnotia.speakfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.entry.CategoryEntry;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** The audio download of a topic, and playing what it unpacked. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAudioTest {
    /**
     * Folder where the first topic's audio lands. The tests look here for the mp3 files and the
     * downloaded zip by name.
     */
    private final File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".jalnotia.speakfrench/mp3/communicate");
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static DownloadAudioActivity download(Intent intent) {
        DownloadAudioActivity activity = Robolectric.buildActivity(DownloadAudioActivity.class, intent).setup().get();
        // Returns on either outcome: finishing for success or cancel, or a dialog for failure.
        // waitUntil fails the test after 15 seconds if neither happens.
        AppTestSupport.waitUntil(() -> activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return activity;
    }

    @Test
    public void aTopicWithoutAudioDownloadsAndUnpacksItThenPlaysTheFile() {
        MainActivity main = AppTestSupport.startApp().get();
        CommunicatePhraseActivity topic = TopicsAndPhrasesTest.openTopic(main, 0).get();
        // Opening a topic that has no audio on disk starts the download screen. That intent is
        // then replayed to run the download.
        Intent offered = shadowOf(topic).getNextStartedActivity();
        assertEquals(DownloadAudioActivity.class.getName(), offered.getComponent().getClassName());

        DownloadAudioActivity activity = download(offered);

        // 200 is the result code set on success, and a full progress bar shows the whole zip
        // arrived. Topic 1 must yield 1.mp3 through 5.mp3.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        for (int id = 1; id <= 5; id++) {
            assertTrue(new File(audio, id + ".mp3").length() > 0);
        }
        assertFalse(new File(audio, Def.AUDIO_ZIP_FILENAME).exists());

        // Collects every MediaPlayer created and gives each source a 1000 ms length, so a started
        // player can be seen after the click. onInit reports the speech engine ready.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(MainActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        CommunicatePhraseActivity again = TopicsAndPhrasesTest.openTopic(main, 0).get();
        // With the files now present, reopening the topic starts no download screen.
        assertNull(shadowOf(again).getNextStartedActivity());

        ListView phrases = again.findViewById(R.id.listphrase);
        TopicsAndPhrasesTest.row(phrases, 0).findViewById(R.id.ic_speak).performClick();

        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // A phrase with an audio file plays it rather than speaking it, so nothing reaches
        // text-to-speech.
        assertNull(shadowOf(MainActivity.tts).getLastSpokenText());
    }

    private static Intent downloadOf(String url) {
        CategoryEntry entry = new CategoryEntry();
        entry.setUrlAudio(url);
        return new Intent(RuntimeEnvironment.getApplication(), DownloadAudioActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", entry);
    }

    @Test
    public void aMissingZipShowsTheErrorAndLeavesNothing() {
        // cat_99.zip names a zip the server has none of, so the download ends in the error dialog.
        DownloadAudioActivity activity = download(downloadOf(Def.URL_AUDIO_COMMUNICATE + "cat_99.zip"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_downloading), shadowOf(dialog).getMessage().toString());
        assertFalse(new File(audio, Def.AUDIO_ZIP_FILENAME).exists());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the error leaves RESULT_FIRST_USER, unlike the 200 of a success.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notNowDuringTheDownloadUnpacksNothing() throws Exception {
        // The relative path is resolved against the test's working directory. The same bytes are
        // served for topic 1 by the shared server.
        byte[] zip = Files.readAllBytes(Paths.get("stubs/server/eigofhgjkgtgijgkffd/fr/cat_1.zip"));
        CountDownLatch tapped = new CountDownLatch(1);
        // Port 0 lets the system pick a free port. The cached pool lets the handler block on the
        // latch without holding up other requests.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            // A length of 0 means chunked transfer. The client receives every byte but sees no end
            // of stream until the latch opens and the exchange closes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(zip);
            exchange.getResponseBody().flush();
            try {
                tapped.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            exchange.close();
        });
        slow.start();
        Intent intent = downloadOf("http://127.0.0.1:" + slow.getAddress().getPort() + "/cat_1.zip");
        DownloadAudioActivity activity = Robolectric.buildActivity(DownloadAudioActivity.class, intent).setup().get();
        // total equal to zip.length shows every byte has arrived while the connection is still
        // open.
        AppTestSupport.waitUntil(() -> activity.total == zip.length);

        // The cancel is tapped before the latch is released, so the stream only ends after the
        // activity was told to stop.
        activity.findViewById(R.id.tv_not_now).performClick();
        tapped.countDown();
        // The partial zip is deleted once the download stops. The check below then shows nothing
        // was unpacked from it.
        AppTestSupport.waitUntil(() -> !new File(audio, Def.AUDIO_ZIP_FILENAME).exists());
        slow.stop(0);

        assertTrue(activity.isFinishing());
        assertFalse(new File(audio, "1.mp3").exists());
    }

    @Test
    public void offlineTheTopicSaysSoAndOffersNoDownload() {
        MainActivity main = AppTestSupport.startApp().get();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        CommunicatePhraseActivity topic = TopicsAndPhrasesTest.openTopic(main, 0).get();

        // Offline, the topic only shows a toast and starts no activity.
        assertEquals(topic.getString(R.string.no_internet_connect_download_audio), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(topic).getNextStartedActivity());
    }
}
