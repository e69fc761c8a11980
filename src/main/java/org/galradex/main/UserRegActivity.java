/*
 * Drives phone-number registration in two stages on one screen. The user first requests an SMS
 * code through SMSSDK, then submits it. Each SDK result goes through the shared handler, and a
 * successful submit hides the mobile section and shows the password section with its register
 * button. Registering posts a request event on EventBus, and the matching response event either
 * closes the screen or shows the error. The handler, the countdown thread and destroy all share
 * the volatile countdown field.
 */
package org.galradex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.framework.utils.R;

import de.greenrobot.event.EventBus;

import org.galradex.common.MyApplication;
import org.galradex.common.event.EventUserRegReq;
import org.galradex.common.event.EventUserRegRes;
import org.galradex.common.persist.User;
import org.galradex.common.ui.MyConfig;
import org.galradex.common.ui.UBaseActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户注册
 *
 */
public class UserRegActivity extends UBaseActivity implements MyConfig {

	private static final Logger logger = LoggerFactory.getLogger(UserRegActivity.class);

	private MyApplication m_application;
	private User m_user;

	// 填写从短信SDK应用后台注册得到的APPKEY
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";

	// 填写从短信SDK应用后台注册得到的APPSECRET
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";

	private LinearLayout ll_reg_mobile;
	private LinearLayout ll_reg_pass;

	private Button btnGetVerifyCode;
	private Button btn_exec;
	private Button btn_execreg;

	private EditText etPhone1;
	private EditText etPhone2;
	private EditText etVerifyCode;
	private EditText et_password;

	/**
	 * Seconds left before the code button is re-enabled. The countdown thread, the handler and
	 * destroy all write it, hence volatile so each thread sees the others' writes.
	 */
	volatile int countdown = SMS_RESEND_INTERVAL;

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the activity; this lets the countdown thread and the SDK callbacks update views
	 * here. Messages with what -9 and -8 come from the countdown thread. Any other message is an
	 * SDK result carrying the event in arg1, the result in arg2 and the payload in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == -9) {
				btnGetVerifyCode.setText("重新发送(" + countdown + ")");
			} else if (msg.what == -8) {
				btnGetVerifyCode.setText("获取验证码");
				btnGetVerifyCode.setClickable(true);
				// Restoring the start value lets the next request count down from the full
				// interval again.
				countdown = SMS_RESEND_INTERVAL;
			} else {
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				Log.e("event", "event=" + event);
				// -1: 操作完成
				if (result == -1) {
					if (event == 3) {// 提交验证码成功
						Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();

						ll_reg_mobile.setVisibility(View.GONE);
						ll_reg_pass.setVisibility(View.VISIBLE);
						btn_exec.setVisibility(View.GONE);
						btn_execreg.setVisibility(View.VISIBLE);

					} else if (event == 2) {
						// 验证码已经发送
						Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
					}
				} else {
					((Throwable) data).printStackTrace();
					// On a non-success result the code-error toast is always shown; the SDK's
					// network-error string follows only when its resource id is found, that is,
					// positive.
					int resId = R.getStringRes(UserRegActivity.this, "smssdk_network_error");
					Toast.makeText(UserRegActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
					if (resId > 0) {
						Toast.makeText(UserRegActivity.this, resId, Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
	};

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		this.init(org.galradex.R.layout.activity_reg);

		// Subscribing here lets onEventMainThread receive the registration response; destroy
		// undoes it.
		EventBus.getDefault().register(this);

		m_application = (MyApplication) this.getApplication();
		m_user = m_application.getCurrentUser();

		initSDK(this);
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this); // 解除订阅者
		SMSSDK.unregisterAllEventHandler();
		// The countdown loop tests this field, so zeroing it makes the thread leave after its
		// current one-second sleep and post its final reset message.
		countdown = 0; // ends the countdown thread
	}

	@Override
	public void find() {
		logger.info("find");
		ll_reg_mobile = (LinearLayout) this.findViewById(org.galradex.R.id.ll_reg_mobile);
		ll_reg_pass = (LinearLayout) this.findViewById(org.galradex.R.id.ll_reg_pass);

		etPhone1 = (EditText) this.findViewById(org.galradex.R.id.et_phone1);
		etPhone2 = (EditText) this.findViewById(org.galradex.R.id.et_phone2);
		et_password = (EditText) this.findViewById(org.galradex.R.id.et_password);

		etVerifyCode = (EditText) this.findViewById(org.galradex.R.id.et_verify_code);

		btn_exec = (Button) this.findViewById(org.galradex.R.id.btn_exec);
		btn_execreg = (Button) this.findViewById(org.galradex.R.id.btn_execreg);

		btnGetVerifyCode = (Button) this.findViewById(org.galradex.R.id.btn_get_verify_code);
		btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneCode = etPhone1.getText().toString();
				String phoneNum = etPhone2.getText().toString();
				// 逻辑处理
				if (TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(UserRegActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				// judgePhoneNums shows its own toast on bad input, so this branch only starts the
				// request. The button stays unclickable until the countdown thread's final message
				// re-enables it.
				if (judgePhoneNums(phoneNum)) {
					SMSSDK.getVerificationCode(phoneCode, phoneNum);
					btnGetVerifyCode.setClickable(false);
					btnGetVerifyCode.setText("重新发送(" + countdown + ")");
					// Background ticker: with countdown at N, it posts a label refresh, sleeps one
					// second and decrements. The label therefore shows roughly N down to 1 before
					// the reset message.
					new Thread(new Runnable() {
						@Override
						public void run() {
							while (countdown > 0) {
								handler.sendEmptyMessage(-9);
								if (countdown <= 0) {
									break;
								}
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								countdown--;
							}
							handler.sendEmptyMessage(-8);
						}
					}).start();
				}
			}
		});
		btn_exec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneCode = etPhone1.getText().toString();
				String phoneNum = etPhone2.getText().toString();
				String cvCode = etVerifyCode.getText().toString();
				if (TextUtils.isEmpty(cvCode)) {
					Toast.makeText(UserRegActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only an empty code is rejected locally; the outcome arrives later through the
				// SDK event handler.
				SMSSDK.submitVerificationCode(phoneCode, phoneNum, cvCode);
			}
		});

		btn_execreg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				proc_usereg();
			}
		});
	}

	@Override
	public void bind() {
		logger.info("bind");
	}

	@Override
	public void rend() {
		logger.info("rend");
		this.setCenterTitle("用户注册");
	}

	@Override
	public void post() {
		logger.info("post");
	}

	/**
	 * Builds a user from the phone field and the password as typed, then posts it. The progress
	 * indicator stays up until onEventMainThread turns it off.
	 */
	private void proc_usereg() {
		String pass1 = this.et_password.getText().toString();

		String phone2 = this.etPhone2.getText().toString();

		this.showProgress(true);
		User user = new User();
		user.setUserAccount(phone2);
		user.setUserEncpass(pass1);
		EventBus.getDefault().post(new EventUserRegReq(user));
	}

	/**
	 * EventBus calls this on the main thread for each EventUserRegRes while the activity is
	 * registered. A result code of 1 counts as success and closes the screen; any other code keeps
	 * it open with the returned message in a dialog.
	 */
	public void onEventMainThread(EventUserRegRes res) {
		this.showProgress(false);

		int code = res.getResultCode();
		String msg = res.getResultMsg();
		logger.info("res : " + code);

		if (code == 1) {
			Toast.makeText(this.getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			new AlertDialog.Builder(this)
					.setIcon(this.getResources().getDrawable(org.galradex.R.drawable.ic_logon_error))
					.setTitle("注册失败").setMessage(msg).create().show();
			return;
		}
	}

	/**
	 * The handler registered here only repackages each SDK callback into a Message for the
	 * activity handler, so all UI reactions happen in handleMessage. destroy removes every SDK
	 * handler again.
	 */
	private void initSDK(Context context) {
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		EventHandler eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);

			}

		};
		SMSSDK.registerEventHandler(eventHandler);
	}

	/**
	 * Requires exactly 11 characters and the mobile pattern; on failure it toasts and returns
	 * false.
	 */
	private boolean judgePhoneNums(String phoneNums) {
		boolean f = false;
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			f = true;
		} else {
			Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		}
		return f;
	}

	/**
	 * Empty or whitespace-only input fails. Otherwise the untrimmed length must equal length, so
	 * leading or trailing spaces count toward it.
	 */
	public static boolean isMatchLength(String str, int length) {
		if (str.trim().length() >= 1) {
			return str.length() == length;
		} else {
			return false;
		}
	}

	public static boolean isMobileNO(String mobileNums) {

		// Matches the whole string: a 1, then one of 3, 5 or 8, then nine digits, 11 digits in
		// total. So 13 followed by nine digits passes, while 12 followed by nine digits fails.
		String telRegex = "[1][358]\\d{9}";

		if (TextUtils.isEmpty(mobileNums))
			return false;
		else
			return mobileNums.matches(telRegex);
	}

}
