package org.galradex.star;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import org.galradex.R;

public class SelectLonig extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_lonig);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_lonig, menu);
		return true;
	}

}
