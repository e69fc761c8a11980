package org.galradex.star;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import org.galradex.R;

/**
 * Guide shown on the first run after an install or update: activity_star1, then activity_star4,
 * whose start button stores the current version code under prefs "login", key "Login" (what
 * StartActivity compares with) and goes on to login through Automatic, as StartActivity does.
 */
public class Star1 extends Activity {

	private final AppEdition ae = new AppEdition();
	private final Automatic auto = new Automatic();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star1);
		findViewById(R.id.dian_right2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLastPage();
			}
		});
	}

	private void showLastPage() {
		setContentView(R.layout.activity_star4);
		findViewById(R.id.ima_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putInt("Login", ae.getAppEdition(Star1.this));
				edit.commit();
				auto.login(Star1.this);
			}
		});
	}
}
