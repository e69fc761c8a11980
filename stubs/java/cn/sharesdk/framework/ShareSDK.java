/*
 * Stand-in for the ShareSDK framework entry class, written from this app's callers: hands out the
 * platforms by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * getPlatform gives one instance per name until stopSDK, which drops the instances (and the
 * listeners set on them); the signed-in users stay.
 */
public class ShareSDK
{
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
	private static Context context;

	/** The stand-in needs no keys or connection; only the application context is kept. */
	public static synchronized void initSDK(Context ctx)
	{
		context = ctx.getApplicationContext();
	}

	public static synchronized void stopSDK(Context ctx)
	{
		PLATFORMS.clear();
	}

	/** The platform of that NAME, or null for a name no platform has. */
	public static synchronized Platform getPlatform(String name)
	{
		Platform platform = PLATFORMS.get(name);
		if (platform == null)
		{
			if (SinaWeibo.NAME.equals(name))
				platform = new SinaWeibo(context);
			else if (QQ.NAME.equals(name))
				platform = new QQ(context);
			else if (QZone.NAME.equals(name))
				platform = new QZone(context);
			else if (Wechat.NAME.equals(name))
				platform = new Wechat(context);
			else if (WechatMoments.NAME.equals(name))
				platform = new WechatMoments(context);
			else
				return null;
			PLATFORMS.put(name, platform);
		}
		return platform;
	}
}
