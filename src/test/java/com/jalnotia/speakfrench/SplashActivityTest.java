/*
 * Tests of the splash start, run before the topics appear. Once storage access is granted, the
 * database is unpacked into the app's data folder, the older database file and the archive are
 * removed, and the main screen lists the topics read from the new database. A database already in
 * place is kept on a later start, and denying storage access closes the splash.
 */
package com.jalnotia.speakfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.jalnotia.speakfrench.entry.CategoryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The folder the splash unpacks into, under the app's files directory.
     */
    private final File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".jalnotia.speakfrench/data");

    @Test
    public void grantedStartUnpacksTheDatabaseAndShowsItsTopics() throws Exception {
        data.mkdirs();
        // A stale database of the earlier name is created up front, so the start can be seen
        // removing it.
        File old = new File(data, "db_language_v8.db");
        assertTrue(old.createNewFile());

        MainActivity main = AppTestSupport.startApp().get();

        assertFalse(old.exists());
        assertTrue(new File(data, "db_language_v9.db").exists());
        // The archive is deleted once it has been unpacked.
        assertFalse(new File(data, "data.zip").exists());
        ListView topics = main.findViewById(R.id.listcategory);
        assertEquals(4, topics.getAdapter().getCount());
        CategoryEntry first = (CategoryEntry) topics.getAdapter().getItem(0);
        assertEquals("Salutations", first.getTitle());
        assertEquals("Greetings", first.getTranslate());
    }

    @Test
    public void anUnpackedDatabaseIsNotCopiedAgain() {
        AppTestSupport.startApp();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(data, "db_language_v9.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The row is deleted from the unpacked file itself. If a later start copied the database
        // again, the fourth topic would return.
        db.delete("category", "num_id = 4", null);
        db.close();

        ListView topics = AppTestSupport.startApp().get().findViewById(R.id.listcategory);

        // Three topics instead of four show that the second start kept the edited file.
        assertEquals(3, topics.getAdapter().getCount());
    }

    @Test
    public void deniedStoragePermissionClosesTheSplash() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // The denial is answered by hand, with the same permissions the splash asked for.
        splash.onRequestPermissionsResult(110, asked, new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(splash.isFinishing());
    }
}
