/*
 * Reads the promoted-app list from a SQLite file in external storage. The constructor picks the
 * file once: the current file name from resources, else the old fixed name, else none. getListApp
 * opens that file and reads the rows in weight order, using Vietnamese or English text by the
 * device language. It drops the host app and returns not-installed apps before installed ones. On
 * any failure to find or open the file it returns an empty list.
 */
package mivavo.lib.awabeapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivavo.library.R;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class JalnotiaAppDB {

    protected Context context;
    protected String filePath;
    protected SQLiteDatabase sqlLiteDB = null;


    public JalnotiaAppDB(Context context) {
        this.context = context;
        // Asks for 2 * 1024 * 1024 = 2,097,152 bytes free, the same as the copy step, so this
        // lookup finds the folder the copy chose.
        File dirFileDb = UtilStorage.getStorageDirByMinFreeSpace(context, DefJalnotiaApp.SDCARD_FOLDER, 2 * 1024 * 1024L, true);
        // A null filePath makes getWritableDatabase return null and getListApp return an empty
        // list.
        if (null == dirFileDb) {
            filePath = null;
        } else {
            File fileDbNew = new File(dirFileDb, context.getString(R.string.sdcard_jalnotia_db_new));
            // The current file name wins; the old v10 name is used only when the current file is
            // absent.
            if (!fileDbNew.exists()) {
                File fileDbOld = new File(dirFileDb, DefJalnotiaApp.SDCARD_JALNOTIA_DB_OLD);
                if (!fileDbOld.exists()) {
                    filePath = null;
                } else {
                    filePath = fileDbOld.getAbsolutePath();
                }
            } else {
                filePath = fileDbNew.getAbsolutePath();
            }
        }
    }

    /**
     * Returns null when there is no path, the file is missing or opening fails. The flags omit
     * OPEN_READONLY and CREATE_IF_NECESSARY, so the file is opened read-write and never created
     * here.
     */
    private SQLiteDatabase getWritableDatabase() {
        if (null == filePath) {
            return null;
        }
        SQLiteDatabase database = null;
        File fileDb = new File(filePath);
        try {
            if (null == fileDb || !fileDb.exists()) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        synchronized (context.getString(R.string.sdcard_jalnotia_db_new)) {
            try {
                database = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
                database = null;
            }
        }
        return database;
    }

    public ArrayList<AppEntry> getListApp() {
        ArrayList<AppEntry> lstapp = new ArrayList<AppEntry>();
        ArrayList<AppEntry> lstAlreadyInstallApp = new ArrayList<AppEntry>();
        SQLiteDatabase database = getWritableDatabase();
        if (null == database) {
            return lstapp;
        }
        String query = String.format(Locale.ENGLISH, "SELECT * FROM app order by weight asc");
        // Vietnamese users get every row; others only rows with is_global = '1'. Both queries sort
        // by weight ascending.
        String queryGlobal = String.format(Locale.ENGLISH, "SELECT * FROM app WHERE is_global = '1' order by weight asc");
        synchronized (context.getString(R.string.sdcard_jalnotia_db_new)) {
            Cursor c = null;
            try {
                if (UtilLanguage.isVietnamese(context)) {
                    c = database.rawQuery(query, null);
                } else {
                    c = database.rawQuery(queryGlobal, null);
                }
            } catch (Exception e) {
                c = null;
            }
            if (null != c) {
                // Each row becomes an AppEntry. Name and description come from the _vi or _en
                // columns, matching the language branch used for the query.
                while (c.moveToNext()) {
                    AppEntry e = new AppEntry();
                    e.setId(c.getInt(c.getColumnIndex("id")));

                    if (UtilLanguage.isVietnamese(context)) {
                        e.setName(c.getString(c.getColumnIndex("name_vi")));
                        e.setDes(c.getString(c.getColumnIndex("des_vi")));
                    } else {
                        e.setName(c.getString(c.getColumnIndex("name_en")));
                        e.setDes(c.getString(c.getColumnIndex("des_en")));
                    }

                    e.setIcon(c.getString(c.getColumnIndex("icon")));
                    // For example, icon "abc" gives SERVER + "/data/app/otherapp/icon/abc.png".
                    e.setLinkIcon(DefJalnotiaApp.URL_ICON_APP + e.getIcon() + DefJalnotiaApp.TYPE_IMAGE_ICON_APP);

                    e.setStrpackage(c.getString(c.getColumnIndex("package")));
                    // Check myapp
                    if (context.getPackageName().equals(e.getStrpackage()) || context.getPackageName().equals(e.getStrpackage() + "pro")) {
                        continue;
                    }

                    //Check app Install ?
                    if (!UtilFunction.isAppInstall(context, e.getStrpackage())) {
                        lstapp.add(e);
                    } else {
                        lstAlreadyInstallApp.add(e);
                    }
                }
            }
            // The cursor and database are closed inside the synchronized block. Close errors are
            // ignored so the collected list is still returned.
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
            }
            try {
                database.close();
            } catch (Exception e) {
            }
        }

        // Installed apps are listed after the not yet installed ones
        if (lstAlreadyInstallApp.size() > 0) {
            for (AppEntry e : lstAlreadyInstallApp) {
                lstapp.add(e);
            }
        }

        return lstapp;
    }

}
