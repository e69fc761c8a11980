/*
 * Declares two abstract callbacks, queding and quxiao, for subclasses to implement.
 */
package org.galradex.util;

public abstract class Builder {
	public abstract void queding();
	public abstract void quxiao();
}
