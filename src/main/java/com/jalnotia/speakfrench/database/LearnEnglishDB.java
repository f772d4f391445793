/*
 * Reads categories and conversation phrases from a prebuilt SQLite file whose path depends on the
 * category passed to the constructor. Each query method opens its own read-write connection, runs
 * one query under a lock named by Util.getDatabaseName(0), and builds entries row by row. Text
 * columns go through Util.decryption with a row id, and the translation column is chosen by the
 * device language. The method then closes the cursor and the connection. A missing file or a
 * failed open gives an empty list.
 */
package com.jalnotia.speakfrench.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.common.Util;
import com.jalnotia.speakfrench.entry.CategoryEntry;
import com.jalnotia.speakfrench.entry.PhraseEntry;

import mivavo.lib.common.UtilLanguage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class LearnEnglishDB {
	protected Context context = null;
	protected SQLiteDatabase sqlLiteDB = null;
	protected String filePath;
	
	/**
	 * Only the file path depends on category; the query methods later pass 0, which affects just
	 * the lock name.
	 */
	public LearnEnglishDB(Context c, int category){
		filePath = Util.getDatabasePath(c, category);
		context = c;
	}
	
	/**
	 * Never creates the file: a null path, a missing file or an open error each give null.
	 * NO_LOCALIZED_COLLATORS lets Android open a file that lacks its locale metadata table.
	 */
	private SQLiteDatabase getWritableDatabase(int category){
		
		if(filePath == null){
			return null;
		}
		
		File file = new File(filePath);
		
		try {
			if (!file.exists()) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		
		SQLiteDatabase database = null;
		
		synchronized (Util.getDatabaseName(category)) 
		{
			try {
				database = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception e) {
			}
		}
		
		return database;
	}
	
	public ArrayList<CategoryEntry> getListCategory(){
		
		ArrayList<CategoryEntry> alEntry = new ArrayList<CategoryEntry>();

		SQLiteDatabase db = getWritableDatabase(0);
		String language = UtilLanguage.getLanguageCode(context);
				
		if (db == null) {
			return alEntry;
		}
		
		String query = String.format(Locale.ENGLISH, "SELECT * FROM category order by num_id asc");
		
		synchronized (Util.getDatabaseName(0)) {		
			Cursor cur = null;
			try {
				cur = db.rawQuery(query, null);
			} catch (Exception e) {
			}

			if (cur != null) {
				while (cur.moveToNext()) {
					// The row's _id is the argument passed to decryption, while the entry's id
					// comes from num_id, which is also the value phrases are filtered by.
					int _id = cur.getInt(cur.getColumnIndex("_id"));
					CategoryEntry entry = new CategoryEntry();
					entry.setId(cur.getInt(cur.getColumnIndex("num_id")));
					entry.setTitle(Util.decryption(cur.getString(cur.getColumnIndex("fr")), _id));
					entry.setType(Def.TYPE_COMMUNICATE);
					try {
						// If the device language has no column, the read throws and the
						// translation falls back to an empty string.
						entry.setTranslate(Util.decryption(cur.getString(cur.getColumnIndex(language)), _id));
					} catch (Exception e) {					
						entry.setTranslate("");
					}
					// The image name is the English text with spaces and apostrophes removed, plus
					// ".png"; for example "Good Day's" becomes "GoodDays.png".
					entry.setImage(Util.decryption(cur.getString(cur.getColumnIndex("en")), _id).replace(" ", "").replace("'", "").trim() + ".png");
					// For example, category id 12 gives Def.URL_AUDIO_COMMUNICATE followed by
					// "cat_12.zip".
					entry.setUrlAudio(Def.URL_AUDIO_COMMUNICATE + "cat_" + entry.getId()+".zip");
					alEntry.add(entry);
				}
			}
			if (cur != null) {
				try {
					cur.close();
				} catch (Exception e) {					
				}
			}
			
			// Close database
			try {
				// Each call opens its own connection, so it is closed here, and a later call opens
				// it again.
				db.close();
			} catch (Exception e) {
			}
			
		}

		return alEntry;
	}
	
	public ArrayList<PhraseEntry> getListPhraseCommunicate(int numberid){
		ArrayList<PhraseEntry> alEntry = new ArrayList<PhraseEntry>();

		SQLiteDatabase db = getWritableDatabase(0);
		String language = UtilLanguage.getLanguageCode(context);
				
		if (db == null) {
			return alEntry;
		}
		
		// num_id links phrases to the category id set in getListCategory.
		String query = String.format(Locale.ENGLISH, "SELECT * FROM conversation WHERE num_id = %d order by _id asc",numberid);
		
		synchronized (Util.getDatabaseName(0)) {		
			Cursor cur = null;
			try {
				cur = db.rawQuery(query, null);
			} catch (Exception e) {
			}

			if (cur != null) {
				while (cur.moveToNext()) {
					
					PhraseEntry entry = new PhraseEntry();
					entry.setId(cur.getInt(cur.getColumnIndex("_id")));
					entry.setTitle(Util.decryption(cur.getString(cur.getColumnIndex("fr")), entry.getId()));
					try {
						entry.setTranslate(Util.decryption(cur.getString(cur.getColumnIndex(language)), entry.getId()));
					} catch (Exception e) {					
						entry.setTranslate("");
					}
					// The audio file name is the row id followed by Def.TYPE_MP3_NAME.
					entry.setMp3(entry.getId()+Def.TYPE_MP3_NAME);
	                
					// Rows whose decrypted French text is null or empty are left out, so the list
					// can be shorter than the row count.
					if(entry.getTitle() != null && !entry.getTitle().equalsIgnoreCase(""))
						alEntry.add(entry);
					
				}
			}
			if (cur != null) {
				try {
					cur.close();
				} catch (Exception e) {					
				}
			}
			
			// Close database
			try {
				db.close();
			} catch (Exception e) {
			}
			
		}
		
		return alEntry;
	}
	
	
	public ArrayList<PhraseEntry> getAllPhraseCommunicate(){
		ArrayList<PhraseEntry> alEntry = new ArrayList<PhraseEntry>();

		SQLiteDatabase db = getWritableDatabase(0);
		String language = UtilLanguage.getLanguageCode(context);
				
		if (db == null) {
			return alEntry;
		}
		
		// Same row mapping as getListPhraseCommunicate, but with no num_id filter, so every
		// conversation row across all categories is read.
		String query = String.format(Locale.ENGLISH, "SELECT * FROM conversation order by _id asc");
		
		synchronized (Util.getDatabaseName(0)) {		
			Cursor cur = null;
			try {
				cur = db.rawQuery(query, null);
			} catch (Exception e) {
			}

			if (cur != null) {
				while (cur.moveToNext()) {
					
					PhraseEntry entry = new PhraseEntry();
					entry.setId(cur.getInt(cur.getColumnIndex("_id")));
					entry.setTitle(Util.decryption(cur.getString(cur.getColumnIndex("fr")), entry.getId()));
					try {
						entry.setTranslate(Util.decryption(cur.getString(cur.getColumnIndex(language)), entry.getId()));
					} catch (Exception e) {					
						entry.setTranslate("");
					}
					entry.setMp3(entry.getId()+Def.TYPE_MP3_NAME);
	                
					if(entry.getTitle() != null && !entry.getTitle().equalsIgnoreCase(""))
						alEntry.add(entry);
					
				}
			}
			if (cur != null) {
				try {
					cur.close();
				} catch (Exception e) {					
				}
			}
			
			// Close database
			try {
				db.close();
			} catch (Exception e) {
			}
			
		}

		
		return alEntry;
	}
	
}
