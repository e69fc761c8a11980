/*
 * First registration step: the user types a phone number, asks for an SMS code, then enters that
 * code to continue. Each phone edit is passed through MyEditText.eidText and the cursor is moved
 * into the new text. Requests leave as EventBus posts (EventRegistered for the code,
 * EventVerification_code for checking it), and answers return to the two onEventMainThread
 * handlers. A successful code request starts MyCount, which keeps the request button locked for 60
 * seconds. A passing check opens Registered_password with the phone and code, and the button
 * states follow the text watchers and the tf flag.
 */
package org.galradex.registered;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.galradex.R;
import org.galradex.common.event.EventRegistered;
import org.galradex.common.event.EventThrough;
import org.galradex.common.event.EventVerification_code;
import org.galradex.util.MyEditText;
import org.galradex.util.Pd;

/**
 * 注册第一步
* @ClassName: Registered_main
 */
public class Registered_main extends Activity implements View.OnClickListener, PlatformActionListener {

	/**
	 * Lets inner listeners and helper methods reach the activity; return_icon and popupOthers use
	 * it.
	 */
	private Activity activity = this;

	private ImageView return_icon;
	private EditText Cellphone;
	private TextView VerificationCode;
	private TextView Verification_clickable;
	private TextView Registered_main_next;
	private EditText VerificationCode_txt;
	private TextView Countdown;
	private TextView delete;
	private TextView delete_yam;
	private EditText aaaaa;
	private Context ctx = this;//得到上下文

	private int selStsr;// 光标开始位置
	private int selend;// 格式化后的光标位置

	private long shouji;//手机号
	/**
	 * True only when the one character present at length 1 parsed to 1, so "1" gives true and "2"
	 * gives false; Verification_clickable refuses to send a request without it.
	 */
	private boolean tf = true;
	/**
	 * Re-entry guard: setText inside onTextChanged fires the watcher again at once, and this flag
	 * makes that nested call skip formatting and only reset the flag to true.
	 */
	private boolean to = true;
	private String star;//上次格式化后的手机号
	private int chang = 0;// 上次输入的手机号位数
	int a = 0;
	/**
	 * Kept so onDestroy can cancel a running countdown.
	 */
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered_main);
		// Registration must come before any post, so that the onEventMainThread answers reach this
		// instance; onDestroy undoes it.
		EventBus.getDefault().register(this);
		Countdown = (TextView) findViewById(R.id.Countdown);
		delete = (TextView) findViewById(R.id.delete);
		delete_yam = (TextView) findViewById(R.id.delete_yzm);
		VerificationCode = (TextView) findViewById(R.id.VerificationCode);
		return_icon = (ImageView) findViewById(R.id.return_icon);
		aaaaa = (EditText) findViewById(R.id.aaaaa);
		Cellphone = (EditText) findViewById(R.id.Cellphone);
		VerificationCode_txt = (EditText) findViewById(R.id.VerificationCode_txt);
		Verification_clickable = (TextView) findViewById(R.id.Verification_clickable);//获取验证码
		Registered_main_next = (TextView) findViewById(R.id.Registered_main_next);//注册主下一步按钮
		Cellphone.setFocusable(true); 
		Cellphone.setFocusableInTouchMode(true); 
		Cellphone.requestFocus(); 
		// The code button starts disabled and is only enabled by the phone watcher once the field
		// holds more than 12 characters.
		Verification_clickable.setBackgroundResource(R.drawable.verification_disabled);//设置“不可点击”的背景图
		Verification_clickable.setClickable(false);
		VerificationCode.setTextColor(0xff9a9ea1);
		
		return_icon.setOnClickListener(this);
		Cellphone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The first-digit check runs only when exactly one character is present, so tf
				// keeps its value while the rest of the number is typed.
				if (Cellphone.getText().length()==1) {
					try {

						shouji = Integer.parseInt(Cellphone.getText()
								.toString().replaceAll(" ", ""));
					} catch (Exception e) {
						tf = false;
					}
					if (shouji == 1) {
						tf = true;
					} else {
						tf = false;
					}
				}
				// This counts displayed characters, spaces included, not digits;
				// Verification_clickable still checks for exactly 11 digits.
				if (Cellphone.getText().length() > 12) {
					Verification_clickable.setOnClickListener(Registered_main.this);
					Verification_clickable.setBackgroundResource(R.drawable.verification_clickable);
					VerificationCode.setTextColor(0xff2a8ae0);
					Verification_clickable.setClickable(true);
				} else {
					Verification_clickable.setBackgroundResource(R.drawable.verification_disabled);
					Verification_clickable.setClickable(false);
					VerificationCode.setTextColor(0xff9a9ea1);
				}
				// Only the outer call formats; setText below re-enters this method, and that
				// nested pass only sets the flag back to true.
				if (to) {
					MyEditText my = new MyEditText();
					to = false;
					// The cursor is read before setText replaces the text, so it can be mapped
					// into the formatted string.
					selStsr = Cellphone.getSelectionStart();
					String to_text = my.eidText(Cellphone.getText().toString());
					Cellphone.setText(to_text);
					int endchang = to_text.replaceAll(" ", "").length();
					// Comparing digit counts tells typing from deleting, e.g. chang 3 and a fourth
					// digit typed gives endchang 4, so true is passed.
					if (endchang > chang) {
						selend = my.new_SelectionStart(selStsr, star, to_text,
								true);
					} else {
						selend = my.new_SelectionStart(selStsr, star, to_text,
								false);
					}
					chang = s.toString().replaceAll(" ", "").length();
					star = Cellphone.getText().toString();
					// An empty field is stored as null rather than as an empty string for the next
					// new_SelectionStart call.
					if (star.equals("")) {
						star = null;
					}

					// setSelection throws when the position is past the end of the text, so the
					// fallback tries one position earlier.
					try {
						Cellphone.setSelection(selend);
					} catch (Exception e) {
						e.printStackTrace();
						Cellphone.setSelection(selend - 1);
					}

				} else {
					to = true;
				}
				// The clear button is shown only while text is present, and clearing the field
				// hides it again.
				if (Cellphone.getText().length() > 0) {
					delete.setVisibility(View.VISIBLE);
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Cellphone.setText("");
							delete.setVisibility(View.GONE);
						}
					});
				} else {
					delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		
		
		
		VerificationCode_txt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The listener is attached on every edit, so clickability alone gates it: on for
				// exactly 6 characters, off otherwise.
				Registered_main_next.setOnClickListener(Registered_main.this);
				if (VerificationCode_txt.getText().length() == 6) {
					Registered_main_next.setBackgroundResource(R.drawable.next_clickable);
					Registered_main_next.setClickable(true);
				}else {
					Registered_main_next.setBackgroundResource(R.drawable.next_disabled);
					Registered_main_next.setClickable(false);
				}
				if (VerificationCode_txt.getText().length() > 0) {
					delete_yam.setVisibility(View.VISIBLE);
					delete_yam.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							VerificationCode_txt.setText("");
							delete_yam.setVisibility(View.GONE);
						}
					});
				} else {
					delete_yam.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		

		Cellphone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasfocus) {

				// The clear button shows only while the field is focused and not empty, and losing
				// focus hides it.
				if (hasfocus) {
					if (Cellphone.getText().length() > 0) {// 如果手机号不为空
						delete.setVisibility(View.VISIBLE);// 显示清空按钮
						delete.setOnClickListener(new View.OnClickListener() {// 点击清空手机号

							@Override
							public void onClick(View view) {
								Cellphone.setText("");
								delete.setVisibility(View.GONE);
							}
						});
					}
				} else {
					delete.setVisibility(View.GONE);
				}

			}
		});

		// Same rule for the code field's clear button: visible only while focused and not empty.
		VerificationCode_txt .setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View view, boolean hasfocus) {

						if (hasfocus) {
							if (VerificationCode_txt.getText().length() > 0) {
								delete_yam.setVisibility(View.VISIBLE);
								delete_yam.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												VerificationCode_txt.setText("");
												delete_yam.setVisibility(View.GONE);
											}
										});
							}
						} else {
							delete_yam.setVisibility(View.GONE);
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 关闭软键盘
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.return_icon:
			return_icon();
			break;
		case R.id.Verification_clickable:
			Verification_clickable();
			break;
		case R.id.Registered_main_next:
			Registered_main_next();
			break;
		default:
			break;
		}
	}

	/**
	  * @Title: return_icon
	  * @Description: 点击退出当前界面
	  */
	private void return_icon() {
		activity.finish();
	}

	/**
	  * @Title: Verification_clickable
	  * @Description: 点击获取验证码
	  */
	private void Verification_clickable() {
		try {
			// Spaces are removed before parsing; text that does not parse ends the request with a
			// toast.
			shouji=Long.valueOf(Cellphone.getText().toString().replaceAll(" ", ""));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "手机号输入不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		if (tf) {
			// E.g. "138 1234 5678" parses to 13812345678, which has 11 digits and is sent; any
			// other digit count only shows a toast.
			if (String.valueOf(shouji).length() != 11) {
				Toast.makeText(getApplicationContext(), "手机号输入不正确", Toast.LENGTH_SHORT).show();
			} else {
				// Detaching the listener blocks repeat requests until MyCount.onFinish attaches it
				// again.
				Verification_clickable.setOnClickListener(null);
				EventBus.getDefault().post(new EventRegistered(String.valueOf(shouji),1));
			}
		} else {
			Toast.makeText(getApplicationContext(), "手机号输入不正确", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	  * @Title: Registered_main_next
	  * @Description: 点击下一步
	  */
	private void Registered_main_next() {
		// The progress dialog stays up until the EventThrough answer or onResume dismisses it.
		Pd.showPd(this);
		EventBus.getDefault().post(new EventVerification_code(Cellphone.getText().toString().replaceAll(" ", ""),VerificationCode_txt.getText().toString()));
	}
	
	/**
	 * 微信注册
	* @Title: Third_party_weixin
	 */
	private void Third_party_weixin() {
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		authorize(plat);
	}
	
	/**
	 * 新浪微博注册
	* @Title: Third_party_weibo
	 */
	private void Third_party_weibo() {
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		authorize(plat);
	}
	
	/**
	 * 腾讯QQ注册
	* @Title: Third_party_qq
	 */
	private void Third_party_qq() {
		Platform  plat = ShareSDK.getPlatform(QZone.NAME);
		authorize(plat);
	}
	
	/**
	 * A null platform falls back to the other-platforms dialog; otherwise SSO is enabled and
	 * showUser(null) asks the platform for the user, with results arriving in the
	 * PlatformActionListener callbacks below.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			popupOthers();
			return;
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}
	
	private void popupOthers() {
		// Each option view carries the dialog as its tag and sends its clicks to this activity's
		// onClick.
		Dialog dlg = new Dialog(activity, R.style.WhiteDialog);
		View view = View.inflate(activity, R.layout.tpl_other_plat_dialog, null);
		View viewFacebook = view.findViewById(R.id.tvFacebook);
		viewFacebook.setTag(dlg);
		viewFacebook.setOnClickListener(this);
		View viewTwitter = view.findViewById(R.id.tvTwitter);
		viewTwitter.setTag(dlg);
		viewTwitter.setOnClickListener(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(view);
		dlg.show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		
	}
	
	public void Through_true(){
		// The list order is the contract with Registered_password: index 0 is the phone as
		// displayed, with spaces, and index 1 is the code without spaces.
		Intent intent=new Intent(ctx,Registered_password.class);//创建意图对象
		ArrayList<String> data= new  ArrayList<String>();
		data.add(Cellphone.getText().toString());
		data.add(VerificationCode_txt.getText().toString().replaceAll(" ", ""));
		intent.putStringArrayListExtra("data", data);
		startActivity(intent);
	}
	
	/**
	  * @Title: onEventMainThread
	  * @Description: 验证码校验结果，通过则进入设置密码
	  * @param er
	  */
	public void onEventMainThread(EventThrough er) {
		System.out.println("er.getCode()=="+er.getCode());
		Pd.dismissPd();
		// Code 1041 opens the password step; any other code shows the returned data as a toast.
		if (er.getCode()==1041) {
			Through_true();
		}else {
			Toast.makeText(getApplicationContext(), er.getData(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	  * @Title: onEventMainThread
	  * @Description: 获取验证码结果
	  * @param er
	  */
	public void onEventMainThread(RspGetSmsCode er) {
		
		Pd.dismissPd();
		// Only code 1400 starts the 60 s countdown, ticking each second; the returned message is
		// shown in every case.
		if (er.getData().getCode()==1400) {
			mc = new MyCount(60 * 1000, 1000);
			mc.start();// 启动倒计时
		}
		Toast.makeText(getApplicationContext(), er.getData().getMsg(), Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * While it runs, each tick keeps the code button disabled, and onFinish restores its enabled
	 * look and its listener.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			Verification_clickable.setBackgroundResource(R.drawable.verification_disabled);
			Countdown.setVisibility(View.VISIBLE);
			Verification_clickable.setClickable(false);
			VerificationCode.setTextColor(0xff9a9ea1);
			// Whole seconds left, rounded down: 42500 ms shows "42s".
			Countdown.setText(millisUntilFinished/1000 + "s");
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			Countdown.setVisibility(View.GONE);
			Verification_clickable.setBackgroundResource(R.drawable.verification_clickable);
			VerificationCode.setTextColor(0xff2a8ae0);
			Verification_clickable.setClickable(true);
			// This attaches again the listener that Verification_clickable removed before posting.
			Verification_clickable.setOnClickListener(Registered_main.this);
		}
	}


	@Override
	protected void onResume() {
		// Dismissing here clears any progress dialog left up when this screen comes back into
		// view.
		Pd.dismissPd();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancelling stops ticks from touching views after the activity is destroyed.
		if (mc != null) {
			mc.cancel();
		}
	}
	
}
