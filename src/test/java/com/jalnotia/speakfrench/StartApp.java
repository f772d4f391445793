package com.jalnotia.speakfrench;

import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.speakfrench.entry.CategoryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as a user would and prints its main screen:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Asserts nothing, so it fails only if starting the app throws.
        MainActivity main = AppTestSupport.startApp().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("=== " + toolbar.getTitle() + " ===");
        ListView topics = main.findViewById(R.id.listcategory);
        for (int i = 0; i < topics.getAdapter().getCount(); i++) {
            CategoryEntry topic = (CategoryEntry) topics.getAdapter().getItem(i);
            // Numbered from 1 with the translation after a dash, for example "1. Salutations -
            // Greetings".
            System.out.println((i + 1) + ". " + topic.getTitle() + " - " + topic.getTranslate());
        }
    }
}
