/*
 * Stand-in for the cc.zuv StorageUtil library class, written from this app's callers: finds a
 * writable storage root.
 */
package cc.zuv.android.fileio;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil
{
	/**
	 * The absolute path, without a trailing slash, of the app's external files folder when
	 * external storage is mounted, else of the app's internal files folder. The callers hand in no
	 * Context, so the running application is asked for it.
	 */
	public static String getAvaRoot()
	{
		Context context = currentApplication();
		File root = null;
		if (context != null)
		{
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				root = context.getExternalFilesDir(null);
			if (root == null)
				root = context.getFilesDir();
		}
		if (root == null)
			root = Environment.getExternalStorageDirectory();
		return root.getAbsolutePath();
	}

	private static Context currentApplication()
	{
		try
		{
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
