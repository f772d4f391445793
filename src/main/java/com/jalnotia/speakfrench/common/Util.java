package com.jalnotia.speakfrench.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalnotia.speakfrench.receiver.AlarmLearnDailyReceiver;
import com.jalnotia.speakfrench.receiver.AlarmReceiver;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.controler.ReferenceControl;

import java.io.File;

public class Util {
	
	public static int getImageId(Context context, String imageName) {
		return context.getResources().getIdentifier(imageName, "drawable",
				context.getPackageName());
	}
	
	/**
	 * thread sleep with time
	 * 
	 * @param timeSleep
	 */
	public static void sleep(int timeSleep) {
		try {
			Thread.sleep(timeSleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * get database path  
	 * @param context
	 * @param pos
	 * @return
	 */
	public static String getDatabasePath(Context context, int pos){
		// A storage directory must have at least 2 MB free, which is 1024*1024*2 = 2,097,152
		// bytes, the same as ServerDataController's copy asks for, or no path is returned.
		File file = UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, (1024*1024*2L), true);
		
		if(file == null){
			return null;
		}
		
		// Only TYPE_SDCARD_DB is supported; any other pos yields null.
		switch (pos) {
		case Def.TYPE_SDCARD_DB:
			
			file = new File(file, Def.SDCARD_DATA_FOLDER + File.separator + Def.SDCARD_COMMUNICATE_TOPIC_DB_NEW);
			
			// Returns null instead of a path to a database that has not been copied yet.
			if(!file.exists()) return null;
			
			break;
		default:
			return null;
		}
		
		return file.getAbsolutePath();
	}
	

	/*
	convert string
	*/
	public static String encryption_(String str, int key)
	{
		String result = "";
		
		int key_base = 49;		
		// The shift is 49 plus the last decimal digit of key, so key 13 shifts by 52; a negative
		// key gives a smaller shift, because % keeps the sign.
		int key_set = (key % 10) + key_base;
		
		char temp = 0;
		
		for(char ch : str.toCharArray())
		{
			// Spaces become '@' before shifting, and decryption maps '@' back to a space, so a
			// real '@' in the input comes back as a space.
			if(ch == ' ') ch = '@';
			temp = (char) (ch + key_set);
			result += Character.toString(temp);
		}		
		return result;
	}
	
	public static String decryption(String str, int key)
	{
		String result = "";
		int key_base = 49;
		// Null or empty input returns an empty string instead of throwing.
		if(str == null || str.equals("")) return result;
		
		int key_set = (key % 10) + key_base;
		char temp = 0;
		
		for(char ch : str.toCharArray())
		{			
			// Subtracts the same shift as encryption_, so the two only pair up when both are given
			// the same key.
			temp = (char) (ch - key_set);
			if(temp == '@') temp = ' ';
			result += Character.toString(temp);
		}		
		return result;
	}
	
	/*
	set alarm learndaily in every day
	*/
	public static void setAlarmLearndaily(Context context, int days)
	{
		   // Get the AlarmManager Service
        
	    Intent myIntent = new Intent(context, AlarmLearnDailyReceiver.class);
	    // Request code 0 and the same receiver intent give the same PendingIntent each time, so
	    // the cancel below removes the alarm set earlier.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,  myIntent, PendingIntent.FLAG_IMMUTABLE);
	       
	    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    am.cancel(pendingIntent);
	    
	    long dt = System.currentTimeMillis(); 
	    
	    // Repeat every given number of days, first one interval from now
	    am.setRepeating(AlarmManager.RTC_WAKEUP,
	            dt + (days * 24 * 60 * 60 * 1000L), 
	             (days * 24 * 60 * 60 * 1000L), 
	           pendingIntent); 
	}
	
	public static void setAlarmLearnWordFav(Context context){
		   // Get the AlarmManager Service
        
	    Intent myIntent = new Intent(context, AlarmReceiver.class);
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,  myIntent, PendingIntent.FLAG_IMMUTABLE);
	       
	    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    am.cancel(pendingIntent);
	    
	    // The stored value counts half hours: 3 gives 3*30*60*1000 = 5,400,000 ms, or 90 minutes.
	    int numOfHours = ReferenceControl.getIntervalHaftHourReminder(context);
	    
	    long dt = System.currentTimeMillis(); 
	    
	    // Repeat every configured number of half hours, first one interval from now
	    am.setRepeating(AlarmManager.RTC_WAKEUP,
	            dt + (numOfHours*30*60*1000L),
	           (numOfHours*30*60*1000L), pendingIntent); 
	}
	
	
	/**
	 * get alpha color 
	 * @param color
	 * @param alpha
	 * @return
	 */
	public static int getAlphaColor(int color, int alpha)
	{
		// alpha is a percentage from 0 to 100; for 50 this gives 50*255/100 = 127 in the top byte,
		// and the RGB bits are kept.
		return (alpha * 255 / 100) << 24 | ((0x00FFFFFF) & color);
	}
	
	/**
	 * Get database name
	 * @param pos
	 * @return
	 */
	public static String getDatabaseName(int pos){
		// Every pos, TYPE_COMMUNICATE or not, maps to the same database file.
		switch (pos) {
		case Def.TYPE_COMMUNICATE:		
			return Def.SDCARD_COMMUNICATE_TOPIC_DB_NEW;

		default:
			return Def.SDCARD_COMMUNICATE_TOPIC_DB_NEW;
		
		}
	}
}
