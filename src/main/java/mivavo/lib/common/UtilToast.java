/*
 * Shows a long toast from text or a string resource. The resource overload resolves the string and
 * delegates.
 */
package mivavo.lib.common;

import android.content.Context;
import android.widget.Toast;

public class UtilToast {
	public static void showMessage(int resId, Context context) {
		showMessage(context.getString(resId), context);
	}

	public static void showMessage(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
