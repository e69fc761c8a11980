/*
 * Stand-in for the cc.zuv SharePref library class, written from this app's callers: named
 * SharedPreferences with get/set methods and a write transaction.
 */
package cc.zuv.android.fileio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The set methods write into the transaction opened by trans_begin; trans_commit commits it
 * synchronously, so the values are on disk when it returns. A set call outside a transaction is
 * committed at once.
 */
public class SharePref
{
	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public SharePref(Context context, String name)
	{
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void trans_begin()
	{
		editor = prefs.edit();
	}

	public void trans_commit()
	{
		if (editor != null)
		{
			editor.commit();
			editor = null;
		}
	}

	public String getString(String key, String def)
	{
		return prefs.getString(key, def);
	}

	public int getInt(String key, int def)
	{
		return prefs.getInt(key, def);
	}

	public boolean getBoolean(String key, boolean def)
	{
		return prefs.getBoolean(key, def);
	}

	public void setString(String key, String value)
	{
		write(edit().putString(key, value));
	}

	public void setBoolean(String key, boolean value)
	{
		write(edit().putBoolean(key, value));
	}

	private SharedPreferences.Editor edit()
	{
		return editor != null ? editor : prefs.edit();
	}

	private void write(SharedPreferences.Editor changed)
	{
		if (changed != editor)
			changed.commit();
	}
}
