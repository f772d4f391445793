package mivavo.lib.controler;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings and counters kept in the app's shared preferences.
 */
public class ReferenceControl {
	/**
	 * Renaming the file or any key here loses the values already saved under the old name.
	 */
	private static final String PREFERENCES = "reference_control";
	private static final String KEY_NUM_ADS_APP = "num_ads_app";
	private static final String KEY_RATED_APP = "rated_app";
	private static final String KEY_SOUND_REMIND = "sound_remind";
	private static final String KEY_INTERVAL_REMIND = "interval_haft_hour_reminder";
	private static final String KEY_SPEAKER_ERROR = "speaker_error";
	/**
	 * Four half hours: the fourth entry of R.array.interval_remind, two hours.
	 */
	private static final int DEFAULT_INTERVAL_HAFT_HOUR = 4;

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void putIntValue(Context context, String key, int value) {
		// apply writes in the background, but a read right after already sees the new value.
		getPreferences(context).edit().putInt(key, value).apply();
	}

	/**
	 * Returns 0 for a key never stored.
	 */
	public static int getIntValue(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static int getNumAdsApp(Context context) {
		return getIntValue(context, KEY_NUM_ADS_APP);
	}

	public static void setNumAdsApp(Context context, int num) {
		putIntValue(context, KEY_NUM_ADS_APP, num);
	}

	public static boolean isRatedApp(Context context) {
		return getPreferences(context).getBoolean(KEY_RATED_APP, false);
	}

	public static void setRatedApp(Context context, boolean rated) {
		getPreferences(context).edit().putBoolean(KEY_RATED_APP, rated).apply();
	}

	/**
	 * Index into R.array.sound_remind.
	 */
	public static int getSoundRemind(Context context) {
		return getIntValue(context, KEY_SOUND_REMIND);
	}

	public static void setSoundRemind(Context context, int sound) {
		putIntValue(context, KEY_SOUND_REMIND, sound);
	}

	/**
	 * Reminder interval in half hours, which is also the 1-based position in
	 * R.array.interval_remind.
	 */
	public static int getIntervalHaftHourReminder(Context context) {
		// An unset interval reads as 4 rather than getIntValue's 0, which has no place in the
		// 1-based list.
		return getPreferences(context).getInt(KEY_INTERVAL_REMIND, DEFAULT_INTERVAL_HAFT_HOUR);
	}

	public static void setIntervalHaftHourReminder(Context context, int numHaftHour) {
		putIntValue(context, KEY_INTERVAL_REMIND, numHaftHour);
	}

	/**
	 * Set once the in-app recognizer failed, so practice uses the system speech screen instead.
	 */
	public static boolean isSpeakerError(Context context) {
		return getPreferences(context).getBoolean(KEY_SPEAKER_ERROR, false);
	}

	public static void setSpeakerError(Context context, boolean error) {
		getPreferences(context).edit().putBoolean(KEY_SPEAKER_ERROR, error).apply();
	}
}
