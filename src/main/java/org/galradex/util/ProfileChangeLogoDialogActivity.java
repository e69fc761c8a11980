package org.galradex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.galradex.R;

/**
 * Chooser shown as a dialog when the avatar is tapped. It only reports the picked source to the
 * caller through the result code: 33 for the camera, 35 for the gallery (the DIALOG_RESULT_*
 * constants of Information and Personal_information). Cancel finishes with no such code.
 */
public class ProfileChangeLogoDialogActivity extends Activity implements View.OnClickListener {

	public static final int RESULT_CAMERA = 33;
	public static final int RESULT_LOCAL_IMG = 35;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifheadportrait);
		findViewById(R.id.bt_mhp_takingpictures).setOnClickListener(this);
		findViewById(R.id.bt_mhp_choosephotos).setOnClickListener(this);
		findViewById(R.id.bt_mhp_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_mhp_takingpictures:
			setResult(RESULT_CAMERA);
			break;
		case R.id.bt_mhp_choosephotos:
			setResult(RESULT_LOCAL_IMG);
			break;
		}
		finish();
	}
}
