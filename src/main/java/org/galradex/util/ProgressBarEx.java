/*
 * Progress bar that stretches a child view across a fraction of its background's width and shows
 * an end marker when full.
 */
package org.galradex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.galradex.R;

/*
 * 自定义进度控件
 */
public class ProgressBarEx extends LinearLayout {
	private View progress;
	private int max;
	private RelativeLayout progressBg;
	
	public int getMax() {
		return max;
	}
	
	public void setMax(int max) {
		this.max = max;
	}
	
	public ProgressBarEx(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		LayoutInflater.from(ctx).inflate(R.layout.progressbar_ex, this, true);
		progress = findViewById(R.id.progress);
		progressBg = (RelativeLayout) findViewById(R.id.progressBg);
	}
	
	public void setProgress(int pro) {
		
		int viewWidth;
		int viewLeft;
		int viewRight;
		int viewBottom;
		int viewTop;
		viewWidth = progressBg.getWidth();
		
		viewLeft = progress.getLeft();
		viewRight = progress.getRight();
		viewTop = progress.getTop();
		viewBottom = progress.getBottom();
		if(pro<=max){
			// Example: a background 300 px wide with max 10 and pro 4 gives right = 300*4/10 =
			// 120, with integer division truncating. Values above max are ignored, and the width
			// reads 0 before the view is laid out.
			viewRight = ((viewWidth * pro) / max);
			
			progress.layout(viewLeft, viewTop, viewRight, viewBottom);
			if(pro==max){
				findViewById(R.id.proEnd).setBackgroundResource(R.drawable.progress_bar_icon_end);
			}
		}
	}
	
}
