/*
 * Receives mobile data connection state changes from Android telephony and logs each one at debug
 * level. The log line pairs the raw integer with a readable constant name that getState builds.
 */
package org.galradex.common.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 手机数据状态监听
 * 
 **/
public class PhoneStateChangeListener extends PhoneStateListener
{
	private static final Logger logger = LoggerFactory.getLogger(PhoneStateChangeListener.class);

	@Override
	public void onDataConnectionStateChanged(int state)
	{
		super.onDataConnectionStateChanged(state);
		// The label comes from getState, so a state that matches none of the four known constants
		// is logged as DATA_<UNKNOWN>.
		logger.debug("State = " + state + "," + this.getState(state));
		switch (state) {
		case TelephonyManager.DATA_DISCONNECTED: // 网络断开
		{
		}
		break;
		default:
			break;
		}
	}

	/*
	 * DATA_DISCONNECTED 数据与互联网的连接断开 DATA_CONNECTING 数据与互联网的连接开启 DATA_CONNECTED 数据与互联网的连接有效
	 * DATA_SUSPENDED 数据与互联网的连接被挂起
	 */
	private String getState(int state)
	{
		// This default label is kept when the switch matches none of the four TelephonyManager
		// data states.
		String s = "DATA_<UNKNOWN>";
		switch (state) {
		case TelephonyManager.DATA_DISCONNECTED:
			s = "DATA_DISCONNECTED";
			break;
		case TelephonyManager.DATA_CONNECTING:
			s = "DATA_CONNECTING";
			break;
		case TelephonyManager.DATA_CONNECTED:
			s = "DATA_CONNECTED";
			break;
		case TelephonyManager.DATA_SUSPENDED:
			s = "DATA_SUSPENDED";
			break;
		}
		// Each known case sets the label and breaks, so only one label can ever be returned.
		return s;
	}

}
