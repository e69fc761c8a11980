/*
 * Callback told an item's old and new positions after reordering.
 */
package org.galradex.util;

public interface OnRearrangeListener {
	void onRearrange(int oldIndex, int newIndex);
}
