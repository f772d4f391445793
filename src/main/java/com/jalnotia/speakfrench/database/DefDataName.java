/*
 * Holds the table names and SQL statements that BookMarkDB gets by implementing this interface.
 * The remind table holds per-phrase rows and the category table holds per-category star rows. Each
 * table has an autoincrement id, which the reads use for ordering.
 */
package com.jalnotia.speakfrench.database;

public interface DefDataName {
	/**
	 * Changing a table name makes CREATE IF NOT EXISTS build a new empty table under that name,
	 * leaving rows in the old one unread.
	 */
	public final static 		String REMIND_TABLE	= "remind_tbl_v4";
	public final static 		String CATEGORY_TABLE	= "category_tbl_v0";
	
	public static final String STR_CREATE_REMIND_TABLE	= "CREATE TABLE IF NOT EXISTS "+REMIND_TABLE+"(" +
																													"id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, " +
																													"word_id INTEGER, " + 
																													"is_remind INTEGER, " +
																													"name TEXT, " +
																													"trans TEXT, " +
																													"mp3 TEXT, " +
																													"star INTEGER, " +
																													"type INTEGER);";
	public static final String STR_DROP_REMIND_TABLE	= "DROP TABLE IF EXISTS "+REMIND_TABLE;
	public static final String STR_CREATE_CATEGORY_TABLE	= "CREATE TABLE IF NOT EXISTS "+CATEGORY_TABLE+"(" +
																													"id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, " +
																													"category_id INTEGER, " + 
																													"name TEXT, " +
																													"trans TEXT, " +
																													"star INTEGER, " +
																													"percent INTEGER, " +
																													"type INTEGER);";
	public static final String STR_DROP_CATEGORY_TABLE	= "DROP TABLE IF EXISTS "+CATEGORY_TABLE;
																													
																													
}
