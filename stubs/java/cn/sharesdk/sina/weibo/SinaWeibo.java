/*
 * Stand-in for the ShareSDK Sina Weibo platform class, written from this app's callers.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform
{
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context)
	{
		super(NAME);
	}
}
