package org.galradex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Button that lets touches pass through to the views beneath it until a click listener is set;
 * from then on it handles them like any Button.
 */
public class PassThroughButton extends Button {

	public PassThroughButton(Context context) {
		super(context);
	}

	public PassThroughButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return hasOnClickListeners() && super.onTouchEvent(event);
	}
}
