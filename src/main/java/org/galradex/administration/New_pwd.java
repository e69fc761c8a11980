/*
 * Lets the user change their password: the old and new password fields drive the state of the
 * clear, show-password and submit buttons. Each text change re-evaluates those buttons. Submitting
 * converts both entries with DigestCoder ("MD5", then getHexString) and posts them to the
 * registered base URL plus "/user/login/updatePassword". The server's message is shown as a toast,
 * and the screen closes when the returned code is 0.
 */
package org.galradex.administration;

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

import org.galradex.R;
import org.galradex.common.MainerApplication;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;

public class New_pwd extends Activity implements View.OnClickListener{
	
	/**
	 *旧密码与新密码输入框
	 */
	private EditText edit_old_pwd,edit_new_pwd;
	/**
	 * 返回键
	 */
	private ImageView fanhui;
	/**
	 *查看密码按钮
	 */
	private TextView show_password;
	/**
	 * 设置密码按钮
	 */
	private TextView set_new_pwd;
	private TextView delete,delete_yzm;
	/**
	 * True while both fields show plain text; only show_pwd flips it.
	 */
	private boolean show = false;
	/**
	 * pwd and new_pwd hold the hex strings computed in new_pwd() just before the request, and the
	 * request reads these fields rather than the EditTexts.
	 */
	private String pwd;
	private String new_pwd;
	private SmartClient m_smartclient;
	private org.galradex.common.MainerApplication m_application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_pwd);
		
		edit_old_pwd = (EditText) this.findViewById(R.id.edit_login_account);
		// The new-password field is bound to the view id btn_findpass_execute; delete clears the
		// old field and delete_yzm clears the new one.
		edit_new_pwd=(EditText)this.findViewById(R.id.btn_findpass_execute);
		fanhui=(ImageView) this.findViewById(R.id.fanhui);
		show_password=(TextView)this.findViewById(R.id.show_password);
		set_new_pwd=(TextView)this.findViewById(R.id.set_new_pwd);
		delete=(TextView)this.findViewById(R.id.delete);
		delete_yzm=(TextView)this.findViewById(R.id.delete_yzm);
		
		// set_new_pwd gets no listener here; it only becomes clickable once set() sees both fields
		// longer than five characters.
		fanhui.setOnClickListener(this);
		show_password.setOnClickListener(this);
		delete.setOnClickListener(this);
		delete_yzm.setOnClickListener(this);
		
		//设置密码监听器
				edit_old_pwd.addTextChangedListener(new TextWatcher() {
					
					// Every edit re-runs set() and show() because both buttons depend on the
					// contents of both fields, not just this one.
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						set();
						show();
						if (edit_old_pwd.getText().length() > 0) {
							delete.setVisibility(View.VISIBLE);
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
				
				edit_old_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The clear button appears on focus only if the field has text, and losing
						// focus hides it whatever the content.
						if (hasFocus) {
							if (edit_old_pwd.getText().length() > 0) {
								delete.setVisibility(View.VISIBLE);
								
							}
						} else {
							delete.setVisibility(View.GONE);
							
						}								
					}
				});
						
						edit_new_pwd.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								set();
								show();
								if (edit_new_pwd.getText().length() > 0) {
									delete_yzm.setVisibility(View.VISIBLE);
								} else {
									delete_yzm.setVisibility(View.GONE);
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
						
						edit_new_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									if (edit_new_pwd.getText().length() > 0) {
										delete_yzm.setVisibility(View.VISIBLE);
										
									}
								} else {
									delete_yzm.setVisibility(View.GONE);
							
								}								
							}
						});
						
	}
	
//查看密码按钮是否可用
	private void show() {
		// The toggle is disabled only when both fields are empty; a single character in either
		// field enables it.
		if (edit_old_pwd.getText().length() <= 0 && edit_new_pwd.getText().length()<=0) {
			show_password.setOnClickListener(null);
			show_password.setBackgroundResource(R.drawable.view_password_not_click);
			show_password.setClickable(false);
		} else {
			show_password.setOnClickListener(this);
			show_password.setClickable(true);
			show_password.setBackgroundResource(R.drawable.show_password);
		}	
	}
	
	
//设置按钮变色
		private void set() {
			// Length greater than 5 means at least six characters in each field; for example, old
			// "123456" with new "12345" keeps the button disabled.
			if (edit_old_pwd.getText().toString().length()>5 && edit_new_pwd.getText().toString().length()>5) {
				set_new_pwd.setOnClickListener(this);
				set_new_pwd.setClickable(true);
				set_new_pwd.setBackgroundResource(R.drawable.next_clickable);
			} else {
				set_new_pwd.setOnClickListener(null);
				set_new_pwd.setClickable(false);
				set_new_pwd.setBackgroundResource(R.drawable.next_disabled);
			}
		}
		// 查看密码
		private void show_pwd() {
			// Both fields always get the same transformation, so they stay in step with the show
			// flag and the label text.
			if (show) {
				edit_new_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());// 设置隐藏的密码

				edit_old_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());// 设置隐藏的密码
				show_password.setText("查看密码");
				show = false;
			} else {
				edit_new_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());// 设置可见的密码
				edit_old_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());// 设置可见的密码
				show_password.setText("隐藏密码");
				show = true;
			}
		}
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.fanhui:
				finish();
				break;
				
			case R.id.delete:			
				// setText("") also fires this field's TextWatcher, which hides the clear button
				// and re-runs set() and show(), so the submit button is disabled again as well.
				edit_old_pwd.setText("");
				delete.setVisibility(View.GONE);
				show();
				break;
				
			case R.id.delete_yzm:			
				edit_new_pwd.setText("");
				delete_yzm.setVisibility(View.GONE);

				show();
				
				break;
				
			case R.id.show_password:
				show_pwd();
				break;
				
			case R.id.set_new_pwd:
				new_pwd();
				break;

			default:
				break;
			}	
		}
/**
 * 设置新密码网络请求
 */
private void new_pwd(){
	
	// Only these hex strings are placed in the request parameters, not the typed text.
	pwd=DigestCoder.getHexString(DigestCoder.Digest("MD5", edit_old_pwd.getText().toString()));
	
	new_pwd=DigestCoder.getHexString(DigestCoder.Digest("MD5", edit_new_pwd.getText().toString()));
	new_pwd(New_pwd.this);
}
/**
 * 设置密码网络请求
 * @param activity
 */
private void new_pwd(final Activity activity) {
	try {
		// The cast requires the application object to be a MainerApplication; if it throws, the
		// catch below reports it with a toast.
		m_application = (MainerApplication) activity.getApplication();
		m_smartclient = new SmartClient(m_application);

		String dispurl = m_application.getRegistered();
		SmartParams params = new SmartParams();
		params.put("oldpassword", pwd);
		params.put("newpassword",new_pwd);

		String url = dispurl + "/user/login/updatePassword";
		
		m_smartclient.post(url, params,
				new SmartCallback<New_pwd_bin>() {
					@Override
					public void onSuccess(final int statusCode,
							final New_pwd_bin result) {
						// The server message is shown for every successful response, but the
						// screen finishes only when the code is 0; any other code leaves the
						// fields in place for another attempt.
						Toast.makeText(activity, result.getData().getMsg(), Toast.LENGTH_SHORT).show();
						if (result.getData().getCode() == 0 ) {
							finish();
						}
					}
					@Override
					public void onFailure(final int statusCode,
							final String message) {
						// The failure message is shown exactly as the client passes it.
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				}, New_pwd_bin.class, false, false);
	} catch (Exception e) {
		// This handles only exceptions thrown while building or starting the request here, not
		// errors delivered later through the callback.
		e.printStackTrace();
		Toast.makeText(activity, "数据加载出错", Toast.LENGTH_SHORT).show();
	}
}
}
