/*
 * Base activity that records in a private flag whether it sits between onCreate and onDestroy;
 * subclasses must call super.
 */
package org.galradex.common;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	private boolean isAlive = false;

	protected void onCreate(Bundle savedInstanceState) {
		isAlive = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		isAlive = false;
		super.onDestroy();
	}
}
