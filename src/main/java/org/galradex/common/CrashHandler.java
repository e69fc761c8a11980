/*
 * A single uncaught-exception handler for the process. initial must run first: it stores the
 * context, the previous default handler, the listener, and a CrashLogger whose file path is fixed
 * at that moment. On a crash it shows a toast, builds a report of package, MAC, device, screen,
 * time and stack trace, and appends it to the log. It then notifies the listener, waits, and kills
 * the process.
 */
package org.galradex.common;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import cc.zuv.android.manager.DevMan;
import cc.zuv.android.manager.PkgMan;
import cc.zuv.android.manager.WifiMan;
import cc.zuv.android.manager.WinMan;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

/***
 * <pre>
 * 未捕获异常处理；
 * </pre>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * CRLF ends each device field; newline separates report sections with a dashed line.
	 */
	private final static String newbrk = "\r\n";
	private final static String newline = "\r\n-----------------------\r\n";
	private CrashLogger mLogger;
	private CrashCollectListener mListener;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private static CrashHandler instance;

	private CrashHandler() {

	}

	/**
	 * Lazily creates the single instance on first call.
	 */
	public static CrashHandler instance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void initial(Context context, CrashCollectListener listener) {
		this.mContext = context;
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.mLogger = new CrashLogger();
		this.mListener = listener;
	}

	/**
	 * handleException returns false only for a null throwable, and only then with a saved default
	 * handler is the crash passed on. Every other case is handled here and ends in killProcess.
	 * mListener must be non-null, or notifying it throws.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			// 系统处理
			mDefaultHandler.uncaughtException(thread, ex);
			mListener.notifyLogger(mLogger.getFilePath(), mContext);
		} else {
			// 自己处理
			mListener.notifyLogger(mLogger.getFilePath(), mContext);
			// The three-second sleep gives the toast thread time to display before the process
			// dies.
			try {
				// 等待弹窗显示
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 日志弹窗
		new Thread() {
			public void run() {
				// Toast 需要在有 Looper 的线程中显示
				Looper.prepare();
				Toast.makeText(mContext, "休息、休息一下.", Toast.LENGTH_LONG)
						.show();
				Looper.loop();
			}
		}.start();

		// 异常及硬件信息
		String rev = getErrorInfo(ex);
		System.err.println(rev);
		// Report order is separator, package plus MAC, separator, device info, separator, screen
		// info, separator, date, separator, then the stack trace.
		StringBuffer sb = new StringBuffer();
		sb.append(newline);
		sb.append(getPkgInfo());
		sb.append(getWifiInfo());
		sb.append(newline);
		sb.append(getDevInfo());
		sb.append(newline);
		sb.append(getScreenInfo());
		sb.append(newline);
		sb.append(new Date());
		sb.append(newline);
		sb.append(rev);

		mLogger.append(sb.toString());
		return true;
	}

	private String getDevInfo() {
		DevMan devman = new DevMan(mContext);
		StringBuffer sb = new StringBuffer();
		sb.append(devman.getAndroidID()).append(newbrk);
		sb.append(devman.getVendorInfo()).append(newbrk);
		sb.append(devman.getDeviceInfo()).append(newbrk);
		sb.append(devman.getVersionInfo()).append(newbrk);
		sb.append(devman.getDeviceDebugInfo()).append(newbrk);
		return sb.toString();
	}

	private String getScreenInfo() {
		WinMan winman = new WinMan(mContext);
		return winman.getScreenDebugInfo();
	}

	private String getWifiInfo() {
		StringBuffer sb = new StringBuffer();
		WifiMan wifiman = new WifiMan(mContext);
		sb.append("(").append(wifiman.getMacAddress()).append(")");
		return sb.toString();
	}

	/**
	 * Produces, for example, "org.galradex-1.0 build 3 " with a trailing space, which
	 * getWifiInfo's parenthesised MAC follows directly.
	 */
	private String getPkgInfo() {
		PkgMan pkgman = new PkgMan(mContext);
		StringBuffer sb = new StringBuffer();
		String pkgname = mContext.getPackageName();
		sb.append(pkgname).append("-");
		sb.append(pkgman.getVerName(pkgname)).append(" build ");
		sb.append(pkgman.getVerCode(pkgname)).append(" ");
		return sb.toString();
	}

	private String getErrorInfo(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		// Closing the PrintWriter flushes the trace into the StringWriter before it is read.
		pw.close();
		return writer.toString();
	}
}
