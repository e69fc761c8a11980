/*
 * Runs a level-skip quiz: onCreate reads level, stage, plan and flag extras, inflates a question
 * page into a ViewFlipper and asks the getQuestions endpoint for the question list. getData then
 * sizes the hearts and the progress bar, and setGameType hands the current QuestionItem to a
 * gametypeN renderer. Answer handlers judge the choice and append a QuestionResult. A correct
 * answer raises the correct count; a wrong one calls showErrorExplain, which spends a heart and
 * leaves for the finish screen when none remain. Once a question is answered, a left fling
 * rebuilds the page and nextQuestion advances; after the last question saveData posts the results
 * and its EventBus event reaches onEventMainThread.
 */
package org.galradex.unita;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.galradex.R;
import org.galradex.common.IConfig;
import org.galradex.common.MyApplication;
import org.galradex.common.event.EventUserChgPassRes;
import org.galradex.common.persist.Challenge;
import org.galradex.common.persist.QuestionItem;
import org.galradex.common.persist.QuestionResult;
import org.galradex.common.persist.QuestionStatus;
import org.galradex.common.persist.StudyResult;
import org.galradex.common.persist.User;
import org.galradex.common.persist.WordItem;
import org.galradex.common.response.impl.RspSaveResult;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.main.LoginActivity;
import org.galradex.util.FlowLayout;
import org.galradex.util.Pd;
import org.galradex.util.ProgressBarEx;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activity is its own OnGestureListener; of those callbacks only onFling does any work, and
 * the others return false or are empty.
 */
public class UnitJumpActivity extends Activity implements
		OnGestureListener,IConfig {
	private final static Logger logger = LoggerFactory
			.getLogger(LoginActivity.class);
	private final int CLOSE_ALERTDIALOG = 0;
	private MyApplication m_application;
	private SmartClient m_smartclient;
	private User m_user;

	private ViewFlipper m_vf_flipper;
	/**
	 * Most views from here down to the option buttons belong to the current question page:
	 * addQuestionView reassigns them from a newly inflated layout on every forward fling, and the
	 * listeners read these fields when clicked, so they act on the page being shown. The heart
	 * images, m_btn_return and m_ll_again are bound once in onCreate.
	 */
	private TextView m_tv_type, m_tv_type1, m_tv_type1_line, m_tv_type2,
			m_tv_selecta2, m_tv_selectb2, m_tv_selectc2, m_tv_selectd2;
	private ImageView m_iv_type0, m_iv_selecta2, m_iv_selectb2, m_iv_selectc2,
			m_iv_selectd2, m_iv_chance1, m_iv_chance2, m_iv_chance3,
			m_iv_chance4, m_iv_chance5, m_iv_chance6, m_iv_chance7,
			m_iv_chance8, m_iv_chance9, m_iv_chance10, m_iv_updown;
	private RelativeLayout m_rl_type1, m_rl_down, m_rl_bottom;
	private LinearLayout m_ll_type, m_ll_selectab, m_ll_selectcd,
			m_ll_selectab2, m_ll_selectcd2, m_ll_selecta2, m_ll_selectb2,
			m_ll_selectc2, m_ll_selectd2, m_ll_subject, m_ll_title, m_ll_type5,
			m_ll_answer5, m_ll_answer51, m_ll_again;
	private FlowLayout m_fl_type7, m_fl_type8;
	private Button m_btn_return, m_btn_select_a, m_btn_select_b,
			m_btn_select_c, m_btn_select_d, m_btn_select_a4, m_btn_select_b4,
			m_btn_select_c4, m_btn_select_d4, m_btn_blank1;

	/**
	 * The question being shown. getData and nextQuestion set it from m_list_question, while
	 * addQuestionView replaces it with an empty QuestionItem, so after a page is inflated it must
	 * be reassigned before any renderer or answer handler reads it.
	 */
	private QuestionItem m_class_questionitem_current;
	private List<QuestionItem> m_list_question;
	/**
	 * The four A–D option lists share one index order, so click_select_pictures can find the
	 * container in m_list_ll_selects that belongs to the caption in m_list_tv_selects holding the
	 * correct answer.
	 */
	private List<Button> m_list_btn_selects;
	private List<LinearLayout> m_list_ll_selects;
	private List<TextView> m_list_tv_selects;
	private List<Button> m_list_btn_selects4;
	/**
	 * Blank slots of a type-7 sentence: gametype7 adds them, addQuestionView starts a new empty
	 * list for each page, and a correct choice in click_select_word writes the answer into each
	 * one.
	 */
	private List<Button> m_list_btn_type7_blank;
	/**
	 * Heart images in reverse order: index 0 is m_iv_chance10 and index 9 is m_iv_chance1. getData
	 * shows the first m_int_heart_count entries, and showErrorExplain grays the entry whose index
	 * equals the number of hearts left.
	 */
	private List<ImageView> m_list_iv_chance;

	/**
	 * Word of the current question, copied into the StudyResult that nextQuestion records when the
	 * run leaves that question.
	 */
	private String m_str_answerword;
	/**
	 * Text of the last word tapped in a type-7 sentence.
	 */
	private String m_str_flash_word;
	/**
	 * Letter tiles and blank slots for spelling types 5 and 6; both arrays hold one entry per
	 * element of getAnswers(). Each tile's tag is its own index, and a filled blank copies that
	 * tag so that tapping the blank can show the tile again.
	 */
	private Button[] m_btn_answer5;
	private TextView[] m_tv_blank5;

	private int m_int_gametype;
	/**
	 * Sent with each result. The type-6 handlers and click_select_word4 count a correct answer
	 * only while this is 0. This class only ever assigns 0 to it, including the reset in
	 * nextQuestionInit.
	 */
	private Integer m_integer_ishelp = 0;

	private Dialog m_technologyGuideDialog;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private List<QuestionResult> m_list_questionResult;

	private List<StudyResult> m_list_studyResult;
	private List<WordItem> m_list_wordList;
	private long m_long_stage, m_long_planid, m_long_word_id, m_long_demosid;
	private int m_int_level, m_int_study_word, m_int_word_counts, m_int_seq,
			m_int_flag, m_int_first;

	private String[] m_int_question_positions;

	/**
	 * Instruction text shown in m_tv_type, indexed by game type. Entries 5 and 6 carry the same
	 * label because both are spelling tasks.
	 */
	private static String[] m_arrary_gametypes = {
			"看题选择正确的英文", "为英文单词选择正确的中文注释", "为中文选择正确的英文和图片",
			"为英文单词选择一个同义词", "为英文释义选择正确的英文单词", "拼写正确的英文单词","拼写正确的英文单词",
			"给句子的空白处填上正确的英文", "将下面的句子翻译成英文","将英语与中文一一对应"};

	/**
	 * m_int_heart_count is the number of hearts granted and m_int_hearts_left the number not yet
	 * spent. m_int_isdid is 0 until the current question has been judged and 1 afterwards; onFling
	 * only advances at 1, and spelling blanks only accept taps at 0.
	 */
	private int m_int_question_counts, m_int_hearts_left = 0,
			m_int_heart_count, m_int_isdid;

	/**
	 * Receives every touch through dispatchTouchEvent, so a fling is seen even when it starts on
	 * an option button.
	 */
	private GestureDetector m_gd_detector;
	ProgressBarEx m_progressBar;
	/**
	 * Number of correct answers so far. It is both the progress-bar value and the correctnum sent
	 * to the finish screen after a completed run.
	 */
	private int m_int_correct_question_num;
	private List<QuestionStatus> m_questionsstutas;
	private QuestionStatus m_questionsstutas_current;
	/**
	 * Passed as the last argument of the question request in getData.
	 */
	private boolean m_bool_isCache = true;

	/**
	 * Exit confirmation dialog built by click_return; it is kept in a field so that its button
	 * listeners can dismiss it.
	 */
	private AlertDialog alertDialog = null;
	/**
	 * Sent as the isskiped parameter of saveResult; this class never changes it from 1.
	 */
	private Integer isskiped=1;

	/**
	 * Order matters here. addQuestionView must run first because it binds the page views the rest
	 * of the class uses, and the heart list, result lists and progress bar must exist before
	 * getData's callback fills them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_unita_jump);
		m_vf_flipper = (ViewFlipper) findViewById(R.id.m_vf_flipper);
		m_vf_flipper.addView(addQuestionView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The one-argument constructor uses this activity as the listener, so gestures arrive at
		// onFling below.
		m_gd_detector = new GestureDetector(this);
		m_application = (MyApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getCurrentUser();
		// The activity stays registered for its whole lifetime and is unregistered in onDestroy,
		// so the event saveData posts reaches onEventMainThread.
		EventBus.getDefault().register(this);
		imageLoader = ImageLoader.getInstance();
		// Every image request shows default_image while loading, for an empty URI and on failure,
		// and caches the image both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.cacheOnDisk(true).build();

		m_progressBar = (ProgressBarEx) findViewById(R.id.m_progressBar);
		m_btn_return = (Button) findViewById(R.id.m_btn_return);
		m_ll_again = (LinearLayout) findViewById(R.id.m_ll_again);

		m_iv_chance1 = (ImageView) findViewById(R.id.m_iv_chance1);
		m_iv_chance2 = (ImageView) findViewById(R.id.m_iv_chance2);
		m_iv_chance3 = (ImageView) findViewById(R.id.m_iv_chance3);
		m_iv_chance4 = (ImageView) findViewById(R.id.m_iv_chance4);
		m_iv_chance5 = (ImageView) findViewById(R.id.m_iv_chance5);
		m_iv_chance6 = (ImageView) findViewById(R.id.m_iv_chance6);
		m_iv_chance7 = (ImageView) findViewById(R.id.m_iv_chance7);
		m_iv_chance8 = (ImageView) findViewById(R.id.m_iv_chance8);
		m_iv_chance9 = (ImageView) findViewById(R.id.m_iv_chance9);
		m_iv_chance10 = (ImageView) findViewById(R.id.m_iv_chance10);
		// The list is filled from m_iv_chance10 down to m_iv_chance1. With 2 hearts, indexes 0 and
		// 1 (m_iv_chance10 and m_iv_chance9) become visible, and the first wrong answer grays
		// m_iv_chance9.
		m_list_iv_chance = new ArrayList<ImageView>();
		m_list_iv_chance.add(m_iv_chance10);
		m_list_iv_chance.add(m_iv_chance9);
		m_list_iv_chance.add(m_iv_chance8);
		m_list_iv_chance.add(m_iv_chance7);
		m_list_iv_chance.add(m_iv_chance6);
		m_list_iv_chance.add(m_iv_chance5);
		m_list_iv_chance.add(m_iv_chance4);
		m_list_iv_chance.add(m_iv_chance3);
		m_list_iv_chance.add(m_iv_chance2);
		m_list_iv_chance.add(m_iv_chance1);

		m_questionsstutas = new ArrayList<QuestionStatus>();
		m_questionsstutas_current = new QuestionStatus();
		m_list_wordList = new ArrayList<WordItem>();

		m_list_question = new ArrayList<QuestionItem>();
		m_list_questionResult = new ArrayList<QuestionResult>();
		m_list_studyResult = new ArrayList<StudyResult>();
		Intent itget = getIntent();
		m_int_level = itget.getIntExtra("level", 0);
		m_long_stage = itget.getLongExtra("stage", 0);
		m_long_planid = itget.getLongExtra("planid", 0);
		// getStringExtra returns null when the extra is absent, so this replaces the field's
		// initial value even in that case.
		m_str_plantype = itget.getStringExtra("planType");
		m_int_flag = itget.getIntExtra("flag", 0);
		// The progress dialog stays up until getData's success or failure callback cancels it.
		showProgress(this);
		getData(m_bool_isCache);
		m_btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				click_return();
			}
		});

	}

	/**
	 * When the screen resumes with some answers already correct, the bar is set again after 800 ms
	 * through a Handler created on the main thread.
	 */
	@SuppressLint("Override")
	@Override
	protected void onResume() {

		if (m_int_correct_question_num > 0) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					m_progressBar.setProgress(m_int_correct_question_num);
				}
			}, 800);
		}
		super.onResume();
	}

	/**
	 * Dismisses the shared progress dialog so it does not stay on screen after the activity is
	 * gone, and unregisters from EventBus to match the registration in onCreate.
	 */
	@SuppressLint("Override")
	protected void onDestroy() {
		super.onDestroy();
		cancelProgress();
		EventBus.getDefault().unregister(this);

	}

	/**
	 * A single Back press opens the exit confirmation and is consumed. Repeated key events from
	 * holding Back, and every other key, go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			if (event.getRepeatCount() == 0) {
				click_return();
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Inflates a new question page and rebinds every page view field, the four option lists and
	 * their click listeners. It also resets m_class_questionitem_current to an empty item, so
	 * callers must assign the real question afterwards: onCreate leaves that to getData, and
	 * onFling calls nextQuestion right after this.
	 */
	public View addQuestionView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.include_unita_detail_scroll, null);

		m_ll_type = (LinearLayout) view
				.findViewById(R.id.m_ll_type);// 答题题目布局
		m_tv_type = (TextView) view.findViewById(R.id.m_tv_type);// 答题的题型

		m_iv_type0 = (ImageView) view.findViewById(R.id.m_iv_type0);
		m_rl_type1 = (RelativeLayout) view.findViewById(R.id.m_rl_type1);
		m_tv_type1 = (TextView) view.findViewById(R.id.m_tv_type1);
		m_tv_type1_line = (TextView) view.findViewById(R.id.m_tv_type1_line);
		m_tv_type2 = (TextView) view.findViewById(R.id.m_tv_type2);

		m_ll_type5 = (LinearLayout) view.findViewById(R.id.m_ll_type5);
		m_fl_type8 = (FlowLayout) view.findViewById(R.id.m_fl_type8);
		m_fl_type7 = (FlowLayout) view.findViewById(R.id.m_fl_type7);

		m_ll_answer5 = (LinearLayout) view.findViewById(R.id.m_ll_answer5);
		m_ll_answer51 = (LinearLayout) view.findViewById(R.id.m_ll_answer51);

		m_ll_subject = (LinearLayout) view.findViewById(R.id.m_ll_subject);
		m_ll_title = (LinearLayout) view.findViewById(R.id.m_ll_title);
		m_rl_down = (RelativeLayout) view.findViewById(R.id.m_rl_down);
		m_rl_bottom = (RelativeLayout) view.findViewById(R.id.m_rl_bottom);
		m_ll_selectab = (LinearLayout) view.findViewById(R.id.m_ll_selectab);
		m_ll_selectcd = (LinearLayout) view.findViewById(R.id.m_ll_selectcd);
		m_ll_selectab2 = (LinearLayout) view.findViewById(R.id.m_ll_selectab2);
		m_ll_selectcd2 = (LinearLayout) view.findViewById(R.id.m_ll_selectcd2);

		m_btn_select_a = (Button) view.findViewById(R.id.m_btn_select_a);
		m_btn_select_b = (Button) view.findViewById(R.id.m_btn_select_b);
		m_btn_select_c = (Button) view.findViewById(R.id.m_btn_select_c);
		m_btn_select_d = (Button) view.findViewById(R.id.m_btn_select_d);

		m_ll_selecta2 = (LinearLayout) view.findViewById(R.id.m_ll_selecta2);
		m_ll_selectb2 = (LinearLayout) view.findViewById(R.id.m_ll_selectb2);
		m_ll_selectc2 = (LinearLayout) view.findViewById(R.id.m_ll_selectc2);
		m_ll_selectd2 = (LinearLayout) view.findViewById(R.id.m_ll_selectd2);
		m_tv_selecta2 = (TextView) view.findViewById(R.id.m_tv_selecta2);
		m_tv_selectb2 = (TextView) view.findViewById(R.id.m_tv_selectb2);
		m_tv_selectc2 = (TextView) view.findViewById(R.id.m_tv_selectc2);
		m_tv_selectd2 = (TextView) view.findViewById(R.id.m_tv_selectd2);
		m_iv_selecta2 = (ImageView) view.findViewById(R.id.m_iv_selecta2);
		m_iv_selectb2 = (ImageView) view.findViewById(R.id.m_iv_selectb2);
		m_iv_selectc2 = (ImageView) view.findViewById(R.id.m_iv_selectc2);
		m_iv_selectd2 = (ImageView) view.findViewById(R.id.m_iv_selectd2);

		m_btn_select_a4 = (Button) view.findViewById(R.id.m_btn_select_a4);
		m_btn_select_b4 = (Button) view.findViewById(R.id.m_btn_select_b4);
		m_btn_select_c4 = (Button) view.findViewById(R.id.m_btn_select_c4);
		m_btn_select_d4 = (Button) view.findViewById(R.id.m_btn_select_d4);
		// Placeholder until getData or nextQuestion assigns the real question from the list.
		m_class_questionitem_current = new QuestionItem();

		m_list_btn_selects = new ArrayList<Button>();
		m_list_btn_selects.add(m_btn_select_a);
		m_list_btn_selects.add(m_btn_select_b);
		m_list_btn_selects.add(m_btn_select_c);
		m_list_btn_selects.add(m_btn_select_d);

		m_list_ll_selects = new ArrayList<LinearLayout>();
		m_list_ll_selects.add(m_ll_selecta2);
		m_list_ll_selects.add(m_ll_selectb2);
		m_list_ll_selects.add(m_ll_selectc2);
		m_list_ll_selects.add(m_ll_selectd2);

		m_list_tv_selects = new ArrayList<TextView>();
		m_list_tv_selects.add(m_tv_selecta2);
		m_list_tv_selects.add(m_tv_selectb2);
		m_list_tv_selects.add(m_tv_selectc2);
		m_list_tv_selects.add(m_tv_selectd2);

		m_list_btn_selects4 = new ArrayList<Button>();
		m_list_btn_selects4.add(m_btn_select_a4);
		m_list_btn_selects4.add(m_btn_select_b4);
		m_list_btn_selects4.add(m_btn_select_c4);
		m_list_btn_selects4.add(m_btn_select_d4);

		// A new empty list for each page, so a correct type-7 answer only fills the blanks of the
		// page on screen.
		m_list_btn_type7_blank = new ArrayList<Button>();
		// Each listener passes its own view, so the handler can color the chosen option and
		// compare its text.
		m_btn_select_a.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_word(m_btn_select_a);
			}
		});
		m_btn_select_b.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_word(m_btn_select_b);
			}
		});
		m_btn_select_c.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_word(m_btn_select_c);
			}
		});
		m_btn_select_d.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_word(m_btn_select_d);
			}
		});
		m_ll_selecta2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_pictures(m_ll_selecta2, m_tv_selecta2);
			}
		});
		m_ll_selectb2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_pictures(m_ll_selectb2, m_tv_selectb2);
			}
		});
		m_ll_selectc2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_pictures(m_ll_selectc2, m_tv_selectc2);
			}
		});
		m_ll_selectd2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_pictures(m_ll_selectd2, m_tv_selectd2);
			}
		});

		m_btn_select_a4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_word4(m_btn_select_a4);
			}
		});
		m_btn_select_b4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_word4(m_btn_select_b4);
			}
		});
		m_btn_select_c4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_word4(m_btn_select_c4);
			}
		});
		m_btn_select_d4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				click_select_word4(m_btn_select_d4);
			}
		});

		return view;
	}

	/**
	 * Records whether this is the first question (gameorder is 1 from getData and 0 from
	 * nextQuestion) and clears the answered flag, so the new question must be answered before a
	 * fling advances. It then shows the instruction label and calls the renderer for the type.
	 */
	@SuppressLint("Override")
	private void setGameType(int gametype, int gameorder) {
		// Answer handlers call showFirstHint only while this is 1, so the guide can appear only on
		// the first question of a run.
		m_int_first = gameorder;
		m_tv_type.setText(m_arrary_gametypes[gametype]);
		m_int_isdid = 0;
		m_int_gametype = gametype;
		switch (gametype) {
		case 0:
			gametype0();
			break;
		case 1:
			gametype1();
			break;
		case 2:
			gametype2();
			break;
		case 3:
			gametype3();
			break;
		case 4:
			gametype4();
			break;
		case 5:
			gametype5();
			break;
		case 6:
			gametype6();
			break;
		case 7:
			gametype7();
			break;
		case 8:
			gametype8();
			break;
		}
	}

	// 看题选择正确的英文
	private void gametype0() {
		// With q_type 1 the first question string is shown as text. With q_type 2 it is treated as
		// a file name and the full image (thumb=0) is loaded from the file server. Any other
		// q_type leaves the prompt area hidden.
		if (m_class_questionitem_current != null) {
			setSelectWordAnswer();
			switch (m_class_questionitem_current.getQ_type()) {
			case 1:// 文字
				m_tv_type1.setText(m_class_questionitem_current.getQuestions()
						.get(0).toString());
				m_rl_type1.setVisibility(View.VISIBLE);
				break;
			case 2:// 图片
				m_iv_type0.setVisibility(View.VISIBLE);
				// URL form: file server base + "/file/?filename=" + name + "&thumb=0&inside=0".
				// The option pictures in setSelectPictureAnswer use the same form with thumb=1.
				String nHttpurl0=m_application.getFileServerURL()
						+"/file/?filename=";
				String nParam0="&thumb=0&inside=0";
				imageLoader.displayImage(nHttpurl0+m_class_questionitem_current
								.getQuestions().get(0).toString()+nParam0,
								m_iv_type0, options);
				break;
			}
		}
	}

	// 为英文单词选择正确的中文注释
	private void gametype1() {
		// Uses the second set of option buttons (the "4" buttons), which click_select_word4 judges
		// after removing punctuation.
		if (m_class_questionitem_current != null) {
			setSelectWordTransAnswer();
			m_tv_type1.setText(m_class_questionitem_current.getQuestions()
					.get(0).toString());
			m_tv_type1_line.setText(m_class_questionitem_current.getQuestions()
					.get(0).toString());
			m_rl_type1.setVisibility(View.VISIBLE);
		}
	}

	// 为中文选择正确的英文和图片
	private void gametype2() {
		// setSelectPictureAnswer fills both the prompt text and the four picture options; this
		// only makes the prompt visible.
		if (m_class_questionitem_current != null) {
			setSelectPictureAnswer();
			m_tv_type2.setVisibility(View.VISIBLE);
		}
	}

	// 为英文单词选择一个同义词
	private void gametype3() {
		if (m_class_questionitem_current != null) {
			setSelectWordAnswer();
			m_tv_type1.setText(m_class_questionitem_current.getQuestions()
					.get(0).toString());
			m_rl_type1.setVisibility(View.VISIBLE);
			m_tv_type1_line.setText(m_class_questionitem_current.getQuestions()
					.get(0).toString());
		}
	}

	// 为英文释义选择正确的英文单词
	private void gametype4() {
		// Splits the question on single spaces and shows each token as a plain button, with no
		// click listener, in the flow layout. "to move quickly" gives three buttons; two spaces in
		// a row yield an empty token and so an empty button.
		if (m_class_questionitem_current != null) {
			setSelectWordAnswer();
			m_fl_type7.setVisibility(View.VISIBLE);
			m_subjectsposition = m_class_questionitem_current.getQuestions()
					.get(0).toString().split(" ");
			int nwordCount = m_subjectsposition.length;
			m_fl_type7.removeAllViews();
			Button wordContent;
			LayoutParams lParams;
			for (int i = 0; i < nwordCount; i++) {
				wordContent = new Button(this);
				lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				wordContent.setText("" + m_subjectsposition[i]);
				wordContent.setTextSize(17);
				wordContent.setTextColor(Color.rgb(80, 93, 102));
				wordContent.setBackgroundResource(R.drawable.shape_btn_word);
				m_fl_type7.addView(wordContent, lParams);
			}
		}
	}

	// 拼写正确的英文单词
	private void gametype5() {
		// Spelling task. The prompt is text or an image, as in gametype0, and the answers list
		// supplies one tile per element, shown in shuffled order beneath the same number of
		// underlined blanks.
		if (m_class_questionitem_current != null) {
			switch (m_class_questionitem_current.getQ_type()) {
			case 1:// 文字
				m_tv_type1.setText(m_class_questionitem_current.getQuestions()
						.get(0).toString());
				m_rl_type1.setVisibility(View.VISIBLE);
				break;
			case 2:// 图片
				m_iv_type0.setVisibility(View.VISIBLE);
				String nHttpurl0=m_application.getFileServerURL()
						+"/file/?filename=";
				String nParam0="&thumb=0&inside=0";
				imageLoader.displayImage(nHttpurl0+m_class_questionitem_current
								.getQuestions().get(0).toString()+nParam0,
								m_iv_type0, options);

				break;
			}

			m_ll_answer5.setVisibility(View.VISIBLE);
			List<String> nSpellAnswer = m_class_questionitem_current
					.getAnswers();
			int nwordCount = nSpellAnswer.size();
			LayoutParams lParams;
			// The number of blanks equals the number of tiles, one per element of getAnswers();
			// both arrays are rebuilt for every question.
			m_tv_blank5 = new TextView[nwordCount];
			m_btn_answer5 = new Button[nwordCount];
			m_ll_type5.setVisibility(View.VISIBLE);
			m_ll_type5.removeAllViews();
			for (int i = 0; i < nwordCount; i++) {
				m_tv_blank5[i] = new TextView(this);
				lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				m_tv_blank5[i].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				m_tv_blank5[i].setTextSize(30);
				m_tv_blank5[i].setGravity(Gravity.CENTER);
				m_tv_blank5[i].setPadding(10, 1, 10, 10);
				m_tv_blank5[i].setTextColor(0xFF9A9EA1);
				m_tv_blank5[i].setMinWidth(6);
				// Two spaces trim to empty, which is how the tile listener recognizes a free
				// blank. A cleared blank gets a single space, which also trims to empty.
				m_tv_blank5[i].setText("  ");
				// Tapping a filled blank while the question is still unjudged returns its letter:
				// the tag copied from the tile gives the tile's index, that tile becomes visible
				// again and the blank is cleared.
				m_tv_blank5[i].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (m_int_isdid == 0) {
							if (!((TextView) v).getText().toString().trim()
									.equals("")) {
								int b = (Integer) v.getTag();
								m_btn_answer5[b].setVisibility(View.VISIBLE);
								((TextView) v).setText(" ");
							}
						}
					}
				});
				m_ll_type5.addView(m_tv_blank5[i], lParams);
			}
			m_ll_answer5.removeAllViews();
			// Shuffled indexes into the answers list; for example [2,0,1] puts the third letter on
			// the first tile. Each tile's tag is its position in m_btn_answer5, not the index of
			// its letter.
			int[] nRandomOrder = setRandomOrder(nwordCount);
			for (int i = 0; i < nwordCount; i++) {
				m_btn_answer5[i] = new Button(this);
				lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lParams.setMargins(10, 5, 1, 1);
				m_btn_answer5[i].setTag(i);
				m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i])
						.toString());
				m_btn_answer5[i]
						.setBackgroundResource(R.drawable.shape_btn_white_blue);
				m_btn_answer5[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Once the letter is placed the button turns INVISIBLE, so
						// later iterations skip it and one tap fills only the first empty blank.
						for (int j = 0; j < m_tv_blank5.length; j++) {
							if (m_tv_blank5[j].getText().toString().trim()
									.length() == 0
									&& v.getVisibility() == View.VISIBLE) {
								m_tv_blank5[j].setText(((Button) v).getText()
										.toString());
								m_tv_blank5[j].setTag(v.getTag());
								v.setVisibility(View.INVISIBLE);
								// After each placement the trimmed text of all blanks is joined.
								// Judging starts only when that string is as long as getAnswer(),
								// which, with one character per tile, means every letter has been
								// placed.
								String anw = "";
								for (int k = 0; k < m_tv_blank5.length; k++) {
									anw += m_tv_blank5[k].getText().toString()
											.trim();
								}
								// Example with answer "cat" and tiles "t", "c", "a": tapping c
								// then a gives "ca" (length 2), so nothing is judged yet. Tapping
								// t then gives "cat" (length 3), which equals the answer, so the
								// blanks turn green and the count rises.
								if (anw.length() == m_class_questionitem_current
										.getAnswer().toString().length()) {
									if (m_int_first == 1) {
										showFirstHint();
									}
									if (anw.equals(m_class_questionitem_current
											.getAnswer())) {
										for (int k = 0; k < m_tv_blank5.length; k++) {
											m_tv_blank5[k]
													.setTextColor(0xFF4A9202);
										}

										// The result is appended with answerresult 0 and changed
										// to 1 a few lines later. The list holds the same object,
										// so the stored entry ends up as 1.
										QuestionResult nQuestionResult = new QuestionResult();
										nQuestionResult
												.setWordid(m_class_questionitem_current
														.getWordid());
										nQuestionResult
												.setDemoid(m_class_questionitem_current
														.getDemosid());
										nQuestionResult.setAnswer(anw);
										nQuestionResult.setAnswerresult(0);
										nQuestionResult
												.setIshelped(m_integer_ishelp);
										m_list_questionResult
												.add(nQuestionResult);
										// nextQuestion reads this to set the pass flag of this
										// question's StudyResult.
										m_int_answer_status = 1;

										m_int_correct_question_num++; // 做对的个数
										nQuestionResult.setAnswerresult(1);
										m_progressBar
												.setProgress(m_int_correct_question_num);
									} else // 回答错误
									{
										QuestionResult nQuestionResult = new QuestionResult();
										nQuestionResult
												.setWordid(m_class_questionitem_current
														.getWordid());
										nQuestionResult
												.setDemoid(m_class_questionitem_current
														.getDemosid());
										nQuestionResult.setAnswer(anw);
										nQuestionResult.setAnswerresult(0);
										m_list_questionResult
												.add(nQuestionResult);
										m_int_answer_status = 0;
										// Spends a heart; if none remain, this ends the run and
										// finishes the activity.
										showErrorExplain();
									}
									// Marks the question as judged, which allows the forward fling
									// and locks the blanks.
									m_int_isdid = 1;
								}
							}
						}
					}
				});
				m_ll_answer5.addView(m_btn_answer5[i], lParams);
			}
		}
	}

	// 拼写正确的英文单词
	private void gametype6() {
		// Same spelling task as gametype5, but each blank also carries its expected letter. A
		// placed tile is colored at once: green if it matches that letter and red if it does not.
		if (m_class_questionitem_current != null) {
			switch (m_class_questionitem_current.getQ_type()) {
			case 1:// 文字
				m_tv_type1.setText(m_class_questionitem_current.getQuestions()
						.get(0).toString());
				m_rl_type1.setVisibility(View.VISIBLE);
				break;
			case 2:// 图片
				m_iv_type0.setVisibility(View.VISIBLE);
				String nHttpurl0=m_application.getFileServerURL()
						+"/file/?filename=";
				String nParam0="&thumb=0&inside=0";
				imageLoader.displayImage(nHttpurl0+m_class_questionitem_current
								.getQuestions().get(0).toString()+nParam0,
								m_iv_type0, options);

				break;
			}
			m_ll_answer5.setVisibility(View.VISIBLE);
			final List<String> nSpellAnswer = m_class_questionitem_current
					.getAnswers();
			int nwordCount = nSpellAnswer.size();
			LayoutParams lParams;
			m_tv_blank5 = new TextView[nwordCount];
			m_btn_answer5 = new Button[nwordCount];
			m_ll_type5.setVisibility(View.VISIBLE);
			m_ll_type5.removeAllViews();
			// Precondition: the answer must have at least as many characters as there are tiles,
			// because substring(i, i + 1) reads one character for each blank.
			String anwers = m_class_questionitem_current.getAnswer();
			for (int i = 0; i < nwordCount; i++) {
				m_tv_blank5[i] = new TextView(this);
				lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				m_tv_blank5[i].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				m_tv_blank5[i].setTextSize(30);
				m_tv_blank5[i].setGravity(Gravity.CENTER);
				m_tv_blank5[i].setPadding(10, 1, 10, 10);
				m_tv_blank5[i].setTextColor(0xFF9A9EA1);
				m_tv_blank5[i].setMinWidth(6);
				m_tv_blank5[i].setText(" ");
				String blank0 = anwers.substring(i, i + 1);
				// The blank's text is a single space rather than empty, so the hint is not drawn.
				// It only stores the expected letter that the tile listener compares against.
				m_tv_blank5[i].setHint(blank0);
				m_tv_blank5[i].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (m_int_isdid == 0) {
							if (!((TextView) v).getText().toString().trim()
									.equals("")) {
								int b = (Integer) v.getTag();
								m_btn_answer5[b].setVisibility(View.VISIBLE);
								((TextView) v).setText(" ");
							}
						}
					}
				});
				m_ll_type5.addView(m_tv_blank5[i], lParams);
			}
			m_ll_answer5.removeAllViews();
			int[] nRandomOrder = setRandomOrder(nwordCount);
			// Up to eight tiles go into one weighted row. Nine or more are split: the first
			// nwordCount / 2 go into m_ll_answer5 and the rest into m_ll_answer51, so 11 tiles
			// give rows of 5 and 6.
			if (nwordCount < 9) {
				for (int i = 0; i < nwordCount; i++) {
					m_btn_answer5[i] = new Button(this);
					lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1.0f);
					lParams.setMargins(10, 5, 1, 1);
					m_btn_answer5[i].setTag(i);
					m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i])
							.toString());
					m_btn_answer5[i]
							.setBackgroundResource(R.drawable.shape_btn_white_blue);
					m_btn_answer5[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							for (int j = 0; j < m_tv_blank5.length; j++) {
								if (m_tv_blank5[j].getText().toString().trim()
										.length() == 0
										&& v.getVisibility() == View.VISIBLE) {
									m_tv_blank5[j].setText(((Button) v)
											.getText().toString());
									m_tv_blank5[j].setTag(v.getTag());
									v.setVisibility(View.INVISIBLE);
									String blank = m_tv_blank5[j].getHint()
											.toString();
									String answer = ((Button) v).getText()
											.toString();
									// Per-letter feedback: the blank just filled is colored by
									// comparing the tile's text with that blank's hint letter.
									if (blank.equals(answer)) {
										m_tv_blank5[j].setTextColor(0xFF4A9202);
									} else {
										m_tv_blank5[j].setTextColor(Color.RED);
									}
									String anw = "";
									for (int k = 0; k < m_tv_blank5.length; k++) {
										anw += m_tv_blank5[k]
												.getText().toString().trim();
									}
									if (anw.length() == m_class_questionitem_current
											.getAnswer().toString().length()) {
										if (m_int_first == 1) {
											showFirstHint();
										}
										if (anw.equals(m_class_questionitem_current
												.getAnswer())) {
											for (int k = 0; k < m_tv_blank5.length; k++) {
												m_tv_blank5[k]
														.setTextColor(0xFF4A9202);
											}

											QuestionResult nQuestionResult = new QuestionResult();
											nQuestionResult
													.setWordid(m_class_questionitem_current
															.getWordid());
											nQuestionResult
													.setDemoid(m_class_questionitem_current
															.getDemosid());
											nQuestionResult.setAnswer(anw);
											nQuestionResult.setAnswerresult(0);
											m_list_questionResult
													.add(nQuestionResult);
											m_int_answer_status = 1;
											if (m_integer_ishelp == 0) // 如果不帮助，答对后加一
											{
												m_int_correct_question_num++;
												nQuestionResult
														.setAnswerresult(1);
												m_progressBar
														.setProgress(m_int_correct_question_num);
											}
										} else // 回答错误
										{
											QuestionResult nQuestionResult = new QuestionResult();
											nQuestionResult
													.setWordid(m_class_questionitem_current
															.getWordid());
											nQuestionResult
													.setDemoid(m_class_questionitem_current
															.getDemosid());
											nQuestionResult.setAnswer(anw);
											nQuestionResult.setAnswerresult(0);
											m_list_questionResult
													.add(nQuestionResult);
											m_int_answer_status = 0;
											showErrorExplain();
										}

										m_int_isdid = 1;
									}
								}
							}
						}
					});
					m_ll_answer5.addView(m_btn_answer5[i], lParams);
				}
			} else {
				// The second row is cleared and shown only in this branch; nextQuestionInit hides
				// it again before the next question.
				m_ll_answer51.removeAllViews();
				m_ll_answer51.setVisibility(View.VISIBLE);
				int intHalf = nwordCount / 2;
				for (int i = 0; i < intHalf; i++) {
					m_btn_answer5[i] = new Button(this);
					lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1.0f);
					lParams.setMargins(10, 5, 1, 1);
					m_btn_answer5[i].setTag(i);
					m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i])
							.toString());
					m_btn_answer5[i]
							.setBackgroundResource(R.drawable.shape_btn_white_blue);
					m_btn_answer5[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							for (int j = 0; j < m_tv_blank5.length; j++) {
								if (m_tv_blank5[j].getText().toString().trim()
										.length() == 0
										&& v.getVisibility() == View.VISIBLE) {
									m_tv_blank5[j].setText(((Button) v)
											.getText().toString());
									m_tv_blank5[j].setTag(v.getTag());
									v.setVisibility(View.INVISIBLE);
									String blank = m_tv_blank5[j].getHint()
											.toString();
									String answer = ((Button) v).getText()
											.toString();
									if (blank.equals(answer)) {
										m_tv_blank5[j].setTextColor(0xFF4A9202);
									} else {
										m_tv_blank5[j].setTextColor(Color.RED);
									}
									String anw = "";
									for (int k = 0; k < m_tv_blank5.length; k++) {
										anw += m_tv_blank5[k]
												.getText().toString().trim();
									}
									if (anw.length() == m_class_questionitem_current
											.getAnswer().toString().length()) {
										if (m_int_first == 1) {
											showFirstHint();
										}
										if (anw.equals(m_class_questionitem_current
												.getAnswer())) {
											for (int k = 0; k < m_tv_blank5.length; k++) {
												m_tv_blank5[k]
														.setTextColor(0xFF4A9202);
											}

											QuestionResult nQuestionResult = new QuestionResult();
											nQuestionResult
													.setWordid(m_class_questionitem_current
															.getWordid());
											nQuestionResult
													.setDemoid(m_class_questionitem_current
															.getDemosid());
											nQuestionResult.setAnswer(anw);
											nQuestionResult.setAnswerresult(0);
											m_list_questionResult
													.add(nQuestionResult);
											m_int_answer_status = 1;
											if (m_integer_ishelp == 0) // 如果不帮助，答对后加一
											{
												m_int_correct_question_num++;
												nQuestionResult
														.setAnswerresult(1);
												m_progressBar
														.setProgress(m_int_correct_question_num);
											}
										} else // 回答错误
										{
											QuestionResult nQuestionResult = new QuestionResult();
											nQuestionResult
													.setWordid(m_class_questionitem_current
															.getWordid());
											nQuestionResult
													.setDemoid(m_class_questionitem_current
															.getDemosid());
											nQuestionResult.setAnswer(anw);
											nQuestionResult.setAnswerresult(0);
											m_list_questionResult
													.add(nQuestionResult);
											m_int_answer_status = 0;
											showErrorExplain();
										}

										m_int_isdid = 1;
									}
								}
							}
						}
					});
					m_ll_answer5.addView(m_btn_answer5[i], lParams);
				}
				// The remaining tiles, from index intHalf to the end, fill the second row. Their
				// tags keep counting from intHalf, so the blanks still map back to the right tile.
				for (int i = intHalf; i < nwordCount; i++) {
					m_btn_answer5[i] = new Button(this);
					lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1.0f);
					lParams.setMargins(10, 5, 1, 1);
					m_btn_answer5[i].setTag(i);
					m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i])
							.toString());
					m_btn_answer5[i]
							.setBackgroundResource(R.drawable.shape_btn_white_blue);
					m_btn_answer5[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							for (int j = 0; j < m_tv_blank5.length; j++) {
								if (m_tv_blank5[j].getText().toString().trim()
										.length() == 0
										&& v.getVisibility() == View.VISIBLE) {
									m_tv_blank5[j].setText(((Button) v)
											.getText().toString());
									m_tv_blank5[j].setTag(v.getTag());
									v.setVisibility(View.INVISIBLE);
									String blank = m_tv_blank5[j].getHint()
											.toString();
									String answer = ((Button) v).getText()
											.toString();
									if (blank.equals(answer)) {
										m_tv_blank5[j].setTextColor(0xFF4A9202);
									} else {
										m_tv_blank5[j].setTextColor(Color.RED);
									}
									String anw = "";
									for (int k = 0; k < m_tv_blank5.length; k++) {
										anw += m_tv_blank5[k]
												.getText().toString().trim();
									}
									if (anw.length() == m_class_questionitem_current
											.getAnswer().toString().length()) {
										if (m_int_first == 1) {
											showFirstHint();
										}
										if (anw.equals(m_class_questionitem_current
												.getAnswer())) {
											for (int k = 0; k < m_tv_blank5.length; k++) {
												m_tv_blank5[k]
														.setTextColor(0xFF4A9202);
											}

											QuestionResult nQuestionResult = new QuestionResult();
											nQuestionResult
													.setWordid(m_class_questionitem_current
															.getWordid());
											nQuestionResult
													.setDemoid(m_class_questionitem_current
															.getDemosid());
											nQuestionResult.setAnswer(anw);
											nQuestionResult.setAnswerresult(0);
											m_list_questionResult
													.add(nQuestionResult);
											m_int_answer_status = 1;
											if (m_integer_ishelp == 0) // 如果不帮助，答对后加一
											{
												m_int_correct_question_num++;
												nQuestionResult
														.setAnswerresult(1);
												m_progressBar
														.setProgress(m_int_correct_question_num);
											}
										} else // 回答错误
										{
											QuestionResult nQuestionResult = new QuestionResult();
											nQuestionResult
													.setWordid(m_class_questionitem_current
															.getWordid());
											nQuestionResult
													.setDemoid(m_class_questionitem_current
															.getDemosid());
											nQuestionResult.setAnswer(anw);
											nQuestionResult.setAnswerresult(0);
											m_list_questionResult
													.add(nQuestionResult);
											m_int_answer_status = 0;
											showErrorExplain();
										}

										m_int_isdid = 1;
									}
								}
							}
						}
					});
					m_ll_answer51.addView(m_btn_answer5[i], lParams);
				}
			}
		}
	}

	// 给句子的空白处填上正确的英文
	private void gametype7() {
		// Fill-in-the-blank task. The sentence is split on single spaces, and any token containing
		// "########" becomes an empty underlined blank; the four text options come from
		// setSelectWordAnswer and are judged by click_select_word. For "I ######## apples" the
		// middle token becomes a blank that shows the answer once it is chosen correctly.
		if (m_class_questionitem_current != null) {
			setSelectWordAnswer();
			m_fl_type7.setVisibility(View.VISIBLE);
			m_subjectsposition = m_class_questionitem_current.getQuestions()
					.get(0).toString().split(" ");
			int nwordCount = m_subjectsposition.length;
			m_fl_type7.removeAllViews();
			Button wordContent;
			LayoutParams lParams;
			for (int i = 0; i < nwordCount; i++) {
				wordContent = new Button(this);
				lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				if (m_subjectsposition[i].contains("########")) {
					m_btn_blank1 = new Button(this);
					m_btn_blank1.setText("");
					m_btn_blank1.setTextSize(17);
					m_btn_blank1.setTextColor(0xFF4A9202);
					m_btn_blank1.setBackgroundResource(R.drawable.btn_bottomline);
					m_fl_type7.addView(m_btn_blank1, lParams);
					m_list_btn_type7_blank.add(m_btn_blank1);

				} else {
					wordContent.setText("" + m_subjectsposition[i]);
					wordContent.setTextSize(17);
					wordContent.setTextColor(Color.rgb(80, 93, 102));
					wordContent.setBackgroundResource(R.drawable.shape_btn_word);
					// Tapping a sentence word only stores its text in m_str_flash_word.
					wordContent.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							m_str_flash_word = ((TextView) v).getText()
									.toString();
						}
					});
					m_fl_type7.addView(wordContent, lParams);
				}
			}
		}
	}

	// 将下面的句子翻译成英文
	private void gametype8() {
		// Only makes m_tv_type2 visible; no options are prepared for this type.
		m_tv_type2.setVisibility(View.VISIBLE);
	}

	/**
	 * Tokens of the question most recently split by gametype4 or gametype7.
	 */
	private String[] m_subjectsposition = null;// 题目按空格拆分后的各个单词

	/**
	 * Puts elements 0 to 3 of getAnswers() on buttons A–D in shuffled order. The list must hold at
	 * least four entries, and any entry after the fourth is never shown.
	 */
	private void setSelectWordAnswer() {
		List<String> nAnswers = m_class_questionitem_current.getAnswers();
		m_ll_selectab.setVisibility(View.VISIBLE);
		m_ll_selectcd.setVisibility(View.VISIBLE);
		int[] nRandomOrder = setRandomOrder(4);
		m_btn_select_a.setText(nAnswers.get(nRandomOrder[0]).toString());
		m_btn_select_b.setText(nAnswers.get(nRandomOrder[1]).toString());
		m_btn_select_c.setText(nAnswers.get(nRandomOrder[2]).toString());
		m_btn_select_d.setText(nAnswers.get(nRandomOrder[3]).toString());
	}

	/**
	 * Each answer has the form "caption########fileName": the part before the separator becomes
	 * the caption and the part after it names the thumbnail. An answer without the separator has
	 * no element [1], so split(...)[1] throws ArrayIndexOutOfBoundsException. The caption and
	 * picture of one option always come from the same shuffled index.
	 */
	private void setSelectPictureAnswer() {
		m_tv_type2.setText(m_class_questionitem_current.getQuestions().get(0)
				.toString());
		List<String> nAnswers = m_class_questionitem_current.getAnswers();
		m_ll_selectab2.setVisibility(View.VISIBLE);
		m_ll_selectcd2.setVisibility(View.VISIBLE);
		int[] nRandomOrder = setRandomOrder(4);
		m_tv_selecta2.setText(nAnswers.get(nRandomOrder[0]).toString()
				.split("########")[0]);
		m_tv_selectb2.setText(nAnswers.get(nRandomOrder[1]).toString()
				.split("########")[0]);
		m_tv_selectc2.setText(nAnswers.get(nRandomOrder[2]).toString()
				.split("########")[0]);
		m_tv_selectd2.setText(nAnswers.get(nRandomOrder[3]).toString()
				.split("########")[0]);
		String nHttpurl0=m_application.getFileServerURL()
				+"/file/?filename=";
		String nParam0="&thumb=1&inside=0";
		imageLoader.displayImage(nHttpurl0
				+ nAnswers.get(nRandomOrder[0]).toString().split("########")[1]+nParam0,
				m_iv_selecta2, options);
		imageLoader.displayImage(nHttpurl0
				+ nAnswers.get(nRandomOrder[1]).toString().split("########")[1]+nParam0,
				m_iv_selectb2, options);
		imageLoader.displayImage(nHttpurl0
				+ nAnswers.get(nRandomOrder[2]).toString().split("########")[1]+nParam0,
				m_iv_selectc2, options);
		imageLoader.displayImage(nHttpurl0
				+ nAnswers.get(nRandomOrder[3]).toString().split("########")[1]+nParam0,
				m_iv_selectd2, options);
	}

	/**
	 * Same shuffle as setSelectWordAnswer, but on the second button set, which starts hidden and
	 * is made visible here.
	 */
	private void setSelectWordTransAnswer() {
		List<String> nAnswers = m_class_questionitem_current.getAnswers();
		m_btn_select_a4.setVisibility(View.VISIBLE);
		m_btn_select_b4.setVisibility(View.VISIBLE);
		m_btn_select_c4.setVisibility(View.VISIBLE);
		m_btn_select_d4.setVisibility(View.VISIBLE);
		int[] nRandomOrder = setRandomOrder(4);
		m_btn_select_a4.setText(nAnswers.get(nRandomOrder[0]).toString());
		m_btn_select_b4.setText(nAnswers.get(nRandomOrder[1]).toString());
		m_btn_select_c4.setText(nAnswers.get(nRandomOrder[2]).toString());
		m_btn_select_d4.setText(nAnswers.get(nRandomOrder[3]).toString());
	}

	/**
	 * Re-enables all twelve option views for the next question.
	 */
	private void click_select_enable_true() {
		m_btn_select_a.setEnabled(true);
		m_btn_select_b.setEnabled(true);
		m_btn_select_c.setEnabled(true);
		m_btn_select_d.setEnabled(true);
		m_ll_selecta2.setEnabled(true);
		m_ll_selectb2.setEnabled(true);
		m_ll_selectc2.setEnabled(true);
		m_ll_selectd2.setEnabled(true);
		m_btn_select_a4.setEnabled(true);
		m_btn_select_b4.setEnabled(true);
		m_btn_select_c4.setEnabled(true);
		m_btn_select_d4.setEnabled(true);
		hideErrorExplain();
	}

	/**
	 * Disables all twelve option views, so only the first choice on a question is judged.
	 */
	private void click_select_enable_false() {
		m_btn_select_a.setEnabled(false);
		m_btn_select_b.setEnabled(false);
		m_btn_select_c.setEnabled(false);
		m_btn_select_d.setEnabled(false);
		m_ll_selecta2.setEnabled(false);
		m_ll_selectb2.setEnabled(false);
		m_ll_selectc2.setEnabled(false);
		m_ll_selectd2.setEnabled(false);
		m_btn_select_a4.setEnabled(false);
		m_btn_select_b4.setEnabled(false);
		m_btn_select_c4.setEnabled(false);
		m_btn_select_d4.setEnabled(false);
	}

	// 回答四个选项选择题
	private void click_select_word(Button nButton) {
		// Judges buttons A–D, which types 0, 3, 4 and 7 fill through setSelectWordAnswer. The
		// options are locked and the question is marked answered before the comparison, so a
		// second tap cannot record a second result. The comparison is exact on trimmed text. On a
		// miss the chosen button turns red and any button showing the answer turns green.
		click_select_enable_false();
		m_int_isdid = 1;

		if (m_int_first == 1) {
			showFirstHint();
		}

		if (m_class_questionitem_current != null) {
			String selectText = nButton.getText().toString().trim();
			String selectAnswer = m_class_questionitem_current.getAnswer();
			if (!selectText.equals(selectAnswer)) {
				nButton.setBackgroundResource(R.drawable.shape_btn_red);
				nButton.setTextColor(0xFFFFFFFF);
				Button oButton;
				for (int i = 0; i < m_list_btn_selects.size(); i++) {
					oButton = m_list_btn_selects.get(i);
					if (oButton.getText().equals(selectAnswer)) {
						oButton.setBackgroundResource(R.drawable.shape_btn_green);
						oButton.setTextColor(0xFFFFFFFF);
					}
				}
				// 将回答错误的题添加到回答结果list中
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current
						.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current
						.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 0;
				showErrorExplain();
			} else // 回答正确
			{
				// For a type-7 sentence, a correct choice is also written into every blank of the
				// sentence.
				if (m_class_questionitem_current.getGametype() == 7) {
					TextView nTextView;
					for (int i = 0; i < m_list_btn_type7_blank.size(); i++) {
						nTextView = m_list_btn_type7_blank.get(i);
						nTextView.setText(selectText);
					}
				}
				// 答对
				nButton.setBackgroundResource(R.drawable.shape_btn_green);
				nButton.setTextColor(0xFFFFFFFF);
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current
						.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current
						.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 1;
				m_int_correct_question_num++;
				m_progressBar.setProgress(m_int_correct_question_num);

				// This is set after the add, but the list holds the same object, so the stored
				// result becomes 1.
				nQuestionResult.setAnswerresult(1);
			}

		}
	}

	// 回答选项为图片的选择题
	private void click_select_pictures(LinearLayout nLinearLayout,
			TextView nTextView) {
		// Judges picture options by caption. The expected caption is the part of getAnswer()
		// before "########", so getAnswer() must use the same caption########file form as the
		// options.
		click_select_enable_false();
		m_int_isdid = 1;

		if (m_int_first == 1) {
			showFirstHint();
		}

		if (m_class_questionitem_current != null) {
			String selectText = nTextView.getText().toString().trim();
			String selectAnswer = m_class_questionitem_current.getAnswer()
					.split("########")[0];

			if (!selectText.equals(selectAnswer)) {
				nLinearLayout
						.setBackgroundResource(R.drawable.shape_layout_btn_red);
				TextView oTextView;
				// On a miss, m_list_tv_selects and m_list_ll_selects share indexes, so the
				// container at the same index as the correct caption is turned green.
				for (int i = 0; i < m_list_tv_selects.size(); i++) {
					oTextView = m_list_tv_selects.get(i);
					if (oTextView.getText().equals(selectAnswer)) {
						m_list_ll_selects.get(i).setBackgroundResource(
								R.drawable.shape_layout_btn_green);
						oTextView.setTextColor(0xFFFFFFFF);
					}
				}
				// 将答错题添加到答题结果列表中
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current
						.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current
						.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 0;
				showErrorExplain();

			} else {
				nLinearLayout
						.setBackgroundResource(R.drawable.shape_layout_btn_green);
				nTextView.setTextColor(0xFFFFFFFF);
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current
						.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current
						.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 1;
				m_int_correct_question_num++;
				nQuestionResult.setAnswerresult(1);
				m_progressBar.setProgress(m_int_correct_question_num);

			}

		}
	}

	// 四个选项提交选择后调用
	private void click_select_word4(Button nButton) {
		// Judges the second button set after passing both texts through StringFilter, so
		// punctuation does not affect the result: "apple, fruit." and "apple fruit" both become
		// "apple fruit" and match. Unlike click_select_word, a correct answer only counts while
		// m_integer_ishelp is 0.
		click_select_enable_false();
		m_int_isdid = 1;

		if (m_int_first == 1) {
			showFirstHint();
		}

		if (m_class_questionitem_current != null) {
			String selectText = StringFilter(nButton.getText().toString()
					.trim());
			String selectAnswer = StringFilter(m_class_questionitem_current
					.getAnswer());
			if (!selectText.equals(selectAnswer)) {
				nButton.setBackgroundResource(R.drawable.shape_btn_red);
				nButton.setTextColor(0xFFFFFFFF);
				Button oButton;
				for (int i = 0; i < m_list_btn_selects4.size(); i++) {
					oButton = m_list_btn_selects4.get(i);
					if (StringFilter(oButton.getText().toString()).equals(StringFilter(selectAnswer))) {
						oButton.setBackgroundResource(R.drawable.shape_btn_green);
						oButton.setTextColor(0xFFFFFFFF);
					}
				}

				// 将回答错误的题添加到答题结果列表中去
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current
						.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current
						.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 0;
				showErrorExplain();
			} else // 回答正确
			{
				nButton.setBackgroundResource(R.drawable.shape_btn_green);
				nButton.setTextColor(0xFFFFFFFF);
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current
						.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current
						.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 1;
				if (m_integer_ishelp == 0) // 如果不帮助，答对后加一
				{
					m_int_correct_question_num++;
					nQuestionResult.setAnswerresult(1);
					m_progressBar.setProgress(m_int_correct_question_num);
				}
			}
		}
	}

	/**
	 * 1 if the current question was answered correctly and 0 otherwise; nextQuestion resets it.
	 * m_int_question_position is the index of the current question in m_list_question.
	 */
	private int m_int_answer_status = 0;
	private int m_int_word_position = 0;
	private int m_int_question_position = 0;

	/**
	 * Called by onFling after a fresh page is in place. It first records a StudyResult for the
	 * question being left, using the ids captured when that question was loaded, so this step must
	 * come before the position advances. With 10 questions, positions 0 to 8 move on; at position
	 * 9 the run ends and saveData is called.
	 */
	private void nextQuestion() {
		if (m_int_question_position < m_int_question_counts - 1) {
			// 每做完一道题，都学习了该题所对应的单词
			StudyResult nStudyResult = new StudyResult();
			nStudyResult.setWordid(m_long_word_id);
			nStudyResult.setIshelped(m_integer_ishelp);
			nStudyResult.setIsback(0);
			nStudyResult.setWord(m_str_answerword);
			// The pass flag mirrors m_int_answer_status, which only a correct answer sets to 1.
			if(m_int_answer_status==1)
				nStudyResult.setIspass(1);
			else
				nStudyResult.setIspass(0);
			m_list_studyResult.add(nStudyResult);

			// From here on, the next question's ids replace the ones just recorded.
			m_int_question_position++;
			m_class_questionitem_current = m_list_question
					.get(m_int_question_position); // 添加下一道题
			m_long_word_id = m_class_questionitem_current.getWordid();
			m_str_answerword = m_class_questionitem_current.getWord();
			m_long_demosid = m_class_questionitem_current.getDemosid();
			m_int_seq = m_class_questionitem_current.getSeq();
			click_select_enable_true();
			m_int_answer_status = 0;
			nextQuestionInit();

			// gameorder is 0 here, so the first-use guide is not offered after the first question.
			setGameType(m_class_questionitem_current.getGametype(), 0);

		}
		else {
			// Clearing the answered flag stops further flings from calling nextQuestion again
			// while the save is in progress.
			m_int_isdid = 0;

			StudyResult nStudyResult = new StudyResult();
			nStudyResult.setWordid(m_long_word_id);
			nStudyResult.setIshelped(m_integer_ishelp);
			nStudyResult.setIsback(0);
			nStudyResult.setWord(m_str_answerword);
			if(m_int_answer_status==1)
				nStudyResult.setIspass(1);
			else
				nStudyResult.setIspass(0);
			m_list_studyResult.add(nStudyResult);
			showProgress(this);
			saveData();
		}

	}

	/**
	 * Hides every prompt and option area and restores the default backgrounds, so only the area
	 * that the coming setGameType call reveals is visible. It also clears the per-question
	 * counters and the help flag.
	 */
	private void nextQuestionInit() {
		m_iv_type0.setVisibility(View.GONE);
		m_rl_type1.setVisibility(View.GONE);
		m_tv_type2.setVisibility(View.GONE);
		m_fl_type7.setVisibility(View.GONE);
		m_ll_selectab.setVisibility(View.GONE);
		m_ll_selectcd.setVisibility(View.GONE);
		m_ll_selectab2.setVisibility(View.GONE);
		m_ll_selectcd2.setVisibility(View.GONE);
		m_btn_select_a4.setVisibility(View.GONE);
		m_btn_select_b4.setVisibility(View.GONE);
		m_btn_select_c4.setVisibility(View.GONE);
		m_btn_select_d4.setVisibility(View.GONE);
		m_ll_type5.setVisibility(View.GONE);
		m_ll_answer5.setVisibility(View.GONE);
		m_ll_answer51.setVisibility(View.GONE);
		m_tv_type1_line.setVisibility(View.GONE);

		m_btn_select_a
				.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_b
				.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_c
				.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_d
				.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_ll_selecta2.setBackgroundResource(R.drawable.shape_layout_btn_gray);
		m_ll_selectb2.setBackgroundResource(R.drawable.shape_layout_btn_gray);
		m_ll_selectc2.setBackgroundResource(R.drawable.shape_layout_btn_gray);
		m_ll_selectd2.setBackgroundResource(R.drawable.shape_layout_btn_gray);
		m_btn_select_a4
				.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_b4
				.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_c4
				.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_d4
				.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_int_question_isflash = 0;
		m_int_five_count = 0;
		m_int_five_clicks = 0;
		m_int_five_chinese_tag = -1;
		m_int_five_english_tag = -1;

		m_integer_ishelp = 0;
	}

	/**
	 * Confirmation for leaving the quiz. OK dismisses the dialog and finishes without calling
	 * saveData, so the answers given so far are not posted; Cancel only dismisses it. The custom
	 * layout is installed into the dialog window after show(), and the buttons are looked up in
	 * that window.
	 */
	private void click_return() {

		alertDialog = new AlertDialog.Builder(UnitJumpActivity.this).show();
		alertDialog.getWindow().setContentView(R.layout.dialog_answer_correct);
		alertDialog.getWindow().findViewById(R.id.btn_ok)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						finish();
					}
				});
		alertDialog.getWindow().findViewById(R.id.btn_cancel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
	}

	private int m_int_question_difficulty = 1,
			m_int_question_position_small = 1, m_int_question_isflash = 0;
	private int m_int_five_count = 0, m_int_five_clicks = 0,
			m_int_five_chinese_tag = -1, m_int_five_english_tag = -1;

	/**
	 * Spends one heart per wrong answer. While hearts remain, the image at the new remaining count
	 * is grayed. When the count reaches zero or below, the run ends on UnitJumpFinishActivity with
	 * pass 0 and a zero score, without calling saveData. With 10 questions (2 hearts) the second
	 * wrong answer ends the run; with fewer than 5 questions there are no hearts, so the first
	 * wrong answer ends it.
	 */
	private void showErrorExplain() {
		m_int_hearts_left--;
		if (m_int_hearts_left > 0) {
			m_list_iv_chance.get(m_int_hearts_left).setBackgroundResource(R.drawable.gray_hearts);
		} else {
			m_int_isdid = 0;
			Intent itput = new Intent();
			itput.putExtra("level", m_int_level);
			itput.putExtra("stage", m_long_stage);
			itput.putExtra("planType", m_str_plantype);
			itput.putExtra("planid", m_long_planid);
			itput.putExtra("flag", m_int_flag);
			itput.putExtra("correctnum", 0);
			itput.putExtra("pass", 0);
			itput.putExtra("score", 0);
			itput.setClass(this, UnitJumpFinishActivity.class);
			startActivity(itput);
			finish();
		}
	}

	private void hideErrorExplain() {

	}

	private int m_int_cycle_counts = 1;
	private boolean m_bool_visible = false;

	/**
	 * Posts the run parameters and the user id to /skiplevel/getQuestions and parses the reply as
	 * a Challenge. Both callbacks cancel the progress dialog. A failure shows the server message,
	 * and a reply without data or a question list leaves the screen with no question.
	 */
	private void getData(boolean isCache) {
		String url = m_application.getApiServerURL() + "/skiplevel/getQuestions";
		SmartParams params = new SmartParams();
		params.put("level", m_int_level);
		params.put("stage", m_long_stage);
		params.put("planType", m_str_plantype);
		params.put("planid", m_long_planid);
		params.put("flag",m_int_flag);
		// m_user, taken from getCurrentUser in onCreate, must be non-null here and in saveData.
		params.put("userid", m_user.getUserId());
		m_smartclient.post(url, params, new SmartCallback<Challenge>() {

			public void onFailure(int statusCode, String message) {
				cancelProgress();
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();

			}

			public void onSuccess(int statusCode, Challenge challenge) {
				cancelProgress();
				if (challenge.getData() == null)
					return;

				if (challenge.getData().getQuestion() == null)
					return;

				m_list_question = challenge.getData().getQuestion();
				m_int_question_counts = m_list_question.size();
				// Integer arithmetic: 10 questions give 2 hearts, 25 give 5, and 4 give 0.
				m_int_heart_count = m_int_question_counts * 20 / 100;
				m_int_hearts_left = m_int_heart_count;
				m_progressBar.setMax(m_int_question_counts);
				for (int i = 0; i < m_int_heart_count; i++)
					m_list_iv_chance.get(i).setVisibility(View.VISIBLE);

				// The list must not be empty, because the position is still 0 here and the first
				// question is read at that index. gameorder 1 marks it as the first question.
				m_class_questionitem_current = m_list_question
						.get(m_int_question_position); // 将第 m_int_question_position
														// 道题添加进去
				m_long_word_id = m_class_questionitem_current.getWordid();
				m_str_answerword = m_class_questionitem_current.getWord();
				m_long_demosid = m_class_questionitem_current.getDemosid();

				setGameType(m_class_questionitem_current.getGametype(), 1);

			}
		}, Challenge.class, isCache);
	}

	private String m_str_plantype = "TOEFL";
	private int m_int_isopen = 0;
	/**
	 * Posts every QuestionResult and StudyResult collected during the run to
	 * /skiplevel/saveResult. The outcome is not handled directly: success stores the returned word
	 * count and score and posts EventUserChgPassRes with code 1, failure logs and posts code 0,
	 * and onEventMainThread acts on that event.
	 */
	private void saveData() {// 需保存一下数据
		SmartParams params = new SmartParams();
		// 每次调用级别
		params.put("level", m_int_level);
		// 级别 id
		params.put("stage", m_long_stage);
		// 每次的问题的结果
		params.put("questionResult", m_list_questionResult);
		// 用户的id
		params.put("pubuserid", m_user.getUserId());

		params.put("isskiped", isskiped);
		// 每次学习的单词的结果
		params.put("studyResult", m_list_studyResult);
		params.put("flag",m_int_flag);
		params.put("plantype",m_str_plantype);
		params.put("planid",m_long_planid);
		// httppost 网络请求
		String url = m_application.getApiServerURL() + "/skiplevel/saveResult";
		m_smartclient.post(url, params, new SmartCallback<RspSaveResult>() {
			@Override
			public void onSuccess(int statusCode, RspSaveResult result) {// 成功返回
				cancelProgress();
				// onEventMainThread reads these when it builds the finish-screen Intent, so they
				// must be set before the event is posted.
				m_integer_wordnum = result.getData().getWordnum();
				m_integer_score = result.getData().getScore();
				EventBus.getDefault().post(
						new EventUserChgPassRes(1, "保存成功"));
			}

			@Override
			public void onFailure(int statusCode, String message) {// 失败返回
				logger.error("failure : " + statusCode + "," + message);
				cancelProgress();
				EventBus.getDefault().post(
						new EventUserChgPassRes(0, message));
			}
		}, RspSaveResult.class);
	}

	private Integer m_integer_wordnum;

	private Integer m_integer_score;

	/**
	 * Handles EventUserChgPassRes on the main thread, as EventBus does for methods named
	 * onEventMainThread. Code 1 opens UnitJumpFinishActivity with pass 1 and with the correct
	 * count, word count and score from the save reply, then closes this screen. Any other code
	 * only shows the message and leaves the activity open.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(EventUserChgPassRes event_res) {
		int code = event_res.getResultCode();
		logger.info("res : " + code);
		if (code == 1) {
			Intent itput = new Intent();
			itput.putExtra("level", m_int_level);
			itput.putExtra("stage", m_long_stage);
			itput.putExtra("planid", m_long_planid);
			itput.putExtra("planType", m_str_plantype);
			itput.putExtra("correctnum", m_int_correct_question_num);
			itput.putExtra("wordnum", m_integer_wordnum);
			itput.putExtra("pass", 1);
			itput.putExtra("score", m_integer_score);
			itput.putExtra("flag", m_int_flag);
			itput.setClass(this, UnitJumpFinishActivity.class);
			startActivity(itput);
			this.finish();
		} else {
			Toast.makeText(getApplicationContext(), event_res.getResultMsg(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes every listed ASCII and full-width punctuation character, then trims: "n. apple；"
	 * becomes "n apple". Letters, digits, spaces and any character outside the class are kept. The
	 * pattern is compiled on every call.
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Receives touches that no view consumed and passes them to the same gesture detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		Log.i("Fling", "Activity onTouchEvent!");
		return m_gd_detector.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent paramMotionEvent) {
		return false;
	}

	/**
	 * Only a leftward swipe longer than 120 pixels acts: a swipe that starts at x 500 and ends at
	 * 300 covers 200 and advances. The steps must run in this order: the old page is removed, a
	 * fresh one is added, nextQuestion assigns the next question and renders it into that page,
	 * and showNext plays the push-left animation. Before the question is answered, a toast asks
	 * for an answer instead. Rightward swipes do nothing, and the fling is always reported as
	 * handled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("Fling", "Fling Happened!");
		if (e1.getX() - e2.getX() > 120) {
			if (m_int_isdid == 1) {
				m_vf_flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				m_vf_flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				m_vf_flipper.removeAllViews();
				m_vf_flipper.addView(addQuestionView(),
						new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
				nextQuestion();
				m_vf_flipper.showNext();
			} else {
				Toast.makeText(getApplicationContext(), "请先答题！",
						Toast.LENGTH_SHORT).show();
			}
		} else if (e2.getX() - e1.getX() > 120) {

		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {

		return false;
	}

	/**
	 * Feeds every touch to the gesture detector before normal dispatch, so swipes are detected
	 * even when they begin on a child view; the event still reaches the views.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		m_gd_detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Starts from 0..counts-1 and swaps each position with a randomly chosen one, so the result is
	 * always a permutation of those indexes; 4 gives something like [2,0,3,1]. For counts 0 it
	 * returns an empty array without drawing a random number.
	 */
	private int[] setRandomOrder(int counts) {
		int[] order = new int[counts];
		for (int h = 0; h < counts; h++) {
			order[h] = h;
		}
		for (int i = 0; i < order.length; i++) {
			int index = new Random().nextInt(counts);
			int t = order[i];
			order[i] = order[index];
			order[index] = t;
		}
		return order;
	}

	/**
	 * Returns the default display's height in pixels through the older Display getters.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("Override")
	private int getAllHeight() {

		WindowManager wm = this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();

		int height = wm.getDefaultDisplay().getHeight();

		return height;
	}

	/**
	 * Thin wrappers around the app's shared Pd progress dialog.
	 */
	private void showProgress(Activity activity) {
		Pd.showPd(activity);
	}

	private void cancelProgress() {
		Pd.dismissPd();
	}

	/**
	 * Shows the guide dialog only while the "first_guide" preference is 0 and stores 1 right away,
	 * so the guide appears at most once per set of app data even if it is never tapped. Tapping
	 * its root layout dismisses it.
	 */
	private void showFirstHint() {
		SharedPreferences readPrefs = getSharedPreferences("first_guide", MODE_PRIVATE);
		int first_guide = readPrefs.getInt("first_guide", 0);
		if (first_guide == 0) {
			m_technologyGuideDialog = new Dialog(UnitJumpActivity.this,
					R.style.ActionSheetDialogStyle);
			m_technologyGuideDialog
					.setContentView(R.layout.technology_guide_dialog);

			m_technologyGuideDialog.getWindow().setGravity(Gravity.TOP);
			m_technologyGuideDialog.show();
			RelativeLayout layout_technology_guide = (RelativeLayout) m_technologyGuideDialog
					.findViewById(R.id.layout_technology_guide);
			layout_technology_guide.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					m_technologyGuideDialog.dismiss();
					m_technologyGuideDialog = null;
				}
			});
			SharedPreferences writePrefs = getSharedPreferences("first_guide", MODE_PRIVATE);
			SharedPreferences.Editor edit = writePrefs.edit();
			edit.putInt("first_guide", 1);
			// commit() writes synchronously, so the flag is stored before the method returns.
			edit.commit();
		}
	}
}
