/*
 * Holds the constants shared by the app-list screens: the storage folder and old database file
 * name, the request message ids that the controller switches on, the result codes it returns, and
 * the parts of each icon URL.
 */
package mivavo.lib.awabeapp;

import java.util.ArrayList;

public class DefJalnotiaApp {
    public static ArrayList<AppEntry> appList = new ArrayList<>();
    public static final String SDCARD_FOLDER = "com.jalnotia";
    public static final String SDCARD_JALNOTIA_DB_OLD = "jalnotia_app_v10.db";
    // MESS ID
    public static final int MESS_ID_HOME_COPY_JALNOTIA_APP_DB = 1;
    public static final int MESS_ID_GET_LIST_APP_JALNOTIA = 0;
    // RESULT CODE
    public static final int RST_CODE_OK = 200;
    /**
     * Returned by the controller when no storage folder with enough free space is found.
     */
    public static final int RST_CODE_FAIL_SDCARD = 300;
    // ICON
    public static final String TYPE_IMAGE_ICON_APP = ".png";
    /**
     * JalnotiaAppDB appends the row's icon name and TYPE_IMAGE_ICON_APP to this base.
     */
    public static final String URL_ICON_APP = mivavo.lib.common.Def.SERVER + "/data/app/otherapp/icon/";

}
