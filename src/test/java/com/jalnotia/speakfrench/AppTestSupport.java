package com.jalnotia.speakfrench;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as Android would: the splash with the storage permission granted, then the
 * MainActivity it starts, waiting on the app's background tasks through the main looper.
 */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    static void waitUntil(BooleanSupplier condition) {
        // A 15 second wall-clock limit; the condition is checked only after each idle, so results
        // the background tasks posted back to the main thread are seen.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives the background threads real time between idles, since idle alone runs only
                // main-thread work.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Starts the app at its launcher and returns the MainActivity the splash opens. */
    static ActivityController<MainActivity> startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the splash starts, so the splash runs with the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Moves the looper clock one second on, so work the splash posts with a delay of up to
        // that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        // An adapter on the topic list marks that the categories have loaded.
        waitUntil(() -> ((ListView) controller.get().findViewById(R.id.listcategory)).getAdapter() != null);
        return controller;
    }
}
