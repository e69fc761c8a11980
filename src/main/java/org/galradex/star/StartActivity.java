/*
 * Splash screen that, after a one-second wait, chooses between an update prompt, the Star1 screen
 * and login. onCreate starts MyService and a background thread that goes straight to
 * Automatic.login when no network is active. Otherwise the thread posts to handler, which runs
 * getAppServerEdition. That method asks the server for the latest version, and its callback shows
 * the update dialog, opens Star1 when the installed version code differs from the one saved under
 * "login"/"Login", or falls back to login. Request failures and exceptions in getAppServerEdition
 * also end in login.
 */
package org.galradex.star;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import org.galradex.R;
import org.galradex.common.MainerApplication;
import org.galradex.common.MyService;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;

public class StartActivity extends Activity {

	private SharedPreferences sp;
	/**
	 * Its getAppEdition result is sent as appvercode and compared with the saved code. Its static
	 * appurl and edition fields are shared with UpdateApp.
	 */
	private AppEdition ae = new AppEdition();
	private MainerApplication m_application;
	private SmartClient m_smartclient;
	/**
	 * Built while the activity is constructed, so it is bound to that thread's Looper, and the
	 * version check runs there rather than on the sleeping worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			getAppServerEdition(StartActivity.this);
		}
	};
	private String message = "发现新的版本，请立即更新！";
	/**
	 * One Automatic per activity, also passed to UpdateApp so that cancelling a download ends in
	 * the same login path.
	 */
	private final Automatic  auto=new Automatic();
	private AlertDialog alertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		startService(new Intent(this, MyService.class));
		sp = getSharedPreferences("userInfo", Context.MODE_APPEND);
		new Thread() {// 开线程发延时消息
			public void run() {
				Message msg = new Message();
				NetworkInfo nk=null;
				try {					
					Thread.sleep(1000);					
					// A null NetworkInfo (no active connection) skips the version check and calls
					// login from this worker thread. An exception here is only logged, and the
					// check still runs.
					nk=getActiveNetwork(StartActivity.this);				
					if(nk==null){
						auto.login(StartActivity.this);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The empty Message carries no data; its arrival alone triggers the version check.
				handler.sendMessage(msg);
			};
		}.start();

	}

	public void getAppServerEdition(final Activity activity) {
		try {
			m_application = (MainerApplication) activity.getApplication();
			m_smartclient = new SmartClient(m_application);
			// Installed version code, sent to the server as appvercode; osvercode is always sent
			// as 1.
			final int verCode = ae.getAppEdition(activity);
			String dispurl = m_application.getRegistered();
			final SmartParams params = new SmartParams();
			// Example: with base B and verCode 12, the request is
			// B/sysadmin/appversion/latest?apptype=Android&appvercode=12&ostype=android&osvercode=1,
			// and params stays empty.
			String url = dispurl + "/sysadmin/appversion/latest?apptype="
					+ "Android&appvercode=" + verCode + "&ostype=android&osvercode="
					+ 1;
			m_smartclient.get(url, params, new SmartCallback<AppEdition_bin>() {
				@Override
				public void onSuccess(int statusCode, AppEdition_bin result) {
					// isupdate 0 saves appurl for UpdateApp before the dialog is shown, because
					// the UpdateApp constructor reads it.
					if (result.getData().getIsupdate() == 0) {
						AppEdition.appurl = result.getData().getAppurl();
						click_return();
					} else {
						// Without the update dialog, a mismatch between the installed code and the
						// saved code opens Star1 instead of logging in.
						if(isNewVersion()){
						Intent in = new Intent();
						in.setClass(StartActivity.this, Star1.class);
						startActivity(in);
						finish();
						}
						else {
							auto.login(StartActivity.this);
						}	
					}
				}

				@Override
				public void onFailure(int statusCode, String message) {
					// Shows the server's failure text, then continues with login so the splash
					// screen does not stay open.
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					auto.login(activity);
				}
			}, AppEdition_bin.class, false, false);
		} catch (Exception e) {
			e.printStackTrace();
			auto.login(activity);
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/*** 处理网络 **/
	public NetworkInfo getActiveNetwork(Context context) {  
		// Returns null for a null context, a missing connectivity service or no active network,
		// and onCreate treats all three cases as offline.
		if (context == null)  
			return null;  
		ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		if (mConnMgr == null)  
			return null;   
		NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo(); // 获取活动网络连接信息  
		return aActiveInfo;  
	}

	/** 检查app版本 **/
	private boolean isNewVersion() {
		int banben_a = ae.getAppEdition(StartActivity.this);
		SharedPreferences sp_get = getSharedPreferences("login",Context.MODE_PRIVATE);
		// Defaults to 0 when nothing was saved. Example: saved 0 and installed 12 give true, so
		// the first run counts as new.
		int banben = sp_get.getInt("Login", 0);
		if(banben!=banben_a){		
			return true;
		}else 
			return false;
	}
	
	/** 对话框 **/
	private void click_return() {
		// The dialog is shown first and its window content is then replaced with the custom
		// layout. Being non-cancelable, it closes only through the two buttons.
		alertDialog = new AlertDialog.Builder(StartActivity.this).show();
		alertDialog.setCancelable(false);
		Window window = alertDialog.getWindow();
		View view = LayoutInflater.from(StartActivity.this).inflate(R.layout.dialog_answer_correct, null);
		window.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(message);
		alertDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				AppEdition.edition = true;
				// star=true makes UpdateApp launch the installer through this activity's
				// startActivityForResult with request code 111.
				UpdateApp up = new UpdateApp(StartActivity.this,true);
				up.showDownloadDialog(StartActivity.this,auto);
			}
		});
		alertDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				AppEdition.edition = true;
				// Declining the update makes the same Star1-or-login choice as the branch where no
				// update is offered.
				if(isNewVersion()){
					Intent in = new Intent();
					in.setClass(StartActivity.this, Star1.class);
					startActivity(in);
					finish();
					}
					else {
						alertDialog.dismiss();
						auto.login(StartActivity.this);
					}	
			}
		});	
	}
}
