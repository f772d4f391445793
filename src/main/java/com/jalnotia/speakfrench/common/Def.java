/*
 * Holds the app's shared constants: the language code, storage folder and file names that are
 * joined into paths, remote audio base URLs, fragment switch codes and result codes.
 * ServerDataController and Util combine these names, for example data plus db_language_v9.db under
 * the app folder, to find or create the database.
 */
package com.jalnotia.speakfrench.common;

import java.io.File;

public class Def {
	/**
	 * Language Code for learning
	 */
	public static final String LANGUAGE_CODE_LEARNING = "fr";
	
	public static final String TYPE_MP3_NAME = ".mp3";

	/**
	 * Util.getDatabasePath accepts only this value; any other position returns null.
	 */
	public static final int TYPE_SDCARD_DB = 0;
	
	public static final int TYPE_CHANGE_FRAGMENT_TOPIC 	= 0x00;
	public static final int TYPE_CHANGE_FRAGMENT_FAV 	= 0x02;
	public static final int TYPE_CHANGE_FRAGMENT_SETTING = 0x03;
	
	/**
	 * Number of day to alarm learn daily
	 */
	public static final int NUM_DAY_ALARM_LEARN_DAILY = 1;

	public static final int TYPE_COMMUNICATE = 1;

	/**
	 * Folder URL AUDIO OF UK
	 */
	public static final String URL_AUDIO_DICTIONARY_UK = "http://203.0.113.10/dataqhouani/app/dictionary/en/uk/";
	public static final String SDCARD_AUDIO_DICTIONARY_UK_FOLDER = "en/uk";

	/**
	 * Folder URL AUDIO OF US
	 */
	public static final String URL_AUDIO_DICTIONARY_US = "http://203.0.113.10/dataqhouani/app/dictionary/en/us/";
	public static final String SDCARD_AUDIO_DICTIONARY_US_FOLDER = "en/us";
	
	/**
	 * Data folder name
	 */
	public static final String SDCARD_FOLDER = ".jalnotia.speakfrench";
	public static final String SDCARD_MP3_FOLDER = "mp3";
	public static final String SDCARD_DATA_FOLDER = "data";
	/**
	 * Copied from assets into the cache, unzipped into the data folder by
	 * ServerDataController.homeCopyDB, then deleted.
	 */
	public static final String SDCARD_DB_ZIP = "data.zip";
	public static final String SDCARD_COMMUNICATE_TOPIC_DB_NEW = "db_language_v9.db";
	/**
	 * homeCopyDB deletes this file on each startup check before looking for the new database file.
	 */
	public static final String SDCARD_COMMUNICATE_TOPIC_DB_OLD = "db_language_v8.db";
	
	//DICTIONARY FOLDER
	public static final String SDCARD_DICTIONARY_FOLDER = ".awabedictionary";

	/**
	 * Url of the mp3 file communicate
	 */
	public static final String URL_AUDIO_COMMUNICATE = mivavo.lib.common.Def.SERVER + "/eigofhgjkgtgijgkffd/" + Def.LANGUAGE_CODE_LEARNING + "/";
	/**
	 * Joins mp3 and communicate with the platform path separator.
	 */
	public static final String SDCARD_MP3_COMMUNICATE_FOLDER = SDCARD_MP3_FOLDER + File.separator + "communicate";
	
	/**
	 * Error code of message
	 */	
	public static final int RST_CODE_FAIL = 1;
	public static final int RST_CODE_CANCEL = 2;
	public static final int RST_CODE_CONNECTION_FAIL = 4;
	public static final int RST_CODE_FILE_DOWNLOAD_FAIL = 5;
	/**
	 * homeCopyDB reports this unless no storage directory has enough free space.
	 */
	public static final int RST_CODE_OK = 200;
	public static final int RST_CODE_FAIL_SDCARD = 300;
	
	public static final String AUDIO_ZIP_FILENAME = "audio.zip";
}
