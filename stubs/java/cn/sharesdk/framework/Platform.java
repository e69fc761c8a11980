/*
 * Stand-in for the ShareSDK framework class, written from this app's callers: a sign-in and share
 * platform. It reaches no service: sign-in gives the platform's own stand-in user, and a share is
 * only logged.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed-in user is kept per platform name, so every instance of one platform sees the same
 * getDb(). Outcomes reach the listener on the main thread, after the call has returned.
 */
public abstract class Platform
{
	private static final String TAG = "ShareSDK";

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_WEBPAGE = 4;

	private static final Map<String, PlatformDb> DBS = new HashMap<String, PlatformDb>();

	private final String name;
	private PlatformActionListener listener;

	/**
	 * What a share sends; only the fields set are sent.
	 */
	public static class ShareParams
	{
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public void setTitle(String title)
		{
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl)
		{
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text)
		{
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl)
		{
			values.put("imageUrl", imageUrl);
		}

		public void setUrl(String url)
		{
			values.put("url", url);
		}

		public void setSite(String site)
		{
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl)
		{
			values.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType)
		{
			values.put("shareType", Integer.valueOf(shareType));
		}

		@Override
		public String toString()
		{
			return values.toString();
		}
	}

	protected Platform(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public PlatformDb getDb()
	{
		synchronized (DBS)
		{
			PlatformDb db = DBS.get(name);
			if (db == null)
			{
				db = new PlatformDb();
				DBS.put(name, db);
			}
			return db;
		}
	}

	/** True while a user is signed in on this platform. */
	public boolean isValid()
	{
		return getDb().getUserId() != null;
	}

	public void removeAccount()
	{
		getDb().set(null, null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Single sign-on goes through the platform's own app, which the stand-in never uses, so the
	 * setting changes nothing.
	 */
	public void SSOSetting(boolean disable)
	{
	}

	/**
	 * Signs in and answers onComplete(ACTION_USER_INFOR) with the user's id, nickname, icon and
	 * gender, which getDb() then holds. The stand-in user has a fixed id per platform name and no
	 * icon; account (null for the signed-in user) is not looked at.
	 */
	public void showUser(String account)
	{
		String userId = String.valueOf(1000000000L + (name.hashCode() & 0x7fffffff) % 1000000000L);
		String userName = name.toLowerCase() + "_" + userId.substring(userId.length() - 4);
		getDb().set(userId, userName, "", "m");
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", userId);
		res.put("nickname", userName);
		res.put("icon", "");
		res.put("gender", "m");
		Log.i(TAG, name + " signed in " + res);
		answer(ACTION_USER_INFOR, res);
	}

	/**
	 * Logs the share and answers onComplete(ACTION_SHARE) with the values shared.
	 */
	public void share(ShareParams params)
	{
		Log.i(TAG, name + " share " + params);
		answer(ACTION_SHARE, new HashMap<String, Object>(params.values));
	}

	private void answer(final int action, final HashMap<String, Object> res)
	{
		final PlatformActionListener target = listener;
		if (target == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				target.onComplete(Platform.this, action, res);
			}
		});
	}
}
