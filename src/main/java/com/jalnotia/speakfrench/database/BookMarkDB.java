/*
 * Stores the user's bookmarked phrases and starred categories in a local SQLite file and merges
 * that saved state back into phrase and category lists loaded elsewhere. One connection is opened
 * in the constructor and kept in a field that every method uses until closeDatabase clears it.
 * Phrase state is keyed by the pair (word_id, type) and category stars by (category_id, type).
 * Each write deletes the matching row and then inserts a fresh one. Statements run inside blocks
 * synchronized on the static TAG string, so database work from all instances is serialized.
 */
package com.jalnotia.speakfrench.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalnotia.speakfrench.entry.CategoryEntry;
import com.jalnotia.speakfrench.entry.PhraseEntry;

import java.util.ArrayList;

public class BookMarkDB extends SQLiteOpenHelper implements DefDataName
{
	/**
	 * Besides naming log output, this string is the monitor for every synchronized block in the
	 * class; because it is static, all instances share the one lock.
	 */
	public static final String TAG = BookMarkDB.class.getName();
	public static final 	String	  DATABASE_NAME   = "bookmark.db";
	public static final int    DATABASE_VERSION = 3;
	/**
	 * Opened once by the constructor and shared by every read and write. It stays null if opening
	 * fails or after closeDatabase, and methods then return an empty list, false or -1 without
	 * querying.
	 */
	SQLiteDatabase db = null;
	public BookMarkDB(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		synchronized (TAG)
		{
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
				
			}
			// Runs the create statements even when the helper did not just create the file. Their
			// IF NOT EXISTS clauses leave existing tables and rows untouched, and a null db from a
			// failed open is skipped inside onCreate.
			onCreate(db);
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase _db)
	{
		if (_db == null)
		{
			return;
		}
		
		synchronized (TAG) {
			_db.execSQL(STR_CREATE_REMIND_TABLE);
			_db.execSQL(STR_CREATE_CATEGORY_TABLE);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion)
	{
		if (_db == null)
		{
			return;
		}
		
		synchronized (TAG) {
			// Only the remind table is dropped before onCreate rebuilds it, so a version change
			// empties the phrase rows while category rows survive.
			_db.execSQL(STR_DROP_REMIND_TABLE);
			_db.execSQL(STR_CREATE_CATEGORY_TABLE);
		}
		onCreate(_db);
	}
	
	public int getCurrentVertion()
	{
		return DATABASE_VERSION;
	}
	
	public void closeDatabase()
	{
		try {
			if (db != null && db.isOpen())
			{
				db.close();
			}
		} catch (Exception e) {
			
		}
		db = null;
	}
	
	/**
	 * Overlays saved state onto caller-supplied phrases in place by matching id and type against
	 * every stored row. For example, given phrases (5,1) and (7,1) and one stored row (5,1) with
	 * is_remind 1 and star 3, phrase 5 gets remind true and star 3, and phrase 7 gets remind
	 * false.
	 */
	public void setBookMark(ArrayList<PhraseEntry> entries)
	{
		if (entries == null || entries.size() == 0)
		{
			return;
		}
		ArrayList<PhraseEntry> bookmark = getAllBookMarkEntry();
		// Reset first so phrases without a stored row end up not reminded; star is not reset and
		// keeps its incoming value.
		for (PhraseEntry item : entries) {
			item.setRemind(false);
		}
		for (PhraseEntry rItem : bookmark) {
			for (PhraseEntry item : entries) {
				if (item.getId() == rItem.getId() && item.getType() == rItem.getType()) {
					item.setRemind(rItem.isRemind());
					item.setStar(rItem.getStar());
				}
			}
		}
	}
	
	public void setCategoryBookMark(ArrayList<CategoryEntry> entries)
	{
		if (entries == null || entries.size() == 0)
		{
			return;
		}
		ArrayList<CategoryEntry> bookmark = getAllCategoryBookMark();
		for (CategoryEntry rItem : bookmark) {
			for (CategoryEntry item : entries) {
				if (item.getId() == rItem.getId() && item.getType() == rItem.getType()) {
					item.setStar(rItem.getStar());
				}
			}
		}
	}
	
	/**
	 * Returns 0 for a null entry, -1 when no database is open, and otherwise the result of insert:
	 * the new row id, or -1 if the insert fails.
	 */
	public long addBookmarkEntry(PhraseEntry entry)
	{
		if (entry == null)
		{
			return 0;
		}
		if (db == null)
		{
			return -1;
		}
		ContentValues cv = new ContentValues();
		cv.put("word_id", entry.getId());
		cv.put("name", entry.getTitle());
		cv.put("trans", entry.getTranslate());
		cv.put("mp3", entry.getMp3());
		cv.put("type", entry.getType());
		cv.put("star", entry.getStar());
		
		cv.put("is_remind", entry.isRemind());
		long result = 0;
		synchronized (TAG)
		{
			// Deleting the row with the same word_id and type before inserting makes each save
			// replace that phrase's row instead of adding a duplicate.
			db.delete(REMIND_TABLE, "word_id = " + entry.getId() + " and type = " + entry.getType(), null);
			result = db.insert(REMIND_TABLE, null, cv);
		}
		
		return result;
	}
	
	/**
	 * Same delete-then-insert replacement as addBookmarkEntry, keyed on category_id and type; it
	 * returns the insert result.
	 */
	public long addStarCategory(int entryId, int type, int star)
	{
		if (db == null)
		{
			return -1;
		}
		ContentValues cv = new ContentValues();
		cv.put("category_id", entryId);
		cv.put("star", star);
		cv.put("type", type);
		long result = 0;
		synchronized (TAG)
		{
			db.delete(CATEGORY_TABLE, "category_id = " + entryId + " and type = " + type, null);
			result = db.insert(CATEGORY_TABLE, null, cv);
			Log.d("QUI", result + "");
		}
		
		return result;
	}
	
	public ArrayList<PhraseEntry> getAllBookMarkEntry()
	{
		ArrayList<PhraseEntry> alPhraseEntry = new ArrayList<PhraseEntry>();
		if (db == null)
		{
			return alPhraseEntry;
		}
		
		synchronized (TAG) {
			String where	= "";
			// With an empty where clause every stored row is read, ordered by the autoincrement
			// id, which is the order of the last save.
			String query = "select * from " + REMIND_TABLE + where + " order by id ASC";
			Cursor cur = db.rawQuery(query, null);
			
			if (cur != null) {
				if (cur.moveToFirst())
				{
					do {
						PhraseEntry entry = new PhraseEntry();
						entry.setId(cur.getInt(cur.getColumnIndex("word_id")));
						entry.setTitle(cur.getString(cur.getColumnIndex("name")));
						entry.setTranslate(cur.getString(cur.getColumnIndex("trans")));
						entry.setMp3(cur.getString(cur.getColumnIndex("mp3")));
						entry.setStar(cur.getInt(cur.getColumnIndex("star")));
						entry.setType(cur.getInt(cur.getColumnIndex("type")));
						// is_remind is written from a boolean, which is stored as 1 or 0, so only
						// 1 reads back as true.
						if (cur.getInt(cur.getColumnIndex("is_remind")) == 1){
							entry.setRemind(true);
						} else {
							entry.setRemind(false);
						}
						alPhraseEntry.add(entry);
					} while (cur.moveToNext());
				}
			}
			if (cur.isClosed() == false) 
			{
				cur.close();
			}
		}
		return alPhraseEntry;
	}
	
	public ArrayList<CategoryEntry> getAllCategoryBookMark()
	{
		ArrayList<CategoryEntry> alCategoryEntry = new ArrayList<CategoryEntry>();
		if (db == null)
		{
			return alCategoryEntry;
		}
		
		synchronized (TAG) {
			String where	= "";
			String query = "select * from " + CATEGORY_TABLE + where + " order by id ASC";
			Cursor cur = db.rawQuery(query, null);
			
			if (cur != null) {
				if (cur.moveToFirst())
				{
					do {
						CategoryEntry entry = new CategoryEntry();
						entry.setId(cur.getInt(cur.getColumnIndex("category_id")));
						entry.setStar(cur.getInt(cur.getColumnIndex("star")));
						entry.setType(cur.getInt(cur.getColumnIndex("type")));
						alCategoryEntry.add(entry);
					} while (cur.moveToNext());
				}
			}
			if (cur.isClosed() == false) 
			{
				cur.close();
			}
		}
		return alCategoryEntry;
	}
	
	public ArrayList<PhraseEntry> getAllRemindEntry()
	{
		ArrayList<PhraseEntry> alPhraseEntry = new ArrayList<PhraseEntry>();
		if (db == null)
		{
			return alPhraseEntry;
		}
		
		synchronized (TAG) {
			String where	= " where is_remind=1";
			// Ascending star order puts the lowest-starred reminded phrase first, which
			// getRemindEntry relies on.
			String query = "select * from " + REMIND_TABLE + where + " order by star ASC";
			Cursor cur = db.rawQuery(query, null);
			
			if (cur != null) {
				if (cur.moveToFirst())
				{
					do {
						PhraseEntry entry = new PhraseEntry();
						entry.setId(cur.getInt(cur.getColumnIndex("word_id")));
						entry.setTitle(cur.getString(cur.getColumnIndex("name")));
						entry.setTranslate(cur.getString(cur.getColumnIndex("trans")));
						entry.setMp3(cur.getString(cur.getColumnIndex("mp3")));
						entry.setStar(cur.getInt(cur.getColumnIndex("star")));
						entry.setType(cur.getInt(cur.getColumnIndex("type")));
						
						entry.setRemind(true);
						alPhraseEntry.add(entry);
					} while (cur.moveToNext());
				}
			}
			if (cur.isClosed() == false) 
			{
				cur.close();
			}
		}
		return alPhraseEntry;
	}
	
	/**
	 * Picks the first reminded row by ascending star. With reminded stars 2, 0 and 4 it returns
	 * the star-0 phrase, and null when nothing is reminded.
	 */
	public PhraseEntry getRemindEntry()
	{
		ArrayList<PhraseEntry> lists = getAllRemindEntry();
		if (lists == null || lists.size() == 0)
		{
			return null;
		}
		return lists.get(0);
	}
	
	/**
	 * Clears the caller's remind flag and rewrites the row through addBookmarkEntry, so the row
	 * and its star are kept with is_remind 0.
	 */
	public long removeRemindEntry(PhraseEntry entry)
	{
		if (entry == null)
		{
			return 0;
		}
		entry.setRemind(false);
		return addBookmarkEntry(entry);
	}
	/**
	 * Matches on word_id only, ignoring type, and only a row still marked to remind gives true;
	 * any query error gives false.
	 */
	public boolean isRemind(int id){
		if (db == null)
		{
			return false;
		}
		boolean result = false;
		synchronized (TAG) {
			Cursor cur=null;
			try{
				cur = db.rawQuery(String.format("select 1 from " + REMIND_TABLE + " where word_id=%d and is_remind=1", id), null);
			if (cur  != null) 
			{
				result=cur.moveToFirst() ;
				if(cur!=null){
					cur.close();
				}
			}
			}catch(Exception e){
			}
			
		}
		return result;
	}

}
