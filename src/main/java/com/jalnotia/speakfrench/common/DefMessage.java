/*
 * Collects the message ids that pick a branch in ServerDataController.doInBackground and come back
 * as Message.what, plus string keys used to pass entries, positions and lists between screens.
 */
package com.jalnotia.speakfrench.common;

public class DefMessage {

	//===========================MESSAGE ID ======================================

	public static final int MESS_ID_CHECK_DB_ON_START_UP = 0x0;
	public static final int MESS_ID_GET_LIST_CATEGORY = 0x01;
	/**
	 * No branch in ServerDataController handles this id, so a request with it gets back a freshly
	 * constructed WebserviceMess with nothing set.
	 */
	public static final int MESS_ID_GET_LIST_PHRASE = 0x03;
	public static final int MESS_ID_GET_LIST_PHRASE_COMMUNICATE = 0x04;
	public static final int MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE = 0x05;
	
	/**
	 * ===========================MESSAGE NAME======================================
	 */
	public static final String MESS_GET_DATA_SEARCH = "MESS_GET_DATA_SEARCH";
	/**
	 * =====================================EXTRA=================================
	 */
	public static final String EXTRA_CATEFORY_ENTRY = "EXTRA_CATEFORY_ENTRY";
	public static final String EXTRA_PHRASE_ENTRY = "EXTRA_PHRASE_ENTRY";
	public static final String EXTRA_POSITION_PHRASE_ENTRY = "EXTRA_POSITION_PHRASE_ENTRY";
	public static final String EXTRA_PHRASE_LIST_DATA = "EXTRA_PHRASE_LIST_DATA";
	public static final String EXTRA_GRAMMAR_CATEGORY = "EXTRA_GRAMMAR_CATEGORY";
	public static final String EXTRA_GRAMMAR_TITLE = "EXTRA_GRAMMAR_TITLE";
	public static final String EXTRA_PHRASE_ENTRY_POS = "EXTRA_PHRASE_ENTRY_POS";
	
	
	
}
