package mivavo.lib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.mivavo.library.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * The learner's language: the translation column of the phrase database, kept in preferences.
 */
public class UtilLanguage {
	/**
	 * Languages the phrase database has translations in, as the chooser lists them.
	 */
	private static final String[] LANGUAGE_CODES = {"en", "vi"};
	private static final String DEFAULT_LANGUAGE_CODE = "en";
	private static final String PREFERENCES = "language";
	private static final String KEY_LANGUAGE_CODE = "language_code";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * On the first start, takes the device language when the database has it, else English.
	 */
	public static void setLanguageCode(Context context) {
		// Only the first start picks the language. Later starts keep the learner's choice even if
		// the device language changes.
		if (getPreferences(context).contains(KEY_LANGUAGE_CODE)) {
			return;
		}
		// Language part only: a device set to vi_VN gives "vi".
		String device = Locale.getDefault().getLanguage();
		saveLanguageCode(context, Arrays.asList(LANGUAGE_CODES).contains(device) ? device : DEFAULT_LANGUAGE_CODE);
	}

	private static void saveLanguageCode(Context context, String code) {
		getPreferences(context).edit().putString(KEY_LANGUAGE_CODE, code).apply();
	}

	public static String getLanguageCode(Context context) {
		// English until a code was saved.
		return getPreferences(context).getString(KEY_LANGUAGE_CODE, DEFAULT_LANGUAGE_CODE);
	}

	private static String getDisplayName(String code) {
		Locale locale = new Locale(code);
		String name = locale.getDisplayLanguage(locale);
		// Capitalized in its own locale: Vietnamese names itself "tiếng Việt", which is shown as
		// "Tiếng Việt".
		return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
	}

	/**
	 * The learner's language by its own name, e.g. "English" or "Tiếng Việt".
	 */
	public static String getLanguage(Context context) {
		return getDisplayName(getLanguageCode(context));
	}

	public static boolean isVietnamese(Context context) {
		return "vi".equals(getLanguageCode(context));
	}

	/**
	 * Applies the learner's language to the context's resources.
	 */
	public static void updateLanguage(Context context) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(new Locale(getLanguageCode(context)));
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * Lists the languages; the one tapped is saved, then onChosen is called.
	 */
	public static void chooseLanguage(Activity activity, final View.OnClickListener onChosen, boolean cancelable) {
		final Context context = activity;
		String[] names = new String[LANGUAGE_CODES.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = getDisplayName(LANGUAGE_CODES[i]);
		}
		// -1 when the saved code is not in the list, so no item shows as checked.
		int checked = Arrays.asList(LANGUAGE_CODES).indexOf(getLanguageCode(activity));
		new AlertDialog.Builder(activity)
				.setTitle(R.string.language)
				.setCancelable(cancelable)
				.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saved before the dismiss and the callback, so onChosen already reads the
						// new code. onChosen receives a null view.
						saveLanguageCode(context, LANGUAGE_CODES[which]);
						dialog.dismiss();
						onChosen.onClick(null);
					}
				})
				.show();
	}
}
