/*
 * Stand-in for the ShareSDK framework's per-platform user store, written from this app's callers:
 * what Platform.getDb() returns.
 */
package cn.sharesdk.framework;

/**
 * The user signed in on one platform. Every value is null until a sign-in and after
 * removeAccount.
 */
public class PlatformDb
{
	private String userId;
	private String userName;
	private String userIcon;
	private String userGender;

	public String getUserId()
	{
		return userId;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getUserIcon()
	{
		return userIcon;
	}

	/** "m" or "f". */
	public String getUserGender()
	{
		return userGender;
	}

	synchronized void set(String userId, String userName, String userIcon, String userGender)
	{
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
	}
}
