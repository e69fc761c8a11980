/*
 * Lets the signed-in user change their password. The button listener validates the two entries and
 * posts a change request over EventBus carrying the current user's stored password and the new
 * one. The activity registers in prev and unregisters in destroy, so the response event reaches
 * onEventMainThread. That method hides the progress indicator and either finishes or shows the
 * returned message.
 */
package org.galradex.main;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;

import de.greenrobot.event.EventBus;

import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.event.EventUserChgPassReq;
import org.galradex.common.event.EventUserChgPassRes;
import org.galradex.common.persist.User;
import org.galradex.common.ui.MyConfig;
import org.galradex.common.ui.UBaseActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户修改密码
 *
 */
public class UserUpdatePassActivity extends UBaseActivity implements MyConfig {

	private static final Logger logger = LoggerFactory.getLogger(UserUpdatePassActivity.class);

	private MyApplication m_application;
	private User m_user;

	private Button btn_exec;
	private EditText et_pass1;
	private EditText et_pass2;

	/**
	 * Click dispatcher attached in bind; only the execute button id triggers work, and other ids
	 * are ignored.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_initpass_execute:
				proc_userupdatepass();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		this.init(R.layout.activity_userupdatepass);

		EventBus.getDefault().register(this);

		m_application = (MyApplication) this.getApplication();
		// m_user supplies the old password in proc_userupdatepass, so it must be set before a
		// change is submitted.
		m_user = m_application.getCurrentUser();
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this); // 解除订阅者
	}

	@Override
	public void find() {
		logger.info("find");

		btn_exec = (Button) this.findViewById(R.id.btn_initpass_execute);
		et_pass1 = (EditText) this.findViewById(R.id.edit_initpass_pass1);
		et_pass2 = (EditText) this.findViewById(R.id.edit_initpass_pass2);
	}

	@Override
	public void bind() {
		logger.info("bind");
		btn_exec.setOnClickListener(listener);
	}

	@Override
	public void rend() {
		logger.info("rend");
		this.setCenterTitle("修改密码");
	}

	@Override
	public void post() {
		logger.info("post");
	}

	/**
	 * Checks run in order, and the first failure toasts and stops. Both fields must be filled,
	 * each at least MIN_PASSWORD_LENGTH and at most MAX_PASSWORD_LENGTH long, and then the two
	 * must be equal. For example, two different entries of valid length fail only at the last
	 * check.
	 */
	private void proc_userupdatepass() {
		String pass1 = this.et_pass1.getText().toString();
		String pass2 = this.et_pass2.getText().toString();

		if (StringUtils.IsEmpty(pass1) || StringUtils.IsEmpty(pass2)) {
			Toast.makeText(this, "请确认密码输入正确", Toast.LENGTH_LONG).show();
			return;
		}
		if (pass1.length() < MIN_PASSWORD_LENGTH || pass2.length() < MIN_PASSWORD_LENGTH) {
			Toast.makeText(this, "请确认密码长度不小于6位", Toast.LENGTH_LONG).show();
			return;
		}
		if (pass1.length() > MAX_PASSWORD_LENGTH || pass2.length() > MAX_PASSWORD_LENGTH) {
			Toast.makeText(this, "请确认密码长度不大于16位", Toast.LENGTH_LONG).show();
			return;
		}

		if (!pass1.equals(pass2)) {
			Toast.makeText(this, "2次输入密码不一致", Toast.LENGTH_LONG).show();
			return;
		}

		// The old password is taken from the stored user rather than asked for again.
		String oldpass = m_user.getUserEncpass();
		this.showProgress(true);
		EventBus.getDefault().post(new EventUserChgPassReq(oldpass, pass1));
	}

	/**
	 * EventBus delivers EventUserChgPassRes here on the main thread. Code 1 means success and
	 * closes the screen; any other code leaves it open with the message in a dialog.
	 */
	public void onEventMainThread(EventUserChgPassRes res) {
		this.showProgress(false);

		int code = res.getResultCode();
		String msg = res.getResultMsg();
		logger.info("res : " + code);

		if (code == 1) {
			Toast.makeText(this.getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			new AlertDialog.Builder(this).setIcon(this.getResources().getDrawable(R.drawable.ic_logon_error))
					.setTitle("修改失败").setMessage(msg).create().show();
			return;
		}
	}
}
