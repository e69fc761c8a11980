/*
 * Second registration step: it takes the phone and code passed in the "data" list, lets the user
 * choose a password, and registers through EventBus. The password is sent as an MD5 hex string in
 * EventRegistered2. A successful Register answer posts Eventlonig, which this same instance
 * receives because it is registered with the bus. That handler hashes the password again, sets
 * finish.longin and posts EventUpdateDispatchReq. The Register button is enabled only for
 * passwords of 6 to 20 characters.
 */
package org.galradex.registered;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.utility.DigestCoder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.galradex.R;
import org.galradex.common.event.EventRegistered2;
import org.galradex.common.event.EventUpdateDispatchReq;
import org.galradex.common.event.Eventlonig;
import org.galradex.util.Pd;
import org.galradex.util.finish;

/**
 *设置密码
* @ClassName: Registered_password
 */
public class Registered_password extends Activity {
	private ImageView pwd_return_icon;//返回上一个界面的按钮
	private EditText password_txt;//密码框
	private TextView show_password;// 密码显示按钮
	private TextView delete;//清空密码按钮
	private TextView Registered;
	/**
	 * The phone may still contain spaces; every use strips them.
	 */
	private String Cellphone;
	private String VerificationCode_txt;
	private ArrayList<String> data;
	
	private boolean show = false;// 全局变量，判断是否显示密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered_password);
		// Closes the progress dialog the previous screen opened before starting this one.
		Pd.dismissPd();
		EventBus.getDefault().register(this);
		// Expects a list of at least two entries: phone at index 0, code at index 1.
		data=getIntent().getStringArrayListExtra("data");
		Cellphone=data.get(0);
		VerificationCode_txt=data.get(1);
		delete = (TextView) findViewById(R.id.delete);
		show_password = (TextView) findViewById(R.id.show_password);
		pwd_return_icon = (ImageView) findViewById(R.id.pwd_return_icon);
		pwd_return_icon.setOnClickListener(new View.OnClickListener() {//返回上一个界面的按钮

					@Override
					public void onClick(View view) {
						finish();// 点击退出本界面
					}
				});
		password_txt = (EditText) findViewById(R.id.VerificationCode_txt);//设置密码框
		password_txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (password_txt.getText().length() > 0) {// 如果密码框文本框到长度大于0
					show_password.setBackgroundResource(R.drawable.show_password);
					show_password.setClickable(true);
					// The toggle listener is only attached while the field has text and is removed
					// when it empties.
					show_password.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (show) {// 如果密码显示
										password_txt.setTransformationMethod(PasswordTransformationMethod.getInstance());// 将文本框的文本显示转换为“伪装了的文本”
										show_password.setText("查看密码");
										password_txt.setSelection(password_txt.getText().length());// 设置光标位置在文本框文字的末尾
										show = false;
									} else {// 否则显示密码
										password_txt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 设置密码文本框的文本显示为可显示的文本
										show_password.setText("隐藏密码");
										password_txt.setSelection(password_txt.getText().length());// 设置光标位置在文本框文字的末尾
										show = true;
									}
								}
							});
				}else {
					show_password.setOnClickListener(null);
					show_password.setBackgroundResource(R.drawable.view_password_not_click);
					show_password.setClickable(false);
				}
				// Length 6 to 20 inclusive enables Register: 5 or 21 characters leave it disabled.
				if (password_txt.getText().length() > 5&&password_txt.getText().length()<21) {
					Registered.setBackgroundResource(R.drawable.next_clickable);
					Registered.setClickable(true);
				} else {
					Registered.setBackgroundResource(R.drawable.next_disabled);
					Registered.setClickable(false);
				}
				if (password_txt.getText().length() > 0) {
					delete.setVisibility(View.VISIBLE);
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							password_txt.setText("");
							delete.setVisibility(View.GONE);
						}
					});
				} else {
					delete.setVisibility(View.GONE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		password_txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {//密码框焦点改变
					@Override
					public void onFocusChange(View view, boolean hasfocus) {
						// Unlike the text watcher, this ignores whether focus was gained or lost;
						// only emptiness decides.
						if (password_txt.getText().length() > 0) {// 如果密码不为空
							delete.setVisibility(View.VISIBLE);// 显示清空按钮
							delete.setOnClickListener(new View.OnClickListener() {// 点击清空密码

										@Override
										public void onClick(View v) {
											password_txt.setText("");
											delete.setVisibility(View.GONE);
										}
									});
						} else {
							delete.setVisibility(View.GONE);
						}
					}
				});
		
		// This is assigned after the watcher is added, but the watcher only runs on a text change,
		// which comes after onCreate has finished.
		Registered = (TextView) findViewById(R.id.Registered);
		
		Registered.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Pd.showPd(Registered_password.this);
				String password=password_txt.getText().toString();
				// Only the hex MD5 of the password leaves this screen in the registration event.
				byte[] passwordmd5=DigestCoder.Digest("MD5", password);
				password=DigestCoder.getHexString(passwordmd5);
				EventBus.getDefault().post(new EventRegistered2(Cellphone.replaceAll(" ", ""),password,VerificationCode_txt));
			}
		});
	}
	
	/**
	  * @Title: onEventMainThread
	  * @Description: 注册结果，成功则登录
	  * @param er
	  */
	public void onEventMainThread(Register er){
		Pd.dismissPd();
		if (er.getData().getCode()==0) {
			// The plaintext password is posted here; the Eventlonig handler below hashes it the
			// same way as the registration request.
			EventBus.getDefault().post(new Eventlonig(Cellphone.replaceAll(" ", ""),password_txt.getText().toString()));
		}else {
			Toast.makeText(getApplicationContext(), er.getData().getMsg(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	  * @Title: onEventMainThread
	  * @Description: 登录
	  * @param er
	  */
	public void onEventMainThread(Eventlonig er){
		System.out.println(er);
		byte[] mm=DigestCoder.Digest("MD5", er.getPwd());
		// Same MD5 hex form as the registration request, so the dispatch request gets the hashed
		// password.
		String md5=DigestCoder.getHexString(mm);
		finish.longin = 0; // a phone login, as LoginActivity marks its own
		EventBus.getDefault().post(new EventUpdateDispatchReq(er.getName(),md5));
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so no further events reach this screen once it
		// is gone.
		EventBus.getDefault().unregister(this);
	}
}
