/*
 * Stand-in for the SMS SDK entry class, written from this app's callers: a local SMS verification
 * gateway. No text message is sent; the code is written to the log (tag "SMSSDK") and can be read
 * back through lastCode.
 */
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each request ends with afterEvent(event, result, data) on every registered handler, on the main
 * thread after the call has returned.
 */
public class SMSSDK
{
	private static final String TAG = "SMSSDK";

	private static final int EVENT_GET_VERIFICATION_CODE = 2;
	private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	private static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;

	private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** The stand-in needs no app key or secret. */
	public static void initSDK(Context context, String appKey, String appSecret)
	{
		Log.i(TAG, "initSDK " + appKey);
	}

	public static void registerEventHandler(EventHandler handler)
	{
		HANDLERS.add(handler);
	}

	public static void unregisterAllEventHandler()
	{
		HANDLERS.clear();
	}

	/**
	 * Draws a new random 6-digit code for the phone (replacing any earlier one) and "sends" it.
	 * An empty phone fails.
	 */
	public static void getVerificationCode(String country, String phone)
	{
		if (phone == null || phone.trim().length() == 0)
		{
			answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("no phone number"));
			return;
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		synchronized (CODES)
		{
			CODES.put(phone, code);
		}
		Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
		answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	/**
	 * Succeeds when code is the last one sent to the phone, which is then used up; the data is a
	 * map with "country" and "phone".
	 */
	public static void submitVerificationCode(String country, String phone, String code)
	{
		boolean match;
		synchronized (CODES)
		{
			match = code != null && code.equals(CODES.get(phone));
			if (match)
				CODES.remove(phone);
		}
		if (!match)
		{
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalStateException("wrong verification code"));
			return;
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("country", country);
		data.put("phone", phone);
		answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
	}

	/** The code last sent to the phone and not yet used, or null. */
	public static String lastCode(String phone)
	{
		synchronized (CODES)
		{
			return CODES.get(phone);
		}
	}

	private static void answer(final int event, final int result, final Object data)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				for (EventHandler handler : HANDLERS)
					handler.afterEvent(event, result, data);
			}
		});
	}
}
