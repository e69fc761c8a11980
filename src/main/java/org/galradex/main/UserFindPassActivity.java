/*
 * Runs the first screen of password recovery: it collects a phone number, requests an SMS code and
 * submits a new password, sending every request and receiving every result as EventBus events.
 * prev registers the activity on the bus, and find wires the views and then calls
 * proc_userfindpass, whose watchers put spaces in the number, show the clear buttons and enable
 * set_new_pwd by password length. Tapping yzm posts EventRegistered, and an RspGetSmsCode with
 * code 1400 starts MyCount, which swaps yzm for the djs countdown. Tapping set_new_pwd posts
 * EventPostResetPassword with an MD5 hex password; a New_pwd result with code 0 posts
 * EventUpdateDispatchReq, and an EventFindPassSmsRes with code 1 hands off to
 * UserFindPassVerifyActivity.
 */
package org.galradex.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.utility.DigestCoder;

import de.greenrobot.event.EventBus;

import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.event.EventFindPassSmsRes;
import org.galradex.common.event.EventPostResetPassword;
import org.galradex.common.event.EventRegistered;
import org.galradex.common.event.EventUpdateDispatchReq;
import org.galradex.common.persist.User;
import org.galradex.common.ui.MyConfig;
import org.galradex.common.ui.UBaseActivity;
import org.galradex.registered.RspGetSmsCode;
import org.galradex.util.finish;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserFindPassActivity extends UBaseActivity implements MyConfig, View.OnClickListener {

	private static final Logger logger = LoggerFactory.getLogger(UserFindPassActivity.class);

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_userfindpass);
		m_application = (MyApplication) getApplication();
		m_user = m_application.getCurrentUser();
		// The onEventMainThread methods below receive events only between this registration and
		// the unregister call in destroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this);
		// mc stays null until the first RspGetSmsCode with code 1400, so the timer may never have
		// been created.
		if (mc != null) {
			mc.cancel();
		}
	}

	@Override
	public void find() {
		edit_login_account = (EditText) this.findViewById(R.id.edit_login_account);
		btn_findpass_execute = (EditText) this.findViewById(R.id.btn_findpass_execute);
		new_pwd = (EditText) this.findViewById(R.id.new_pwd);
		fanhui = (ImageView) this.findViewById(R.id.fanhui);
		yzm = (TextView) this.findViewById(R.id.yzm);
		show_password = (TextView) this.findViewById(R.id.show_password);
		set_new_pwd = (TextView) this.findViewById(R.id.set_new_pwd);
		djs = (LinearLayout) findViewById(R.id.djs);
		delete = (TextView) findViewById(R.id.delete);
		delete_yzm = (TextView) findViewById(R.id.delete_yzm);
		delete_pwd = (TextView) findViewById(R.id.delete_pwd);
		yzm_to = (TextView) findViewById(R.id.yzm_to);
		delete_pwd.setOnClickListener(this);
		delete.setOnClickListener(this);
		delete_yzm.setOnClickListener(this);
		set_new_pwd.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so clickability is switched off again here;
		// the new_pwd watcher turns it back on once the password is long enough.
		set_new_pwd.setClickable(false);
		fanhui.setOnClickListener(this);
		try {
			// The number is set before proc_userfindpass attaches its watcher, so a prefilled
			// number gets no spaces and chang stays 0 until the next edit.
			String shouji = this.getIntent().getStringExtra("sj");
			edit_login_account.setText(shouji);
		} catch (Exception e) {
			e.printStackTrace();
		}
		proc_userfindpass();

	}

	@Override
	public void bind() {
	}

	@Override
	public void rend() {
	}

	@Override
	public void post() {
	}

	private void proc_userfindpass() {
		edit_login_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// chang holds the length after the previous change, so spaces are added only while
				// the text grows. For example, typing the third digit turns "138" into "138 ", and
				// the eighth character turns "138 1234" into "138 1234 ". Deleting only updates
				// chang.
				if (edit_login_account.getText().length() > chang) {
					chang = edit_login_account.getText().length();
					// 添加空格
					if (edit_login_account.getText().length() == 3) {
						// setText calls this watcher again: the new length 4 is above chang 3,
						// matches neither 3 nor 8, and sets chang to 4. The cursor is then moved
						// to the end, after the space.
						edit_login_account.setText(edit_login_account.getText() + " ");
						edit_login_account.setSelection(edit_login_account.getText().length());
					}
					if (edit_login_account.getText().length() == 8) {
						edit_login_account.setText(edit_login_account.getText() + " ");
						edit_login_account.setSelection(edit_login_account.getText().length());
					} else {
						// After the first check has added a space, this line records the new
						// length, so the next keystroke is compared with the spaced text.
						chang = edit_login_account.getText().length();
					}

				} else {
					chang = edit_login_account.getText().length();
				}

				if (edit_login_account.getText().length() > 0) {
					delete.setVisibility(View.VISIBLE);
					// A fresh clear listener is attached on each change. Clearing the field
					// triggers this watcher again with length 0, which hides the button.
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							edit_login_account.setText("");
							delete.setVisibility(View.GONE);
						}
					});
				} else {
					delete.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edit_login_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// yzm only gets its click listener when the account field gains focus, and the
					// listener is removed again after a code request.
					yzm.setOnClickListener(UserFindPassActivity.this);
					if (edit_login_account.getText().length() > 0) {
						delete.setVisibility(View.VISIBLE);
						delete.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								edit_login_account.setText("");
								delete.setVisibility(View.GONE);
							}
						});
					}
				} else {
					delete.setVisibility(View.GONE);
				}
			}
		});
		btn_findpass_execute.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (btn_findpass_execute.getText().length() > 0) {
					delete_yzm.setVisibility(View.VISIBLE);
					delete_yzm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							btn_findpass_execute.setText("");
							delete_yzm.setVisibility(View.GONE);
						}
					});
				} else {
					delete_yzm.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btn_findpass_execute.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (btn_findpass_execute.getText().length() > 0) {
						delete_yzm.setVisibility(View.VISIBLE);
						delete_yzm.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								btn_findpass_execute.setText("");
								delete_yzm.setVisibility(View.GONE);
							}
						});
					}
				} else {
					delete_yzm.setVisibility(View.GONE);
				}
			}
		});
		new_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// show_password becomes clickable and gets the reveal icon only while the field
				// has text. With no text it shows the disabled icon and ignores taps.
				show_password.setOnClickListener(UserFindPassActivity.this);
				if (new_pwd.getText().length() > 0) {
					show_password.setBackgroundResource(R.drawable.show_password);
					show_password.setClickable(true);
					delete_pwd.setVisibility(View.VISIBLE);
					delete_pwd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							new_pwd.setText("");
							delete_pwd.setVisibility(View.GONE);
						}
					});
				} else {
					delete_pwd.setVisibility(View.GONE);
					show_password.setBackgroundResource(R.drawable.view_password_not_click);
					show_password.setClickable(false);
				}
				// More than 5 means six or more characters enable set_new_pwd; shorter input
				// switches it back to the disabled background.
				if (new_pwd.getText().length() > 5) {
					set_new_pwd.setOnClickListener(UserFindPassActivity.this);
					set_new_pwd.setClickable(true);
					set_new_pwd.setBackgroundResource(R.drawable.next_clickable);
				} else {
					set_new_pwd.setClickable(false);
					set_new_pwd.setBackgroundResource(R.drawable.next_disabled);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		new_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (new_pwd.getText().length() > 0) {
						delete_pwd.setVisibility(View.VISIBLE);
						delete_pwd.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								new_pwd.setText("");
								delete_pwd.setVisibility(View.GONE);
							}
						});
					}
				} else {
					delete_pwd.setVisibility(View.GONE);
				}
			}
		});
	}

	/* 获取验证码反馈结果 */
	public void onEventMainThread(EventFindPassSmsRes res) {
		// Code 1 opens the verify screen with the mobile number and SMS code from the response,
		// then finishes so Back does not return here. Any other code only shows the message.
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		String mobile = res.getMobile();
		String sms = res.getSmsCode();
		logger.info("res : " + code);
		if (code != 1) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(UserFindPassActivity.this, UserFindPassVerifyActivity.class);
			intent.putExtra("MOBILE", mobile);
			intent.putExtra("SMSCODE", sms);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.show_password:
			show_pwd();
			break;
		case R.id.set_new_pwd:// 设置新密码
			// The number and the code are checked only for being non-empty. Password length is
			// enforced earlier, because set_new_pwd is not clickable below six characters.
			if (edit_login_account.getText().length() < 1) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号", Toast.LENGTH_SHORT).show();
			} else if (btn_findpass_execute.getText().length() < 1) {
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				// Only the MD5 digest, as a hex string, is sent. The phone number has its display
				// spaces removed, so "138 1234 5678" is sent as "13812345678".
				String password = DigestCoder.getHexString(DigestCoder.Digest("MD5", new_pwd.getText().toString()));
				EventBus.getDefault().post(new EventPostResetPassword(
						edit_login_account.getText().toString().replace(" ", ""),
						btn_findpass_execute.getText().toString(),
						password));
			}
			break;
		case R.id.yzm:
			// The length includes the display spaces, because it is read from the text as shown.
			if (edit_login_account.getText().length() < 11) {
				Toast.makeText(getApplicationContext(), "请输入合法的手机号", Toast.LENGTH_SHORT).show();
			} else {
				// The listener is removed so repeated taps cannot send more requests; focusing the
				// account field again attaches it once more.
				yzm.setOnClickListener(null);
				EventBus.getDefault().post(new EventRegistered(edit_login_account.getText().toString().replace(" ", ""), 2));
			}
			break;
		}
	}

	private void show_pwd() {
		// show starts false, so the first tap shows the password in plain text and relabels the
		// view; the next tap masks it again.
		if (show) {
			new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			show_password.setText("查看密码");
			show = false;
		} else {
			new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			show_password.setText("隐藏密码");
			show = true;
		}
	}

	/**
	 * Countdown for resending the code. Each tick hides yzm and shows djs with the seconds left;
	 * at the end the views swap back.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			yzm.setVisibility(View.GONE);
			djs.setVisibility(View.VISIBLE);
			// Integer division drops the fraction, so 42500 ms remaining shows as "42s".
			yzm_to.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			yzm.setVisibility(View.VISIBLE);
			djs.setVisibility(View.GONE);
		}

	}

	public void onEventMainThread(RspGetSmsCode er) {
		// Only code 1400 starts a countdown, and each such response creates a new MyCount. The
		// server message is shown for every code.
		if (er.getData().getCode() == 1400) {
			mc = new MyCount(1000 * SMS_RESEND_INTERVAL, 1000);
			mc.start();
		}
		Toast.makeText(getApplicationContext(), er.getData().getMsg(), Toast.LENGTH_SHORT).show();

	}

	public void onEventMainThread(New_pwd er) {
		// The hash is computed again from the current field text, so it matches what was sent only
		// if the field has not changed since.
		String pwd = DigestCoder.getHexString(DigestCoder.Digest("MD5", new_pwd.getText().toString()));
		if (er.getData().getCode() == 0) {
			finish.longin = 0; // a phone login, as LoginActivity marks its own
			EventBus.getDefault().post(new EventUpdateDispatchReq(
					edit_login_account.getText().toString().replace(" ", ""), pwd));
		}
		Toast.makeText(getApplicationContext(), er.getData().getMsg(), Toast.LENGTH_SHORT).show();

	}

	private EditText edit_login_account;
	private EditText btn_findpass_execute;
	private EditText new_pwd;
	private ImageView fanhui;
	private TextView yzm;
	private TextView show_password;
	private TextView set_new_pwd;
	private User m_user;
	private MyApplication m_application;
	private boolean show = false;
	private LinearLayout djs;
	private TextView delete;
	private TextView delete_yzm;
	private TextView delete_pwd;
	private TextView yzm_to;
	private int chang;
	private MyCount mc;
}
