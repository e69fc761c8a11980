/*
 * Shows a modal progress dialog with a custom layout and closes it on request or after 60 seconds.
 * Every showPd overload stores or reuses its dialog in the static pd field and starts a fresh
 * countdown, so dismissPd and each timer's onFinish act on whichever dialog was stored last.
 */
package org.galradex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import org.galradex.R;

public class Pd {

	private static AlertDialog pd;
	private static TextView wenzi;
	
	public static void showPd(Activity context) {
		// Builds a dialog only when none is stored yet; otherwise it reuses the stored one,
		// dismissing it first if it is showing.
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}else {
			pd = new AlertDialog.Builder(context).show();
		}
		pd.setCancelable(false);
		Window window = pd.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.progress_animation, null);
		// Replacing the window content after show() puts the inflated progress layout in place of
		// the dialog's default content.
		window.setContentView(view);
		// Counts down 60 000 ms in 1 000 ms ticks; onTick does nothing, so only onFinish has an
		// effect.
		MyCount1 my=new MyCount1(60*1000,1000);
	    my.start();
	}
	
	public static void showPd(Activity context,String text) {
		pd = new AlertDialog.Builder(context).show();
		pd.setCancelable(false);
		Window window = pd.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.progress_animation, null);
		window.setContentView(view);
		wenzi = (TextView) view.findViewById(R.id.text);
		wenzi.setText(text);
		MyCount1 my=new MyCount1(60*1000,1000);
	    my.start();
	}
	
	public static void showPd(Activity context,boolean quxiao) {
		pd = new AlertDialog.Builder(context).show();
		pd.setCancelable(quxiao);
		Window window = pd.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.progress_animation, null);
		window.setContentView(view);
		MyCount1 my=new MyCount1(60*1000,1000);
	    my.start();
	}
	
	public static void showPd(Activity context,String text,boolean quxiao) {
		pd = new AlertDialog.Builder(context).show();
		pd.setCancelable(quxiao);
		Window window = pd.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.progress_animation, null);
		window.setContentView(view);
		wenzi = (TextView) view.findViewById(R.id.text);
		wenzi.setText(text);
		MyCount1 my=new MyCount1(60*1000,1000);
	    my.start();
	}

	public static void dismissPd() {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}
	/**自定义toast,显示在顶部
	 */
	public static void Toast(Activity activity,String data) {
	Toast toast=Toast.makeText(activity,data, Toast.LENGTH_LONG);
	// Long toast pinned to the top, offset 50 pixels down.
	toast.setGravity(Gravity.TOP, 0, 50);
	toast.show();
	}

	static class MyCount1 extends CountDownTimer{

		public MyCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Reads the shared pd field at finish time, so it may close a dialog shown after this
			// timer started.
			dismissPd();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}
}
