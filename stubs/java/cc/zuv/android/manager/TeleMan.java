/*
 * Stand-in for the cc.zuv TeleMan library class, written from this app's callers: telephony facts
 * read from the TelephonyManager.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TeleMan
{
	private final Context context;

	public TeleMan(Context context)
	{
		this.context = context;
	}

	/**
	 * The device id, or "" when there is no telephony service or the app may not read it (a
	 * SecurityException on current Android versions).
	 */
	@SuppressWarnings("deprecation")
	public String getDeviceID()
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		}
		catch (SecurityException e)
		{
			return "";
		}
	}
}
