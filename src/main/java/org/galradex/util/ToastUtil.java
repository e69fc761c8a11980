/*
 * Two centered toast helpers that add an image to a message.
 */
package org.galradex.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.galradex.R;

public class ToastUtil {
	/**
	 * 显示带图片的透明背景Toast
	 * 
	 * @param context
	 * @param resid 图片资源
	 * @param message 提示文本
	 */
	public static void showMyToast(Context context, int resid,
			String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Casting the default toast view to LinearLayout and adding the image at index 0 puts the
		// picture before the system's text, over a transparent background.
		LinearLayout toastView = (LinearLayout) toast.getView();
		toastView.setBackgroundResource(R.drawable.bg_transparent);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resid);
		toastView.addView(imageView, 0);
		toast.show();
	}
	/**
	 * 显示自定义Toast
	 * 
	 * @param context
	 * @param bgresid 背景资源
	 * @param resid 图片资源
	 * @param message 提示文本
	 */
	public static void showBGToast(Context context, int bgresid, int resid,
			String message) {
		// A Toast built this way has no view until setView below, which must come before show().
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A throwaway LinearLayout parent with attachToRoot false lets the root's layout
		// parameters be resolved without attaching the view anywhere.
		RelativeLayout toastView = (RelativeLayout) mInflater.inflate(
				R.layout.widget_customtoast, new LinearLayout(context), false);
		// 设置背景
		toastView.setBackgroundResource(bgresid);
		// 设置图片
		ImageView imageView = (ImageView) toastView
				.findViewById(R.id.img_customtoast);
		imageView.setImageResource(resid);
		// 设置提示文本
		TextView tv_customtoast = (TextView) toastView
				.findViewById(R.id.tv_customtoast);
		tv_customtoast.setText(message);
		toast.setView(toastView);
		toast.show();
	}

	
}
