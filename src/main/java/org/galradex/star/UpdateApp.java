/*
 * Downloads a new APK and hands it to the system installer. The constructor builds the download
 * address from the registered server base and AppEdition.appurl, so appurl must be set before an
 * instance is created. showDownloadDialog shows a non-cancelable progress dialog and starts
 * downloadApp on a worker thread, which streams the file to external storage. The worker reports
 * progress and completion as handler messages, handled on the thread that built this object, where
 * they update the bar or run installApp. The exit button sets a cancel flag that the worker checks
 * between chunks.
 */
package org.galradex.star;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.galradex.R;
import org.galradex.common.MainerApplication;

/**
 * app检测更新
 * 
 */
public class UpdateApp {

	private static final String FILE_SEPARATOR = "/";
	/**
	 * Fixed location under external storage; each download overwrites the same file.
	 */
	private static final String FILE_PATH = Environment
			.getExternalStorageDirectory() + FILE_SEPARATOR + "autoupdate/";
	private static final String FILE_NAME = FILE_PATH + "lessone.apk";
	private String spec;
	private Context context;

	private ProgressBar progressBar; // 进度条
	/**
	 * Set by the exit button and checked by the download thread once per chunk read.
	 */
	private boolean isCancel; // 取消更新
	/**
	 * Percentage computed by the download thread and read by the handler when an update message
	 * arrives.
	 */
	private int curProgress;
	/**
	 * When true, the installer starts through StartActivity.startActivityForResult, so context
	 * must then be a StartActivity.
	 */
	private boolean star;

	public UpdateApp(Context context, boolean star) {
		this.context = context;
		this.star = star;
		// Example: base B and appurl "x.apk" give B/x.apk.
		spec = ((MainerApplication) context.getApplicationContext()).getRegistered() + "/" + AppEdition.appurl;
	}

	public void showDownloadDialog(final Activity activity, final Automatic auto) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.progressbar_update, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(context).show();
		Window window = alertDialog.getWindow();
		window.setContentView(view);
		alertDialog.setCancelable(false);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		TextView exit = (TextView) view.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isCancel = true;
				alertDialog.dismiss();
				if(auto!=null){
				// auto may be null, in which case cancelling only closes the dialog.
				auto.login(activity);
				}
			}
		});
		// progressBar is assigned before the download starts, so the first progress message finds
		// it set.
		downloadApp();
	}

	/**
	 * 下载app
	 */
	protected void downloadApp() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					URL url = null;
					try {
						url = new URL(spec);

						conn = (HttpURLConnection) url.openConnection();
						conn.connect();

						// getContentLength returns -1 when the server sends no length.
						long fileLength = conn.getContentLength(); // 获取文件大小
						in = conn.getInputStream(); // 获取输入流

						File filePath = new File(FILE_PATH);

						if (!filePath.exists()) { // 判断文件目录是否存在
							// mkdir creates only the last directory, so the external storage
							// directory itself must already exist.
							filePath.mkdir();
						}

						out = new FileOutputStream(new File(FILE_NAME));

						byte[] buffer = new byte[1024];

						int len;

						long readedLength = 0l;

						while ((len = in.read(buffer)) != -1) {
							if (isCancel) {
								AppEdition.edition=true;
								break;
							}
							out.write(buffer, 0, len); // 写文件

							readedLength += len;

							// Example: with 262144 of 1048576 bytes read, 0.25 × 100 gives 25.
							curProgress = (int) (((float) readedLength / fileLength) * 100);
							handler.sendEmptyMessage(UPDARE_TOKEN); // 更新进度

							// Reaching the known length sends the install message and ends the
							// loop; a cancel breaks out earlier without one.
							if (fileLength > 0 && readedLength >= fileLength) {
								handler.sendEmptyMessage(INSTALL_TOKEN);
								break;
							}
						}
						// A length of 0 matches neither this test nor the loop's, so no install
						// message is sent.
						if (fileLength < 0 && !isCancel) { // 未知文件大小：读完才安装
							handler.sendEmptyMessage(INSTALL_TOKEN);
						}
						out.flush();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} finally {

					// Stream and connection are released whether the download finished, was
					// cancelled or failed.
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}

				}

			}
		}).start();

	}

	/**
	 * 发政消息用的handler
	 */
	private final Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case UPDARE_TOKEN:
				progressBar.setProgress(curProgress);
				break;
			case INSTALL_TOKEN:
				installApp();
				break;

			default:
				break;
			}
			// Returning false lets Handler go on to its own handleMessage, which does nothing
			// here.
			return false;
		}
	});

	/**
	 * 发政消息用的handler常量：更新进度条
	 */
	private static final int UPDARE_TOKEN = 0x29;
	/**
	 * 发政消息用的handler常量：安装应用
	 */
	private static final int INSTALL_TOKEN = 0x31;

	/*
	 * 安装应用
	 */
	private void installApp() {
		File appFile = new File(FILE_NAME);
		// A missing file ends the install silently.
		if (!appFile.exists()) {
			return;
		}
		// 跳转到新版本应用安装页面
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + appFile.toString()),
				"application/vnd.android.package-archive");
		// NEW_TASK lets the else branch start the installer from a context that is not an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (star) {
			((StartActivity) context).startActivityForResult(intent, 111);
		} else {
			context.startActivity(intent);
		}
	}
}
