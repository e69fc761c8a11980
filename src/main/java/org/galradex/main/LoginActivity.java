/*
 * Drives the login screen, either by account and password or by WeChat, Sina Weibo or QQ sign-in
 * through ShareSDK, then moves on to NewMainActivity. Login is a chain of EventBus requests whose
 * responses arrive in the onEventMainThread methods: dispatch, then authorize, then logon, then a
 * plan-type step when the user has no default plan. The static finish.longin marks which route
 * started the chain: 0 for account, and 1, 2 and 3 for WeChat, Weibo and QQ. The dispatch response
 * handler reads it to choose the next request. ShareSDK callbacks are passed through a Handler so
 * that the third-party profile is handled on the activity's thread, and it then re-enters the same
 * account chain.
 */
package org.galradex.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;
import cc.zuv.utility.DigestCoder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.MyService;
import org.galradex.common.UIProgressUtil;
import org.galradex.common.event.EventUpdateDispatchReq;
import org.galradex.common.event.EventUpdateDispatchRes;
import org.galradex.common.event.EventUserAuthorizeReq;
import org.galradex.common.event.EventUserAuthorizeRes;
import org.galradex.common.event.EventUserLogonReq;
import org.galradex.common.event.EventUserLogonRes;
import org.galradex.common.event.EventUserThirdLoginReq;
import org.galradex.common.event.Eventplan;
import org.galradex.common.event.Eventplantype;
import org.galradex.common.persist.User;
import org.galradex.common.response.impl.LoginPlan;
import org.galradex.common.ui.UBaseActivity;
import org.galradex.main.new_main.NewMainActivity;
import org.galradex.registered.Registered_main;
import org.galradex.util.MyEditText;
import org.galradex.util.finish;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* --------------------------------------
 * Login methods:
 * ACCOUNT: account + passwd
 * OAUTH2.0-WECHAT
 * OAUTH2.0-SINA
 * OAUTH2.0-TENCENT QQ
 ---------------------------------------- */
public class LoginActivity extends UBaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
	private static final Logger logger = LoggerFactory.getLogger(LoginActivity.class);

	private TextView btn_logon;
	private EditText et_account;
	private EditText et_passwd;
	private ImageView iv_weixinlogin;//微信
	private ImageView iv_weibologin;//新浪微博
	private ImageView iv_qqlogin;//QQ
	private MyApplication m_application;
	private User m_user;
	/**
	 * Third-party login request built from the platform profile in handleMessage. It is posted in
	 * place of the authorize request once dispatch succeeds and finish.longin is not 0.
	 */
	private EventUserThirdLoginReq thredLoginPar;
	private TextView tv_forget;
	private TextView tv_reg;
	private TextView delete;
	private TextView delete_pwd;
	
	/**
	 * Account text as it was after the last reformat, used to place the cursor on the next edit;
	 * null when the field is empty.
	 */
	private String star;
	private int selStsr;
	private int selend;
	/**
	 * Set just before NewMainActivity is started, so that onPause clears the progress dialog and
	 * the password only when leaving for the main screen.
	 */
	private boolean leave = false;
	int pronum = 0;
	private ImageLoader imageLoader;

	/**
	 * Handles the login button, register link and forgot-password link; bind assigns it after find
	 * has given the login button the activity's own listener. A view keeps only one click
	 * listener, so this one wins.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_reg:
				proc_reg();
				break;
			case R.id.btn_user_logon:
				/*验证登录*/
				finish.longin = 0;
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				// Spaces are stripped because the account field shows grouped digits, for example
				// "138 1234 5678" is sent as "13812345678".
				proc_userlogon(et_account.getText().toString().replace(" ", ""), et_passwd.getText().toString());
				break;
			case R.id.tv_forget_pass:
				proc_forgetpass();
				break;
			}
		}
	};

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_login);
		// An "exit" extra closes the screen at once and skips EventBus registration and the
		// Handler. "selectBook" goes straight to the main screen while still setting up this one
		// behind it.
		String active = getIntent().getStringExtra("active");
		if(active!=null&&active.equals("exit")){
			finish();
		}else{
			if(active!=null&&active.equals("selectBook")){
				leave = true;
				Intent intentTmp = new Intent(this,NewMainActivity.class);
				startActivity(intentTmp);
				
			}
			imageLoader = ImageLoader.getInstance();
			EventBus.getDefault().register(this);
			// Handler(Callback) binds to the looper of the thread running prev, so ShareSDK
			// callbacks sent through it end up in handleMessage on that thread.
			handler = new Handler(this);
			initSDK(LoginActivity.this);
		}
		
		
	}
	
	protected void onNewIntent(Intent intent) {
		// Lets an already running instance be closed by sending it the "exit" extra again.
		String active = intent.getStringExtra("active");
		if(active!=null&&active.equals("exit")){
			finish();
		}else{
			super.onNewIntent(intent);
		}
	}
	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this);
		if (imageLoader == null) {
			return; // prev finished at once ("exit"): nothing was taken
		}
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();

	}

	@Override
	public void find() {
		logger.info("find");
		et_account = (EditText) findViewById(R.id.edit_login_account);
		et_passwd = (EditText) findViewById(R.id.edit_login_passwd);
		btn_logon = (TextView) findViewById(R.id.btn_user_logon);
		btn_logon.setOnClickListener(this);
		
		tv_forget = (TextView) findViewById(R.id.tv_forget_pass);
		tv_reg = (TextView) findViewById(R.id.tv_reg);
		iv_weixinlogin = (ImageView) findViewById(R.id.weixin_login);
		iv_weixinlogin.setOnClickListener(this);
		iv_weibologin = (ImageView) findViewById(R.id.weibo_login);
		iv_weibologin.setOnClickListener(this);
		iv_qqlogin = (ImageView) findViewById(R.id.qq_login);
		iv_qqlogin.setOnClickListener(this);
		delete = (TextView) findViewById(R.id.delete);
		delete_pwd = (TextView) findViewById(R.id.delete_pwd);
		
		m_application = (MyApplication) getApplication();
		m_user = m_application.getCurrentUser();
	}

	@Override
	public void bind() {
		logger.info("bind");
		// Assigning a click listener makes a view clickable again, so the setClickable(false)
		// below must come after this call to keep the button disabled.
		btn_logon.setOnClickListener(this.listener);
		tv_forget.setOnClickListener(this.listener);
		tv_reg.setOnClickListener(this.listener);
		et_account.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText below fires onTextChanged again. The to flag flips so the nested call
				// skips reformatting and only flips it back, which avoids endless recursion.
				if(to){
					MyEditText my = new MyEditText();
					to = false;
						
					//获取光标位置
					selStsr=et_account.getSelectionStart();
					String to_text = my.eidText(et_account.getText().toString());
					et_account.setText(to_text);
					// Compares the digit count, with spaces removed, against chang from the
					// previous edit to tell typing (true) from deleting (false) when working out
					// the new cursor position.
					int endchang=to_text.replaceAll(" ", "").length();
					if(endchang>chang){
						selend = my.new_SelectionStart(selStsr, star, to_text, true);
					}else{
						selend = my.new_SelectionStart(selStsr, star, to_text, false);
					}
					chang = s.toString().replaceAll(" ", "").length();
					star = et_account.getText().toString();
					if(star.equals("")){
						star = null;
					}
					try{
						// If the computed position falls outside the new text, the fallback moves
						// it one place left.
						et_account.setSelection(selend);
					}catch(Exception e){
						e.printStackTrace();
						et_account.setSelection(selend-1);
					}
				}else{
					to = true;
				}
				if(et_account.getText().length()>0){
					delete.setVisibility(View.VISIBLE);
					delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							et_account.setText("");
							delete_pwd.setVisibility(View.GONE);
						}
					});
				}else{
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
		et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(et_account.getText().length()>0){
						delete.setVisibility(View.VISIBLE);
						delete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								et_account.setText("");
								delete_pwd.setVisibility(View.GONE);
							}
						});
					}
				}else{
					delete.setVisibility(View.GONE);
				}
				
			}
		});
		// Stays disabled until the password watcher sees at least six characters.
		btn_logon.setClickable(false);
		
		et_passwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					if(et_passwd.getText().length()>0){
						delete_pwd.setVisibility(View.VISIBLE);
						delete_pwd.setOnClickListener(new View.OnClickListener() {		
							@Override
							public void onClick(View clicked) {
								et_passwd.setText("");
								delete_pwd.setVisibility(View.GONE);
							}
						});
					}
				}else{
					delete_pwd.setVisibility(View.GONE);
				}
				
			}
		});
		et_passwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(et_passwd.getText().length()>0){
					delete_pwd.setVisibility(View.VISIBLE);
					delete_pwd.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							et_passwd.setText("");
							delete_pwd.setVisibility(View.GONE);
						}
					});
				}else{
					delete_pwd.setVisibility(View.GONE);
				}
				
				// A length above 5 means six or more characters enables the button and its
				// clickable background; anything shorter disables it again.
				if(et_passwd.getText().length()>5){
					btn_logon.setBackgroundResource(R.drawable.next_clickable);
					btn_logon.setClickable(true);
				}else{
					btn_logon.setBackgroundResource(R.drawable.next_disabled);
					btn_logon.setClickable(false);}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void rend() {
		logger.info("rend");
		// Only account logins (login type 0) refill the field. An 11-character account is grouped
		// 3-4-4, matching what the account watcher produces.
		if(m_user!=null){
			if(m_user.getLoginType() == 0) {
				String account = m_user.getUserAccount();
				if(account.length() == 11) {
					et_account.setText(account.substring(0, 3)+" "+account.substring(3,7)+" "+account.substring(7));
				}else {
					et_account.setText(account);
				}
				
			}
		}

	}

	@Override
	public void post() {
		logger.info("post");

		startService(new Intent(this, MyService.class));
	}

	@Override
	public void onClick(View v) {
		// Handles only the three third-party icons. Each sets finish.longin before authorize so
		// that the later dispatch response follows the third-party branch.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.weixin_login:
			finish.longin = 1;
			authorize(new Wechat(this));
			break;
		case R.id.weibo_login:
			finish.longin = 2;
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			break;
		case R.id.qq_login:
			finish.longin = 3;
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			authorize(qzone);
			break;

		}

	}

	/*忘记密码*/
	private void proc_forgetpass() {
		Intent intent = new Intent(this, UserFindPassActivity.class);
		intent.putExtra("sj", et_account.getText().toString());
		startActivity(intent);
	}

	/*注册*/
	private void proc_reg() {
		Intent intent = new Intent(this, Registered_main.class);
		startActivity(intent);
	}

	private void initSDK(Context mContext) {
		ShareSDK.initSDK(mContext);
	}

	private int chang = 0;
	private boolean to = true;
	/*校验输入，密码 MD5 后发起登录流程*/
	public void proc_userlogon(String account, String password) {
		
		if (StringUtils.IsEmpty(account)) {
			Toast.makeText(getApplicationContext(), "账号不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtils.IsEmpty(password)) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (finish.longin == 0) {
				UIProgressUtil.showProgress(this, false);
			}
			
			password = DigestCoder.getHexString(DigestCoder.Digest("MD5",
					password));
			EventBus.getDefault().post(
					new EventUpdateDispatchReq(account, password));
		}
	}

	/**
	 * Response to the dispatch request. Code 1 continues with either an account authorize request
	 * or the stored third-party request; any other code shows the server message.
	 */
	public void onEventMainThread(EventUpdateDispatchRes res) {
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		String account = res.getAccount();
		String encpass = res.getEncpass();
		boolean background = res.isBackground();
		boolean simulate = res.isSimulate();
		logger.info("res : " + code);
		if(code == 1) {
			if(finish.longin == 0) {
				EventBus.getDefault().post(
					new EventUserAuthorizeReq(account, encpass, background, simulate));
			}else {
				EventBus.getDefault().post(thredLoginPar);
			}
		}else {
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Response to the authorize request. On success it carries a nonce, which goes with the
	 * account and hashed password into the logon request.
	 */
	public void onEventMainThread(EventUserAuthorizeRes res) {
		UIProgressUtil.cancelProgress();
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		String account = res.getAccount();
		String encpass = res.getEncpass();
		String nonce = res.getNonce();
		boolean background = res.isBackground();
		boolean simulate = res.isSimulate();
		logger.info("res : " + code);
		if(code == 1) {
			EventBus.getDefault().post(
				new EventUserLogonReq(nonce, account, encpass, background,
						simulate));
		}else {
			UIProgressUtil.cancelProgress();
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Responses flagged background are ignored here. On a foreground success, a user with no
	 * default plan, or one with a null or empty plan type, triggers the plan-type request;
	 * otherwise the main screen opens.
	 */
	public void onEventMainThread(EventUserLogonRes res) {
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		boolean background = res.isBackground();
		logger.info("res : " + code);
		if (!background) {
			if (code == 1) {
				m_application = (MyApplication) getApplication();
				m_user = m_application.getCurrentUser();
				if (m_user.getDefaultplan() == null
						|| m_user.getDefaultplan().getPlantype() == null
						|| m_user.getDefaultplan().getPlantype().equals("")) {
					
					EventBus.getDefault().post(new Eventplantype());
					
				} else {
					leave = true;
					Intent intent = new Intent(this, NewMainActivity.class);
					startActivity(intent);
				}
				
			} else {
				// On failure only the toast is shown; the inflated dialog view is filled but never
				// displayed.
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.dialog,
						(ViewGroup) findViewById(R.id.dialog));

				TextView m = (TextView) view.findViewById(R.id.msg);
				m.setText(msg);

				Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT)
						.show();

			}
		}

	}


	@Override
	protected void onPause() {
		if (leave) {
			leave = false;
			UIProgressUtil.cancelProgress();
			// Clears the password so that coming back to this screen never shows the old one.
			et_passwd.setText("");
		}
		super.onPause();
	}

	/**
	 * Arrives after a plan type has been chosen. The plan id and type from the event are written
	 * into the existing default plan, or a new LoginPlan if there is none. That plan is then set
	 * on the application's current user before the main screen opens.
	 */
	public void onEventMainThread(Eventplan er) {
		UIProgressUtil.cancelProgress();
		LoginPlan plan1;
		if (m_user.getDefaultplan() == null) {
			plan1 = new LoginPlan();
		} else {
			plan1 = m_user.getDefaultplan();
		}
		plan1.setPlanid(er.getData().getPlanid());
		plan1.setPlantype(er.getData().getPlantype());

		m_user = m_application.getCurrentUser();
		m_user.setDefaultplan(plan1);

		leave = true;
		Intent intent = new Intent(this, NewMainActivity.class);
		startActivity(intent);
	}
	
    // 执行授权,获取用户信息
    // 在操作之前如果已经授权了，先移除授权
    private void authorize(Platform plat) {
    	UIProgressUtil.showProgress(this, "登录中...", false);
        // An account left over from an earlier authorization is removed so that showUser always
        // asks the user to sign in again.
        if (plat.isValid()) {
            plat.removeAccount();
        }
        plat.setPlatformActionListener(this);
        // 关闭SSO授权
        plat.SSOSetting(false);
        // 获取用户资料
        plat.showUser(null);
    }

	private Handler handler;
    @Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		   if (action == Platform.ACTION_USER_INFOR) {
	            // The platform name and the raw profile map travel to handleMessage as a
	            // two-element array.
	            Message msg = new Message();
	            msg.what = MSG_AUTH_COMPLETE;
	            msg.obj = new Object[] {platform.getName(), res};
	            handler.sendMessage(msg);
	        }
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
         if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        // Errors from any action are printed, but only ACTION_USER_INFOR errors reach the user.
        t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
         if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
	}
    private static final int MSG_SMSSDK_CALLBACK = 1;
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR= 3;
    private static final int MSG_AUTH_COMPLETE = 4;
	@Override
	public boolean handleMessage(Message msg) {
        switch(msg.what) {
	        case MSG_SMSSDK_CALLBACK: {
        		// For this message arg2 of 0 means failure. arg1 of 3 re-sends the profile map in
        		// msg.obj as MSG_AUTH_COMPLETE under the platform name "SMSSDK".
        		if(msg.arg2 == 0) {
        			UIProgressUtil.cancelProgress();
        			Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
        			break;
        		}

				switch (msg.arg1) {
					case 2:
						Toast.makeText(this, "验证码已经发送", Toast.LENGTH_SHORT)
								.show();
						break;
					case 3:
						Toast.makeText(this, "提交验证码成功", Toast.LENGTH_SHORT)
								.show();
						Message m = new Message();
						m.what = MSG_AUTH_COMPLETE;
						m.obj = new Object[]{("SMSSDK"), (HashMap<String, Object>) msg.obj};
						handler.sendMessage(m);
						break;
					default:
						break;
				}
	        }
	        break;
	        case MSG_AUTH_CANCEL: {
	        	UIProgressUtil.cancelProgress();
	            // 取消
	            Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
	        }
	        break;
	        case MSG_AUTH_ERROR: {
	        	UIProgressUtil.cancelProgress();
	    		    // 失败
	    			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
	        }
	        break;
	        case MSG_AUTH_COMPLETE: {
	            // 成功
	    		    Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
	    		    Object[] objs = (Object[]) msg.obj;
	    		    String platform = (String) objs[0];
	    		    // Profile fields are read from the platform's stored data rather than from the
	    		    // map passed along in objs[1].
	    		    String username = ShareSDK.getPlatform(platform).getDb().getUserName();
	    		    String headImg = ShareSDK.getPlatform(platform).getDb().getUserIcon();
	    		    String account = ShareSDK.getPlatform(platform).getDb().getUserId();
	    		    String gender = ShareSDK.getPlatform(platform).getDb().getUserGender();
	    		    String sex = "0";
	    		    // Gender "m" maps to "1"; every other value, null included, maps to "0".
	    		    if("m".equals(gender)) {
	    		    	sex = "1";
	    		    }
	    		    boolean background = false;
	    		    boolean simulate = false;
	    		    thredLoginPar = new EventUserThirdLoginReq(username, account, sex, background, simulate, headImg);
	    		    // The third-party user re-enters the account chain with the platform user name
	    		    // and a fixed six-character password. Because finish.longin is not 0, the
	    		    // dispatch response posts thredLoginPar instead of an authorize request.
	    		    proc_userlogon(username, "xxxxxx");
	        }
	        break;
		}
		// Returning false also lets the Handler's own handleMessage run after this callback.
		return false;
	}
	@Override
	public void onDestroy() {
	    // ShareSDK is stopped before the activity finishes its own teardown.
	    ShareSDK.stopSDK(this);
	    super.onDestroy();
	}
}
