/*
 * Stand-in for the cc.zuv PkgMan library class, written from this app's callers: package version
 * facts read from the PackageManager.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * A package that cannot be found gives an empty name and code 0.
 */
public class PkgMan
{
	private final Context context;

	public PkgMan(Context context)
	{
		this.context = context;
	}

	public String getVerName(String pkg)
	{
		PackageInfo info = getInfo(pkg);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	@SuppressWarnings("deprecation")
	public int getVerCode(String pkg)
	{
		PackageInfo info = getInfo(pkg);
		return info == null ? 0 : info.versionCode;
	}

	private PackageInfo getInfo(String pkg)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(pkg, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}
}
