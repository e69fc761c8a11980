/*
 * Stand-in for the cc.zuv DevMan library class, written from this app's callers: device facts
 * read from Build and Settings.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * No method throws; a value that cannot be read comes back empty.
 */
public class DevMan
{
	private final Context context;

	public DevMan(Context context)
	{
		this.context = context;
	}

	public String getAndroidID()
	{
		try
		{
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		}
		catch (RuntimeException e)
		{
			return "";
		}
	}

	/** Maker and brand, e.g. "Google google". */
	public String getVendorInfo()
	{
		return Build.MANUFACTURER + " " + Build.BRAND;
	}

	/** Model and device, e.g. "Pixel 6 (oriole)". */
	public String getDeviceInfo()
	{
		return Build.MODEL + " (" + Build.DEVICE + ")";
	}

	/** OS release and SDK level, e.g. "Android 15 (SDK 35)". */
	public String getVersionInfo()
	{
		return "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
	}

	/** One "NAME=value" line per Build field, for the crash log. */
	public String getDeviceDebugInfo()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("BOARD=").append(Build.BOARD).append('\n');
		sb.append("BRAND=").append(Build.BRAND).append('\n');
		sb.append("DEVICE=").append(Build.DEVICE).append('\n');
		sb.append("DISPLAY=").append(Build.DISPLAY).append('\n');
		sb.append("FINGERPRINT=").append(Build.FINGERPRINT).append('\n');
		sb.append("HARDWARE=").append(Build.HARDWARE).append('\n');
		sb.append("ID=").append(Build.ID).append('\n');
		sb.append("MANUFACTURER=").append(Build.MANUFACTURER).append('\n');
		sb.append("MODEL=").append(Build.MODEL).append('\n');
		sb.append("PRODUCT=").append(Build.PRODUCT).append('\n');
		sb.append("TAGS=").append(Build.TAGS).append('\n');
		sb.append("TYPE=").append(Build.TYPE).append('\n');
		sb.append("TIME=").append(Build.TIME).append('\n');
		sb.append("VERSION.RELEASE=").append(Build.VERSION.RELEASE).append('\n');
		sb.append("VERSION.INCREMENTAL=").append(Build.VERSION.INCREMENTAL).append('\n');
		sb.append("VERSION.SDK_INT=").append(Build.VERSION.SDK_INT).append('\n');
		return sb.toString();
	}
}
