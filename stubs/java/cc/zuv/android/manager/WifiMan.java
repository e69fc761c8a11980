/*
 * Stand-in for the cc.zuv WifiMan library class, written from this app's callers: Wi-Fi facts
 * read from the WifiManager.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Neither method throws; without Wi-Fi or the permission to read it the value is "".
 */
public class WifiMan
{
	private final Context context;

	public WifiMan(Context context)
	{
		this.context = context;
	}

	public String getMacAddress()
	{
		WifiInfo info = getInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/** The Wi-Fi IPv4 address in dotted form (WifiInfo holds it low byte first). */
	public String getIpAddress()
	{
		WifiInfo info = getInfo();
		if (info == null)
			return "";
		int ip = info.getIpAddress();
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	@SuppressWarnings("deprecation")
	private WifiInfo getInfo()
	{
		try
		{
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm == null ? null : wm.getConnectionInfo();
		}
		catch (SecurityException e)
		{
			return null;
		}
	}
}
