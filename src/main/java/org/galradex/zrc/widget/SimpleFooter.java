package org.galradex.zrc.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of ZrcListView: a spinning circle and a line of text, shown at the end of the
 * list while more items can be loaded.
 */
public class SimpleFooter extends LinearLayout {

	private ProgressBar circle;
	private TextView text;

	public SimpleFooter(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		circle = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(circle);
		text = new TextView(context);
		text.setPadding(pad, 0, 0, 0);
		text.setText("加载中…");
		addView(text);
	}

	public void setCircleColor(int color) {
		Drawable d = circle.getIndeterminateDrawable();
		if (d != null)
			d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
}
