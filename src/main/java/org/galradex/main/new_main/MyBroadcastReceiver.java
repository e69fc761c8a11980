/*
 * Listens for connectivity broadcasts and, whenever an active network is present afterwards, posts
 * EventUpdateWebView on the EventBus; a broadcast that leaves no active network posts nothing.
 */
package org.galradex.main.new_main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

import org.galradex.common.event.EventUpdateWebView;

//网络状态监听
class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			NetworkInfo netInfo = getActiveNetwork(context);
			if (netInfo != null) {// 由断掉的网络状态转为连接状态
				EventBus.getDefault().post(new EventUpdateWebView());
			}
		}
	}

	// 判断网络连接状态
	public NetworkInfo getActiveNetwork(Context mContext) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		if (mContext == null)
			return null;
		// Returns null for a null context, a missing connectivity service or no active network,
		// and onReceive treats each of these alike.
		ConnectivityManager mConnMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnMgr == null)
			return null;
		NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo(); // 获取网络连接管理的对象
		return aActiveInfo;
	}

}
