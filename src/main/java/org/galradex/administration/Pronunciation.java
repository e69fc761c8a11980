/*
 * Collects a feedback text and a score and posts them on the EventBus as an EventcommitFeedback,
 * then waits for a Feedback event carrying the server's answer. A code of 1000 closes the screen,
 * and the returned message is shown for any code. The score is sent as typed, even when empty,
 * while an empty feedback text blocks the post and shows a prompt instead.
 */
package org.galradex.administration;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import org.galradex.R;
import org.galradex.common.event.EventcommitFeedback;

public class Pronunciation extends Activity {
	private TextView fanhui;
	private EditText feedback;
	private EditText score;
	private TextView input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pronunciation);
		EventBus.getDefault().register(this);
		feedback = (EditText) findViewById(R.id.feedback);
		
		score = (EditText) findViewById(R.id.score);
		
		input = (TextView) findViewById(R.id.input);
	
		input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (feedback.getText().toString().length()>0) {
					
					EventBus.getDefault().post(new EventcommitFeedback(feedback.getText().toString(), score.getText().toString()));
				}else{
					//你还没有填写意见噢！
					Toast.makeText(getApplicationContext(), "请告诉我们您的意见", Toast.LENGTH_SHORT).show();
				}
			}
		});
		fanhui= (TextView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * EventBus calls this on the main thread; the toast runs after finish as well, so the message
	 * is shown whether or not the screen closes.
	 */
	public void onEventMainThread(Feedback er) {
		if (er.getData().getCode() == 1000) {
			finish();
		}
		Toast.makeText(getApplicationContext(), er.getData().getMsg(), Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
