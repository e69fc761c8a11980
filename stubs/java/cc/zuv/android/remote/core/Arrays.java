/*
 * Stand-in for the cc.zuv remote-core Arrays library class, written from this app's callers:
 * array helper.
 */
package cc.zuv.android.remote.core;

import java.util.List;

public class Arrays
{
	/** A fixed-size list view of the given values, as java.util.Arrays.asList gives. */
	@SafeVarargs
	public static <T> List<T> asList(T... values)
	{
		return java.util.Arrays.asList(values);
	}
}
