/*
 * Shows one word's study card and speaks the word aloud with the platform text-to-speech engine.
 * It reads a serialized word record and a progress value from the launching intent, then fills in
 * the word, its phonetic text and two lists of notes and example sentences. Speech setup runs in a
 * fixed order: onCreate asks the system to check voice data, onActivityResult creates the engine
 * only when that check passes, and onInit then selects US English and enables or disables the
 * pronounce button. When the screen is opened from the word book, the add control instead removes
 * the word through an HTTP post and returns its id to the caller with result code 100.
 */
package org.galradex.individual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galradex.R;
import org.galradex.common.MainerApplication;
import org.galradex.common.event.EventIndata_bin;
import org.galradex.common.event.Eventlearning_bin_to;
import org.galradex.common.event.Eventword;
import org.galradex.common.response.Result;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.util.Pd;

public class Word_learning extends Activity implements TextToSpeech.OnInitListener {
	 
	private TextView return_;
	private TextView add;
	private TextView word;
	private TextView Phonogram;
	private Button Pronunciation;
	private ListView Part_of_speech;
	private ListView Sentence;
	private Part_of_speech_Adapter part_of_speech_Adapter;
	private ProgressBar jindu;
	private EventIndata_bin.data data;
	private Sentence_Adapter sentence_Adapter;
	private TextToSpeech mTts;
	private static final int REQ_TTS_STATUS_CHECK = 0;
	private String filename;
	private String apath;
	private String word_v;
	private String asoundmark;
	private String wordid;
	private List<EventIndata_bin.data.wordnotes> wordnotes;
	private List<EventIndata_bin.data.wordexamples> wordexample;
	
	  // 播报结束后恢复发音按钮
	  private Handler m_backHandler = new Handler() {
	      // Runs one second after a pronounce tap, when the delayed message from the click
	      // listener arrives, whether or not speech has actually finished; the message's content
	      // is ignored.
	      public void handleMessage(Message msg) {
	          super.handleMessage(msg);
	          Pronunciation.setVisibility(View.VISIBLE);
	          findViewById(R.id.voice_broadcast).setVisibility(View.GONE);	 
	      }
	  };
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_learning);
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The answer comes back in onActivityResult under REQ_TTS_STATUS_CHECK; until that check
		// passes mTts stays null, so pronounce taps before then only swap the visible views.
		startActivityForResult(checkIntent, REQ_TTS_STATUS_CHECK);
		
		Intent in = getIntent();
		// Requires a "data" extra holding the serialized record; every field below is copied from
		// it.
		data = (EventIndata_bin.data) in.getSerializableExtra("data");
		filename = data.getFilename();
		apath = data.getApath();
		word_v = data.getWord();
		wordid = data.getWordid();
		asoundmark = data.getAsoundmark();
		wordnotes = data.getWordnotes();
		wordexample = data.getWordexamples();
		
		add = (TextView) findViewById(R.id.add);
		return_ = (TextView) findViewById(R.id.Return);
		return_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Word_learning.this.finish();
			}
		});
		
		word = (TextView) findViewById(R.id.Word);
		word.setText(word_v);
		
		try {
			// String.valueOf turns a missing extra into the text "null", so only the exact value
			// "scb" switches the add control to removal; any other value makes it post the
			// displayed word on the event bus instead.
			String scb = String.valueOf(in.getStringExtra("scb"));
			if(scb.equals("scb")){
				add.setText("移出生词本");
				add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						removeSCB();
					}
				});
			}else{
				add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						EventBus.getDefault().post(
								new Eventword(word.getText().toString()));
					}
				});
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		
		
		Phonogram = (TextView) findViewById(R.id.Phonogram);
		Phonogram.setText("[ "+asoundmark+" ]");
		
		Pronunciation = (Button) findViewById(R.id.Pronunciation);
		Pronunciation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Pronunciation.setVisibility(View.GONE);
		        findViewById(R.id.voice_broadcast).setVisibility(View.VISIBLE);
				if (mTts != null)
					mTts.speak(word.getText().toString(), TextToSpeech.QUEUE_ADD, null);
		        // The button is restored after a fixed 1000 ms; QUEUE_ADD appends this word to any
		        // speech still playing instead of cutting that speech off.
		        m_backHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		
		Part_of_speech = (ListView) findViewById(R.id.Part_of_speech);
		part_of_speech_Adapter = new Part_of_speech_Adapter(Word_learning.this ,wordnotes);
		Part_of_speech.setAdapter(part_of_speech_Adapter);
		
		Sentence = (ListView) findViewById(R.id.Sentence);
		sentence_Adapter = new Sentence_Adapter(Word_learning.this , wordexample);
		Sentence.setAdapter(sentence_Adapter);
		
		jindu = (ProgressBar) findViewById(R.id.jindu);
		// The "jindu" extra must be a decimal integer string, because a missing or non-numeric
		// value makes parseInt throw here.
		jindu.setProgress(Integer.parseInt(in.getStringExtra("jindu")));
	}
	
	/**
	 * Sends a list of word ids to the removal endpoint while a progress dialog is shown. A result
	 * code of zero hands the id back with result 100 and closes the screen; any other code, or a
	 * failed request, posts the server's description or the failure message as an event.
	 */
	private void removeSCB(){
		MainerApplication m_application = (MainerApplication)getApplication();
		String dispurl = m_application.getRegistered();
		SmartClient m_smartclient = new SmartClient(m_application);
		Pd.showPd(Word_learning.this);
		SmartParams params = new SmartParams();
		ArrayList<Long> list = new ArrayList<Long>();
		try {
			// If wordid is not numeric, the list stays empty and the request is still sent with no
			// ids.
			list.add(Long.valueOf(wordid));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		params.put("wordid", list);
		String url = dispurl + "/user/study/removeExerciseWord";
		m_smartclient.post(url, params, new SmartCallback<Result>() {
					@Override
					public void onSuccess(int statusCode, Result result) {
						if (result.getResult() == 0) {
							setResult(100,new Intent().putExtra("wordId", wordid));
							Word_learning.this.finish();
						} else {
							EventBus.getDefault().post(new Eventlearning_bin_to(result.getDescriptions()));
						}
						Pd.dismissPd();
					}
					@Override
					public void onFailure(int statusCode, String message) {
						Pd.dismissPd();
						EventBus.getDefault().post(new Eventlearning_bin_to(message));
					}
		}, Result.class, false, false);
	}
	
	/** * 语音：  */
	int status;
	/**
	 * Called by the engine created in onActivityResult; a non-success status leaves the button's
	 * enabled state as it was.
	 */
	@Override
	public void onInit(int arg0) {
// 服务初始化
		if (arg0 == TextToSpeech.SUCCESS) {
// 判断语言支持情况
			int result = mTts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				EventBus.getDefault().post(new Eventlearning_bin_to("语言不可用"));
// 语言不可用时禁用发音按钮
				Pronunciation.setEnabled(false);
			} else {
				Pronunciation.setEnabled(true);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQ_TTS_STATUS_CHECK) {
			switch (resultCode) {
			// MISSING_VOLUME goes straight to the install step below. BAD_DATA posts its own
			// message and then carries on into the MISSING_DATA case, so it posts two messages
			// before reaching the install step.
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
				EventBus.getDefault().post(new Eventlearning_bin_to("需要的语音数据已损坏"));
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
				EventBus.getDefault().post(new Eventlearning_bin_to("缺少需要语言的语音数据"));
				break;
			// FAIL, PASS and any unlisted code return early and never open the data installer.
			case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
				EventBus.getDefault().post(new Eventlearning_bin_to("检查失败"));
				return;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				mTts = new TextToSpeech(Word_learning.this, this);
				return;
			default:
				return;
			}
			EventBus.getDefault().post(new Eventlearning_bin_to("缺少需要语言的发音数据"));
			// 缺失语音数据，转到下载页面进行下载
			Intent dataIntent = new Intent();
			dataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
			startActivity(dataIntent);
		}
	}
	// 生命周期处理
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any speech in progress when the screen leaves the foreground, but keeps the engine
		// for later taps.
		if (mTts != null)
			mTts.stop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The engine exists only if the voice check passed, so the null check covers screens where
		// it was never created.
		if (mTts != null)
			mTts.shutdown();
	}
}
