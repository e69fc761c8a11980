package org.galradex.zrc.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Refresh header of ZrcListView: a spinning circle and a line of text. ZrcListView keeps it for a
 * pull-to-refresh; no caller starts a refresh, so it is not put on screen.
 */
public class SimpleHeader extends LinearLayout {

	private ProgressBar circle;
	private TextView text;

	public SimpleHeader(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		circle = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(circle);
		text = new TextView(context);
		text.setText("刷新中…");
		addView(text);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	public void setCircleColor(int color) {
		Drawable d = circle.getIndeterminateDrawable();
		if (d != null)
			d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
}
