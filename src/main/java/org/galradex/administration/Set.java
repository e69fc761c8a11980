package org.galradex.administration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;

import org.galradex.R;
import org.galradex.common.event.Event2LoginActivity;
import org.galradex.common.event.EventUserLogoutReq;
import org.galradex.util.finish;

/**
 * Settings screen opened from the drawer: back, change password (set_to_b, shown only for a phone
 * login, as on Information) and log out (set_to_c). Logging out signs out as Information's exit
 * does (EventUserLogoutReq) and posts Event2LoginActivity, which MainService handles by clearing
 * autoLogin and starting LoginActivity.
 */
public class Set extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		findViewById(R.id.fanhui).setOnClickListener(this);
		View changePass = findViewById(R.id.set_to_b);
		changePass.setOnClickListener(this);
		changePass.setVisibility(finish.longin == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.set_to_c).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.set_to_b:
			startActivity(new Intent(this, New_pwd.class));
			break;
		case R.id.set_to_c:
			EventBus.getDefault().post(new EventUserLogoutReq(true));
			EventBus.getDefault().post(new Event2LoginActivity());
			finish();
			break;
		}
	}
}
