/*
 * Stand-in for the ShareSDK WeChat moments platform class, written from this app's callers.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform
{
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context)
	{
		super(NAME);
	}
}
