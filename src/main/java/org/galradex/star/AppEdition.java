package org.galradex.star;

import android.content.Context;

import org.galradex.common.MainerApplication;

/**
 * 版本信息. The installed version comes from MainerApplication (read from PackageInfo at start).
 * appurl is the APK path of the offered update; edition is set once an update was offered, so
 * the about screen shows its update row.
 */
public class AppEdition {
	public static boolean edition;
	public static String appurl;

	public int getAppEdition(Context context) {
		return ((MainerApplication) context.getApplicationContext()).getAppVerCode();
	}

	public String getAppEditionName(Context context) {
		return ((MainerApplication) context.getApplicationContext()).getAppVerName();
	}
}
