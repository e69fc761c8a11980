/*
 * Plain holder pairing a text label, a bitmap and a click listener.
 */
package org.galradex.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**自定义Logo*/
public class CustomerLogo {
	public String label;
	public Bitmap logo;
	public View.OnClickListener listener;
}
