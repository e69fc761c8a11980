/*
 * Stand-in for the cc.zuv StringUtils library class, written from this app's callers: empty-text
 * checks.
 */
package cc.zuv.lang;

public class StringUtils
{
	/** True for null or "" (spaces count as text). */
	public static boolean IsEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static boolean NotEmpty(String s)
	{
		return !IsEmpty(s);
	}
}
