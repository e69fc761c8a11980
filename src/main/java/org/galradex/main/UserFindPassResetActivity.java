/*
 * Handles the last step of SMS password recovery. It reads the mobile number and SMS code from the
 * intent extras, checks two typed passwords and posts EventUserChgPassBySmsReq over EventBus. A
 * progress indicator is shown before posting and hidden when EventUserChgPassBySmsRes arrives:
 * code 1 shows a toast and finishes, and any other code opens an error dialog with the server
 * message.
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
import org.galradex.common.event.EventUserChgPassBySmsReq;
import org.galradex.common.event.EventUserChgPassBySmsRes;
import org.galradex.common.ui.MyConfig;
import org.galradex.common.ui.UBaseActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserFindPassResetActivity extends UBaseActivity implements MyConfig {

	private static final Logger logger = LoggerFactory.getLogger(UserFindPassResetActivity.class);

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_reg);
		EventBus.getDefault().register(this);
		// Missing extras give null, which is passed into the request unchanged.
		m_mobile = getIntent().getStringExtra("MOBILE");
		m_smscode = getIntent().getStringExtra("SMSCODE");
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void find() {
		logger.info("find");
		btn_exec = (Button) findViewById(R.id.btn_initpass_execute);
		et_pass1 = (EditText) findViewById(R.id.edit_initpass_pass1);
		et_pass2 = (EditText) findViewById(R.id.edit_initpass_pass2);
	}

	@Override
	public void bind() {
		logger.info("bind");
		btn_exec.setOnClickListener(listener);
	}

	@Override
	public void rend() {
		logger.info("rend");
		setCenterTitle("设置新密码");
	}

	@Override
	public void post() {
		logger.info("post");
	}

	private void proc_userinitpass() {
		String pass1 = et_pass1.getText().toString();
		String pass2 = et_pass2.getText().toString();
		// The checks run in a fixed order, and each one returns after its toast, so only the first
		// failure is reported. A mismatch is found only when both entries already have a valid
		// length.
		if (StringUtils.IsEmpty(pass1) || StringUtils.IsEmpty(pass2)) {
			Toast.makeText(UserFindPassResetActivity.this, "请确认密码输入正确", Toast.LENGTH_LONG).show();
			return;
		}
		if (pass1.length() < MIN_PASSWORD_LENGTH || pass2.length() < MIN_PASSWORD_LENGTH) {
			Toast.makeText(UserFindPassResetActivity.this, "请确认密码长度不小于6位", Toast.LENGTH_LONG).show();
			return;
		}
		if (pass1.length() > MAX_PASSWORD_LENGTH || pass2.length() > MAX_PASSWORD_LENGTH) {
			Toast.makeText(UserFindPassResetActivity.this, "请确认密码长度不大于16位", Toast.LENGTH_LONG).show();
			return;
		}
		if (!pass1.equals(pass2)) {
			Toast.makeText(UserFindPassResetActivity.this, "2次输入密码不一致", Toast.LENGTH_LONG).show();
			return;
		}
		showProgress(true);
		// The plain pass1 is sent with the stored mobile number and code. The progress indicator
		// stays up until the result event arrives.
		EventBus.getDefault().post(new EventUserChgPassBySmsReq(m_mobile,m_smscode,pass1));
	}

	/* 重置密码反馈结果 */
	public void onEventMainThread(EventUserChgPassBySmsRes res) {
		// The progress indicator is hidden first, so it goes away on both success and failure.
		showProgress(false);
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		logger.info("res : " + code);
		if (code == 1) {
			Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// On failure the activity stays open so the user can try again; the dialog shows the
			// server's message.
			new AlertDialog.Builder(UserFindPassResetActivity.this).setIcon(getResources().getDrawable(R.drawable.ic_logon_error)).setTitle("修改失败").setMessage(msg).create().show();
		}

	}

	/**
	 * Only the execute button is handled; any other view id falls through to default and is
	 * ignored.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_initpass_execute:
				proc_userinitpass();
				break;
			default:
				break;
			}
		}
	};

	private Button btn_exec;
	private EditText et_pass1;
	private EditText et_pass2;
	private String m_mobile;
	private String m_smscode;

}
