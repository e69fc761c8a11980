/*
 * Stand-in for the ShareSDK WeChat friends platform class, written from this app's callers.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform
{
	public static final String NAME = "Wechat";

	public Wechat(Context context)
	{
		super(NAME);
	}
}
