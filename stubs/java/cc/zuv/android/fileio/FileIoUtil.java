/*
 * Stand-in for the cc.zuv FileIoUtil library class, written from this app's callers: folder
 * helper.
 */
package cc.zuv.android.fileio;

import java.io.File;

public class FileIoUtil
{
	/**
	 * Creates the folder and any missing parents. Never throws; returns whether the folder
	 * exists afterwards.
	 */
	public static boolean makeFolder(String path)
	{
		if (path == null)
			return false;
		try
		{
			File dir = new File(path);
			return dir.isDirectory() || dir.mkdirs();
		}
		catch (SecurityException e)
		{
			return false;
		}
	}
}
