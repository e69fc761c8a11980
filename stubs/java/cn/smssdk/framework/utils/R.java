/*
 * Stand-in for the SMS SDK resource helper, written from this app's callers: finds the app's
 * resources by name.
 */
package cn.smssdk.framework.utils;

import android.content.Context;

public class R
{
	/** The id of the app's string resource called name, or 0 when there is none. */
	public static int getStringRes(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
