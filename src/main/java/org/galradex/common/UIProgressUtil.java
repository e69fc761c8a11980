package org.galradex.common;

import android.app.Activity;

import org.galradex.util.Pd;

/**
 * The progress dialog of util.Pd under the names LoginActivity uses.
 */
public class UIProgressUtil {

	public static void showProgress(Activity context, boolean cancelable) {
		Pd.showPd(context, cancelable);
	}

	public static void showProgress(Activity context, String text, boolean cancelable) {
		Pd.showPd(context, text, cancelable);
	}

	public static void cancelProgress() {
		Pd.dismissPd();
	}
}
