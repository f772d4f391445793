/*
 * Robolectric tests of MainActivity's toolbar menu, driven through tapMenuIcon. showScreen
 * switches the content and waits for the toolbar title to match. menuAction waits for the intent a
 * menu item starts. Other tests check that the icon and the menu's visibility stay paired through
 * toggles, back presses and a recreation. The last one checks that a screen chosen just before the
 * activity stops is attached afterwards.
 */
package com.jalnotia.speakfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.speakfrench.fragment.FavoriteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mivavo.lib.awabeapp.JalnotiaAppActivity;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

/** The main screen, its side menu and its actions. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Clicks every ImageButton child rather than looking up an id, because the Toolbar creates its
     * navigation button itself.
     */
    static void tapMenuIcon(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private static MaterialMenuDrawable.IconState icon(MainActivity main) {
        // Reads the state from the drawable the toolbar holds, so the check goes through what is
        // actually drawn.
        return ((MaterialMenuDrawable) ((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon()).getIconState();
    }

    /** Opens the menu, taps the item, and returns the activity its action starts. */
    private static Intent menuAction(MainActivity main, int item) {
        tapMenuIcon(main);
        main.findViewById(item).performClick();
        // The menu must already be closed by the time the item's action is started.
        assertEquals(View.GONE, main.findViewById(R.id.menu).getVisibility());
        AppTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String title(MainActivity main) {
        return String.valueOf(((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }

    static void showScreen(MainActivity main, int item, String title) {
        tapMenuIcon(main);
        main.findViewById(item).performClick();
        // startsWith lets titles carry more text after the expected one.
        AppTestSupport.waitUntil(() -> title(main).startsWith(title));
    }

    @Test
    public void menuItemsOpenTheirScreensAndActions() {
        MainActivity main = AppTestSupport.startApp().get();
        assertEquals("Speak French", title(main));

        showScreen(main, R.id.menu_fav, "Favourites");
        showScreen(main, R.id.menu_setting, "Settings - Version 1.0");
        showScreen(main, R.id.menu_topic, "Speak French");

        Intent share = menuAction(main, R.id.menu_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                main.getString(R.string.app_name) + "\n" + main.getString(R.string.app_des)));

        assertEquals(Uri.parse("market://details?id=com.jalnotia.speakfrench"), menuAction(main, R.id.menu_rating).getData());

        Intent mail = menuAction(main, R.id.menu_mail);
        assertEquals(Uri.parse("mailto:feedback@example.com"), mail.getData());
        assertEquals("Speak French", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals(JalnotiaAppActivity.class.getName(), menuAction(main, R.id.menu_app_jalnotia).getComponent().getClassName());

        main.findViewById(R.id.img_dictionary).performClick();
        Uri translator = shadowOf(main).getNextStartedActivity().getData();
        // The dictionary button opens a link whose query carries fr as sl and en as tl.
        assertEquals("fr", translator.getQueryParameter("sl"));
        assertEquals("en", translator.getQueryParameter("tl"));
    }

    @Test
    public void theIconOpensAndClosesTheMenuAndBackClosesItFirst() {
        ActivityController<MainActivity> controller = AppTestSupport.startApp();
        MainActivity main = controller.get();
        View menu = main.findViewById(R.id.menu);

        tapMenuIcon(main);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The open menu is 80% of the screen width, truncated to an int: a 600-pixel display gives
        // 480.
        assertEquals((int) (main.getResources().getDisplayMetrics().widthPixels * 0.8), menu.getLayoutParams().width);
        assertEquals(MaterialMenuDrawable.IconState.X, icon(main));
        tapMenuIcon(main);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(MaterialMenuDrawable.IconState.BURGER, icon(main));

        tapMenuIcon(main);
        // With the menu open, the first back press only closes it, and the second finishes the
        // activity.
        main.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void anOpenMenuStaysOpenAcrossARecreation() {
        ActivityController<MainActivity> controller = AppTestSupport.startApp();
        tapMenuIcon(controller.get());
        // Keeps the old speech engine, since the recreation leaves MainActivity.tts pointing
        // elsewhere, so its shutdown can be checked.
        TextToSpeech speech = MainActivity.tts;

        // recreate saves state and builds a new activity. The open menu and the X icon there come
        // from onSaveInstanceState and syncState.
        MainActivity recreated = controller.recreate().get();

        assertEquals(View.VISIBLE, recreated.findViewById(R.id.menu).getVisibility());
        assertEquals(MaterialMenuDrawable.IconState.X, icon(recreated));
        assertTrue(shadowOf(speech).isShutdown());
    }

    @Test
    public void aScreenChosenJustBeforeLeavingIsShownWithoutACrash() {
        ActivityController<MainActivity> controller = AppTestSupport.startApp();
        tapMenuIcon(controller.get());
        controller.get().findViewById(R.id.menu_fav).performClick();

        // Saves state and stops the activity right after the item was tapped. The wait then checks
        // the favourites fragment is found under the tag fragment.
        controller.pause().saveInstanceState(new Bundle()).stop();

        AppTestSupport.waitUntil(() -> controller.get().getFragmentManager().findFragmentByTag("fragment") instanceof FavoriteFragment);
    }
}
