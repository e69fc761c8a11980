/*
 * Runs one level of a vocabulary challenge. It fetches the questions for the level, stage and plan
 * given in the Intent, shows them one at a time inside a ViewFlipper, grades each answer and posts
 * the collected results to the server. Each question's game type selects a builder (gametype0 to
 * gametype8) that fills a freshly inflated question view with choice buttons, picture choices,
 * letter tiles or a sentence with blanks. The click handlers grade the answer, append a
 * QuestionResult and set m_int_isdid, and a left swipe is accepted only after that. The swipe then
 * rebuilds the view, records a StudyResult and loads the next question, or calls saveData after
 * the last one. Ten wrong answers end the run early on the finish screen, while a successful save
 * is relayed through EventBus to onEventMainThread, which opens the finish screen with the
 * server's score.
 */
package org.galradex.unita;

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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * The activity is its own gesture listener so that left flings can move to the next question;
 * every other OnGestureListener callback is a no-op that returns false.
 */
public class UnitChallengeActivity extends Activity implements OnGestureListener, IConfig {
	private ImageView		m_iv_type0;					// 图片
	private RelativeLayout	m_rl_type1;					// 单词
	private TextView		m_tv_type1;					// 单词
	private TextView		m_tv_type2;					// 中文
	private TextView		m_tv_type;					// 类型
	private ViewFlipper		m_vf_flipper;
	private LinearLayout	m_ll_selectab;				// 选择框A、B
	private LinearLayout	m_ll_selectcd;				// 选择框C、D
	private LinearLayout	m_ll_selectab2;				// 选择框A、B(图片)
	private LinearLayout	m_ll_selectcd2;				// 选择框C、D(图片)
	private LinearLayout	m_ll_selectc2;				// 选择框C(图片)
	private LinearLayout	m_ll_selectd2;				// 选择框D(图片)
	private LinearLayout	m_ll_selectb2;				// 选择框B(图片)
	private LinearLayout	m_ll_selecta2;				// 选择框A(图片)
	private Button			m_btn_select_a;				// 选择A
	private Button			m_btn_select_b;				// 选择B
	private Button			m_btn_select_c;				// 选择C
	private Button			m_btn_select_d;				// 选择D
	private TextView		m_tv_selecta2;				// 选择A(图片)
	private TextView		m_tv_selectb2;				// 选择B(图片)
	private TextView		m_tv_selectc2;				// 选择C(图片)
	private TextView		m_tv_selectd2;				// 选择D(图片)
	private ImageView		m_iv_selecta2;				// 选择A(图片)
	private ImageView		m_iv_selectb2;				// 选择B(图片)
	private ImageView		m_iv_selectc2;				// 选择C(图片)
	private ImageView		m_iv_selectd2;				// 选择D(图片)
	private Button			m_btn_select_a4;			// 选择A(单词)
	private Button			m_btn_select_b4;			// 选择B(单词)
	private Button			m_btn_select_c4;			// 选择C(单词)
	private Button			m_btn_select_d4;			// 选择D(单词)
	/**
	 * Fed from both dispatchTouchEvent and onTouchEvent; its onFling callback is the only way to
	 * move from one question to the next.
	 */
	private GestureDetector	m_gd_detector;
	private FlowLayout		m_fl_type7;					// 填空单词显示布局
	private FlowLayout		m_fl_type8;
	private Button			m_btn_blank1;				// 填空
	private Button			m_btn_return;				// 返回
	private LinearLayout	m_ll_again;					// 重学
	/**
	 * Holds the question being shown. addQuestionView replaces it with an empty QuestionItem, so
	 * getData or nextQuestion must assign the real item from m_list_question before any builder
	 * reads it.
	 */
	private QuestionItem	m_class_questionitem_current;
	/**
	 * Replaced wholesale by the server list in getData and indexed by m_int_question_position.
	 */
	private List<QuestionItem> m_list_question;
	private List<WordItem>	m_list_wordList;

	/**
	 * Taken from the Intent and only passed through, to both server requests and to the finish
	 * screen.
	 */
	private int				m_int_flag;
	private List<QuestionStatus> m_questionsstutas;	// 闯关控制

	private QuestionStatus	m_questionsstutas_current;		// 当前关卡状态控制
	private ImageView		m_iv_chance1;					// 生命图片1
	private ImageView		m_iv_chance2;					// 生命图片2
	private ImageView		m_iv_chance3;					// 生命图片3
	private ImageView		m_iv_chance4;					// 生命图片4
	private ImageView		m_iv_chance5;					// 生命图片5
	private ImageView		m_iv_chance6;					// 生命图片6
	private ImageView		m_iv_chance7;					// 生命图片7
	private ImageView		m_iv_chance8;					// 生命图片8
	private ImageView		m_iv_chance9;					// 生命图片9
	private ImageView		m_iv_chance10;					// 生命图片10
	/**
	 * Hearts in display order; showErrorExplain greys the entry at index (error count - 1), so
	 * after three errors hearts 0 to 2 are grey.
	 */
	private List<ImageView> m_list_iv_chance;				// 生命图片

	private Integer			m_integer_wordnum;
	/**
	 * Gets one entry per graded answer and is sent as questionResult by saveData. Answerresult
	 * ends at 1 for a counted correct answer and 0 otherwise.
	 */
	private List<QuestionResult> m_list_questionResult;
	/**
	 * Gets one entry per question that is left, through a swipe or the final save, and is sent as
	 * studyResult.
	 */
	private List<StudyResult> m_list_studyResult;
	private List<Button>	m_list_btn_selects;				// 选择
	private List<LinearLayout> m_list_ll_selects;			// 选择(ll)
	private List<Button>	m_list_btn_selects4;			// 选择1
	/**
	 * Collects the blank buttons of a gametype7 sentence. addQuestionView recreates it empty, so a
	 * correct answer fills only the blanks of the sentence now on screen.
	 */
	private List<Button>	m_list_btn_type7_blank;			// 填空
	/**
	 * Slot i is the i-th blank of a spelling question. Its tag holds the array index of the tile
	 * that filled it, which lets a tap on the blank show that tile again.
	 */
	private TextView[]		m_tv_blank5;					// 填空
	private LinearLayout	m_ll_answer5;					// 选项
	private LinearLayout	m_ll_answer51;					// 选项2
	private LinearLayout	m_ll_type5;
	/**
	 * Tiles built by gametype5 and gametype6. Tile i carries the tag i and shows the piece at the
	 * shuffled index nRandomOrder[i].
	 */
	private Button[]		m_btn_answer5;					// 选项
	/**
	 * Set from the size of the server list. The last question has index m_int_question_counts - 1,
	 * where nextQuestion switches from advancing to saving.
	 */
	private int				m_int_question_counts;			// 总数
	private int				m_int_groups_count;
	private int				m_int_word_counts;
	private int				m_int_study_word;
	private String[]		m_int_question_positions;
	private String			m_str_error_words;
	private Integer			m_integer_score;				// 积分
	private long			m_long_stage;					// 关数
	private long			m_long_planid;					// 记录planid
	private int				m_int_seq;						// seq
	private long			m_long_word_id;					// 单词id
	private String			m_str_answerword;				// 答案单词
	private long			m_long_demosid;					// 例句id
	private int				m_int_gametype;					// 游戏类型
	private User			m_user = null;
	private String			m_str_plantype;					// 考试类型
	/**
	 * Indexed directly by the game type passed to setGameType, so a type outside 0 to 9 throws
	 * there. Entries 5 and 6 carry the same text.
	 */
	private static String[]	m_arrary_gametypes	= new String[] { "看题选择正确的英文", "为英文单词选择正确的中文注释", "为中文选择正确的英文和图片",
			"为英文单词选择一个同义词", "为英文释义选择正确的英文单词", "拼写正确的英文单词", "拼写正确的英文单词", "给句子的空白处填上正确的英文",
			"将下面的句子翻译成英文", "将英语与中文一一对应" };

	private List<TextView>	m_list_tv_selects;				// 选择(tv)
	private DisplayImageOptions options;
	private ImageLoader		imageLoader;
	private SmartClient		m_smartclient;
	private MyApplication	m_application;
	private Dialog			m_technologyGuideDialog;
	private TextView		m_tv_type1_line;
	private String[]		m_subjectsposition;				// 题目拆分出的单词
	private int				m_int_level;					// 关数
	private final int		CLOSE_ALERTDIALOG	= 0;
	private AlertDialog		alertDialog			= null;
	/**
	 * Sent unchanged as isskiped by saveData.
	 */
	private Integer			isskiped			= 1;		// 0：闯关（完成闯关） 1：未完成闯关
	private boolean			m_bool_visible		= false;	// 已显示闯关
	private int				m_int_cycle_counts	= 1;		// 第几轮
	/**
	 * Starts at 0 for the first question. Only nextQuestion advances it, one step per accepted
	 * swipe.
	 */
	private int				m_int_question_position = 0;	// 当前的大题目
	private int				m_int_word_position = 0;		// 当前的单词
	/**
	 * Set to 1 by a correct answer and to 0 by a wrong one; nextQuestion copies it into the
	 * StudyResult ispass field and then resets it to 0.
	 */
	private int				m_int_answer_status	= 0;		// 答案状态
	private int				m_int_question_difficulty = 1;	// 序号级别
	private int				m_int_question_position_small = 1;	// 序号级别
	private int				m_int_question_isflash = 0;		// 是否已点闪卡
	/**
	 * Counts wrong answers across the whole run and is never reset. showErrorExplain uses it to
	 * grey hearts and to end the run at ten.
	 */
	private int				m_int_error_counts	= 0;		// 错误个数
	private LinearLayout	m_ll_subject;					// 题目
	private LinearLayout	m_ll_title;						// 标题
	private int				m_int_isdelete		= 0;		// 是否已删除
	/**
	 * Stays 0 until the current question is graded. At 1 it unlocks the left swipe and locks the
	 * tap-to-undo on spelling blanks; setGameType puts it back to 0 for each new question.
	 */
	private int				m_int_isdid			= 0;		// 是否已做题
	private int				m_int_five_count	= 0;		// 用来判断选中个数
	private int				m_int_five_clicks	= 0;		// 用来判断点击次数
	private int				m_int_five_chinese_tag = -1;	// 用来判断中文选中
	private int				m_int_five_english_tag = -1;	// 用来判断英文选中
	private int				m_int_five_status	= 0;		// 用来判断同一单词的两半都被选中
	private int				m_int_five_issubmit = 0;		// 用来判断是否已提交
	private String			m_str_five_word;				// 英文单词原始汉语注释
	/**
	 * Passed to getData as the cache flag for the SmartClient request.
	 */
	private boolean			m_bool_isCache		= true;
	private String			m_str_flash_word;
	private RelativeLayout	m_rl_down;						// 选择
	/**
	 * Number of answers counted as correct. It drives the progress bar and is sent as correctnum
	 * to the finish screen after a successful save.
	 */
	private int				m_int_correct_question_num = 0;	// 答对的题数
	/**
	 * Copied into every StudyResult and into gametype5 results. When it is non-zero, gametype6 and
	 * click_select_word4 record a correct answer without counting it. nextQuestionInit resets it
	 * to 0.
	 */
	private Integer			m_integer_ishelp	= 0;
	ProgressBarEx			m_progressBar;
	/**
	 * Is 1 only for the first question shown after getData and 0 for every later one. While it is
	 * 1, grading a question calls showFirstHint.
	 */
	private int				m_int_first;
	private LinearLayout	m_ll_type;
	private RelativeLayout	m_rl_bottom;
	private static final Logger logger = LoggerFactory.getLogger(LoginActivity.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView installs the
		// content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_unita_challenge);
		m_vf_flipper = (ViewFlipper) this.findViewById(R.id.m_vf_flipper);
		// The question view is inflated and added first, so every per-question field is bound
		// before getData's callback writes into those views.
		m_vf_flipper.addView(addQuestionView(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_gd_detector = new GestureDetector(this);
		m_application = (MyApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getCurrentUser();
		// Registering is what lets onEventMainThread receive the save result; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_image) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_image) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build();
		m_progressBar = (ProgressBarEx) findViewById(R.id.m_progressBar);
		m_btn_return = (Button) this.findViewById(R.id.m_btn_return); // 返回
		m_ll_again = (LinearLayout) this.findViewById(R.id.m_ll_again); // 重学
		m_iv_chance1 = (ImageView) this.findViewById(R.id.m_iv_chance1); // 生命图片1
		m_iv_chance2 = (ImageView) this.findViewById(R.id.m_iv_chance2); // 生命图片2
		m_iv_chance3 = (ImageView) this.findViewById(R.id.m_iv_chance3); // 生命图片3
		m_iv_chance4 = (ImageView) this.findViewById(R.id.m_iv_chance4); // 生命图片4
		m_iv_chance5 = (ImageView) this.findViewById(R.id.m_iv_chance5); // 生命图片5
		m_iv_chance6 = (ImageView) this.findViewById(R.id.m_iv_chance6); // 生命图片6
		m_iv_chance7 = (ImageView) this.findViewById(R.id.m_iv_chance7); // 生命图片7
		m_iv_chance8 = (ImageView) this.findViewById(R.id.m_iv_chance8); // 生命图片8
		m_iv_chance9 = (ImageView) this.findViewById(R.id.m_iv_chance9); // 生命图片9
		m_iv_chance10 = (ImageView) this.findViewById(R.id.m_iv_chance10); // 生命图片10
		m_list_iv_chance = new ArrayList<ImageView>();
		m_list_iv_chance.add(m_iv_chance1);
		m_list_iv_chance.add(m_iv_chance2);
		m_list_iv_chance.add(m_iv_chance3);
		m_list_iv_chance.add(m_iv_chance4);
		m_list_iv_chance.add(m_iv_chance5);
		m_list_iv_chance.add(m_iv_chance6);
		m_list_iv_chance.add(m_iv_chance7);
		m_list_iv_chance.add(m_iv_chance8);
		m_list_iv_chance.add(m_iv_chance9);
		m_list_iv_chance.add(m_iv_chance10);
		m_questionsstutas = new ArrayList<QuestionStatus>();
		m_questionsstutas_current = new QuestionStatus();
		m_list_wordList = new ArrayList<WordItem>();
		m_list_question = new ArrayList<QuestionItem>();
		m_list_questionResult = new ArrayList<QuestionResult>();
		m_list_studyResult = new ArrayList<StudyResult>();
		// Missing int and long extras default to 0 and a missing planType stays null. All of these
		// values are echoed to both server calls and to the finish screen.
		Intent itget = this.getIntent();

		m_int_level = itget.getIntExtra("level", 0);
		m_long_stage = itget.getLongExtra("stage", 0);
		m_long_planid = itget.getLongExtra("planid", 0);
		m_str_plantype = itget.getStringExtra("planType");
		m_int_flag = itget.getIntExtra("flag", 0);
		// Shown before the request starts; both getData callbacks dismiss it.
		showProgress(this);
		this.getData(m_bool_isCache);
		// Both the on-screen return button and the back key open the same confirmation dialog
		// through click_return.
		m_btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_return();
			}
		});

	}

	@Override
	protected void onResume() {
		// With zero counted answers nothing is posted. Otherwise the bar is set back to the stored
		// count 800 ms after the activity resumes.
		if (m_int_correct_question_num > 0) {
			new Handler().postDelayed(new Runnable() { // 延迟800ms

				@Override
				public void run() {
					m_progressBar.setProgress(m_int_correct_question_num);
				}

			}, 800);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading indicator that is still open when the activity goes away, for
		// example while a request is pending.
		cancelProgress();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first back press event, with repeat count 0, opens the confirmation and is
		// consumed. Repeated back events and all other keys get the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			click_return();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Inflates a fresh question layout and rebinds every per-question view field to it. It is
	 * called once from onCreate and again on each accepted swipe, before nextQuestion fills the
	 * new views. It also resets the current question to an empty item, empties the gametype7 blank
	 * list and wires the three sets of four choice controls to their graders.
	 */
	public View addQuestionView() {
		View view = LayoutInflater.from(this).inflate(R.layout.include_unita_detail_scroll, null);
		m_ll_type = (LinearLayout) view.findViewById(R.id.m_ll_type);
		m_tv_type = (TextView) view.findViewById(R.id.m_tv_type);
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
		m_class_questionitem_current = new QuestionItem();
		m_list_btn_selects = new ArrayList<Button>();
		// The A to D order matters: click_select_word scans this list to find and highlight the
		// correct button after a wrong pick.
		m_list_btn_selects.add(m_btn_select_a);
		m_list_btn_selects.add(m_btn_select_b);
		m_list_btn_selects.add(m_btn_select_c);
		m_list_btn_selects.add(m_btn_select_d);
		m_list_ll_selects = new ArrayList<LinearLayout>();
		// m_list_ll_selects and m_list_tv_selects are index-aligned, so the label at index i sits
		// inside the layout at index i; click_select_pictures relies on this.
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
		m_list_btn_type7_blank = new ArrayList<Button>();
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
				click_select_pictures(m_ll_selecta2, m_tv_selecta2);
			}
		});
		m_ll_selectb2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_pictures(m_ll_selectb2, m_tv_selectb2);
			}
		});
		m_ll_selectc2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_pictures(m_ll_selectc2, m_tv_selectc2);
			}
		});
		m_ll_selectd2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_select_pictures(m_ll_selectd2, m_tv_selectd2);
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
		return view;
	}

	/**
	 * Stores the first-question flag, shows the prompt text for the type, clears the answered flag
	 * and dispatches to the matching builder. Types 0 to 8 have builders; type 9 only sets the
	 * title text.
	 */
	private void setGameType(int nGameType, int nFirst) {
		m_int_first = nFirst;
		m_tv_type.setText(m_arrary_gametypes[nGameType]);
		// The new question must be answered before a swipe is accepted again.
		m_int_isdid = 0;
		m_int_gametype = nGameType;
		switch (nGameType) {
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
		default:
			break;
		}
	}

	/**
	 * Uses the A to D word buttons for the answers. For the prompt, Q_type 1 shows the first
	 * question string as text and Q_type 2 loads it as an image file name; any other Q_type shows
	 * no prompt.
	 */
	private void gametype0() {
		if (m_class_questionitem_current != null) {
			setSelectWordAnswer();
			switch (m_class_questionitem_current.getQ_type()) {
			case 1:
				m_tv_type1.setText(m_class_questionitem_current.getQuestions().get(0).toString());
				m_rl_type1.setVisibility(View.VISIBLE);
				break;
			case 2:
				m_iv_type0.setVisibility(View.VISIBLE);
				// The image URL is the file server base, the file name taken from the question and
				// the fixed query parameters, in that order.
				String nHttpurl = m_application.getFileServerURL() + "/file/?filename=";
				String nParam = "&thumb=0&inside=0";// 获取原文件
				imageLoader.displayImage(nHttpurl + m_class_questionitem_current.getQuestions().get(0).toString() + nParam, m_iv_type0, options);
				break;
			}
		}
	}

	/**
	 * Shows the word in both m_tv_type1 and m_tv_type1_line and puts the choices on the second
	 * button set, whose grader ignores punctuation through StringFilter.
	 */
	private void gametype1() {
		if (m_class_questionitem_current != null) {
			setSelectWordTransAnswer();
			m_tv_type1.setText(m_class_questionitem_current.getQuestions().get(0).toString());
			m_tv_type1_line.setText(m_class_questionitem_current.getQuestions().get(0).toString());
			m_rl_type1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * setSelectPictureAnswer also writes the question text into m_tv_type2; this builder only
	 * makes that view visible.
	 */
	private void gametype2() {
		if (m_class_questionitem_current != null) {
			setSelectPictureAnswer();
			m_tv_type2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses the same A to D word buttons and graders as gametype0, with the first question string
	 * shown as text in both m_tv_type1 and m_tv_type1_line.
	 */
	private void gametype3() {
		if (m_class_questionitem_current != null) {
			setSelectWordAnswer();
			m_tv_type1.setText(m_class_questionitem_current.getQuestions().get(0).toString());
			m_rl_type1.setVisibility(View.VISIBLE);
			m_tv_type1_line.setText(m_class_questionitem_current.getQuestions().get(0).toString());
		}

	}

	/**
	 * Shows the question as a row of word buttons in the flow layout and takes the answer from the
	 * A to D buttons.
	 */
	private void gametype4() {
		if (m_class_questionitem_current != null) {
			setSelectWordAnswer();
			m_fl_type7.setVisibility(View.VISIBLE);
			m_subjectsposition = m_class_questionitem_current.getQuestions().get(0).toString().split(" ");
			int nwordCount = m_subjectsposition.length;
			m_fl_type7.removeAllViews();
			for (int i = 0; i < nwordCount; i++) {
				Button wordContent = new Button(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				wordContent.setText("" + m_subjectsposition[i]);
				wordContent.setTextSize(17);
				wordContent.setTextColor(Color.rgb(80, 93, 102));
				wordContent.setBackgroundResource(R.drawable.shape_btn_word);
				m_fl_type7.addView(wordContent, lParams);
			}
		}
	}

	/**
	 * Spelling question built from tiles. Each string in getAnswers becomes one tile with a
	 * matching blank, and the answer is graded once the filled blanks reach the length of the full
	 * answer.
	 */
	private void gametype5() {
		if (m_class_questionitem_current != null) {
			switch (m_class_questionitem_current.getQ_type()) {
			case 1:
				m_tv_type1.setText(m_class_questionitem_current.getQuestions().get(0).toString());
				m_rl_type1.setVisibility(View.VISIBLE);
				break;
			case 2:
				m_iv_type0.setVisibility(View.VISIBLE);
				String nHttpurl = m_application.getFileServerURL() + "/file/?filename=";
				String nParam = "&thumb=0&inside=0";// 获取原文件
				imageLoader.displayImage(nHttpurl + m_class_questionitem_current.getQuestions().get(0).toString() + nParam, m_iv_type0, options);
				break;
			}
			m_ll_answer5.setVisibility(View.VISIBLE);
			List<String> nSpellAnswer = m_class_questionitem_current.getAnswers();
			final int nwordCount = nSpellAnswer.size();
			// Both arrays are sized by the number of pieces: exactly one blank per tile.
			m_tv_blank5 = new TextView[nwordCount];
			m_btn_answer5 = new Button[nwordCount];
			m_ll_type5.setVisibility(View.VISIBLE);
			m_ll_type5.removeAllViews();
			for (int i = 0; i < nwordCount; i++) {
				m_tv_blank5[i] = new TextView(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				m_tv_blank5[i].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				m_tv_blank5[i].setTextSize(30);
				m_tv_blank5[i].setGravity(Gravity.CENTER);
				m_tv_blank5[i].setPadding(10, 1, 10, 10);
				m_tv_blank5[i].setTextColor(0xFF9A9EA1);
				m_tv_blank5[i].setMinWidth(6);
				// The two spaces trim to empty, and the tile handler uses an empty trimmed text to
				// recognise a free blank.
				m_tv_blank5[i].setText("  ");
				m_tv_blank5[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int nTag;
						// Undo is only allowed before grading. A blank that was never filled has
						// no tag, but the non-empty text check keeps such blanks out of this
						// branch.
						if (m_int_isdid == 0) {
							if (!((TextView) v).getText().toString().trim().equals("")) {
								nTag = (Integer) v.getTag();
								m_btn_answer5[nTag].setVisibility(View.VISIBLE);
								((TextView) v).setText(" ");
							}
						}
					}
				});
				m_ll_type5.addView(m_tv_blank5[i], lParams);
			}
			m_ll_answer5.removeAllViews();
			// Tile i shows piece nRandomOrder[i] but is tagged i, its own array index. That tag is
			// what the blank stores and what the undo handler uses to show the tile again.
			final int[] nRandomOrder = setRandomOrder(nwordCount);
			for (int i = 0; i < nwordCount; i++) {
				m_btn_answer5[i] = new Button(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
				lParams.setMargins(10, 5, 1, 1);
				m_btn_answer5[i].setTag(i);
				m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i]).toString());
				m_btn_answer5[i].setBackgroundResource(R.drawable.shape_btn_white_blue);
				m_btn_answer5[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String anw;
						// Fills the first blank whose trimmed text is empty.
						for (int j = 0; j < m_tv_blank5.length; j++) {
							if (m_tv_blank5[j].getText().toString().trim().length() == 0) {
								// Once the tile is hidden, this check stops the loop from putting
								// the same tile into later empty blanks as well, so one tap fills
								// exactly one blank.
								if (v.getVisibility() == View.VISIBLE) {
									m_tv_blank5[j].setText(((Button) v).getText().toString());
									m_tv_blank5[j].setTag(v.getTag());
									v.setVisibility(View.INVISIBLE);
									anw = "";
									for (int k = 0; k < m_tv_blank5.length; k++) {
										anw = anw + m_tv_blank5[k].getText().toString().trim();
									}
									// Grading waits until the filled characters add up to the
									// answer's length. For an answer "cat" with tiles "c", "a" and
									// "t", only the third placement gives length 3 and triggers
									// the comparison.
									if (anw.length() == m_class_questionitem_current.getAnswer().toString().length()) {
										if(1==m_int_first){
											showFirstHint();
										}
										if (anw.equals(m_class_questionitem_current.getAnswer())) {
											// A correct spelling turns every blank green. A wrong
											// one turns them all red below and costs a heart.
											for (int k = 0; k < m_tv_blank5.length; k++) {
												m_tv_blank5[k].setTextColor(Color.parseColor("#4a9202"));
											}
											QuestionResult nQuestionResult = new QuestionResult();
											nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
											nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
											nQuestionResult.setAnswer(anw);
											nQuestionResult.setAnswerresult(0);
											nQuestionResult.setIshelped(m_integer_ishelp);
											m_list_questionResult.add(nQuestionResult);
											m_int_answer_status = 1;
											m_int_correct_question_num += 1;
											// The result is already in the list, but it is the
											// same object, so the stored entry now reads 1.
											nQuestionResult.setAnswerresult(1);
											m_progressBar.setProgress(m_int_correct_question_num);
										} else {
											QuestionResult nQuestionResult = new QuestionResult();
											nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
											nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
											nQuestionResult.setAnswer(anw);
											nQuestionResult.setAnswerresult(0);
											m_list_questionResult.add(nQuestionResult);
											m_int_answer_status = 0;
											for (int k = 0; k < m_tv_blank5.length; k++) {
												m_tv_blank5[k].setTextColor(Color.RED);
											}
											showErrorExplain();
										}
										// Placed after both branches so either outcome unlocks the
										// swipe and locks the undo taps.
										m_int_isdid = 1;
									}
								}
							}
						}
					}

				});
				m_ll_answer5.addView(m_btn_answer5[i], lParams);
			}
		}
	}

	/**
	 * Letter spelling question. Each blank carries the correct letter for its position as a hint,
	 * so every placed tile is coloured green or red immediately, before the whole word is graded.
	 */
	private void gametype6() {
		if (m_class_questionitem_current != null) {
			switch (m_class_questionitem_current.getQ_type()) {
			case 1:
				m_tv_type1.setText(m_class_questionitem_current.getQuestions().get(0).toString());
				m_rl_type1.setVisibility(View.VISIBLE);
				break;
			case 2:
				m_iv_type0.setVisibility(View.VISIBLE);
				String nHttpurl = m_application.getFileServerURL() + "/file/?filename=";
				String nParam = "&thumb=0&inside=0";// 获取原文件
				imageLoader.displayImage(nHttpurl + m_class_questionitem_current.getQuestions().get(0).toString() + nParam, m_iv_type0, options);
				break;
			}
			m_ll_answer5.setVisibility(View.VISIBLE);
			List<String> nSpellAnswer = m_class_questionitem_current.getAnswers();
			final int nwordCount = nSpellAnswer.size();
			m_tv_blank5 = new TextView[nwordCount];
			m_btn_answer5 = new Button[nwordCount];
			m_ll_type5.setVisibility(View.VISIBLE);
			m_ll_type5.removeAllViews();
			final String anwers = m_class_questionitem_current.getAnswer();
			for (int i = 0; i < nwordCount; i++) {
				m_tv_blank5[i] = new TextView(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				m_tv_blank5[i].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				m_tv_blank5[i].setTextSize(30);
				m_tv_blank5[i].setGravity(Gravity.CENTER);
				m_tv_blank5[i].setPadding(10, 1, 10, 10);
				m_tv_blank5[i].setTextColor(0xFF9A9EA1);
				m_tv_blank5[i].setMinWidth(6);
				m_tv_blank5[i].setText(" ");
				// 提示中保存该位置的正确字母
				String blank0 = anwers.substring(i, i + 1);
				// The hint is the letter the tile handlers compare against. With an answer "dog",
				// blank 1 holds "o", and placing a tile "o" there colours it green.
				m_tv_blank5[i].setHint(blank0);
				m_tv_blank5[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int nTag;
						if (m_int_isdid == 0) {
							if (!((TextView) v).getText().toString().trim().equals("")) {
								nTag = (Integer) v.getTag();
								m_btn_answer5[nTag].setVisibility(View.VISIBLE);
								((TextView) v).setText(" ");
							}
						}
					}
				});
				m_ll_type5.addView(m_tv_blank5[i], lParams);
			}
			m_ll_answer5.removeAllViews();
			final int[] nRandomOrder = setRandomOrder(nwordCount);
			// Eight or fewer tiles share one row. Larger sets are split over m_ll_answer5 and
			// m_ll_answer51.
			if (nwordCount < 9) {
				for (int i = 0; i < nwordCount; i++) {
					m_btn_answer5[i] = new Button(this);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
					lParams.setMargins(10, 5, 1, 1);
					m_btn_answer5[i].setTag(i);
					m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i]).toString());
					m_btn_answer5[i].setBackgroundResource(R.drawable.shape_btn_white_blue);
					m_btn_answer5[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String anw;
							for (int j = 0; j < m_tv_blank5.length; j++) {
								if (m_tv_blank5[j].getText().toString().trim().length() == 0) {
									if (v.getVisibility() == View.VISIBLE) {
										m_tv_blank5[j].setText(((Button) v).getText().toString());
										m_tv_blank5[j].setTag(v.getTag());
										v.setVisibility(View.INVISIBLE);
										// Compares the placed tile's text with the correct letter
										// for this blank.
										String blank = m_tv_blank5[j].getHint().toString();
										String answer = ((Button) v).getText().toString();
										if (blank.equals(answer)) {
											m_tv_blank5[j].setTextColor(Color.parseColor("#4a9202"));
										} else {
											m_tv_blank5[j].setTextColor(Color.RED);
										}
										anw = "";
										for (int k = 0; k < m_tv_blank5.length; k++) {
											anw = anw + m_tv_blank5[k].getText().toString().trim();
										}
										
										if (anw.length() == m_class_questionitem_current.getAnswer().toString().length()) {
											if(1==m_int_first){
												showFirstHint();
											}
											if (anw.equals(m_class_questionitem_current.getAnswer())) {
												for (int k = 0; k < m_tv_blank5.length; k++) {
													m_tv_blank5[k].setTextColor(Color.parseColor("#4a9202"));
												}
												QuestionResult nQuestionResult = new QuestionResult();
												nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
												nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
												nQuestionResult.setAnswer(anw);
												nQuestionResult.setAnswerresult(0);
												m_list_questionResult.add(nQuestionResult);
												m_int_answer_status = 1;
												// With the help flag set, a correct spelling is
												// still recorded but not counted, and the result
												// stays at 0.
												if (0==m_integer_ishelp) {
													m_int_correct_question_num += 1;
													nQuestionResult.setAnswerresult(1);
													m_progressBar.setProgress(m_int_correct_question_num);
												}
											} else {
												QuestionResult nQuestionResult = new QuestionResult();
												nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
												nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
												nQuestionResult.setAnswer(anw);
												nQuestionResult.setAnswerresult(0);
												m_list_questionResult.add(nQuestionResult);
												m_int_answer_status = 0;
												showErrorExplain();
											}
											m_int_isdid = 1;
										}
									}
								}
							}
						}

					});
					m_ll_answer5.addView(m_btn_answer5[i], lParams);
				}
			} else {
				// 选项较多时分两行显示
				m_ll_answer51.removeAllViews();
				m_ll_answer51.setVisibility(View.VISIBLE);
				// Integer halving: 11 tiles put 5 on the first row and 6 on the second. The tags
				// still run 0 to 10 across both rows, so undo works the same for either row.
				int nwordCountHalf = nwordCount / 2;
				for (int i = 0; i < nwordCountHalf; i++) {
					m_btn_answer5[i] = new Button(this);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
					lParams.setMargins(10, 5, 1, 1);
					m_btn_answer5[i].setTag(i);
					m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i]).toString());
					m_btn_answer5[i].setBackgroundResource(R.drawable.shape_btn_white_blue);
					m_btn_answer5[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String anw;
							for (int j = 0; j < m_tv_blank5.length; j++) {
								if (m_tv_blank5[j].getText().toString().trim().length() == 0) {
									if (v.getVisibility() == View.VISIBLE) {
										m_tv_blank5[j].setText(((Button) v).getText().toString());
										m_tv_blank5[j].setTag(v.getTag());
										v.setVisibility(View.INVISIBLE);
										String blank = m_tv_blank5[j].getHint().toString();
										String answer = ((Button) v).getText().toString();
										if (blank.equals(answer)) {
											m_tv_blank5[j].setTextColor(Color.parseColor("#4a9202"));
										} else {
											m_tv_blank5[j].setTextColor(Color.RED);
										}
										anw = "";
										for (int k = 0; k < m_tv_blank5.length; k++) {
											anw = anw + m_tv_blank5[k].getText().toString().trim();
										}
										if (anw.length() == m_class_questionitem_current.getAnswer().toString().length()) {
											if(1==m_int_first){
												showFirstHint();
											}
											if (anw.equals(m_class_questionitem_current.getAnswer())) {
												for (int k = 0; k < m_tv_blank5.length; k++) {
													m_tv_blank5[k].setTextColor(Color.parseColor("#4a9202"));
												}
												QuestionResult nQuestionResult = new QuestionResult();
												nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
												nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
												nQuestionResult.setAnswer(anw);
												nQuestionResult.setAnswerresult(0);
												m_list_questionResult.add(nQuestionResult);
												m_int_answer_status = 1;
												if (0==m_integer_ishelp) {
													m_int_correct_question_num += 1;
													nQuestionResult.setAnswerresult(1);
													m_progressBar.setProgress(m_int_correct_question_num);
												}
											} else {
												QuestionResult nQuestionResult = new QuestionResult();
												nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
												nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
												nQuestionResult.setAnswer(anw);
												nQuestionResult.setAnswerresult(0);
												m_list_questionResult.add(nQuestionResult);
												m_int_answer_status = 0;
												showErrorExplain();
											}
											m_int_isdid = 1;
										}
									}
								}
							}
						}

					});
					m_ll_answer5.addView(m_btn_answer5[i], lParams);
				}
				for (int i = nwordCountHalf; i < nwordCount; i++) {
					m_btn_answer5[i] = new Button(this);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
					lParams.setMargins(10, 5, 1, 1);
					m_btn_answer5[i].setTag(i);
					m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i]).toString());
					m_btn_answer5[i].setBackgroundResource(R.drawable.shape_btn_white_blue);
					m_btn_answer5[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String anw;
							for (int j = 0; j < m_tv_blank5.length; j++) {
								if (m_tv_blank5[j].getText().toString().trim().length() == 0) {
									if (v.getVisibility() == View.VISIBLE) {
										m_tv_blank5[j].setText(((Button) v).getText().toString());
										m_tv_blank5[j].setTag(v.getTag());
										v.setVisibility(View.INVISIBLE);
										String blank = m_tv_blank5[j].getHint().toString();
										String answer = ((Button) v).getText().toString();
										if (blank.equals(answer)) {
											m_tv_blank5[j].setTextColor(Color.parseColor("#4a9202"));
										} else {
											m_tv_blank5[j].setTextColor(Color.RED);
										}
										anw = "";
										for (int k = 0; k < m_tv_blank5.length; k++) {
											anw = anw + m_tv_blank5[k].getText().toString().trim();
										}
										if (anw.length() == m_class_questionitem_current.getAnswer().toString().length()) {
											if(1==m_int_first){
												showFirstHint();
											}
											if (anw.equals(m_class_questionitem_current.getAnswer())) {
												for (int k = 0; k < m_tv_blank5.length; k++) {
													m_tv_blank5[k].setTextColor(Color.parseColor("#4a9202"));
												}
												QuestionResult nQuestionResult = new QuestionResult();
												nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
												nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
												nQuestionResult.setAnswer(anw);
												nQuestionResult.setAnswerresult(0);
												m_list_questionResult.add(nQuestionResult);
												m_int_answer_status = 1;
												if (0==m_integer_ishelp) {
													m_int_correct_question_num += 1;
													nQuestionResult.setAnswerresult(1);
													m_progressBar.setProgress(m_int_correct_question_num);
												}
											} else {
												QuestionResult nQuestionResult = new QuestionResult();
												nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
												nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
												nQuestionResult.setAnswer(anw);
												nQuestionResult.setAnswerresult(0);
												m_list_questionResult.add(nQuestionResult);
												m_int_answer_status = 0;
												showErrorExplain();
											}
											m_int_isdid = 1;
										}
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

	/**
	 * Shows a sentence in which every token containing the separator becomes an empty blank
	 * button; the A to D buttons supply the missing word, which click_select_word writes into
	 * those blanks on a correct pick.
	 */
	private void gametype7() {
		if (m_class_questionitem_current == null) {
			return;
		} else {
			setSelectWordAnswer();
			m_fl_type7.setVisibility(View.VISIBLE);
			m_subjectsposition = m_class_questionitem_current.getQuestions().get(0).toString().split(" ");
			int nwordCount = m_subjectsposition.length;
			m_fl_type7.removeAllViews();
			for (int i = 0; i < nwordCount; i++) {
				Button wordContent = new Button(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The whole token is replaced by the blank, so any characters attached to the
				// separator inside that token are not shown.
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
					wordContent.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping an ordinary word only stores its text in m_str_flash_word.
							m_str_flash_word = ((TextView) v).getText().toString();
						}
					});
					m_fl_type7.addView(wordContent, lParams);
				}
			}
		}
	}

	/**
	 * Only makes m_tv_type2 visible; it sets no text and builds no answer controls.
	 */
	private void gametype8() {
		m_tv_type2.setVisibility(View.VISIBLE);
	}

	/**
	 * Requires at least four answers. Only indexes 0 to 3 are used, in shuffled order: with the
	 * order [2, 0, 3, 1], button A shows answers[2] and button D shows answers[1].
	 */
	private void setSelectWordAnswer() {
		List<String> nAnswers = m_class_questionitem_current.getAnswers();
		m_ll_selectab.setVisibility(View.VISIBLE);
		m_ll_selectcd.setVisibility(View.VISIBLE);
		int[] nRandomOrder = setRandomOrder(4);// 0-3随机排列
		m_btn_select_a.setText(nAnswers.get(nRandomOrder[0]).toString());
		m_btn_select_b.setText(nAnswers.get(nRandomOrder[1]).toString());
		m_btn_select_c.setText(nAnswers.get(nRandomOrder[2]).toString());
		m_btn_select_d.setText(nAnswers.get(nRandomOrder[3]).toString());
	}

	/**
	 * Each answer must have the form label, separator, image file name. The label goes in the text
	 * view and the file name after the separator is loaded into the image view beside it; an
	 * answer without the separator makes the [1] lookup throw.
	 */
	private void setSelectPictureAnswer() {
		m_tv_type2.setText(m_class_questionitem_current.getQuestions().get(0).toString());
		List<String> nAnswers = m_class_questionitem_current.getAnswers();
		m_ll_selectab2.setVisibility(View.VISIBLE);
		m_ll_selectcd2.setVisibility(View.VISIBLE);
		int[] nRandomOrder = setRandomOrder(4);// 0-3随机排列
		m_tv_selecta2.setText(nAnswers.get(nRandomOrder[0]).toString().split("########")[0]);
		m_tv_selectb2.setText(nAnswers.get(nRandomOrder[1]).toString().split("########")[0]);
		m_tv_selectc2.setText(nAnswers.get(nRandomOrder[2]).toString().split("########")[0]);
		m_tv_selectd2.setText(nAnswers.get(nRandomOrder[3]).toString().split("########")[0]);
		String nHttpurl = m_application.getFileServerURL() + "/file/?filename=";
		// These choice images use thumb=1, while question images in the other builders use
		// thumb=0.
		String nParam = "&thumb=1&inside=0";
		imageLoader.displayImage(nHttpurl + nAnswers.get(nRandomOrder[0]).toString().split("########")[1] + nParam, m_iv_selecta2, options);
		imageLoader.displayImage(nHttpurl + nAnswers.get(nRandomOrder[1]).toString().split("########")[1] + nParam, m_iv_selectb2, options);
		imageLoader.displayImage(nHttpurl + nAnswers.get(nRandomOrder[2]).toString().split("########")[1] + nParam, m_iv_selectc2, options);
		imageLoader.displayImage(nHttpurl + nAnswers.get(nRandomOrder[3]).toString().split("########")[1] + nParam, m_iv_selectd2, options);
	}

	/**
	 * These four buttons are hidden by nextQuestionInit, so they have to be made visible for each
	 * question of this kind.
	 */
	private void setSelectWordTransAnswer() {
		List<String> nAnswers = m_class_questionitem_current.getAnswers();
		m_btn_select_a4.setVisibility(View.VISIBLE);
		m_btn_select_b4.setVisibility(View.VISIBLE);
		m_btn_select_c4.setVisibility(View.VISIBLE);
		m_btn_select_d4.setVisibility(View.VISIBLE);
		int[] nRandomOrder = setRandomOrder(4);// 0-3随机排列
		m_btn_select_a4.setText(nAnswers.get(nRandomOrder[0]).toString());
		m_btn_select_b4.setText(nAnswers.get(nRandomOrder[1]).toString());
		m_btn_select_c4.setText(nAnswers.get(nRandomOrder[2]).toString());
		m_btn_select_d4.setText(nAnswers.get(nRandomOrder[3]).toString());
	}

	/**
	 * Re-enables all twelve choice controls; nextQuestion calls it before building the next
	 * question.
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
	 * Disables all twelve choice controls at once, whichever set the current type uses, so a
	 * second tap cannot grade the same question again.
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

	/**
	 * Grades an A to D word button. The trimmed button text must equal the answer exactly,
	 * including case. A wrong pick turns the button red, marks the correct one green, records 0
	 * and costs a heart. A correct pick records 1 and is counted whatever the help flag says.
	 */
	private void click_select_word(Button nButton) {
		click_select_enable_false();
		// Set before the null check, so the swipe is unlocked even when there is no current
		// question.
		m_int_isdid = 1;
		if(1==m_int_first){
			showFirstHint();
		}
		if (m_class_questionitem_current != null) {
			String selectText = nButton.getText().toString().trim();
			String selectAnswer = m_class_questionitem_current.getAnswer();
			if (!selectText.equals(selectAnswer)) {
				nButton.setBackgroundResource(R.drawable.shape_btn_red);
				nButton.setTextColor(Color.WHITE);
				for (int i = 0; i < m_list_btn_selects.size(); i++) {
					Button oButton = m_list_btn_selects.get(i);
					// Looks through all four buttons for the one showing the correct answer so
					// that the user can see it.
					if (oButton.getText().equals(selectAnswer)) {
						oButton.setBackgroundResource(R.drawable.shape_btn_green);
						oButton.setTextColor(Color.WHITE);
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
				// For a gametype7 sentence, the chosen word is also written into every blank of
				// the sentence.
				if (m_class_questionitem_current.getGametype() == 7) {
					for (int i = 0; i < m_list_btn_type7_blank.size(); i++) {
						TextView nTextView = m_list_btn_type7_blank.get(i);
						nTextView.setText(selectText);
					}
				}
				nButton.setBackgroundResource(R.drawable.shape_btn_green);
				nButton.setTextColor(Color.WHITE);

				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 1;
				m_int_correct_question_num += 1;
				m_progressBar.setProgress(m_int_correct_question_num);
				// The result object is already in the list, so changing it here changes the stored
				// entry to 1.
				nQuestionResult.setAnswerresult(1);
			}
		}
	}

	/**
	 * Grades a picture choice by its label. Only the part of the answer before the separator is
	 * compared, so the image file name never takes part in grading.
	 */
	private void click_select_pictures(LinearLayout nLinearLayout, TextView nTextView) {
		click_select_enable_false();
		m_int_isdid = 1;
		if(1==m_int_first){
			showFirstHint();
		}
		if (m_class_questionitem_current != null) {
			String selectText = nTextView.getText().toString().trim();
			String selectAnswer = m_class_questionitem_current.getAnswer().split("########")[0];
			if (!selectText.equals(selectAnswer)) {
				nLinearLayout.setBackgroundResource(R.drawable.shape_layout_btn_red);
				// Uses the index alignment of the two lists to colour the layout that contains the
				// matching label.
				for (int i = 0; i < m_list_tv_selects.size(); i++) {
					TextView oTextView = m_list_tv_selects.get(i);
					if (oTextView.getText().equals(selectAnswer)) {
						m_list_ll_selects.get(i).setBackgroundResource(R.drawable.shape_layout_btn_green);
						oTextView.setTextColor(Color.WHITE);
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
				nTextView.setTextColor(Color.WHITE);
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 1;
				m_int_correct_question_num += 1;
				nQuestionResult.setAnswerresult(1);
				m_progressBar.setProgress(m_int_correct_question_num);
			}
		}
	}

	/**
	 * Grades the second button set after StringFilter has stripped the listed punctuation from
	 * both sides. For example, "n. apple," and "n apple" both become "n apple" and count as equal.
	 */
	private void click_select_word4(Button nButton) {
		click_select_enable_false();
		m_int_isdid = 1;
		if(1==m_int_first){
			showFirstHint();
		}
		if (m_class_questionitem_current != null) {
			String selectText = this.StringFilter(nButton.getText().toString().trim());
			String selectAnswer = this.StringFilter(m_class_questionitem_current.getAnswer());
			if (!selectText.equals(selectAnswer)) {
				nButton.setBackgroundResource(R.drawable.shape_btn_red);
				nButton.setTextColor(Color.WHITE);
				for (int i = 0; i < m_list_btn_selects4.size(); i++) {
					Button oButton = m_list_btn_selects4.get(i);
					if (this.StringFilter(oButton.getText().toString()).equals(this.StringFilter(selectAnswer))) {
						oButton.setBackgroundResource(R.drawable.shape_btn_green);
						oButton.setTextColor(Color.WHITE);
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
				nButton.setTextColor(Color.WHITE);
				QuestionResult nQuestionResult = new QuestionResult();
				nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
				nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
				nQuestionResult.setAnswer(selectText);
				nQuestionResult.setAnswerresult(0);
				m_list_questionResult.add(nQuestionResult);
				m_int_answer_status = 1;
				// With the help flag set, the answer is shown as correct but is neither counted
				// nor stored as 1.
				if (0==m_integer_ishelp) {
					m_int_correct_question_num += 1;
					nQuestionResult.setAnswerresult(1);
					m_progressBar.setProgress(m_int_correct_question_num);
				}
			}
		}
	}

	private void nextQuestion() {
		// With 10 questions, positions 0 to 8 advance here and position 9 takes the else branch,
		// which records the last answer and saves.
		if (m_int_question_position < m_int_question_counts - 1) {
			/**
			 * 记录此题
			 */
			StudyResult nStudyResult = new StudyResult();
			nStudyResult.setWordid(m_long_word_id);
			nStudyResult.setIshelped(m_integer_ishelp);
			nStudyResult.setIsback(0);
			nStudyResult.setWord(m_str_answerword);
			// A skipped or wrong question leaves the status at 0, so it is stored as not passed.
			if (m_int_answer_status == 1) {
				nStudyResult.setIspass(1);
			} else {
				nStudyResult.setIspass(0);
			}
			m_list_studyResult.add(nStudyResult);
			/**
			 * 进入下一题
			 */
			m_int_question_position += 1;
			// Assumes that m_list_question still has m_int_question_counts entries, as set by
			// getData.
			m_class_questionitem_current = m_list_question.get(m_int_question_position);
			m_long_word_id = m_class_questionitem_current.getWordid();
			m_str_answerword = m_class_questionitem_current.getWord();
			m_long_demosid = m_class_questionitem_current.getDemosid();
			m_int_seq = m_class_questionitem_current.getSeq();
			// The order matters: re-enable the choices, clear the status, hide every type's
			// containers and only then build the new type with 0 as its first flag, so the guide
			// hint is not triggered from here.
			click_select_enable_true();
			m_int_answer_status = 0;
			nextQuestionInit();
			setGameType(m_class_questionitem_current.getGametype(), 0);
		} else {
			// Back at 0, further swipes only show the answer-first toast while the save is
			// running.
			m_int_isdid = 0;
			/**
			 * 记录此题
			 */
			StudyResult nStudyResult = new StudyResult();
			nStudyResult.setWordid(m_long_word_id);
			nStudyResult.setIshelped(m_integer_ishelp);
			nStudyResult.setIsback(0);
			nStudyResult.setWord(m_str_answerword);
			if (m_int_answer_status == 1) {
				nStudyResult.setIspass(1);
			} else {
				nStudyResult.setIspass(0);
			}
			m_list_studyResult.add(nStudyResult);
			showProgress(this);
			// The results are not sent before this point; the outcome comes back through EventBus
			// to onEventMainThread.
			saveData();
		}
	}

	/**
	 * Hides every type-specific container, restores the default choice backgrounds and clears the
	 * per-question state, including the help flag, so that only the next builder decides what is
	 * visible.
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
		m_int_question_isflash = 0;
		m_int_five_count = 0;
		m_int_five_clicks = 0;
		m_int_five_chinese_tag = -1;
		m_int_five_english_tag = -1;
		m_integer_ishelp = 0;

	}

	/**
	 * show() creates the dialog window first, and setContentView then replaces its default content
	 * with the custom layout. The OK button finishes the activity without calling saveData, so
	 * results collected so far are not sent; Cancel only closes the dialog.
	 */
	private void click_return() {
		alertDialog = new AlertDialog.Builder(this).show();
		alertDialog.getWindow().setContentView(R.layout.dialog_answer_correct);
		alertDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();
			}
		});
		alertDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
	}

	private void showErrorExplain() {
		// Example: the third error greys the heart at index 2. Errors one to nine each grey one
		// heart, and the tenth goes to the else branch.
		m_int_error_counts += 1;
		if (m_int_error_counts < 10) {
			m_list_iv_chance.get(m_int_error_counts - 1).setBackgroundResource(R.drawable.gray_hearts);
		} else {
			// 错满10次，闯关失败
			m_int_isdid = 0;
			// A failed run opens the finish screen with pass, score and correct count all 0 and
			// finishes without calling saveData.
			Intent itput = new Intent();
			itput.putExtra("level", m_int_level);
			itput.putExtra("stage", m_long_stage);
			itput.putExtra("planType", m_str_plantype);
			itput.putExtra("planid", m_long_planid);
			itput.putExtra("flag", m_int_flag);
			itput.putExtra("correctnum", 0);
			itput.putExtra("pass", 0);
			itput.putExtra("score", 0);
			itput.setClass(this, UnitChallengeFinishActivity.class);
			startActivity(itput);
			finish();
		}
	}

	private void hideErrorExplain() {

	}

	/**
	 * Requests this level's questions. On success it shows the first question with the first flag
	 * set to 1; on failure it shows the server message as a toast and leaves the question area
	 * unfilled.
	 */
	private void getData(boolean isCache) {
		String url = m_application.getApiServerURL() + "/skiplevel/getQuestions";
		SmartParams params = new SmartParams();
		params.put("level", m_int_level);
		params.put("stage", m_long_stage);
		params.put("planType", m_str_plantype);
		params.put("planid", m_long_planid);
		params.put("flag", m_int_flag);
		// Requires the application to have a current user, because its id is read here and again
		// in saveData.
		params.put("userid", m_user.getUserId());
		m_smartclient.post(url, params, new SmartCallback<Challenge>() {

			@Override
			public void onFailure(int statusCode, String message) {
				cancelProgress();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			};

			@Override
			public void onSuccess(int statusCode, Challenge result) {
				cancelProgress();
				// If the response has no data or no question list, the progress indicator is
				// dismissed and no question is shown.
				if (result.getData() != null) {
					if (result.getData().getQuestion() != null) {
						
						m_list_question = result.getData().getQuestion();
						m_int_question_counts = m_list_question.size();
						m_progressBar.setMax(m_int_question_counts);
						// The list must hold at least one question, because index 0 is read
						// without a size check.
						m_class_questionitem_current = m_list_question.get(m_int_question_position);
						m_long_word_id = m_class_questionitem_current.getWordid();
						m_str_answerword = m_class_questionitem_current.getWord();
						m_long_demosid = m_class_questionitem_current.getDemosid();
						// The flag 1 marks this as the first question of the run, so answering it
						// calls showFirstHint.
						setGameType(m_class_questionitem_current.getGametype(), 1);
					}
				}

			}

		}, Challenge.class, isCache);
	}

	/**
	 * Posts every collected QuestionResult and StudyResult with the run's identifiers. Both
	 * outcomes are relayed through EventBus rather than acted on here.
	 */
	private void saveData() {
		SmartParams params = new SmartParams();
		params.put("level", m_int_level);
		params.put("stage", m_long_stage);
		params.put("questionResult", m_list_questionResult);
		params.put("pubuserid", m_user.getUserId());
		params.put("isskiped", isskiped);
		params.put("studyResult", m_list_studyResult);
		params.put("flag", m_int_flag);
		params.put("plantype", m_str_plantype);
		params.put("planid", m_long_planid);
		String url = m_application.getApiServerURL() + "/skiplevel/saveResult";
		m_smartclient.post(url, params, new SmartCallback<RspSaveResult>() {

			@Override
			public void onSuccess(int statusCode, RspSaveResult result) {
				cancelProgress();
				// Assumes that a successful response carries data; the word count and score are
				// kept for the finish screen.
				m_integer_wordnum = result.getData().getWordnum();
				m_integer_score = result.getData().getScore();
				// Result code 1 tells onEventMainThread to open the finish screen; the failure
				// path below posts code 0 with the server message.
				EventBus.getDefault().post(new EventUserChgPassRes(1, "保存成功"));
			}

			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("failure : " + statusCode + "," + message);
				cancelProgress();
				EventBus.getDefault().post(new EventUserChgPassRes(0, message));
			}

		}, RspSaveResult.class);
	}

	/**
	 * EventBus calls methods named onEventMainThread on the main thread, so starting an activity
	 * or showing a toast here is done on the UI thread. Any event of this type posted while the
	 * activity is registered reaches this method.
	 */
	public void onEventMainThread(EventUserChgPassRes res) {

		int code = res.getResultCode();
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
			itput.setClass(this, UnitChallengeFinishActivity.class);
			startActivity(itput);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), res.getResultMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes every character listed in the class, ASCII and full-width punctuation alike, and
	 * then trims. For example, "well-known." becomes "well-known", because the ASCII hyphen is not
	 * in the list. The pattern is compiled again on every call.
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("Fling", "Activity onTouchEvent!");

		// Only sees touches that no child view consumed; dispatchTouchEvent already feeds every
		// touch to the detector.
		return m_gd_detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.i("Fling", "Fling Happened!");

		// A finger moving more than 120 px to the left counts as "next"; right swipes and shorter
		// moves do nothing, and the method returns true in every case.
		if (e1.getX() - e2.getX() > 120) {
			if (m_int_isdid == 1) {
				this.m_vf_flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				this.m_vf_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				// The old question view is discarded and a new one is bound before nextQuestion
				// runs, because setGameType writes into whatever views the fields point to at that
				// moment.
				m_vf_flipper.removeAllViews();
				m_vf_flipper.addView(addQuestionView(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				nextQuestion();
				this.m_vf_flipper.showNext();
			} else {
				Toast.makeText(getApplicationContext(), "请先答题！", Toast.LENGTH_SHORT).show();
			}
		} else if (e1.getX() - e2.getX() < -120) {

		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeds every touch to the detector before normal dispatch, so a swipe that starts on an
		// answer button is still recognised while the button keeps its own click handling.
		this.m_gd_detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/** 生成0到counts-1的随机排列 */
	private int[] setRandomOrder(int counts) {
		// Starts from the identity order 0 to counts-1 and swaps each position with a random one,
		// so the result is always a permutation. For counts 0 the array is empty and nextInt is
		// never called.
		int[] order = new int[counts];
		for (int j = 0; j < counts; j++) {
			order[j] = j;
		}

		for (int i = 0; i < order.length; i++) {
			// A new Random object is created for every swap.
			int index = new Random().nextInt(counts);
			int temp = order[i];
			order[i] = order[index];
			order[index] = temp;
		}
		return order;
	}

	/**
	 * Returns the default display's height in pixels as reported by the window manager.
	 */
	private int getAllHeight() {
		WindowManager wm = this.getWindowManager(); // 得到屏幕的宽高
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return height;
	}

	private void showProgress(Activity activity) {
		// Pd handles the loading indicator; cancelProgress dismisses it on request completion and
		// in onDestroy.
		Pd.showPd(activity);
	}

	private void cancelProgress() {
		Pd.dismissPd();
	}
	/**
	 * 功能说明：第一次答题时显示引导
	 */
	private void showFirstHint() {
		// The "first_guide" flag is shared by every stage, so the guide
		// appears once until the app's data is cleared.
		SharedPreferences sp = getSharedPreferences("first_guide", MODE_PRIVATE);
		// A missing key reads as 0, which means the guide has not been shown yet.
		int first_guide = sp.getInt("first_guide", 0);
		if (first_guide == 0) {
			m_technologyGuideDialog = new Dialog(this, R.style.ActionSheetDialogStyle);

			m_technologyGuideDialog.setContentView(R.layout.technology_guide_dialog);
			m_technologyGuideDialog.getWindow().setGravity(Gravity.TOP);
			// Shown at the top of the screen over the question. A tap anywhere on its root layout
			// closes it and clears the field.
			m_technologyGuideDialog.show();
			RelativeLayout layoutTechnologyGuide = (RelativeLayout) m_technologyGuideDialog.findViewById(R.id.layout_technology_guide);

			layoutTechnologyGuide.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					m_technologyGuideDialog.dismiss();
					m_technologyGuideDialog = null;
				}
			});
			sp = getSharedPreferences("first_guide", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			// The flag is written as soon as the dialog is shown, not when it is closed, so the
			// guide is not shown again even if it is left without a tap. commit() writes
			// synchronously.
			edit.putInt("first_guide", 1);
			edit.commit();
		}
	}
}
