/*
 * Handles the second step of password recovery. It shows the number the code was sent to and
 * checks the typed code against the code from the intent or from a later resend; on a match it
 * passes both on to UserFindPassResetActivity. A CountDownTimer started in post disables the
 * resend text while it runs. Tapping the text afterwards restarts the timer and posts
 * EventFindPassSmsReq, and a successful EventFindPassSmsRes replaces the expected code.
 */
package org.galradex.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;

import de.greenrobot.event.EventBus;

import org.galradex.R;
import org.galradex.common.event.EventFindPassSmsReq;
import org.galradex.common.event.EventFindPassSmsRes;
import org.galradex.common.ui.MyConfig;
import org.galradex.common.ui.UBaseActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserFindPassVerifyActivity extends UBaseActivity implements MyConfig {

	private static final Logger logger = LoggerFactory.getLogger(UserFindPassVerifyActivity.class);

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_userfindpass_verify);
		m_mobile = getIntent().getStringExtra("MOBILE");
		m_smscode = getIntent().getStringExtra("SMSCODE");
		EventBus.getDefault().register(this);
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this);
		// timer is created together with the field, so it is never null here. Cancelling it stops
		// ticks from updating the views after destroy.
		timer.cancel();
	}

	@Override
	public void find() {
		logger.info("find");
		btn_exec = (Button) findViewById(R.id.btn_findpass_execute);
		et_smscode = (EditText) findViewById(R.id.edit_findpass_smscode);
		tv_message = (TextView) findViewById(R.id.tv_findpass_message);
		tv_timeout = (TextView) findViewById(R.id.tv_findpass_timeout);
	}

	@Override
	public void bind() {
		logger.info("bind");
		et_smscode.addTextChangedListener(watcher);
		btn_exec.setOnClickListener(listener);
	}

	@Override
	public void rend() {
		logger.info("rend");
		setCenterTitle("找回密码");
		setLeftTitle("返回", listener);
		setLeftImage(R.drawable.ic_main_title_back, listener);
		tv_message.setText("验证码已发送至: " + m_mobile);
		tv_timeout.setText("重新发送验证码");
		// While the timer is ticking the view is disabled, so this listener gets no resend taps
		// until onFinish enables it again.
		tv_timeout.setOnClickListener(listener);
	}

	@Override
	public void post() {
		logger.info("post");
		// The countdown starts as the screen appears, because a code was just sent before this
		// activity opened.
		timer.start();
	}

	private void proc_userfindpassverify() {
		String smscode = et_smscode.getText().toString();
		if (StringUtils.IsEmpty(smscode)) {
			Toast.makeText(UserFindPassVerifyActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
			return;
		}
		// The code is checked only against the stored m_smscode, and no request is sent. A match
		// passes both values on and finishes, so Back skips this screen.
		if (!smscode.equals(m_smscode)) {
			Toast.makeText(UserFindPassVerifyActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(UserFindPassVerifyActivity.this, UserFindPassResetActivity.class);
		intent.putExtra("MOBILE", m_mobile);
		intent.putExtra("SMSCODE", m_smscode);
		startActivity(intent);
		finish();
	}

	/* 找回密码验证码反馈结果 */
	public void onEventMainThread(EventFindPassSmsRes res) {
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		logger.info("res : " + code);
		// Only a successful response changes the expected code; failures only show the message.
		if (code == 1) {
			m_smscode = res.getSmsCode(); // a resent code replaces the one this screen was given
		}
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_findpass_execute:
				proc_userfindpassverify();
				break;
			case R.id.main_title_bar_left_txt:
				finish();
				break;
			case R.id.tv_findpass_timeout:
				// The timer is restarted before the request is posted, so the resend text is
				// disabled while the new code is on its way.
				timer.start();
				EventBus.getDefault().post(new EventFindPassSmsReq(m_mobile));
				break;
			default:
				break;
			}
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String cur = et_smscode.getText().toString();
			// The button state is set only after the first edit, so before any typing it keeps its
			// state from the layout. It becomes enabled at MIN_SMSCODE_LENGTH characters or more.
			btn_exec.setEnabled(cur != null && cur.length() >= MIN_SMSCODE_LENGTH);
		}
	};

	private CountDownTimer timer = new CountDownTimer(1000 * SMS_RESEND_INTERVAL, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			tv_timeout.setEnabled(false);
			// The seconds are shown as whole numbers, so 59400 ms remaining shows as
			// "重新发送验证码(59)".
			tv_timeout.setText("重新发送验证码(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			tv_timeout.setText("重新发送验证码");
			tv_timeout.setEnabled(true);
		}
	};

	private Button btn_exec;
	private EditText et_smscode;
	private TextView tv_message;
	private TextView tv_timeout;
	private String m_mobile;
	private String m_smscode;
}
