/*
 * Holds one public static int, starting at -1, readable and writable from any class.
 */
package org.galradex.util;

public class finish {

	public static int longin = -1;
}
