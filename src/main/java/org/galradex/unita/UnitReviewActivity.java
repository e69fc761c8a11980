/*
 * Runs a vocabulary review session: it fetches a plan's review words and an ordered question list,
 * shows one question at a time, grades each answer and schedules each word's next question until
 * every word is finished, then posts the results. getData's reply picks question 0 and calls
 * setGameType, which dispatches to a gametypeN method that fills the widgets for that question
 * form. Click handlers grade the answer, append QuestionResult entries and move the progress bar.
 * A left fling, accepted once m_int_isdid is 1, rebuilds the view and calls nextQuestion, which
 * keeps per-word schedules in m_questionsstutas. saveData's reply reaches onEventMainThread
 * through EventBus, which opens UnitReviewFinishActivity on success.
 */
package org.galradex.unita;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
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
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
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
import org.galradex.common.persist.Question;
import org.galradex.common.persist.QuestionItem;
import org.galradex.common.persist.QuestionResult;
import org.galradex.common.persist.QuestionStatus;
import org.galradex.common.persist.StudyResult;
import org.galradex.common.persist.User;
import org.galradex.common.persist.WordItem;
import org.galradex.common.response.impl.QuestionAnswer;
import org.galradex.common.response.impl.QuestionAnswerDesc;
import org.galradex.common.response.impl.SaveStudyResult;
import org.galradex.common.response.impl.StudyWordBack;
import org.galradex.common.response.impl.WordExample;
import org.galradex.common.response.impl.WordFlashCard;
import org.galradex.common.response.impl.WordNote;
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
 * Implements the gesture callbacks itself so that the GestureDetector built in onCreate reports
 * flings to this activity; IConfig supplies the error message constant that saveData posts when a
 * save reply carries no data.
 */
public class UnitReviewActivity extends Activity implements GestureDetector.OnGestureListener,IConfig{
	
	private static final Logger logger = LoggerFactory.getLogger(LoginActivity.class);
	/**
	 * Captions for m_tv_type, indexed by the gametype code handed to setGameType; codes 5 and 6
	 * share one caption. A code outside 0..9 throws at this lookup before the switch in
	 * setGameType runs.
	 */
	private static String[] m_arrary_gametypes={"看题选择正确的英文",
												"为英文单词选择正确的中文注释",
												"为中文选择正确的英文和图片",
												"为英文单词选择一个同义词",
												"为英文释义选择正确的英文单词",
												"拼写正确的英文单词",
												"拼写正确的英文单词",
												"给句子的空白处填上正确的英文",
												"将下面的句子翻译成英文",
												"将英语与中文一一对应"};
	/**
	 * Receives touches from both dispatchTouchEvent and onTouchEvent; only onFling acts on what it
	 * reports.
	 */
	private GestureDetector m_gd_detector;
	/**
	 * Holds one question view at a time: onCreate adds the first one, and each accepted fling
	 * removes all children and adds a freshly inflated view.
	 */
	private ViewFlipper m_vf_flipper;
	private RelativeLayout m_rl_type1, m_rl_down, m_rl_bottom, m_ll_open;
	private TextView m_tv_type, m_tv_type1, m_tv_type1_line, m_tv_type2, m_tv_word;
			
	private TextView m_tv_selecta2, m_tv_selectb2, m_tv_selectc2,m_tv_selectd2;
	
	private TextView m_tv_speak, m_tv_title1, m_tv_content1,m_tv_ll_word,m_tv_ll_speak,m_tv_ll_title1,m_tv_ll_content1;

	private TextView m_tv_word_speakup,m_tv_word_speakdown,m_tv_again;
	
	private Button m_btn_select_a, m_btn_select_b, m_btn_select_c, m_btn_select_d, m_btn_blank1,
			m_btn_select_a4, m_btn_select_b4, m_btn_select_c4, m_btn_select_d4,m_btn_speakup,m_btn_speak,m_ll_btn_speak,m_btn_speakdown;
	
	private TextView m_tv_type9_answer_1, m_tv_type9_answer_2, m_tv_type9_answer_3,m_tv_type9_answer_4, m_tv_type9_answer_5;
	private TextView m_tv_type9_line_1, m_tv_type9_line_2, m_tv_type9_line_3,m_tv_type9_line_4, m_tv_type9_line_5;
	
	private TextView m_btn_type9_1, m_btn_type9_2, m_btn_type9_3,m_btn_type9_4, m_btn_type9_5;
	
	private Button m_btn_answer9_1, m_btn_answer9_2,m_btn_answer9_3,m_btn_answer9_4,m_btn_answer9_5;
	
	private LinearLayout m_ll_explain,m_ll_title,m_ll_wordnotes,m_ll_wordexample, m_ll_type, m_ll_again,
			m_ll_answer5, m_ll_type5,m_ll_type9,m_ll_answer9, m_ll_answer51, m_ll_subject, m_ll_selectab, m_ll_selectcd,m_ll_selectab2,m_ll_selectcd2;
	private LinearLayout m_ll_selecta2, m_ll_selectb2, m_ll_selectc2, m_ll_selectd2;
	
	private LinearLayout contentText;
	
	private ImageView m_iv_type0,m_iv_selecta2, m_iv_selectb2, m_iv_selectc2, m_iv_selectd2,m_iv_updown;
	
	private FlowLayout m_fl_type7, m_fl_type8;
	
	/**
	 * The question on screen. getData and nextQuestion replace it from m_list_questionList, and
	 * every grading method reads its answer, word id and demo id from it. addQuestionView puts an
	 * empty QuestionItem here, so the real question must be loaded before anything is drawn.
	 */
	private QuestionItem m_class_questionitem_current;

	/**
	 * Question list from the server. m_int_question_position is a plain index into it, moved by
	 * nextQuestion in steps of 4 or 6 between words in the first round and by +2, +1 or −1 within
	 * a word in later rounds; an index past the end throws at get.
	 */
	private List<QuestionItem> m_list_questionList;
	
	/**
	 * Words of the review; its size sets m_int_word_counts and the progress bar maximum, and its
	 * first entry decides m_int_study_word.
	 */
	private List<WordItem> m_list_wordList;
	
	/**
	 * One entry is appended per graded answer, in answer order, with answerresult 1 only for a
	 * correct answer given without help; saveData sends the whole list.
	 */
	private List<QuestionResult> m_list_questionResult;
	/**
	 * The first round appends one StudyResult per word; later rounds update the entry at the
	 * current question's seq value instead of adding, so seq must index this list.
	 */
	private List<StudyResult> m_list_studyResult;
	/**
	 * Filled from the save reply and passed to the finish screen as a Serializable extra.
	 */
	private List<StudyWordBack> m_list_error_words;
	
	/**
	 * Per-word schedule (question position, position_small, difficulty, error count) built during
	 * the first round and walked by m_int_word_position in later rounds. A word's entry is removed
	 * once the word is done, and the session saves when no entries remain.
	 */
	private List<QuestionStatus> m_questionsstutas;
	/**
	 * Schedule entry of the word being asked in later rounds; nextQuestion copies its fields into
	 * the m_int_question_* counters and writes the new schedule back into it.
	 */
	private QuestionStatus m_questionsstutas_current;

	ProgressBarEx m_progressBar;
	
	/**
	 * The four views of each option set, in a, b, c, d order, so the grading loops can find the
	 * button or tile that carries the right answer and colour it.
	 */
	private List<LinearLayout> m_list_ll_selects;
	private List<TextView> m_list_tv_selects;
	private List<Button> m_list_btn_selects;
	private List<Button> m_list_btn_selects4;

	/**
	 * Letter pieces and blanks of the spelling forms (gametypes 5 and 6), recreated for each
	 * question with one pair per answer piece; a filled blank's tag holds the index of the button
	 * that filled it.
	 */
	private Button[] m_btn_answer5;
	private TextView[] m_tv_blank5;

	private List<Button> m_list_btn_type7_word,m_list_btn_type7_blank;

	/**
	 * The five-pair form: prompt slots, answer buttons and answer slots, all indexed 0..4 through
	 * the tags set in addQuestionView.
	 */
	private TextView[] m_tv_five_type9;
	private Button[] m_btn_five_answer9;
	private TextView[] m_tv_five_type_answer9;

	/**
	 * State per prompt slot: 0 not paired, 1 paired, 2 paired with the answer of the same index;
	 * fiveWordAuto colours the slots by whether the state is 2.
	 */
	private int[] m_five_isselected ;

	private MediaPlayer m_mp_mp3;
	private String[] m_int_question_positions;
	
	private String m_str_five_word,m_str_flash_word,m_str_answerword,m_str_sound_file,m_str_error_words;

	/**
	 * Defaults only: onCreate resets these and reads planid from the intent, while m_long_word_id
	 * and m_long_demosid follow the current question.
	 */
	private long m_long_stage = 1, m_long_level = 2, m_long_planid = 3,m_long_groups = 1,m_long_word_id = 0,m_long_demosid = 0;
	/**
	 * m_int_cycle_counts is 1 during the first round through the words and grows by one per
	 * finished round; m_int_word_counts counts words not yet finished; m_int_first keeps the
	 * gameorder argument of setGameType (1 for the first question, 0 afterwards).
	 */
	private int m_int_gametype, m_int_cycle_counts = 1, m_int_word_counts, m_int_groups_count = 5, m_int_first, m_int_question_position = 0,
				m_int_word_position = 0;
	/**
	 * m_int_answer_status is 1 after a correct answer and 0 otherwise;
	 * m_int_question_position_small toggles between 1 and 2 to pick one of two neighbouring
	 * questions; m_int_new_word and m_int_study_word copy flags from the current question and the
	 * word list.
	 */
	private int m_int_answer_status = 0, m_int_question_difficulty = 1, m_int_question_position_small = 1, m_int_question_isflash = 0,
				m_int_error_counts = 0,m_int_new_word,m_int_study_word;

	/**
	 * m_int_issave is set to 1 before each saveData call and blocks further calls; saveData's
	 * failure callback puts it back to 0. m_int_seq is the StudyResult index of the current
	 * question.
	 */
	private int m_int_issave,m_int_seq;
	/**
	 * m_int_isdelete marks that nextQuestion dropped the current word during this step;
	 * m_int_isdid marks that the current question was answered, which onFling requires before
	 * moving on.
	 */
	private int m_int_isdelete = 0,m_int_isdid = 0;
	/**
	 * Pairing state for the five-pair form: pairs placed, taps in the pending pair, selected
	 * prompt and answer indices, last side tapped (−1 prompt, 1 answer, 0 none) and whether
	 * fiveWordAuto has completed the screen.
	 */
	private int m_int_five_count = 0, m_int_five_clicks = 0, m_int_five_chinese_tag = -1, m_int_five_english_tag = -1, m_int_five_status = 0,m_int_five_issubmit = 0;

	/**
	 * m_bool_isCache is passed to every SmartClient request except saveData; m_bool_visible is
	 * true while the flash card panel is shown, and wordclick reads it to toggle the card.
	 */
	private boolean m_bool_isCache = true,m_bool_visible;
	private MyApplication m_application;
	private SmartClient m_smartclient;
	private User m_user;
	/**
	 * m_integer_ishelp becomes 1 when the flash card or drawer is opened before answering; a
	 * correct answer then still records a result but does not move the progress bar or set
	 * answerresult to 1.
	 */
	private Integer m_integer_pass,m_integer_score,m_integer_ishelp = 0;
	
	private String m_str_plantype = "TOEFL";

	/**
	 * m_int_correct_question_num is the progress bar value; m_int_study_word_correctnum is capped
	 * at 10 and multiplied by 10 when the finish screen is opened.
	 */
	private int m_int_isopen = 0,m_int_study_word_correctnum=0, m_int_correct_question_num = 0;

	private SlidingDrawer m_sd_explain = null;

	private Button m_btn_return;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options; 
	
	/**
	 * nextQuestion compares m_int_cycle_counts with the first two limits, and m_int_error_counts
	 * and m_int_question_difficulty with the other two, to decide whether a word is repeated,
	 * moved on or dropped.
	 */
	private final int COMMON_NEW_CYCLE_MOST_COUNTS = 9;// 作为生词最多出现的次数
	private final int COMMON_OLD_CYCLE_MOST_COUNTS = 6;// 作为旧词最多轮回次数
	private final int COMMON_ERROR_MOST_COUNTS = 3;// 做错题目最多出现的次数（新词）
	private final int COMMON_NEW_WORD_DIFFICULT = 3;// 新词的最大难度
	private final int CLOSE_ALERTDIALOG = 0;
	private AlertDialog alertDialog = null;
	private Dialog m_technologyGuideDialog;
	
	private String[] m_subjectsposition = null;

	public UnitReviewActivity(){
		super();
		
	}

	/**
	 * Order matters here: the question view is added before getData runs, because the reply
	 * callback fills widgets that addQuestionView assigns. EventBus registration must also come
	 * before any saveData call, since the finish screen is opened only from onEventMainThread.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_unita_review);
		m_vf_flipper = (ViewFlipper) findViewById(R.id.m_vf_flipper);
		
		m_vf_flipper.addView(addQuestionView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
		m_gd_detector = new GestureDetector(this);
		m_application = (MyApplication)getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getCurrentUser();
		// Unregistered in onDestroy; until then this activity also receives EventUserChgPassRes
		// events posted by other code on the default bus.
		EventBus.getDefault().register(this);   
		imageLoader = ImageLoader.getInstance();   
		
		// One placeholder drawable serves loading, empty URL and failure; images are cached both
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)		
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		
		contentText = (LinearLayout) findViewById(R.id.contentText);
		m_progressBar = (ProgressBarEx) findViewById(R.id.m_progressBar);
		
		m_ll_explain = (LinearLayout) findViewById(R.id.m_ll_explain);
		m_ll_wordnotes = (LinearLayout) findViewById(R.id.m_ll_wordnotes);
		m_ll_wordexample = (LinearLayout) findViewById(R.id.m_ll_wordexample);
		m_ll_open = (RelativeLayout) findViewById(R.id.m_ll_open);
		
		m_btn_return = (Button) findViewById(R.id.m_btn_return);
		
		m_tv_word = (TextView) findViewById(R.id.m_tv_word);
		m_tv_ll_word = (TextView) findViewById(R.id.m_tv_ll_word);
		m_tv_ll_speak = (TextView) findViewById(R.id.m_tv_ll_speak);
		m_tv_ll_title1 = (TextView) findViewById(R.id.m_tv_ll_title1);
		m_tv_ll_content1 = (TextView) findViewById(R.id.m_tv_ll_content1);
		m_tv_speak = (TextView) findViewById(R.id.m_tv_speak);
		m_tv_again = (TextView) findViewById(R.id.m_tv_again);
		m_btn_speak = (Button) findViewById(R.id.m_btn_speak);
		m_ll_btn_speak = (Button) findViewById(R.id.m_ll_btn_speak);
		m_iv_updown = (ImageView) findViewById(R.id.m_iv_updown);
		
		m_ll_again = (LinearLayout) findViewById(R.id.m_ll_again);
		
		m_tv_title1 = (TextView) findViewById(R.id.m_tv_title1);
		m_tv_content1 = (TextView) findViewById(R.id.m_tv_content1);
		
		m_btn_speakup = (Button) findViewById(R.id.m_btn_speakup);
		m_tv_word_speakup = (TextView) findViewById(R.id.m_tv_word_speakup);
		m_btn_speakdown = (Button) findViewById(R.id.m_btn_speakdown);
		m_tv_word_speakdown = (TextView) findViewById(R.id.m_tv_word_speakdown);
		
		m_sd_explain = (SlidingDrawer) findViewById(R.id.m_sd_explain);
		// Needs m_sd_explain and the drawer's icon, again row and speak buttons assigned above,
		// since the listeners touch them.
		setOnDrawListener();

		m_questionsstutas = new ArrayList<QuestionStatus>();
		m_questionsstutas_current = new QuestionStatus();
		m_list_wordList = new ArrayList<WordItem>();
		m_list_questionList = new ArrayList<QuestionItem>();
		m_list_questionResult = new ArrayList<QuestionResult>();
		m_list_studyResult = new ArrayList<StudyResult>();
		m_long_stage = 1;
		m_long_level = 2;
		m_long_planid = 3;
		m_long_groups = 1;
		m_int_groups_count = 5;
		Intent itget = getIntent();
		// The intent extra overrides the default; a missing planid gives 1, and a missing plantype
		// leaves m_str_plantype null, which is still put into the request and save parameters.
		m_long_planid = itget.getLongExtra("planid", 1);
		m_str_plantype = itget.getStringExtra("plantype");
		// The progress dialog opened here is dismissed by either callback of getData.
		showProgress(this);
		getData(m_bool_isCache);
		
		m_btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				click_return();
			}
		});
		
		// Tapping the content area closes the drawer and hides the flash card together.
		contentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				m_sd_explain.close();
				hideFlashCard();
			}
		});

	}
	
	@Override
	protected void onResume() {
		// After returning to the activity with some progress already earned, the bar value is set
		// again 800 ms later through a Handler on the main thread.
		if(m_int_correct_question_num > 0){
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					m_progressBar.setProgress(m_int_correct_question_num);

				}
			}, 800);
		}
		super.onResume();
	}
	
	/**
	 * Dismisses any progress dialog, frees the media player and stops EventBus delivery, so a save
	 * reply arriving later no longer opens the finish screen from this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelProgress();
		releasePlayer();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The first Back press opens the same confirmation dialog as the return button and is
	 * consumed; repeated Back events and other keys go to the default handling.
	 */
	@Override   
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		
		boolean bRes = true;   
     
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			click_return();
		} else {
			bRes = super.onKeyDown(keyCode, event);   
		}
        return bRes;   
	}

	/* 生词判断是否展开 */
	private void setOnDrawListener() {
		// Opening the drawer counts as help only while the question is unanswered (m_int_isdid 0).
		// Closing it hides the flash card and clears m_bool_visible. The scroll listener hides
		// both speak buttons while the drawer moves and shows the lower one again at the end only
		// while the card is visible.
		m_sd_explain.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			public void onDrawerOpened() {
				// Marks that the card was shown for this question; nextQuestionInit clears the
				// mark.
				m_int_question_isflash = 1;
				m_iv_updown.setImageResource(R.drawable.word_pack_down_icon);
				m_ll_again.setVisibility(View.VISIBLE);
				m_integer_ishelp = 0;
				if(m_int_isdid == 0){
					m_integer_ishelp = 1;
				}
				m_int_isopen = 1;
				m_btn_speakup.setVisibility(View.VISIBLE);
			}
		});

		m_sd_explain.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			public void onDrawerClosed() {
				hideFlashCard();
				m_iv_updown.setImageResource(R.drawable.word_pack_up_icon);
				m_ll_again.setVisibility(View.GONE);
				m_bool_visible = false;
				m_int_isopen = 0;
			}
		});
		
		/* 为生词表增加滚动事件 */	
		m_sd_explain.setOnDrawerScrollListener(new OnDrawerScrollListener() {
			@Override
			public void onScrollEnded() {
				if(m_bool_visible){
					m_btn_speakdown.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScrollStarted() {
				m_btn_speakup.setVisibility(View.GONE);
				m_btn_speakdown.setVisibility(View.GONE);
			}
		});
	}
	
	/* 添加答题内容 */
	public View addQuestionView() {
		// Runs in onCreate and again on every accepted fling. Each call inflates a new view,
		// rebinds every question-widget field and listener to it, resets m_five_isselected to
		// zeros and puts an empty QuestionItem in m_class_questionitem_current, so the caller must
		// load the real question afterwards, as nextQuestion does.
		View questionView = LayoutInflater.from(this).inflate(R.layout.include_unita_detail_scroll, null);
		m_ll_type = (LinearLayout) questionView.findViewById(R.id.m_ll_type);
		m_tv_type = (TextView) questionView.findViewById(R.id.m_tv_type);
		m_tv_type = (TextView) questionView.findViewById(R.id.m_tv_type);
		
		m_iv_type0 = (ImageView) questionView.findViewById(R.id.m_iv_type0);
		
		m_rl_type1 = (RelativeLayout) questionView.findViewById(R.id.m_rl_type1);
		m_tv_type1 = (TextView) questionView.findViewById(R.id.m_tv_type1);
		m_tv_type1_line = (TextView) questionView.findViewById(R.id.m_tv_type1_line);
		
		m_tv_type2 = (TextView) questionView.findViewById(R.id.m_tv_type2);
		
		m_ll_type5 = (LinearLayout) questionView.findViewById(R.id.m_ll_type5);
		m_fl_type8 = (FlowLayout) questionView.findViewById(R.id.m_fl_type8);
		m_fl_type7 = (FlowLayout) questionView.findViewById(R.id.m_fl_type7);
		m_ll_answer5 = (LinearLayout) questionView.findViewById(R.id.m_ll_answer5);
		m_ll_answer51 = (LinearLayout) questionView.findViewById(R.id.m_ll_answer51);
		m_ll_subject = (LinearLayout) questionView.findViewById(R.id.m_ll_subject);
		
		m_ll_title = (LinearLayout) questionView.findViewById(R.id.m_ll_title);
		m_rl_down = (RelativeLayout) questionView.findViewById(R.id.m_rl_down);
		m_rl_bottom = (RelativeLayout) questionView.findViewById(R.id.m_rl_bottom);/*答案详情的主布局*/
		m_ll_selectab = (LinearLayout) questionView.findViewById(R.id.m_ll_selectab);
		m_ll_selectcd = (LinearLayout) questionView.findViewById(R.id.m_ll_selectcd);

		m_ll_selectab2 = (LinearLayout) questionView.findViewById(R.id.m_ll_selectab2);
		m_ll_selectcd2 = (LinearLayout) questionView.findViewById(R.id.m_ll_selectcd2);
		
		m_btn_select_a = (Button) questionView.findViewById(R.id.m_btn_select_a);
		m_btn_select_b= (Button) questionView.findViewById(R.id.m_btn_select_b);
		m_btn_select_c = (Button) questionView.findViewById(R.id.m_btn_select_c);
		m_btn_select_d = (Button) questionView.findViewById(R.id.m_btn_select_d);

		m_ll_selecta2 = (LinearLayout) questionView.findViewById(R.id.m_ll_selecta2);
		m_ll_selectb2 = (LinearLayout) questionView.findViewById(R.id.m_ll_selectb2);
		m_ll_selectc2 = (LinearLayout) questionView.findViewById(R.id.m_ll_selectc2);
		m_ll_selectd2 = (LinearLayout) questionView.findViewById(R.id.m_ll_selectd2);
    
		m_tv_selecta2 = (TextView) questionView.findViewById(R.id.m_tv_selecta2);
		m_tv_selectb2 = (TextView) questionView.findViewById(R.id.m_tv_selectb2);
		m_tv_selectc2 = (TextView) questionView.findViewById(R.id.m_tv_selectc2);
		m_tv_selectd2 = (TextView) questionView.findViewById(R.id.m_tv_selectd2);
		
		m_iv_selecta2 = (ImageView) questionView.findViewById(R.id.m_iv_selecta2);
		m_iv_selectb2 = (ImageView) questionView.findViewById(R.id.m_iv_selectb2);
		m_iv_selectc2 = (ImageView) questionView.findViewById(R.id.m_iv_selectc2);
		m_iv_selectd2 = (ImageView) questionView.findViewById(R.id.m_iv_selectd2);
		
		m_btn_select_a4 = (Button) questionView.findViewById(R.id.m_btn_select_a4);
		m_btn_select_b4 = (Button) questionView.findViewById(R.id.m_btn_select_b4);
		m_btn_select_c4 = (Button) questionView.findViewById(R.id.m_btn_select_c4);
		m_btn_select_d4 = (Button) questionView.findViewById(R.id.m_btn_select_d4);
		
		m_ll_type9 = (LinearLayout) questionView.findViewById(R.id.m_ll_type9);
		m_ll_answer9 = (LinearLayout) questionView.findViewById(R.id.m_ll_answer9);
		
		m_btn_type9_1 = (TextView) questionView.findViewById(R.id.m_btn_type9_1);
		m_btn_type9_2 = (TextView) questionView.findViewById(R.id.m_btn_type9_2);
		m_btn_type9_3 = (TextView) questionView.findViewById(R.id.m_btn_type9_3);
		m_btn_type9_4 = (TextView) questionView.findViewById(R.id.m_btn_type9_4);
		m_btn_type9_5 = (TextView) questionView.findViewById(R.id.m_btn_type9_5);
		
		// Tags 0..4 are the indices click_select_five_chinese and click_select_five_english read
		// back; prompt i and answer i form the correct pair.
		m_btn_type9_1.setTag(0);
		m_btn_type9_2.setTag(1);
		m_btn_type9_3.setTag(2);
		m_btn_type9_4.setTag(3);
		m_btn_type9_5.setTag(4);
		
		m_tv_five_type9 = new TextView[5];
		m_tv_five_type9[0] = m_btn_type9_1;
		m_tv_five_type9[1] = m_btn_type9_2;
		m_tv_five_type9[2] = m_btn_type9_3;
		m_tv_five_type9[3] = m_btn_type9_4;
		m_tv_five_type9[4] = m_btn_type9_5;
		
		m_btn_answer9_1 = (Button) questionView.findViewById(R.id.m_btn_answer9_1);
		m_btn_answer9_2 = (Button) questionView.findViewById(R.id.m_btn_answer9_2);
		m_btn_answer9_3 = (Button) questionView.findViewById(R.id.m_btn_answer9_3);
		m_btn_answer9_4 = (Button) questionView.findViewById(R.id.m_btn_answer9_4);
		m_btn_answer9_5 = (Button) questionView.findViewById(R.id.m_btn_answer9_5);
		
		m_btn_answer9_1.setTag(0);
		m_btn_answer9_2.setTag(1);
		m_btn_answer9_3.setTag(2);
		m_btn_answer9_4.setTag(3);
		m_btn_answer9_5.setTag(4);
		
		m_btn_five_answer9 = new Button[5];
		m_btn_five_answer9[0] = m_btn_answer9_1;
		m_btn_five_answer9[1] = m_btn_answer9_2;
		m_btn_five_answer9[2] = m_btn_answer9_3;
		m_btn_five_answer9[3] = m_btn_answer9_4;
		m_btn_five_answer9[4] = m_btn_answer9_5;
		
		m_tv_type9_answer_1 = (TextView) questionView.findViewById(R.id.m_tv_type9_answer_1);
		m_tv_type9_answer_2 = (TextView) questionView.findViewById(R.id.m_tv_type9_answer_2);
		m_tv_type9_answer_3 = (TextView) questionView.findViewById(R.id.m_tv_type9_answer_3);
		m_tv_type9_answer_4 = (TextView) questionView.findViewById(R.id.m_tv_type9_answer_4);
		m_tv_type9_answer_5 = (TextView) questionView.findViewById(R.id.m_tv_type9_answer_5);
		
		m_tv_type9_answer_1.setTag(0);
		m_tv_type9_answer_2.setTag(1);
		m_tv_type9_answer_3.setTag(2);
		m_tv_type9_answer_4.setTag(3);
		m_tv_type9_answer_5.setTag(4);
		
		m_tv_five_type_answer9 = new TextView[5];
		m_tv_five_type_answer9[0] = m_tv_type9_answer_1;
		m_tv_five_type_answer9[1] = m_tv_type9_answer_2;
		m_tv_five_type_answer9[2] = m_tv_type9_answer_3;
		m_tv_five_type_answer9[3] = m_tv_type9_answer_4;
		m_tv_five_type_answer9[4] = m_tv_type9_answer_5;

		m_five_isselected = new int[5];
		m_five_isselected[0] = 0;
		m_five_isselected[1] = 0;
		m_five_isselected[2] = 0;
		m_five_isselected[3] = 0;
		m_five_isselected[4] = 0;
		
		m_tv_type9_line_1 = (TextView) questionView.findViewById(R.id.m_tv_type9_line_1);
		m_tv_type9_line_2 = (TextView) questionView.findViewById(R.id.m_tv_type9_line_2);
		m_tv_type9_line_3 = (TextView) questionView.findViewById(R.id.m_tv_type9_line_3);
		m_tv_type9_line_4 = (TextView) questionView.findViewById(R.id.m_tv_type9_line_4);
		m_tv_type9_line_5 = (TextView) questionView.findViewById(R.id.m_tv_type9_line_5);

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
		
		m_list_btn_type7_word = new ArrayList<Button>();
		m_list_btn_type7_blank = new ArrayList<Button>();

		// Tapping the prompt word copies its text into the three flash card headers and into
		// m_str_flash_word, the word the flash card request asks for, then lets wordclick decide
		// whether to fetch.
		m_tv_type1.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				m_str_flash_word = ((TextView)v).getText().toString();
				m_tv_word.setText(m_str_flash_word);
				m_tv_word_speakup.setText(m_str_flash_word);
				m_tv_word_speakdown.setText(m_str_flash_word);
				wordclick();
			}
		});
		

		/* 点击标题隐藏详情 */
		m_ll_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideErrorExplain();
				hideFlashCard();
			}
		});
		
		
		// Each option listener passes its own view, so one grading method serves all four
		// positions.
		m_btn_select_a.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_word(m_btn_select_a);
			}
		});
		
		m_btn_select_b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_word(m_btn_select_b);
			}
		});
		
		m_btn_select_c.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_word(m_btn_select_c);
			}
		});
		
		m_btn_select_d.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_word(m_btn_select_d);
			}
		});
		
		m_ll_selecta2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_pictures(m_ll_selecta2,m_tv_selecta2);
			}
		});
		
		m_ll_selectb2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_pictures(m_ll_selectb2,m_tv_selectb2);
			}
		});
		
		m_ll_selectc2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_pictures(m_ll_selectc2,m_tv_selectc2);
			}
		});
		
		m_ll_selectd2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_pictures(m_ll_selectd2,m_tv_selectd2);
			}
		});
		
		m_btn_select_a4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_word4(m_btn_select_a4);
			}
		});
		
		m_btn_select_b4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_word4(m_btn_select_b4);
			}
		});
		
		m_btn_select_c4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_word4(m_btn_select_c4);
			}
		});
		
		m_btn_select_d4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_word4(m_btn_select_d4);
			}
		});
		
		m_tv_type9_answer_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_five_chinese(m_tv_type9_answer_1,m_tv_type9_line_1);
			}
		});
		
		m_tv_type9_answer_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_five_chinese(m_tv_type9_answer_2,m_tv_type9_line_2);
			}
		});
		
		m_tv_type9_answer_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_five_chinese(m_tv_type9_answer_3,m_tv_type9_line_3);
			}
		});
		
		m_tv_type9_answer_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_five_chinese(m_tv_type9_answer_4,m_tv_type9_line_4);
			}
		});
		
		m_tv_type9_answer_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_five_chinese(m_tv_type9_answer_5,m_tv_type9_line_5);
			}
		});
		
		m_btn_answer9_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_five_english(m_btn_answer9_1);
			}
		});
		
		m_btn_answer9_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_five_english(m_btn_answer9_2);
			}
		});
		
		m_btn_answer9_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_five_english(m_btn_answer9_3);
			}
		});
		
		m_btn_answer9_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_five_english(m_btn_answer9_4);
			}
		});
		
		m_btn_answer9_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_five_english(m_btn_answer9_5);
			}
		});
		
		return questionView;
	}

	/* 处理题型信息 */
	private void setGameType(int gametype, int gameorder) {
		// Clears m_int_isdid so the new question must be answered before a fling is accepted, then
		// dispatches on the code to the method that builds that form.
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
			case 9:
				gametype9();
				break;
		}
	}

	/**
	 * Four word options with a prompt taken from questions[0]: q_type 1 shows it as text in
	 * m_tv_type1, q_type 2 treats it as a file name and loads the full image (thumb=0) from the
	 * file server, and any other q_type shows no prompt. Grading happens in click_select_word.
	 */
	private void gametype0() {
		if(m_class_questionitem_current != null){
			setSelectWordAnswer();/*设置下面可能显示的选择项*/

			switch (m_class_questionitem_current.getQ_type()) {/*根据问题类型来显示题型*/
			case 1:
				m_tv_type1.setText(m_class_questionitem_current.getQuestions()
						.get(0).toString());
				m_rl_type1.setVisibility(View.VISIBLE);
				break;
			case 2:
				m_iv_type0.setVisibility(View.VISIBLE);
				String nHttpurl = m_application.getFileServerURL() + "/file/?filename=";
				String nParam = "&thumb=0&inside=0";
				imageLoader.displayImage(nHttpurl+m_class_questionitem_current.getQuestions().get(0).toString()+nParam, m_iv_type0,options);
			
				break;
			}

		}
	}

	/**
	 * Four translation options shown in the "4" buttons and graded by click_select_word4, which
	 * compares after StringFilter; the prompt word can be tapped for a flash card.
	 */
	private void gametype1() {
		if(m_class_questionitem_current != null){
			setSelectWordTransAnswer();
		
			m_tv_type1.setText(m_class_questionitem_current.getQuestions()
					.get(0).toString());
			m_rl_type1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Four picture options graded by click_select_pictures; the question text goes into m_tv_type2
	 * inside setSelectPictureAnswer.
	 */
	private void gametype2() {
		if(m_class_questionitem_current != null){
			setSelectPictureAnswer();
			m_tv_type2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Word prompt plus four word options graded by click_select_word, laid out like q_type 1 of
	 * gametype0.
	 */
	private void gametype3() {
		if(m_class_questionitem_current != null){
			setSelectWordAnswer();
			m_tv_type1.setText(m_class_questionitem_current.getQuestions()
					.get(0).toString());
			m_rl_type1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Four word options plus the question sentence split on single spaces into one button per
	 * token in m_fl_type7. Tapping a token highlights it, resets the other tokens and fetches its
	 * flash card through wordblankclick.
	 */
	private void gametype4() {
		if(m_class_questionitem_current != null){

			m_list_btn_type7_word = new ArrayList<Button>();
			setSelectWordAnswer();
			m_fl_type7.setVisibility(View.VISIBLE);
			m_subjectsposition = (m_class_questionitem_current.getQuestions().get(0)).toString().split(" ");
			int nwordCount = m_subjectsposition.length;
			m_fl_type7.removeAllViews(); 
			int x;
			for (x = 0; x < nwordCount; x++) {
				Button wordContent = new Button(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				wordContent.setText("" + m_subjectsposition[x]);
				final String nWord = m_subjectsposition[x];
				wordContent.setTextSize(17);
				wordContent.setTextColor(Color.rgb(80, 93, 102));
				wordContent.setBackgroundResource(R.drawable.shape_btn_word);
				wordContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						m_tv_word.setText(nWord);
						m_tv_word_speakup.setText(nWord);
						m_tv_word_speakdown.setText(nWord);
						// Punctuation is stripped before the lookup, so a token "apple," requests
						// the card for "apple"; the headers above still show the raw token.
						m_str_flash_word = UnitReviewActivity.StringFilter(((TextView)v).getText().toString());
						for(int y=0;y<m_list_btn_type7_word.size();y++){
							TextView b = m_list_btn_type7_word.get(y);
							b.setBackgroundResource(R.drawable.shape_btn_word);
						}
						((TextView)v).setBackgroundResource(R.drawable.shape_btn_word_gray);
						wordblankclick();
					}
				});
				m_list_btn_type7_word.add(wordContent);
				m_fl_type7.addView(wordContent, lParams);
			}
		}
	}

	/**
	 * Spelling by pieces: answers lists the pieces of the word, shown as shuffled buttons, with
	 * one underlined blank per piece. A tapped button fills the first empty blank and hides
	 * itself; tapping a filled blank before grading returns its piece. Grading runs once the
	 * placed text reaches the answer's length.
	 */
	private void gametype5() {
		if(m_class_questionitem_current != null){
			switch (m_class_questionitem_current.getQ_type()) {/*根据问题类型来显示题型*/
				case 1:
					m_tv_type1.setText(m_class_questionitem_current.getQuestions()
							.get(0).toString());
					m_rl_type1.setVisibility(View.VISIBLE);
					break;
				case 2:
					m_iv_type0.setVisibility(View.VISIBLE);
					String nHttpurl = m_application.getFileServerURL() + "/file/?filename=";
					String nParam = "&thumb=0&inside=0";
					imageLoader.displayImage(nHttpurl+m_class_questionitem_current.getQuestions().get(0).toString()+nParam, m_iv_type0,options);
				
					break;
			}
			m_ll_answer5.setVisibility(View.VISIBLE);
			List<String> nSpellAnswer = m_class_questionitem_current.getAnswers();
			int nwordCount = nSpellAnswer.size();
			// New arrays for each question; the listeners built below read these fields at click
			// time, so they see the current question's views.
			m_tv_blank5 = new TextView[nwordCount];
			m_btn_answer5 = new Button[nwordCount];
			m_ll_type5.setVisibility(View.VISIBLE);
			m_ll_type5.removeAllViews(); 
			/* 添加答案抬头 */
			int x,y;
			for (x = 0; x < nwordCount; x++) {
				m_tv_blank5[x] = new TextView(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
				m_tv_blank5[x].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				m_tv_blank5[x].setTextSize(30);
				m_tv_blank5[x].setGravity(Gravity.CENTER);
				m_tv_blank5[x].setPadding(10, 1, 10, 10);
				m_tv_blank5[x].setTextColor(0xFF9A9EA1);
				m_tv_blank5[x].setMinWidth(6);
				// Two spaces trim to an empty string, which the fill loop treats as an empty
				// blank.
				m_tv_blank5[x].setText("  ");
				m_tv_blank5[x].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Undo is allowed only before grading; m_int_isdid turns 1 once the word
						// is complete.
						if(m_int_isdid == 0){
							if(!((TextView) v).getText().toString().trim().equals("")){
								// The tag was set to the filling button's index when the blank was
								// filled; that button is shown again and the blank reads as empty
								// once more.
								int b = (int) v.getTag();
								m_btn_answer5[b].setVisibility(View.VISIBLE);
								((TextView) v).setText(" ");
								}
							}
						}
					});
				m_ll_type5.addView(m_tv_blank5[x], lParams);
			}
			/* 先删除原有选择方块 */
			m_ll_answer5.removeAllViews(); 
			/* 根据答案字符数设置相应个数的按钮 */
			int[] nRandomOrder = setRandomOrder(nwordCount);
			for (y = 0; y < nwordCount; y++) {
				m_btn_answer5[y] = new Button(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				lParams.setMargins(10, 5, 1, 1);
				m_btn_answer5[y].setTag(y);
				m_btn_answer5[y].setText(nSpellAnswer.get(nRandomOrder[y]).toString());
				m_btn_answer5[y].setBackgroundResource(R.drawable.shape_btn_white_blue);
				m_btn_answer5[y].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Only the first empty blank is filled: the button becomes invisible in
						// that iteration, so the visibility test fails for every later blank in
						// the loop.
						for (int j = 0; j < m_tv_blank5.length; j++) {
							if ((m_tv_blank5[j].getText().toString().trim()
									.length() == 0) && (((Button) v).getVisibility() == View.VISIBLE)) {
								m_tv_blank5[j].setText(((Button) v).getText()
										.toString());
								m_tv_blank5[j].setTag(v.getTag());
								((Button) v).setVisibility(View.INVISIBLE);
								// Rebuilds the word from all blanks, trimmed, so empty blanks add
								// nothing and the length test below counts only placed text.
								String anw = "";
								int k = 0;
								for (k = 0; k < m_tv_blank5.length; k++) {
									anw += m_tv_blank5[k].getText().toString()
											.trim();
								}
								
								// Grading triggers when the placed text is as long as the answer.
								// Example: answer "cat" with pieces c, a, t shown as t, c, a;
								// tapping c, t, a fills the blanks with "c", "t", "a" and yields
								// "cta", length 3, which differs from "cat", so the blanks take
								// the error colour and the explanation opens.
								if (anw.length() == m_class_questionitem_current.getAnswer().toString().length()) {
									// 回答正确
									if (anw.equals(m_class_questionitem_current.getAnswer())) {
										for (k = 0; k < m_tv_blank5.length; k++) {
											m_tv_blank5[k].setTextColor(0xFF4A9202);
										}
										// The result starts as 0 and becomes 1 only for an unaided
										// answer. Unaided, progress rises by 1, plus 2 more when
										// the word is not new, so an old word answered right
										// without help adds 3, matching the maximum of word count
										// × 3 + 1 set in getData.
										QuestionResult nQuestionResult = new QuestionResult();
										nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
										nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
										nQuestionResult.setAnswer(anw);
										nQuestionResult.setAnswerresult(0);
										nQuestionResult.setIshelped(m_integer_ishelp);
										m_list_questionResult.add(nQuestionResult);
										m_int_answer_status = 1;
										if(m_integer_ishelp == 0){
											m_int_correct_question_num = m_int_correct_question_num + 1;
											nQuestionResult.setAnswerresult(1);
											m_progressBar.setProgress(m_int_correct_question_num);
											// The study-word tally grows for an old word whenever
											// m_int_study_word is 1, and for a new word only at
											// difficulty 1.
											if(m_class_questionitem_current.getIsnewword() == 0){
												m_int_correct_question_num = m_int_correct_question_num + 2;
												m_progressBar.setProgress(m_int_correct_question_num);
												if(m_int_study_word == 1){
													m_int_study_word_correctnum = m_int_study_word_correctnum +1;
												}
											}else{
												if((m_class_questionitem_current.getDifficulty() == 1 ) &&  (m_int_study_word == 1) ){
													m_int_study_word_correctnum = m_int_study_word_correctnum +1;
												}
											}
										}
									} else {
										QuestionResult nQuestionResult = new QuestionResult();
										nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
										nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
										nQuestionResult.setAnswer(anw);
										nQuestionResult.setAnswerresult(0);
										for (k = 0; k < m_tv_blank5.length; k++) {
											m_tv_blank5[k].setTextColor(0xFFFF0000);
										}
										m_list_questionResult.add(nQuestionResult);
										m_int_answer_status = 0;
										 showErrorExplain();
									}
									// Set after grading either way, which blocks blank undo and
									// lets onFling move on.
									m_int_isdid = 1;
								}
							}
						}
					}
				});
				m_ll_answer5.addView(m_btn_answer5[y], lParams);
			}
		}
	}

	/**
	 * Like gametype5 with two differences: each blank carries as hint the answer's character at
	 * its position, so every placed piece is coloured right or wrong at once, and nine or more
	 * pieces are split over two button rows.
	 */
	private void gametype6() {
		if (m_class_questionitem_current != null) {
			switch (m_class_questionitem_current.getQ_type()) {/* 根据问题类型来显示题型 */
				case 1:
					m_tv_type1.setText(m_class_questionitem_current.getQuestions()
							.get(0).toString());
					m_rl_type1.setVisibility(View.VISIBLE);
					break;
				case 2:
					m_iv_type0.setVisibility(View.VISIBLE);
					String nHttpurl = m_application.getFileServerURL() + "/file/?filename=";
					String nParam = "&thumb=0&inside=0";
					imageLoader.displayImage(
							nHttpurl
									+ m_class_questionitem_current.getQuestions()
											.get(0).toString() + nParam,
							m_iv_type0, options);

					break;
			}
			m_ll_answer5.setVisibility(View.VISIBLE);
			List<String> nSpellAnswer = m_class_questionitem_current.getAnswers();
			int nwordCount = nSpellAnswer.size();
			m_tv_blank5 = new TextView[nwordCount];
			m_btn_answer5 = new Button[nwordCount];
			m_ll_type5.setVisibility(View.VISIBLE);
			m_ll_type5.removeAllViews();
			/* 添加答案抬头 */
			int x, y;
			String anwers = m_class_questionitem_current.getAnswer();
			for (x = 0; x < nwordCount; x++) {
				m_tv_blank5[x] = new TextView(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				m_tv_blank5[x].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				m_tv_blank5[x].setTextSize(30);
				m_tv_blank5[x].setGravity(Gravity.CENTER);
				m_tv_blank5[x].setPadding(10, 1, 10, 10);
				m_tv_blank5[x].setTextColor(0xFF9A9EA1);
				m_tv_blank5[x].setMinWidth(6);
				m_tv_blank5[x].setText(" ");
				// One character per piece: the answer must be at least as long as the piece list
				// or substring throws. Example: answer "tree" gives the hints t, r, e, e.
				String blank0 = anwers.substring(x,x+1);
				m_tv_blank5[x].setHint(blank0);
				m_tv_blank5[x].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if(m_int_isdid == 0){
							if (!((TextView) v).getText().toString().trim()
									.equals("")) {
								int b = (int) v.getTag();
								m_btn_answer5[b].setVisibility(View.VISIBLE);
								((TextView) v).setText(" ");
							}
						}
					}
				});
				m_ll_type5.addView(m_tv_blank5[x], lParams);
			}
			/* 先删除原有选择方块 */
			m_ll_answer5.removeAllViews();
			/* 根据空格字符数设置相应个数的按钮 */
			int[] nRandomOrder = setRandomOrder(nwordCount);
			// Under 9 pieces all buttons share one row; otherwise the first half, rounded down,
			// goes into m_ll_answer5 and the rest into m_ll_answer51, so 9 pieces give rows of 4
			// and 5.
			if (nwordCount < 9) {
				for (y = 0; y < nwordCount; y++) {
					m_btn_answer5[y] = new Button(this);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					lParams.setMargins(10, 5, 1, 1);
					m_btn_answer5[y].setTag(y);
					m_btn_answer5[y].setText(nSpellAnswer
							.get(nRandomOrder[y]).toString());
					m_btn_answer5[y]
							.setBackgroundResource(R.drawable.shape_btn_white_blue);
					m_btn_answer5[y].setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							for (int j = 0; j < m_tv_blank5.length; j++) {
								if ((m_tv_blank5[j].getText().toString().trim()
										.length() == 0)
										&& ((Button) v).getVisibility() == View.VISIBLE) {
									m_tv_blank5[j].setText(((Button) v)
											.getText().toString());
									m_tv_blank5[j].setTag(v.getTag());
									((Button) v).setVisibility(View.INVISIBLE);
									// Compares the placed piece with the hint of the blank it
									// landed in, so a correct letter in the wrong place is marked
									// at once.
									String blank = m_tv_blank5[j].getHint().toString();
									String answer = ((Button) v).getText().toString();
									if(blank.equals(answer)){
										m_tv_blank5[j].setTextColor(0xFF4A9202);
									}else{
										m_tv_blank5[j].setTextColor(0xFFFF0000);
									}
									String anw = "";
									int k = 0;
									for (k = 0; k < m_tv_blank5.length; k++) {
										anw += m_tv_blank5[k].getText()
												.toString().trim();
									}

									if (anw.length() == m_class_questionitem_current
											.getAnswer().toString().length()) {
										// 回答正确
										if (anw
												.equals(m_class_questionitem_current
														.getAnswer())) {
											for (k = 0; k < m_tv_blank5.length; k++) {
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
											if (m_integer_ishelp == 0) {
												m_int_correct_question_num = m_int_correct_question_num + 1;
												nQuestionResult.setAnswerresult(1);
												m_progressBar.setProgress(m_int_correct_question_num);
												if (m_class_questionitem_current
														.getIsnewword() == 0) {
													m_int_correct_question_num = m_int_correct_question_num + 2;
													m_progressBar.setProgress(m_int_correct_question_num);
													if (m_int_study_word == 1) {
														m_int_study_word_correctnum = m_int_study_word_correctnum + 1;
													}
												} else {
													if ((m_class_questionitem_current
															.getDifficulty() == 1)
															&& (m_int_study_word == 1)) {
														m_int_study_word_correctnum = m_int_study_word_correctnum + 1;
													}
												}
											}
										} else {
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
					m_ll_answer5.addView(m_btn_answer5[y], lParams);
				}
			} else {
				m_ll_answer51.removeAllViews();
				m_ll_answer51.setVisibility(View.VISIBLE);
				// Both rows build identical buttons and listeners; only the target layout differs.
				int intHalf = nwordCount / 2;
				for (y = 0; y < intHalf; y++) {
					m_btn_answer5[y] = new Button(this);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					lParams.setMargins(10, 5, 1, 1);
					m_btn_answer5[y].setTag(y);
					m_btn_answer5[y].setText(nSpellAnswer
							.get(nRandomOrder[y]).toString());
					m_btn_answer5[y]
							.setBackgroundResource(R.drawable.shape_btn_white_blue);
					m_btn_answer5[y].setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							for (int j = 0; j < m_tv_blank5.length; j++) {
								if ((m_tv_blank5[j].getText().toString().trim()
										.length() == 0)
										&& ((Button) v).getVisibility() == View.VISIBLE) {
									m_tv_blank5[j].setText(((Button) v)
											.getText().toString());
									m_tv_blank5[j].setTag(v.getTag());
									((Button) v).setVisibility(View.INVISIBLE);
									String blank = m_tv_blank5[j].getHint().toString();
									String answer = ((Button) v).getText().toString();
									if(blank.equals(answer)){
										m_tv_blank5[j].setTextColor(0xFF4A9202);
									}else{
										m_tv_blank5[j].setTextColor(0xFFFF0000);
									}
									String anw = "";
									int k = 0;
									for (k = 0; k < m_tv_blank5.length; k++) {
										anw += m_tv_blank5[k].getText()
												.toString().trim();
									}

									if (anw.length() == m_class_questionitem_current
											.getAnswer().toString().length()) {
										// 回答正确
										if (anw
												.equals(m_class_questionitem_current
														.getAnswer())) {
											for (k = 0; k < m_tv_blank5.length; k++) {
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
											if (m_integer_ishelp == 0) {
												m_int_correct_question_num = m_int_correct_question_num + 1;
												nQuestionResult.setAnswerresult(1);
												m_progressBar.setProgress(m_int_correct_question_num);
												if (m_class_questionitem_current
														.getIsnewword() == 0) {
													m_int_correct_question_num = m_int_correct_question_num + 2;
													m_progressBar.setProgress(m_int_correct_question_num);
													if (m_int_study_word == 1) {
														m_int_study_word_correctnum = m_int_study_word_correctnum + 1;
													}
												} else {
													if ((m_class_questionitem_current
															.getDifficulty() == 1)
															&& (m_int_study_word == 1)) {
														m_int_study_word_correctnum = m_int_study_word_correctnum + 1;
													}
												}
											}
										} else {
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
					m_ll_answer5.addView(m_btn_answer5[y], lParams);
				}

				// The second row holds indices intHalf..nwordCount−1; tags still count from 0
				// across both rows, so blank undo finds the right button in m_btn_answer5.
				for (y = intHalf; y < nwordCount; y++) {
					m_btn_answer5[y] = new Button(this);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					lParams.setMargins(10, 5, 1, 1);
					m_btn_answer5[y].setTag(y);
					m_btn_answer5[y].setText(nSpellAnswer
							.get(nRandomOrder[y]).toString());
					m_btn_answer5[y]
							.setBackgroundResource(R.drawable.shape_btn_white_blue);
					m_btn_answer5[y].setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							for (int j = 0; j < m_tv_blank5.length; j++) {
								if ((m_tv_blank5[j].getText().toString().trim()
										.length() == 0)
										&& ((Button) v).getVisibility() == View.VISIBLE) {
									m_tv_blank5[j].setText(((Button) v)
											.getText().toString());
									m_tv_blank5[j].setTag(v.getTag());
									((Button) v).setVisibility(View.INVISIBLE);
									String blank = m_tv_blank5[j].getHint().toString();
									String answer = ((Button) v).getText().toString();
									if(blank.equals(answer)){
										m_tv_blank5[j].setTextColor(0xFF4A9202);
									}else{
										m_tv_blank5[j].setTextColor(0xFFFF0000);
									}
									String anw = "";
									int k = 0;
									for (k = 0; k < m_tv_blank5.length; k++) {
										anw += m_tv_blank5[k].getText()
												.toString().trim();
									}
									if (anw.length() == m_class_questionitem_current
											.getAnswer().toString().length()) {
										// 回答正确
										if (anw
												.equals(m_class_questionitem_current
														.getAnswer())) {
											for (k = 0; k < m_tv_blank5.length; k++) {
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
											if (m_integer_ishelp == 0) {
												m_int_correct_question_num = m_int_correct_question_num + 1;
												nQuestionResult.setAnswerresult(1);
												m_progressBar.setProgress(m_int_correct_question_num);
												if (m_class_questionitem_current
														.getIsnewword() == 0) {
													m_int_correct_question_num = m_int_correct_question_num + 2;
													m_progressBar.setProgress(m_int_correct_question_num);
													if (m_int_study_word == 1) {
														m_int_study_word_correctnum = m_int_study_word_correctnum + 1;
													}
												} else {
													if ((m_class_questionitem_current
															.getDifficulty() == 1)
															&& (m_int_study_word == 1)) {
														m_int_study_word_correctnum = m_int_study_word_correctnum + 1;
													}
												}
											}
										} else {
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
					m_ll_answer51.addView(m_btn_answer5[y], lParams);
				}
			}
		}
	}

	/**
	 * Fill-in-the-blank sentence: the question is split on spaces, a token containing the blank
	 * marker becomes an empty underlined button collected in m_list_btn_type7_blank, and other
	 * tokens become word buttons. Tokens containing a digit are shown but get no listener and are
	 * not collected. The options are graded by click_select_word, which writes the right answer
	 * into the blanks.
	 */
	private void gametype7() {
		if(m_class_questionitem_current != null){
			m_list_btn_type7_word = new ArrayList<Button>();
			m_list_btn_type7_blank = new ArrayList<Button>();
			setSelectWordAnswer();
			m_fl_type7.setVisibility(View.VISIBLE);
			
			m_subjectsposition = m_class_questionitem_current .getQuestions().get(0).toString().split(" ");
			int nwordCount = m_subjectsposition.length;
			m_fl_type7.removeAllViews(); 
			int x;
			for (x = 0; x < nwordCount; x++) {
				Button wordContent = new Button(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
				/* 英文空格的那部分也会显示成按钮 */
				if (m_subjectsposition[x].contains("########")) {
					// Each marker token gets its own blank button tagged with the token index, and
					// every one of them receives the correct word on a right answer.
					m_btn_blank1 = new Button(this);
					m_btn_blank1.setText("");
					m_btn_blank1.setTag(x);
					m_btn_blank1.setTextSize(17);
					m_btn_blank1.setTextColor(0xFF4A9202);
					m_btn_blank1.setBackgroundResource(R.drawable.btn_bottomline);
					m_fl_type7.addView(m_btn_blank1, lParams);
					m_list_btn_type7_blank.add(m_btn_blank1);

				} else {
					
					wordContent.setText("" + m_subjectsposition[x]);
					final String nWord = m_subjectsposition[x];
					wordContent.setTextSize(17);
					wordContent.setTag(x);
					wordContent.setTextColor(Color.rgb(80, 93, 102));
					wordContent.setBackgroundResource(R.drawable.shape_btn_word);
					/* 不含数字的词汇可点击 */
					if(!m_subjectsposition[x].matches(".*\\d.*")){
						// Same highlight and flash card behaviour as the sentence tokens of
						// gametype4.
						wordContent.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								m_tv_word.setText(nWord);
								m_tv_word_speakup.setText(nWord);
								m_tv_word_speakdown.setText(nWord);
								m_str_flash_word = UnitReviewActivity.StringFilter(((TextView)v).getText().toString());
								for(int y=0;y<m_list_btn_type7_word.size();y++){
									TextView b = m_list_btn_type7_word.get(y);
									b.setBackgroundResource(R.drawable.shape_btn_word);
								}
								((TextView)v).setBackgroundResource(R.drawable.shape_btn_word_gray);
								wordblankclick();
							}
						});
						m_list_btn_type7_word.add(wordContent);
					}
					m_fl_type7.addView(wordContent, lParams);
				}
			}
		}
	}

	/**
	 * Only shows m_tv_type2; no text, options or grading are set up here.
	 */
	private void gametype8() {
		m_tv_type2.setVisibility(View.VISIBLE);
	}

	/**
	 * Five prompts and five answers are shown in server order without shuffling; pairing is judged
	 * by index, so prompt i belongs with answer i.
	 */
	private void gametype9() { 
		if(m_class_questionitem_current != null){
			setSelectFiveWordAnswer();
		}
	}
///////////////////////////////设置单词选择项////////////////////////////////////
	private void setSelectWordAnswer() {
		// Needs at least four answers. The order is shuffled for display; grading compares text,
		// so the shuffle does not change which button is right.
		List<String> nAnswers = m_class_questionitem_current.getAnswers();
		m_ll_selectab.setVisibility(View.VISIBLE);
		m_ll_selectcd.setVisibility(View.VISIBLE);
		int[] nRandomOrder = setRandomOrder(4);/* 重整选项顺序 */
		m_btn_select_a.setText(nAnswers.get(nRandomOrder[0]).toString());
		m_btn_select_b.setText(nAnswers.get(nRandomOrder[1]).toString());
		m_btn_select_c.setText(nAnswers.get(nRandomOrder[2]).toString());
		m_btn_select_d.setText(nAnswers.get(nRandomOrder[3]).toString());
	}
	
	/* 设置图片答案选择项 */
	private void setSelectPictureAnswer() {
		// Each answer is "label########file": the part before the marker labels the tile and the
		// part after names the image, loaded as a thumbnail (thumb=1). Example:
		// "apple########apple.png" shows label "apple" and requests
		// …/file/?filename=apple.png&thumb=1&inside=0. An answer without the marker throws at
		// index [1].
		m_tv_type2.setText(m_class_questionitem_current.getQuestions().get(0).toString());
		List<String> nAnswers = m_class_questionitem_current.getAnswers();
		m_ll_selectab2.setVisibility(View.VISIBLE);
		m_ll_selectcd2.setVisibility(View.VISIBLE);
		int[] nRandomOrder = setRandomOrder(4);
		//为按钮赋值
		m_tv_selecta2.setText(nAnswers.get(nRandomOrder[0]).toString().split("########")[0]);
		m_tv_selectb2.setText(nAnswers.get(nRandomOrder[1]).toString().split("########")[0]);
		m_tv_selectc2.setText(nAnswers.get(nRandomOrder[2]).toString().split("########")[0]);
		m_tv_selectd2.setText(nAnswers.get(nRandomOrder[3]).toString().split("########")[0]);
        
		//为图片加载地址
		String nHttpurl = m_application.getFileServerURL() + "/file/?filename=";
		String nParam = "&thumb=1&inside=0";

		imageLoader.displayImage(nHttpurl+nAnswers.get(nRandomOrder[0]).toString().split("########")[1]+nParam, m_iv_selecta2,options);
		imageLoader.displayImage(nHttpurl+nAnswers.get(nRandomOrder[1]).toString().split("########")[1]+nParam, m_iv_selectb2,options);
		imageLoader.displayImage(nHttpurl+nAnswers.get(nRandomOrder[2]).toString().split("########")[1]+nParam, m_iv_selectc2,options);
		imageLoader.displayImage(nHttpurl+nAnswers.get(nRandomOrder[3]).toString().split("########")[1]+nParam, m_iv_selectd2,options);
        
	}
	
	/**
	 * Four translation options for gametype1, shuffled the same way as setSelectWordAnswer.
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
	 * Needs at least five questions and five answers; indices 0..4 map straight onto the views,
	 * which is why pairing can compare indices.
	 */
	private void setSelectFiveWordAnswer() {
		List<String> nQuestion = m_class_questionitem_current.getQuestions();
		List<String> nAnswers = m_class_questionitem_current.getAnswers();
		
		m_ll_type9.setVisibility(View.VISIBLE);
		m_ll_answer9.setVisibility(View.VISIBLE);
		
		m_btn_type9_1.setText(nQuestion.get(0).toString());
		m_btn_type9_2.setText(nQuestion.get(1).toString());
		m_btn_type9_3.setText(nQuestion.get(2).toString());
		m_btn_type9_4.setText(nQuestion.get(3).toString());
		m_btn_type9_5.setText(nQuestion.get(4).toString());
		
		m_btn_answer9_1.setText(nAnswers.get(0).toString());
		m_btn_answer9_2.setText(nAnswers.get(1).toString());
		m_btn_answer9_3.setText(nAnswers.get(2).toString());
		m_btn_answer9_4.setText(nAnswers.get(3).toString());
		m_btn_answer9_5.setText(nAnswers.get(4).toString());
	}

	/**
	 * Toggles the flash card for the prompt word: while hidden it fetches the card, except for
	 * gametypes 0, 2, 5 and 6, where nothing happens; while shown it hides it. Fetching before
	 * answering marks the question as helped.
	 */
	private void wordclick() {
		if(!m_bool_visible){
			if((m_int_gametype != 0) && (m_int_gametype != 2) && (m_int_gametype != 5) && (m_int_gametype != 6)){
				getDataFlashCard(m_bool_isCache);
				hideErrorExplain();
				m_integer_ishelp = 0;
				if(m_int_isdid == 0){
					m_integer_ishelp = 1;
				}
	
			}
		}else{
			hideFlashCard();
		}
	}
	
	/**
	 * Token taps in the sentence forms fetch the card whatever the game type, and count as help
	 * while the question is still unanswered.
	 */
	private void wordblankclick() {
		m_btn_speakup.setVisibility(View.GONE);

		getDataFlashCard(m_bool_isCache);
		m_integer_ishelp = 0;
		if(m_int_isdid == 0){
			m_integer_ishelp = 1;
		}
	}
	
	/**
	 * Called by nextQuestion so the new question's options react again; it also collapses any
	 * explanation left from the previous question.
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
	 * Disabled on the first tap so an option question is graded once.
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
	
	/* 注意单词判断正确与否，不正确则显示详情和标示出自己多选择和正确的答案 */
	private void click_select_word(Button nButton) {
		// Compares the tapped text with the answer exactly. On a miss the tapped button turns red,
		// the button whose text equals the answer turns green, a 0 result is stored and the
		// explanation is fetched. On a hit the usual scoring runs, and in gametype 7 the answer is
		// also copied into every blank.
		click_select_enable_false();
		// Marked answered right away, so a swipe can move on from here whatever the result.
		m_int_isdid = 1;
		if(m_class_questionitem_current != null){

			String selectText = nButton.getText().toString().trim();
			String selectAnswer = m_class_questionitem_current.getAnswer();
			
			
			// The tapped text is trimmed before comparing; the stored answer is compared as it is.
			if (!selectText.equals(selectAnswer)) {
				// 回答错误
				nButton.setBackgroundResource(R.drawable.shape_btn_red);
				nButton.setTextColor(0xFFFFFFFF);
				for (int i = 0; i < m_list_btn_selects.size(); i++) {
					Button oButton = m_list_btn_selects.get(i);
					if (oButton.getText().equals(selectAnswer)) {
						oButton.setBackgroundResource(R.drawable.shape_btn_green);
						oButton.setTextColor(0xFFFFFFFF);
					}
				}
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 0;
				showErrorExplain();
			} else {
				if(m_class_questionitem_current.getGametype() == 7){
					for (int i = 0; i < m_list_btn_type7_blank.size(); i++) {
						TextView nTextView = m_list_btn_type7_blank.get(i);
						nTextView.setText(selectText);
					}
				}
				nButton.setBackgroundResource(R.drawable.shape_btn_green);
				nButton.setTextColor(0xFFFFFFFF);
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current
						.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 1;
				// An unaided hit adds 1 to progress, or 3 in total for an old word, and sets
				// answerresult to 1.
				if(m_integer_ishelp == 0){
					m_int_correct_question_num = m_int_correct_question_num + 1;
					m_progressBar.setProgress(m_int_correct_question_num);
					nQuestionResult.setAnswerresult(1);
					if(m_class_questionitem_current.getIsnewword() == 0){
						m_int_correct_question_num = m_int_correct_question_num + 2;
						m_progressBar.setProgress(m_int_correct_question_num);
						if(m_int_study_word == 1){
							m_int_study_word_correctnum = m_int_study_word_correctnum +1;


						}

					}else{
						if((m_class_questionitem_current.getDifficulty() == 1) &&  (m_int_study_word == 1) ){
							m_int_study_word_correctnum = m_int_study_word_correctnum +1;
						}
					}
				}else{
					// In the sentence form a helped hit still counts: the study tally grows and
					// the result is recorded as 1.
					if(m_class_questionitem_current.getGametype() == 7){
						m_int_study_word_correctnum = m_int_study_word_correctnum + 1;
						nQuestionResult.setAnswerresult(1);
					}
				}
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	private void click_select_pictures(LinearLayout nLinearLayout,TextView nTextView) {
		// Same flow as click_select_word but on picture tiles: the tile label is compared with the
		// answer's part before the marker, and the matching tile is found through
		// m_list_tv_selects and coloured through the layout at the same index in
		// m_list_ll_selects.
		click_select_enable_false();
		m_int_isdid = 1;
		if(m_class_questionitem_current != null){

			String selectText = nTextView.getText().toString().trim();
			String selectAnswer = m_class_questionitem_current.getAnswer().split("########")[0];
			
			if (!selectText.equals(selectAnswer)) {
				// 回答错误
				nLinearLayout.setBackgroundResource(R.drawable.shape_layout_btn_red);
				for (int i = 0; i < m_list_tv_selects.size(); i++) {
					TextView oTextView = m_list_tv_selects.get(i);
					if (oTextView.getText().equals(selectAnswer)) {
						m_list_ll_selects.get(i).setBackgroundResource(R.drawable.shape_layout_btn_green);
						oTextView.setTextColor(0xFFFFFFFF);
					}
				}
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 0;
				showErrorExplain();
			} else {
				nLinearLayout.setBackgroundResource(R.drawable.shape_layout_btn_green);
				nTextView.setTextColor(0xFFFFFFFF);
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 1;
				if(m_integer_ishelp == 0){
					m_int_correct_question_num = m_int_correct_question_num + 1;
					nQuestionResult.setAnswerresult(1);
					m_progressBar.setProgress(m_int_correct_question_num);
					if(m_class_questionitem_current.getIsnewword() == 0){
						m_int_correct_question_num = m_int_correct_question_num + 2;
						m_progressBar.setProgress(m_int_correct_question_num);
						if(m_int_study_word == 1){
							m_int_study_word_correctnum = m_int_study_word_correctnum +1;
						}
					}else{
						if((m_class_questionitem_current.getDifficulty() == 1) &&  (m_int_study_word == 1) ){
							m_int_study_word_correctnum = m_int_study_word_correctnum +1;
						}
					}
				}
			}
		}
	}
	
	/* 注意中文答案判断正确错误的细节及显示效果 */
	private void click_select_word4(Button nButton) {
		// Both sides pass through StringFilter, so punctuation differences do not count: "apple;"
		// and "apple" both become "apple". Otherwise the flow matches click_select_word.
		click_select_enable_false();
		m_int_isdid = 1;
		if(m_class_questionitem_current != null){
			String selectText = StringFilter(nButton.getText().toString().trim());
			String selectAnswer = StringFilter(m_class_questionitem_current.getAnswer());
			if (!selectText.equals(selectAnswer)) {
				// 回答错误
				nButton.setBackgroundResource(R.drawable.shape_btn_red);
				nButton.setTextColor(0xFFFFFFFF);
				for (int i = 0; i < m_list_btn_selects4.size(); i++) {
					Button oButton = m_list_btn_selects4.get(i);
					if (StringFilter(oButton.getText().toString()).equals(StringFilter(selectAnswer))) {
						oButton.setBackgroundResource(R.drawable.shape_btn_green);
						oButton.setTextColor(0xFFFFFFFF);
					}
				}
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 0;
				showErrorExplain();
			} else {
				nButton.setBackgroundResource(R.drawable.shape_btn_green);
				nButton.setTextColor(0xFFFFFFFF);
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 1;
				if(m_integer_ishelp == 0){
					m_int_correct_question_num = m_int_correct_question_num + 1;
					nQuestionResult.setAnswerresult(1);
					m_progressBar.setProgress(m_int_correct_question_num);
					if(m_class_questionitem_current.getIsnewword() == 0){
						m_int_correct_question_num = m_int_correct_question_num + 2;
						m_progressBar.setProgress(m_int_correct_question_num);
						if(m_int_study_word == 1){
							m_int_study_word_correctnum = m_int_study_word_correctnum +1;
						}
					}else{
						if((m_class_questionitem_current.getDifficulty() == 1) &&  (m_int_study_word == 1) ){
							m_int_study_word_correctnum = m_int_study_word_correctnum +1;
						}
					}
				}
			}
		}
	}
	
	/* 注意五个点的中英配对的答案判断（选择中文） */
	private void click_select_five_chinese(TextView nTextView,TextView nTextView_Line) {
		// Prompt-side tap of the pairing state machine. Tapping a filled slot undoes its pair: the
		// answer index kept in the slot's imeOptions brings that answer button back, the slot is
		// cleared and the pair count drops. Tapping an empty slot selects it; the pair forms when
		// m_int_five_clicks reaches 2, one prompt and one answer chosen in either order.
		click_select_enable_false();
		// Each tap sets m_int_isdid back to 0, which onFling treats as unanswered.
		m_int_isdid = 0;
		if(m_int_five_issubmit == 0){
			// Taps are ignored after fiveWordAuto has completed the screen.
			if (nTextView.getText().toString().trim().length() > 0) {
				/* 重置selected tag */
				m_int_five_chinese_tag = (int) nTextView.getTag();
				m_five_isselected[m_int_five_chinese_tag] = 0;
				// imeOptions serves as an integer slot holding the paired answer's index; it was
				// set when the pair formed.
				m_btn_five_answer9[nTextView.getImeOptions()].setText(nTextView.getText());
				m_btn_five_answer9[nTextView.getImeOptions()].setVisibility(View.VISIBLE);
				nTextView.setText("");
				nTextView.setTextColor(Color.BLACK);
				m_int_five_count--;
			} else {
				/* 选--连 */
				if (m_int_five_status > -1) {
					// A prompt tap counts toward the pair only when the previous tap was not also
					// on a prompt; two prompt taps in a row just move the selection. Example:
					// answer 2 then prompt 2 gives clicks 1, then 2, and the pair forms.
					m_int_five_clicks++;
					m_int_five_chinese_tag = (int) nTextView.getTag();
				} else {
					m_int_five_chinese_tag = (int) nTextView.getTag();
				}
				m_int_five_status = -1;
				// Second tap of a pair: the tap state is reset before the pair is placed.
				if (m_int_five_clicks == 2) {
					m_int_five_clicks = 0;
					m_int_five_status = 0;
					m_five_isselected[m_int_five_chinese_tag] = 1;/* 选择 */
					// Records which answer sits in this slot, for a later undo and for
					// fiveWordAuto.
					m_tv_five_type_answer9[m_int_five_chinese_tag].setImeOptions(m_int_five_english_tag);
		
					/* 检查是否回答正确 */
					if (m_class_questionitem_current != null) {
						// A pair is right when both indices match; both branches place the answer
						// text and hide its button, and only the right one marks the slot 2.
						if (m_int_five_chinese_tag == m_int_five_english_tag) {
							m_btn_five_answer9[m_int_five_english_tag].setVisibility(View.INVISIBLE);
							m_tv_five_type_answer9[m_int_five_chinese_tag].setText(m_str_five_word);
							m_int_five_count++;
							/* 证明已经连接 */
							m_five_isselected[m_int_five_chinese_tag] = 2;
							// After four pairs, fiveWordAuto places the fifth. m_int_issave keeps
							// saveData to a single call per screen until a save fails.
							if (m_int_five_count == 4) {
								fiveWordAuto(1);
								m_int_answer_status = 1;
								// The screen earns one progress step in total, whether or not its
								// pairs were right.
								m_int_correct_question_num = m_int_correct_question_num +1;
								m_progressBar.setProgress(m_int_correct_question_num);
			
								if (m_int_issave == 0) {
									m_int_issave = 1;
									showProgress(this);
									saveData();
								}
							}
						} else {
							// A mismatched pair still counts toward the four pairs; the slot stays
							// at 1 and gets the error colour when fiveWordAuto finishes.
							m_btn_five_answer9[m_int_five_english_tag].setVisibility(View.INVISIBLE);
							m_tv_five_type_answer9[m_int_five_chinese_tag].setText(m_str_five_word);
							m_int_five_count++;

							if (m_int_five_count == 4) {
								fiveWordAuto(0);
								m_int_answer_status = 1;
								m_int_correct_question_num = m_int_correct_question_num +1;
								m_progressBar.setProgress(m_int_correct_question_num);
								if (m_int_issave == 0) {
									m_int_issave = 1;
									showProgress(this);
									saveData();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Answer-side tap: it counts toward the pair unless the previous tap was also an answer
	 * (status 1), in which case it only replaces the selection; the chosen text goes to
	 * m_str_five_word for placement. On the second tap of a pair it places and judges the pair
	 * exactly as the prompt side does.
	 */
	private void click_select_five_english(Button nButton) {
		click_select_enable_false();
		m_int_isdid = 0;
		if(m_int_five_issubmit == 0){
			if (m_int_five_status < 1) {
				m_int_five_clicks++;
				m_int_five_english_tag = (int) nButton.getTag();
			} else {
				m_int_five_english_tag = (int) nButton.getTag();
			}
			m_int_five_status = 1;
			m_str_five_word = nButton.getText().toString();
			if (m_int_five_clicks == 2) {
				m_int_five_clicks = 0;
				m_int_five_status = 0;
				/* 已经有中文和英文选择,执行答案判断和连线 */
				m_five_isselected[m_int_five_chinese_tag] = 1;
				m_tv_five_type_answer9[m_int_five_chinese_tag].setImeOptions(m_int_five_english_tag);
				if (m_class_questionitem_current != null) {
					if (m_int_five_chinese_tag == m_int_five_english_tag) {
						m_btn_five_answer9[m_int_five_english_tag].setVisibility(View.INVISIBLE);
						m_tv_five_type_answer9[m_int_five_chinese_tag].setText(m_str_five_word);
						m_int_five_count++;
						m_five_isselected[m_int_five_chinese_tag] = 2;
	
						if (m_int_five_count == 4) {
							fiveWordAuto(1);
							m_int_answer_status = 1;
							m_int_correct_question_num = m_int_correct_question_num +1;
							m_progressBar.setProgress(m_int_correct_question_num);
		
							if (m_int_issave == 0) {
								m_int_issave = 1;
								showProgress(this);
								saveData();
							}
						}
					} else {
						m_btn_five_answer9[m_int_five_english_tag].setVisibility(View.INVISIBLE);
						m_tv_five_type_answer9[m_int_five_chinese_tag].setText(m_str_five_word);
						m_int_five_count++;
		
						if (m_int_five_count == 4) {
							fiveWordAuto(0);
							m_int_answer_status = 1;
							m_int_correct_question_num = m_int_correct_question_num +1;
							m_progressBar.setProgress(m_int_correct_question_num);
	
							if (m_int_issave == 0) {
								m_int_issave = 1;
								showProgress(this);
								saveData();
							}
						}
					}
				}
			}
		}
	}
	

	/* 五点自动连线判断 */
	private void fiveWordAuto(int isError) {
		// Runs after the fourth pair, when one answer button is still visible and one prompt slot
		// is still 0; the loops pick them up, the last match winning. It places that pair, marks
		// it 2 if the indices agree, colours all five slots and sets m_int_five_issubmit so
		// further taps are ignored.
		for (int i = 0; i < 5; i++) {
			/* 列出剩余的英文单词选项和位置 */
			if (m_btn_five_answer9[i].getVisibility() == View.VISIBLE) {
				m_str_five_word = m_btn_five_answer9[i].getText().toString();
				m_int_five_english_tag = i;
			}
		}
		for (int i = 0; i < 5; i++) {
			/* 列出剩余的中文单词选项和位置 */
			if (m_five_isselected[i] == 0) {
				m_int_five_chinese_tag = i;
			}
		}
		m_tv_five_type_answer9[m_int_five_chinese_tag].setText(m_str_five_word);
		m_btn_five_answer9[m_int_five_english_tag].setVisibility(View.INVISIBLE);
		m_tv_five_type_answer9[m_int_five_chinese_tag].setImeOptions(m_int_five_english_tag);

		/* 五点连线自动连线如果正确 */
		if (m_int_five_chinese_tag == m_int_five_english_tag) {
			m_five_isselected[m_int_five_chinese_tag] = 2;
		}

		/* 显示正确答案 */
		for (int i = 0; i < 5; i++) {
			// Slots paired with the matching index (state 2) get the correct colour; all others
			// get the error colour.
			if (m_five_isselected[i] == 2) {
				m_tv_five_type_answer9[i].setTextColor(0xFF4A9202);
			} else {
				m_tv_five_type_answer9[i].setTextColor(0xFFEB4947);
			}
		}
		// Blocks both pairing handlers for the rest of this screen.
		m_int_five_issubmit = 1;
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	private void nextQuestion() {
		// Decides the next question after a fling. In the first round it records a StudyResult and
		// a schedule entry per word and steps to the next word's first question. In later rounds
		// it updates the entry of the word at m_int_word_position, repeating, moving within or
		// dropping the word by result, errors, difficulty and round. It then advances the word
		// position, starting a new round on wrap, loads the next schedule, saves once no word is
		// left, and draws the question at m_int_question_position.
		int n_question_position = m_int_question_position;
		// The first round walks the words in list order, one question each.
		if (m_int_cycle_counts == 1) {
			StudyResult nStudyResult = new StudyResult();
			nStudyResult.setWordid(m_long_word_id);
			nStudyResult.setIshelped(m_integer_ishelp);
			// isback starts at 1 and is cleared only for an unaided correct answer.
			nStudyResult.setIsback(1);
			nStudyResult.setWord(m_str_answerword);
			//如果本次回答不正确
			if (m_int_answer_status == 0) {
				// A miss schedules the same question again with one error, at difficulty 2 for an
				// old word and 1 for a new word.
				n_question_position = m_int_question_position;
				// 下一次出现第一类型
				m_int_question_position_small = 1;
				// 错误次数记为一
				
				m_int_error_counts = 1;
				nStudyResult.setIspass(0);
				// 重设难度
				if (m_int_new_word == 0) {
					m_int_question_difficulty = 2;
				} else {
					m_int_question_difficulty = 1;
				}
			} else {
				// ispass is 1 for any correct answer, helped or not.
				nStudyResult.setIspass(1);
				// Unaided correct: an old word is finished at once with no schedule entry, while a
				// new word is scheduled two entries ahead at difficulty 2.
				if(m_integer_ishelp == 0){
					nStudyResult.setIsback(0);
					if (m_int_new_word == 0) {
						m_int_word_counts--;
						m_int_isdelete = 1;
					} else {
						n_question_position = m_int_question_position + 2;
						m_int_question_difficulty = 2;
						m_int_question_position_small = 1;
						m_int_error_counts = 0;
					}
				}else{
					// Helped correct: the word is scheduled on the neighbouring entry (+1,
					// position_small 2) with no error count.
					if (m_int_new_word == 0) {
						n_question_position = m_int_question_position + 1;
						m_int_question_difficulty = 2;
						m_int_question_position_small = 2;
						m_int_error_counts = 0;
					} else {
						n_question_position = m_int_question_position + 1;
						m_int_question_difficulty = 1;
						m_int_question_position_small = 2;
						m_int_error_counts = 0;
					}
				}
			}
			 
			m_list_studyResult.add(nStudyResult);
			// A finished word gets no schedule entry, so m_questionsstutas holds only words still
			// in play.
			if(m_int_isdelete == 0){
				QuestionStatus Qquestionsstutas_current = new QuestionStatus();
				Qquestionsstutas_current.setPosition(n_question_position);
				Qquestionsstutas_current.setPosition_small(m_int_question_position_small);
				Qquestionsstutas_current.setDifficulty(m_int_question_difficulty);
				Qquestionsstutas_current.setCounts(m_int_error_counts);
				m_questionsstutas.add(Qquestionsstutas_current);
			}

			// Steps to the next word's first question: 4 entries ahead after an old word, 6 after
			// a new one. Example: an old word at 0 leads to 4, and a new word at 4 leads to 10.
			if (this.m_int_word_position < m_int_word_counts) {
				if (m_int_new_word == 0) {
					m_int_question_position = m_int_question_position + 4;
				} else {
					m_int_question_position = m_int_question_position + 6;
				}
			} else {
				// Reached when dropped words shrank m_int_word_counts down to the word position;
				// the second round starts from the first schedule entry, and the word position −1
				// becomes 0 after the step below.
				if (m_questionsstutas.size() > 0) {
					m_questionsstutas_current = m_questionsstutas.get(0);
					m_int_question_position = m_questionsstutas_current.getPosition();
					m_int_question_position_small = m_questionsstutas_current.getPosition_small();
					m_int_question_difficulty = m_questionsstutas_current.getDifficulty();
					m_int_error_counts = m_questionsstutas_current.getCounts();
					this.m_int_word_position = -1;
					m_int_cycle_counts = 2;
				} else {
					// Every word was finished in the first round, so the results are saved right
					// away.
					if (m_int_issave == 0) {
						m_int_issave = 1;
						showProgress(this);
						saveData();
					}
				}
			}

		} else if (m_int_cycle_counts > 1) {
			// Later rounds edit the word's existing StudyResult, chosen by the question's seq.
			StudyResult nStudyResult = m_list_studyResult.get(m_int_seq);
			Integer nIsPass = nStudyResult.getIspass();
			nStudyResult.setIshelped(m_integer_ishelp);
			if (m_int_word_counts > 0) {
				//如果本次回答不正确
				if (m_int_answer_status == 0) {
					// A miss before round 9 reschedules the word; from round 9 on the word is
					// dropped instead.
					if (m_int_cycle_counts < COMMON_NEW_CYCLE_MOST_COUNTS) {
						if (m_int_new_word == 0) {
							if (m_int_cycle_counts < COMMON_OLD_CYCLE_MOST_COUNTS) {
								// An old word before round 6 repeats the same question until its
								// error count reaches 3, then moves two entries ahead with the
								// count reset; from round 6 it is dropped. Example: with count 1
								// after the first round, two more misses repeat it (counts 2 and
								// 3) and the next miss moves it +2.
								if (m_int_error_counts < COMMON_ERROR_MOST_COUNTS) {
									n_question_position = m_int_question_position;
									m_int_error_counts = m_int_error_counts + 1;
								} else {
									m_int_error_counts = 0;
									n_question_position = m_int_question_position + 2;
								}
							} else {
								m_questionsstutas.remove(this.m_int_word_position);
								m_int_word_counts--;
								m_int_isdelete = 1;
							}

						} else {

							// A new word repeats the same question while its error count is below
							// 2, then switches to the neighbouring entry of its pair (+1 from
							// position_small 1, −1 from 2) with the count reset.
							if (m_int_error_counts < (COMMON_ERROR_MOST_COUNTS - 1)) {
								n_question_position = m_int_question_position;
								m_int_error_counts = m_int_error_counts + 1;
							} else {
								m_int_error_counts = 0;
								if (m_int_question_position_small == 1) {
									n_question_position = m_int_question_position + 1;
									m_int_question_position_small = 2;
								} else {
									n_question_position = m_int_question_position - 1;
									m_int_question_position_small = 1;
								}
							}
						}
					} else {
						// From round 9 a missed word is dropped and saveData runs if no save is
						// pending, even while other words remain.
						m_questionsstutas.remove(this.m_int_word_position);
						m_int_word_counts--;
						m_int_isdelete = 1;
						
						if(m_int_issave == 0){
							m_int_issave = 1;
							showProgress(this);
							saveData();
						}
					}
				} else {
					// A correct answer before round 9 advances the word; from round 9 it is
					// dropped.
					if (m_int_cycle_counts < COMMON_NEW_CYCLE_MOST_COUNTS) {
						// Unaided: an old word is finished; a new word climbs one difficulty and
						// two entries per correct round until difficulty 3, then is finished.
						// Example: a first-round hit puts a new word at p+2, difficulty 2; the
						// next hit moves it to p+4, difficulty 3; the one after drops it.
						if(m_integer_ishelp == 0){
							nStudyResult.setIsback(0);
							if (m_int_new_word == 0) {
								m_questionsstutas.remove(this.m_int_word_position);
								m_int_word_counts--;
								m_int_isdelete = 1;
							} else {
								if (m_int_question_difficulty < COMMON_NEW_WORD_DIFFICULT) {
									n_question_position = m_int_question_position + 2;
									m_int_question_difficulty = m_int_question_difficulty + 1;
									m_int_question_position_small = 1;
									m_int_error_counts = 0;
								} else {
									m_questionsstutas.remove(this.m_int_word_position);
									m_int_word_counts--;
									m_int_isdelete = 1;
									// Saves as soon as the last word is finished this way.
									if(m_int_word_counts == 0 && m_int_issave == 0){
										m_int_issave = 1;
										showProgress(this);
										saveData();
									}
								}
							}
							// A word missed earlier is marked passed once answered right without
							// help.
							if (nIsPass == 0) {
								nStudyResult.setIspass(1);
							}
							
						}else{
							// Helped correct answers, for old and new words alike, switch to the
							// neighbouring entry of the pair and reset the error count.
							if (m_int_new_word == 0) {
								m_int_error_counts = 0;
								if (m_int_question_position_small == 1) {
									n_question_position = m_int_question_position + 1;
									m_int_question_position_small = 2;
								} else {
									n_question_position = m_int_question_position - 1;
									m_int_question_position_small = 1;
								}
							} else {
								m_int_error_counts = 0;
								if (m_int_question_position_small == 1) {
									n_question_position = m_int_question_position + 1;
									m_int_question_position_small = 2;
								} else {
									n_question_position = m_int_question_position - 1;
									m_int_question_position_small = 1;
								}
							}
						}

					} else {
						// From round 9 a correct word is also dropped and the results are saved if
						// no save is pending.
						m_questionsstutas.remove(this.m_int_word_position);
						m_int_word_counts--;
						m_int_isdelete = 1;

						if(m_int_issave == 0){
							m_int_issave = 1;
							showProgress(this);
							saveData();
						}
					}
				}
			}else{
				// No words left: save once.
				if(m_int_issave == 0){
					m_int_issave = 1;
					showProgress(this);
					saveData();
				}
			}
			
			// Writes the new schedule back into the word's existing status object. A dropped word
			// has no entry left to update, nor has a round with no word left.
			if(m_int_isdelete == 0 && m_int_word_counts > 0){
				m_questionsstutas_current = m_questionsstutas.get(this.m_int_word_position);
				m_questionsstutas_current.setPosition(n_question_position);
				m_questionsstutas_current.setPosition_small(m_int_question_position_small);
				m_questionsstutas_current.setDifficulty(m_int_question_difficulty);
				m_questionsstutas_current.setCounts(m_int_error_counts);
				
			}
		}
		
		// A removed entry shifts the following ones down a place, so the position steps back one
		// and the increment below lands on the word that moved into the gap. Example: entries A,
		// B, C with B at position 1 dropped become A, C; the position goes to 0 and then 1, which
		// is C. A position of −1 set by the first-round branch is left as it is.
		if(m_int_isdelete == 1){
			if(this.m_int_word_position == -1){
				this.m_int_word_position = -1;
			}else{
				this.m_int_word_position--;
			}
			m_int_isdelete = 0;
		}
		
		
		//一轮完成
		if (this.m_int_word_position < (m_int_word_counts - 1)) {
			// A position past the last remaining word wraps to 0 and starts a new round.
			this.m_int_word_position++;
		} else {
			this.m_int_word_position = 0;
			m_int_cycle_counts++;
		}

		// 已经完成第一轮
		if (m_int_cycle_counts > 1) {
			// From round 2 on, the counters are reloaded from the schedule entry of the word now
			// due, and m_int_study_word is cleared, so the study-word checks in the grading
			// methods pass only during the first round.
			if(m_int_word_counts > 0){
				if (this.m_int_word_position < m_int_word_counts) {
					m_questionsstutas_current = m_questionsstutas.get(this.m_int_word_position);
					m_int_question_position = m_questionsstutas_current.getPosition();
					m_int_question_position_small = m_questionsstutas_current.getPosition_small();
					m_int_question_difficulty = m_questionsstutas_current.getDifficulty();
					m_int_error_counts = m_questionsstutas_current.getCounts();
					m_int_study_word = 0;
	
				} else {
					// Falls back to the first entry when the position lies beyond the list.
					m_questionsstutas_current = m_questionsstutas.get(0);
					m_int_question_position = m_questionsstutas_current.getPosition();
					m_int_question_position_small = m_questionsstutas_current.getPosition_small();
					m_int_question_difficulty = m_questionsstutas_current.getDifficulty();
					m_int_error_counts = m_questionsstutas_current.getCounts();
					m_int_study_word = 0;
				}
			}else{
				if(m_int_issave == 0){
					m_int_issave = 1;
					showProgress(this);
					saveData();
				}
			}

		}

		// The question is loaded even when a save was just started; the save reply decides whether
		// the finish screen opens.
		m_class_questionitem_current = m_list_questionList.get(m_int_question_position);
		m_long_word_id = m_class_questionitem_current.getWordid();
		m_int_new_word = m_class_questionitem_current.getIsnewword();
		m_str_answerword = m_class_questionitem_current.getWord();
		m_long_demosid = m_class_questionitem_current.getDemosid();
		m_int_seq = m_class_questionitem_current.getSeq();
		click_select_enable_true();
		m_int_answer_status = 0;

		// Everything is hidden first so setGameType reveals only the views of the new form.
		nextQuestionInit();
		setGameType(m_class_questionitem_current.getGametype(), 0);
	}

	/**
	 * Returns the shared widgets to a neutral state: all form containers hidden, the bottom panel
	 * collapsed, the drawer hidden, option backgrounds restored, pairing counters cleared and the
	 * help flag reset.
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
		m_ll_type9.setVisibility(View.GONE);
		m_ll_answer9.setVisibility(View.GONE);
		
		downAnswer();
		
		m_sd_explain.setVisibility(View.GONE);
		
		m_btn_select_a.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_b.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_c.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_d.setBackgroundResource(R.drawable.shape_btn_white_blue);

		m_ll_selecta2.setBackgroundResource(R.drawable.shape_layout_btn_gray);
		m_ll_selectb2.setBackgroundResource(R.drawable.shape_layout_btn_gray);
		m_ll_selectc2.setBackgroundResource(R.drawable.shape_layout_btn_gray);
		m_ll_selectd2.setBackgroundResource(R.drawable.shape_layout_btn_gray);

		m_btn_select_a4.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_b4.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_c4.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_select_d4.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_answer9_1.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_answer9_2.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_answer9_3.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_answer9_4.setBackgroundResource(R.drawable.shape_btn_white_blue);
		m_btn_answer9_5.setBackgroundResource(R.drawable.shape_btn_white_blue);
		
		m_int_question_isflash = 0;
		
		m_int_five_count = 0;
		m_int_five_clicks = 0;
		m_int_five_chinese_tag = -1;
		m_int_five_english_tag = -1;
		
		m_integer_ishelp = 0;

	}

	/**
	 * Confirmation dialog for leaving: OK closes the activity without saving, Cancel only closes
	 * the dialog. The layout replaces the window content after show(), and both buttons are looked
	 * up in that window.
	 */
	private void click_return() {

		alertDialog = new AlertDialog.Builder(this).show();

		alertDialog.getWindow().setContentView(
				R.layout.dialog_answer_correct);

		alertDialog.getWindow().findViewById(R.id.btn_ok)

		.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				alertDialog.dismiss();
				finish();
			}

		});
		
		alertDialog.getWindow().findViewById(R.id.btn_cancel)

		.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				alertDialog.dismiss();
			}

		});

	}
///////////////////////////////////////////////////////////////////////////////////////////////////	
	private void showErrorExplain() {
		// Expands the bottom panel, opens the progress dialog that the description request closes,
		// and shows the explanation together with the again row.
		upAnswer();
		showProgress(this);
		getDataQuestionAnswerDesc(m_bool_isCache);
		
		m_ll_explain.setVisibility(View.VISIBLE);
		m_ll_again.setVisibility(View.VISIBLE);/* 重新学习 */
		m_tv_again.setVisibility(View.VISIBLE);
       
	}
 
	/* 隐藏答题详情 */
	private void hideErrorExplain() {
		// Collapses the panel and empties the description texts so a previous word's explanation
		// is not seen before the next fetch fills them.
		m_btn_speakup.setVisibility(View.GONE);
		
		downAnswer();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				0);
		 m_rl_bottom.setLayoutParams(params);
		
		m_ll_explain.setVisibility(View.GONE);
		m_ll_again.setVisibility(View.GONE);
		m_tv_again.setVisibility(View.GONE);
		
		m_tv_ll_word.setText("");
		m_tv_ll_speak.setText("");
		m_tv_ll_title1.setText("");
		m_tv_ll_content1.setText("");
	}
	
	/* 隐藏生词表 */
	private void hideFlashCard() {
		
		// Hides the card and the drawer and restores the normal background of the prompt word and
		// of every sentence token button.
		m_btn_speakup.setVisibility(View.GONE);
		m_btn_speakdown.setVisibility(View.GONE);
		
		downAnswer();
		
		m_sd_explain.setVisibility(View.GONE);
		m_tv_type1.setBackgroundResource(R.drawable.shape_btn_word);
		m_ll_again.setVisibility(View.GONE);
		m_tv_type1_line.setVisibility(View.GONE);		
		m_bool_visible = false;
		
		if(m_list_btn_type7_word != null){
			if(m_list_btn_type7_word.size()>0){
				for(int y=0;y<m_list_btn_type7_word.size();y++){	
					TextView b = m_list_btn_type7_word.get(y);
					b.setBackgroundResource(R.drawable.shape_btn_word);
				}
			}
		}
	}
	
	/* 展示生词表 */
	private void showFlashCard() {
		// Shows the drawer with the content filled by getDataFlashCard and sets m_bool_visible,
		// which wordclick reads to hide the card on the next tap.
		m_btn_speakdown.setVisibility(View.VISIBLE);
		
		upAnswer();
		
		m_sd_explain.setVisibility(View.VISIBLE);
		m_ll_again.setVisibility(View.VISIBLE);
		m_tv_type1.setBackgroundResource(R.drawable.shape_btn_word_gray);
		m_iv_updown.setImageResource(R.drawable.word_pack_up_icon);
		m_bool_visible = true;
	}
	
	/* 设置答案详情 */
	private void upAnswer(){
		// Gives the bottom panel a height of 350 px; downAnswer sets it back to 0, which hides the
		// panel without changing its visibility.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				350);
		 m_rl_bottom.setLayoutParams(params);
	}
	
	private void downAnswer(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				0);
		 m_rl_bottom.setLayoutParams(params);
	}

	/**
	 * POSTs planid and plantype and expects a Question. A failure reported with status 200 closes
	 * the activity after the toast; other failures leave the empty screen. Nothing is drawn unless
	 * both the data and its question list are present.
	 */
	private void getData(final boolean m_bool_isCache) {

		String url = m_application.getApiServerURL() + "/user/study/getReviewWord";

		SmartParams params = new SmartParams();
		params.put("planid", m_long_planid);
		params.put("plantype",m_str_plantype);

		m_smartclient.post(url, params, new SmartCallback<Question>() {

			@Override
			public void onFailure(int statusCode, String message) {
				cancelProgress();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				if(statusCode == 200){
					finish();
				}
			}

			@Override
			public void onSuccess(int statusCode, Question question) {
				cancelProgress();
				if(question.getData() != null) {
					if (question.getData().getQuestionList() != null) {
						m_list_wordList = question.getData().getWordList();
						m_int_word_counts = m_list_wordList.size();
						// Example: 10 words give a maximum of 31, enough for ten old words at 3
						// steps each plus one.
						m_progressBar.setMax(m_int_word_counts*3+1);
						m_list_questionList = question.getData().getQuestionList();
						// Starts at position 0; the first-round walk in nextQuestion steps on from
						// here.
						m_class_questionitem_current = m_list_questionList.get(m_int_question_position);
						m_int_new_word = m_class_questionitem_current.getIsnewword();
						m_long_word_id = m_class_questionitem_current.getWordid();
						m_str_answerword = m_class_questionitem_current.getWord();
						m_long_demosid = m_class_questionitem_current.getDemosid();
						// Only the first word's flag is read, and it governs the study-word tally
						// for the whole first round.
						m_int_study_word = m_list_wordList.get(0).getIsstudyword();
						// gameorder 1 marks the first question of the session.
						setGameType(m_class_questionitem_current.getGametype(), 1);
					}
				}
			}

		}, Question.class, m_bool_isCache);
	}

	/* 按词汇抓生词表 */
	private void getDataFlashCard(final boolean m_bool_isCache) {
		// Clears the card first so the previous word does not show while the request runs. The
		// request sends wordid 0 with the word text; on success it fills pronunciation, the first
		// note in the fixed views, further notes and numbered examples as inflated rows, binds
		// both speak buttons and shows the card. A reply without data shows nothing.
		hideFlashCard();
		m_tv_word.setText("");
		m_tv_word_speakup.setText("");
		m_tv_word_speakdown.setText("");
		m_tv_speak.setText("");
		m_tv_title1.setText("");
		m_tv_content1.setText("");
		m_ll_wordnotes.removeAllViews();
		m_ll_wordexample.removeAllViews();
		
		String url = m_application.getApiServerURL() + "/user/word/getWordFlashCard";
		SmartParams paramsflashcard = new SmartParams();
		paramsflashcard.put("wordid", 0);
		paramsflashcard.put("word", m_str_flash_word);

		m_smartclient.get(url, paramsflashcard, new SmartCallback<WordFlashCard>() {
			@Override
			public void onFailure(int statusCode, String message) {
				cancelProgress();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, final WordFlashCard flashCard) {
				// The progress dialog is dismissed here only when the reply has data.
				if(flashCard.getData() != null){
					cancelProgress();
					m_tv_word.setText(flashCard.getData().getWord().toString());
					m_tv_word_speakup.setText(flashCard.getData().getWord().toString());
					m_tv_word_speakdown.setText(flashCard.getData().getWord().toString());
					
					// The sound mark is wrapped in square brackets and drawn with the font loaded
					// from assets.
					Typeface mFace=Typeface.createFromAsset(getAssets(), "font/DroidSans.ttf");   //绑定字库文件   
					m_tv_speak.setTypeface(mFace);
					m_tv_speak.setText("["+flashCard.getData().getAsoundmark().toString()+"]");
					
					List<WordNote> wordnotes = flashCard.getData().getWordnotes();
					List<WordExample> wordexamples = flashCard.getData().getWordexamples();
					// The first note goes into the fixed title and content views, so the row loop
					// starts at index 1; an empty note list leaves those views blank.
					if(wordnotes.size() > 0){
						m_tv_title1.setText(wordnotes.get(0).getPartofspeech().toString());
						m_tv_content1.setText(wordnotes.get(0).getWordinterpretation().toString()); 
					}
					m_ll_wordnotes.removeAllViews();
					for (int i = 1; i < wordnotes.size(); i++) {
						View notesView = LayoutInflater.from(UnitReviewActivity.this).inflate( R.layout.include_unita_word_notes, null);
						TextView m_tv_title = (TextView) notesView.findViewById(R.id.m_tv_title);
						TextView m_tv_content = (TextView) notesView.findViewById(R.id.m_tv_content);
						m_tv_title.setText(wordnotes.get(i).getPartofspeech().toString());
						m_tv_content.setText(wordnotes.get(i).getWordinterpretation().toString());
						m_ll_wordnotes.addView(notesView);
					}
					
					m_ll_wordexample.removeAllViews();
					for (int j = 0; j < wordexamples.size(); j++) {
						View exampleView = LayoutInflater.from(UnitReviewActivity.this).inflate(R.layout.include_unita_word_example, null);
						TextView m_tv_example = (TextView) exampleView.findViewById(R.id.m_tv_example);
						TextView m_tv_examplecn = (TextView) exampleView.findViewById(R.id.m_tv_examplecn);
						// Examples are numbered from 1: the first row reads "1." followed by its
						// sentence, with the translation on the second line.
						m_tv_example.setText((j + 1) + "."
								+ wordexamples.get(j).getCorpus().toString());
						m_tv_examplecn.setText(" "+ wordexamples.get(j).getCorpuscn().toString());
						m_ll_wordexample.addView(exampleView);
					}
					
					// Shared with the explanation's speak button: the card or description fetched
					// last decides what every speak button plays, since the listeners read this
					// field when clicked.
					m_str_sound_file = m_application.getFileServerURL() + "/file/?filename=" + flashCard.getData().getFilename().toString();
					
					m_btn_speakup.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Stops the previous sound before starting a new player; prepare()
							// blocks the main thread until the remote file is ready. On
							// IOException the button stays visible and only a log line is written.
							releasePlayer();
							m_mp_mp3 = new MediaPlayer();  
						    try{    
						    	m_mp_mp3.setDataSource(m_str_sound_file);  
						    	m_mp_mp3.prepare();  
						    	m_mp_mp3.start(); 
								m_btn_speakup.setVisibility(View.GONE);
								findViewById(R.id.voice_broadcastup).setVisibility(View.VISIBLE);
								// The button returns after one second through m_backHandlerup,
								// whatever the sound's length.
								m_backHandlerup.sendEmptyMessageDelayed(0, 1000);
						    }catch(IOException e){    
						    	Log.e("", "prepare() failed");    
						    }
						}
					});
					
					m_btn_speakdown.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							releasePlayer();
							m_mp_mp3 = new MediaPlayer();  
						    try{    
						    	m_mp_mp3.setDataSource(m_str_sound_file);  
						    	m_mp_mp3.prepare();  
						    	m_mp_mp3.start();  
						    	m_btn_speakdown.setVisibility(View.GONE);
								findViewById(R.id.voice_broadcastdown).setVisibility(View.VISIBLE);
								m_backHandlerdown.sendEmptyMessageDelayed(0, 1000);
						    }catch(IOException e){    
						    	Log.e("", "prepare() failed");    
						    }
						}
					});
					
					showFlashCard();
				}
			}
		}, WordFlashCard.class, m_bool_isCache);
	}
	
	/**
	 * POSTs the current question's word and demo id and fills the bottom panel from the first
	 * entry of the reply only; its speak button plays that entry's file.
	 */
	private void getDataQuestionAnswerDesc(final boolean m_bool_isCache){

		String url = m_application.getApiServerURL() + "/question/getQuestionAnswerDesc";
		SmartParams paramsflashcard = new SmartParams();
		paramsflashcard.put("wordid", 0);
		paramsflashcard.put("word", m_str_answerword);
		paramsflashcard.put("demosid", m_long_demosid);
		m_smartclient.post(url, paramsflashcard,
				new SmartCallback<QuestionAnswerDesc>() {
					@Override
					public void onFailure(int statusCode, String message) {
						cancelProgress();
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, final QuestionAnswerDesc answerDesc) {
						cancelProgress();
						if(answerDesc.getData() != null){
							List<QuestionAnswer> nQuestionAnswerList = answerDesc.getData().getQuestionWordDescList();
							if(nQuestionAnswerList.size() > 0){
								m_tv_ll_word.setText(nQuestionAnswerList.get(0).getWord());
								
								Typeface mFace = Typeface.createFromAsset(getAssets(), "font/DroidSans.ttf");
								m_tv_ll_speak.setTypeface(mFace);
								m_tv_ll_speak.setText("["+nQuestionAnswerList.get(0).getAsoundmark()+"]");
								
								m_tv_ll_title1.setText(nQuestionAnswerList.get(0).getPartofspeech());
								m_tv_ll_content1.setText(nQuestionAnswerList.get(0).getCnInterpretation());
								

								m_str_sound_file = m_application.getFileServerURL() + "/file/?filename=" + nQuestionAnswerList.get(0).getFilename();
								m_ll_btn_speak.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										releasePlayer();
										m_mp_mp3 = new MediaPlayer();  
									    try{    
									    	m_mp_mp3.setDataSource(m_str_sound_file);  
									    	m_mp_mp3.prepare();  
									    	m_mp_mp3.start();  
									    	m_ll_btn_speak.setVisibility(View.GONE);
									    	findViewById(R.id.voice_broadcast).setVisibility(View.VISIBLE);
									    	m_backHandler.sendEmptyMessageDelayed(0, 1000);
									    }catch(IOException e){    
									    	Log.e("", "prepare() failed");    
									    }
									}
								});
								
							}
						}
					}
		}, QuestionAnswerDesc.class, m_bool_isCache);
	}

	/**
	 * Sends everything gathered so far in one request with isreview 1 and no cache flag. Success
	 * posts code 1 only when the reply has data, keeping pass, score and error words for the
	 * finish screen; failure logs, resets m_int_issave and posts code 0 with the server message.
	 * Either outcome reaches onEventMainThread.
	 */
	private void saveData() {
		SmartParams params = new SmartParams();

		params.put("studyResult", m_list_studyResult);
		params.put("questionResult", m_list_questionResult);
		params.put("plantype",m_str_plantype);
		params.put("isreview",1);

		String url = m_application.getApiServerURL() + "/user/study/saveDoQuestionResult";
		m_smartclient.post(url, params, new SmartCallback<SaveStudyResult>() {
			@Override
			public void onSuccess(int statusCode, SaveStudyResult result) {
				cancelProgress();
				// A reply without data has no results for the finish screen, so it is shown as a
				// failed save.
				if (result.getData() == null) {
					EventBus.getDefault().post(new EventUserChgPassRes(0,IConfig.ERRMSG_FORMAT_INVALID));
					return;
				}
				// Kept in fields for onEventMainThread, which passes them to the finish screen.
				m_integer_pass = result.getData().getIspass();
				m_integer_score = result.getData().getScore();
				m_list_error_words = result.getData().getSwbList();
				EventBus.getDefault().post(new EventUserChgPassRes(1,"保存成功"));
			}

			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("failure : " + statusCode + "," + message);
				cancelProgress();
				// Nothing was saved, so the next path that saves may try again.
				m_int_issave = 0;
				EventBus.getDefault().post(new EventUserChgPassRes(0,message));
			}
		}, SaveStudyResult.class);

	}
	
	/**
	 * EventBus calls this on the main thread for every EventUserChgPassRes posted to the default
	 * bus while registered. Code 1 opens the finish screen with the plan, the results and the
	 * capped study tally and closes this activity; any other code shows the message as a toast and
	 * leaves the session open.
	 */
	public void onEventMainThread(EventUserChgPassRes res) {
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		logger.info("res : " + code);

		if (code == 1) {
			Intent itput = new Intent();
			itput.putExtra("planid", m_long_planid);
			itput.putExtra("plantype",m_str_plantype);
			
			// Capped so the extra falls in 0..100: a tally of 7 becomes 70, and 13 becomes 100.
			if(m_int_study_word_correctnum > 10){
				m_int_study_word_correctnum = 10;
			}
			itput.putExtra("correctnum",m_int_study_word_correctnum*10);
			itput.putExtra("pass", m_integer_pass);
			itput.putExtra("score", m_integer_score);
			itput.putExtra("errorwords", (Serializable)m_list_error_words);

			
			itput.setClass(this, UnitReviewFinishActivity.class);
			startActivity(itput);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), res.getResultMsg(),Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Deletes every character listed in the class, ASCII and full-width punctuation alike, then
	 * trims; letters, digits, spaces, hyphens and underscores stay. Example: "don't!" becomes
	 * "dont".
	 */
	public static String StringFilter(String str)throws PatternSyntaxException {      
	    // 清除掉所有特殊字符
		String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
	    Pattern   p   =   Pattern.compile(regEx);      
	    Matcher   m   =   p.matcher(str);      
	    return   m.replaceAll("").trim();
	  }
	
	/* 实现手势监听接口 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child consumed arrive here and are passed to the detector.
		Log.i("Fling", "Activity onTouchEvent!");
		return m_gd_detector.onTouchEvent(event);
	}

	/**
	 * The remaining gesture callbacks report nothing; only onFling acts.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A left swipe of more than 120 px (start x minus end x) advances, but only once the question
	 * is answered; otherwise a toast asks to answer first. The new view is added before
	 * nextQuestion so that nextQuestion fills the fresh widgets. The fling is always reported as
	 * handled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("Fling", "Fling Happened!");
		if ((e1.getX() - e2.getX()) > 120) {
			if(m_int_isdid == 1){
				m_vf_flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				m_vf_flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				// Removing the old view keeps a single question view in the flipper.
				m_vf_flipper.removeAllViews(); 
				m_vf_flipper.addView(addQuestionView(),
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));			 
				nextQuestion();
				m_vf_flipper.showNext();
          	 	 }else{
				Toast.makeText(getApplicationContext(), "请先答题！",Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Feeds the detector before any child sees the event, so a fling that starts over buttons or
	 * text is still detected.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		m_gd_detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/* 生成打乱后的下标顺序 */
	private int[] setRandomOrder(int counts) {
		// Starts from 0..counts−1 and swaps each position with a random one, so the result holds
		// every index exactly once. Example for 4: 0, 1, 2, 3 might become 2, 0, 3, 1. A count of
		// 0 returns an empty array.
		int[] order = new int[counts];
		int h;
		for (h = 0; h < counts; h++) {
			order[h] = h;
		}

		for (int i = 0; i < order.length; i++) {
			int index = new Random().nextInt(counts);
			int temp = order[i];
			order[i] = order[index];
			order[index] = temp;
		}
		return order;
	}

	/**
	 * Returns the default display height in pixels; the width is read but not returned.
	 */
	@SuppressWarnings("unused")
	private int getAllHeight() {
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return height;
	}
	
	/**
	 * Wraps the shared Pd progress dialog; callbacks call cancelProgress whether or not this
	 * activity opened it.
	 */
	private void showProgress(Activity activity){
		Pd.showPd(activity);
	}
	
	private void cancelProgress(){
		Pd.dismissPd();
	}
	
	/**
	 * Releases the current player; the field keeps the released object until the next speak tap
	 * replaces it.
	 */
	private void releasePlayer(){
		if (m_mp_mp3 != null) {
			m_mp_mp3.release();
		}
	}
	
	/**
	 * Created on the main thread together with the activity, so its delayed messages run there and
	 * may touch views; each of the three handlers restores one speak button and hides its playing
	 * indicator.
	 */
	private Handler m_backHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			m_ll_btn_speak.setVisibility(View.VISIBLE);
			findViewById(R.id.voice_broadcast).setVisibility(View.GONE);
		}
	};
	
	private Handler m_backHandlerup = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			m_btn_speakup.setVisibility(View.VISIBLE);
			findViewById(R.id.voice_broadcastup).setVisibility(View.GONE);
		}
	};
	
	private Handler m_backHandlerdown = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			m_btn_speakdown.setVisibility(View.VISIBLE);
			findViewById(R.id.voice_broadcastdown).setVisibility(View.GONE);
		}
	};
	
	/**
	 * Shows the guide dialog on the first call ever, tracked by the "first_guide" value in private
	 * preferences; the value is written right after show, so the guide appears once even if it is
	 * never dismissed by a tap.
	 */
	private void showFirstHint() {

		SharedPreferences mShared = getSharedPreferences("first_guide",MODE_PRIVATE);// 判断是否第一次登陆利用SharedPreferences存储变量

		int flag = mShared.getInt("first_guide", 0);

		if (flag == 0) {
			m_technologyGuideDialog = new Dialog(this,R.style.ActionSheetDialogStyle);
			m_technologyGuideDialog.setContentView(R.layout.technology_guide_dialog);
			m_technologyGuideDialog.getWindow().setGravity(Gravity.TOP);
			m_technologyGuideDialog.show();
			RelativeLayout layoutTechnologyGuide = (RelativeLayout) m_technologyGuideDialog.findViewById(R.id.layout_technology_guide);
			layoutTechnologyGuide.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						m_technologyGuideDialog.dismiss();
						m_technologyGuideDialog = null;	
				}
			});

			SharedPreferences mShared1 = getSharedPreferences("first_guide",MODE_PRIVATE);

			SharedPreferences.Editor edit = mShared1.edit();

			edit.putInt("first_guide", 1);

			edit.commit();// 提交

		}

	}
	
	

}
