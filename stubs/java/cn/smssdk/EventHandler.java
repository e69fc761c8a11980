/*
 * Stand-in for the SMS SDK callback class, written from this app's callers: told the outcome of
 * each SMSSDK request.
 */
package cn.smssdk;

public class EventHandler
{
	/**
	 * event 2 = code sent, 3 = code verified; result -1 = success, 0 = failure with a Throwable
	 * as data.
	 */
	public void afterEvent(int event, int result, Object data)
	{
	}
}
