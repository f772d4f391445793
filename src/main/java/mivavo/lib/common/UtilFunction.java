/*
 * Static helpers that keep no state besides URL constants. Most build an Intent and pass it to
 * startActivity. The others read the configuration, system services or display metrics. Store
 * links join a base URL with a package name. translate builds a query from the given source
 * language and the learner's language stored by UtilLanguage.
 */
package mivavo.lib.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import mivavo.lib.base.BasePlusTranslateActivity;

/**
 * Helpers shared by the screens: network, screen, views, other apps and the translator.
 */
public class UtilFunction {
	private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
	/**
	 * The market scheme opens the store app. The https form is used as the fallback and in shared
	 * text.
	 */
	private static final String MARKET_URL = "market://details?id=";
	private static final String FANPAGE_FB_URL = "https://www.facebook.com/jalnotia";
	private static final String TRANSLATOR_URL = "https://translate.google.com/?op=translate";

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The given fraction of the screen width, in pixels.
	 */
	public static int getSreenWidth(Activity activity, double fraction) {
		// Example: 1080 pixels wide at 0.5 gives 540. The cast truncates any fraction.
		return (int) (activity.getResources().getDisplayMetrics().widthPixels * fraction);
	}

	public static boolean isLandScape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isTablet(Context context) {
		// The mask isolates the size bits. Those size constants increase from small to extra
		// large, so both large and extra-large screens count here.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void changeSystemStatusBarColorId(int colorId, Activity activity) {
		// setStatusBarColor only takes effect while the window draws the system bar backgrounds,
		// so the flag is added first.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorId));
	}

	public static void fadeInView(View view, int duration) {
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		// Only the alpha is animated. The view must already be visible, as Speaker.show makes it
		// before calling this.
		fadeIn.setDuration(duration);
		view.startAnimation(fadeIn);
	}

	public static void closeKeyboard(Activity activity) {
		// The decor view's token belongs to the whole window, so this works whichever view has
		// focus.
		closeKeyboard(activity, activity.getWindow().getDecorView());
	}

	public static void closeKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so callers can still see it. The sleep just ends
			// early.
			Thread.currentThread().interrupt();
		}
	}

	public static boolean isAppInstall(Context context, String packageName) {
		try {
			// Flags of 0 only check that the package exists. NameNotFoundException means it is not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// The launch intent is null for a missing package or one with no launcher activity; then
		// nothing happens.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Opens the store page of the package, in the store app or else in the browser.
	 */
	public static void gotoAppMarket(Context context, String packageName) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + packageName)));
		} catch (ActivityNotFoundException e) {
			// Reached when no app handles the market URI, so the browser opens the web page
			// instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName)));
		}
	}

	public static void gotoJalnotiaFanpageFB(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FANPAGE_FB_URL)));
	}

	public static void share(Context context, String name, String des) {
		// Shares this app's own store page.
		share(context, name, des, context.getPackageName());
	}

	/**
	 * Shares the app's name, description and store link.
	 */
	public static void share(Context context, String name, String des, String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, name);
		// The text is three lines: name, description, and the store link built from the package
		// name.
		intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + des + "\n" + STORE_URL + packageName);
		context.startActivity(Intent.createChooser(intent, name));
	}

	public static void sendFeedback(Context context, String appName, String email) {
		// The mailto URI limits the chooser to email apps. The address is also put in EXTRA_EMAIL.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		context.startActivity(intent);
	}

	/**
	 * Opens the translator on the text, from the given language to the learner's.
	 */
	public static void translate(Activity activity, String text, String fromLang) {
		// appendQueryParameter encodes each value. Example: text "bonjour" from "fr" with learner
		// language "en" gives ...?op=translate&sl=fr&tl=en&text=bonjour.
		Uri uri = Uri.parse(TRANSLATOR_URL).buildUpon()
				.appendQueryParameter("sl", fromLang)
				.appendQueryParameter("tl", UtilLanguage.getLanguageCode(activity))
				.appendQueryParameter("text", text)
				.build();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * The dictionary: the translator from French with no text yet.
	 */
	public static void startComboTranslate(Activity activity) {
		translate(activity, "", "fr");
	}

	/**
	 * Opens the word-by-word translation of the phrase.
	 */
	public static void startPlusTranslate(Activity activity, String phrase) {
		Intent intent = new Intent(activity, BasePlusTranslateActivity.class);
		// The phrase travels as the EXTRA_PHRASE extra for that activity to read.
		intent.putExtra(BasePlusTranslateActivity.EXTRA_PHRASE, phrase);
		activity.startActivity(intent);
	}
}
