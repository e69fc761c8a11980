/*
 * Runs a quiz session over one group of at most two words. The group's word ids go to the study
 * service, and the returned question list is shown one question at a time on a single page inside
 * a ViewFlipper. Each answer is scored on the spot. setGameType turns on one of ten question
 * layouts after nextQuestionInit hides the previous one. A left fling is allowed only once the
 * question is answered; it rebuilds the page, lets nextQuestion pick the next question from the
 * per-word schedule in m_questionsstutas, and draws that question. Tapping a prompt word opens a
 * flash card in a sliding drawer, and a wrong choice or spelling fetches an explanation panel;
 * opening the card before answering marks that answer as helped. When the schedule runs out, a
 * word reaches its cycle limit or the matching task is completed, saveData posts the collected
 * results, and the EventBus reply opens the finish screen.
 */
package org.galradex.unita;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * Implements OnGestureListener so that the GestureDetector built in onCreate reports gestures back
 * here; only onFling acts on them. IConfig supplies the ERRMSG_FORMAT_INVALID message that
 * saveData posts for a reply without data.
 */
public class UnitFastWordActivity extends Activity implements OnGestureListener,IConfig{

	/**
	 * Records save failures and the result code of each save event received in onEventMainThread.
	 */
	private static final Logger logger = LoggerFactory.getLogger(LoginActivity.class);
	/**
	 * Prompt headings indexed by game type 0 to 9. setGameType reads this array before its switch,
	 * so a type outside that range throws rather than reaching the default branch. The entries at
	 * indices 5 and 6 hold the same text.
	 */
	private static String[] m_arrary_gametypes = {"看题选择正确的英文","为英文单词选择正确的中文注释","为中文选择正确的英文和图片","为英文单词选择一个同义词","为英文释义选择正确的英文单词","拼写正确的英文单词","拼写正确的英文单词","给句子的空白处填上正确的英文","将下面的句子翻译成英文","将英语与中文一一对应"};
	
	private LinearLayout m_ll_type;
	private TextView m_tv_type;
	private ImageView m_iv_type0;
	private RelativeLayout m_rl_type1;
	private TextView m_tv_type1;
	private TextView m_tv_type1_line;
	private TextView m_tv_type2;
	/**
	 * Slots and piece buttons of the two spelling layouts, rebuilt by gametype5 and gametype6 with
	 * one entry per piece in the question's answer list. A filled slot's tag holds the index of
	 * the button whose text it took, so tapping the slot can show that button again.
	 */
	private TextView [] m_tv_blank5;
	private FlowLayout m_fl_type7;
	private FlowLayout m_fl_type8;
	private LinearLayout m_ll_type5;
	private LinearLayout m_ll_answer5;
	private LinearLayout m_ll_answer51;
	private LinearLayout m_ll_subject;
	private LinearLayout m_ll_title;
	private RelativeLayout m_rl_down;
	private RelativeLayout m_rl_bottom;
	private Button[] m_btn_answer5;
	private Button m_btn_return;
	private Button m_btn_blank1;
	private GestureDetector m_gd_detector;
	/**
	 * Holds a single page. onFling removes it, inflates a fresh one through addQuestionView and
	 * shows it, which keeps every question widget field bound to the page on screen.
	 */
	private ViewFlipper m_vf_flipper;
	private Button m_btn_select_a;
	private Button m_btn_select_b;
	private Button m_btn_select_c;
	private Button m_btn_select_d;
	private LinearLayout m_ll_selecta2;
	private LinearLayout m_ll_selectb2;
	private LinearLayout m_ll_selectc2;
	private LinearLayout m_ll_selectd2;
	private TextView m_tv_selecta2;
	private TextView m_tv_selectb2;
	private TextView m_tv_selectc2;
	private TextView m_tv_selectd2;
	private ImageView m_iv_selecta2;
	private ImageView m_iv_selectb2;
	private ImageView m_iv_selectc2;
	private ImageView m_iv_selectd2;
	private Button m_btn_select_a4;
	private Button m_btn_select_b4;
	private Button m_btn_select_c4;
	private Button m_btn_select_d4;
	private LinearLayout m_ll_selectab;
	private LinearLayout m_ll_selectcd;
	private LinearLayout m_ll_selectab2;
	private LinearLayout m_ll_selectcd2;
	/**
	 * Tapping this area closes the drawer and hides the flash card.
	 */
	private LinearLayout contentText;

	/********************** 基本数据定义 ************************/
	private int m_int_first;
	/**
	 * Game type of the question on screen. wordclick reads it to ignore prompt taps in types 0, 2,
	 * 5 and 6.
	 */
	private int m_int_gametype;
	private String[] m_int_question_positions;
	/**
	 * Full question list from getData. nextQuestion indexes it with m_int_question_position, so
	 * every position the schedule produces has to lie inside this list.
	 */
	private List<QuestionItem> m_list_questionList;
	/**
	 * One entry per final answer, right or wrong, in answer order; saveData sends the whole list
	 * as questionResult. answerresult becomes 1 only for a correct answer given without help, or
	 * for a helped correct choice in game type 7.
	 */
	private List<QuestionResult> m_list_questionResult ;
	/**
	 * One entry per word, added when the word gets its first answer in cycle one. Later cycles
	 * reach the same entry by the question's seq and update ishelped, isback and ispass in place.
	 */
	private List<StudyResult> m_list_studyResult ;
	private QuestionItem m_class_questionitem_current;
	/**
	 * Words of this group from getData. Its size sets m_int_word_counts, and only the first word's
	 * isstudyword is read.
	 */
	private List<WordItem> m_list_wordList;
	private List<Button> m_list_btn_selects;
	private List<LinearLayout> m_list_ll_selects;
	private List<TextView> m_list_tv_selects;
	private List<Button> m_list_btn_selects4;
	/**
	 * Word buttons of the type 4 and type 7 sentences that can be tapped for a flash card;
	 * hideFlashCard and each word tap reset their backgrounds. The blank list holds the type 7
	 * slots that a correct choice fills.
	 */
	private List<Button> m_list_btn_type7_word;
	private List<Button> m_list_btn_type7_blank;
	/**
	 * Error words returned by a successful save, passed on to the finish screen.
	 */
	private List<StudyWordBack> m_list_error_words;
	private String m_str_error_words;
	private TextView m_tv_ll_word;
	private LinearLayout m_ll_wordnotes;
	private TextView m_tv_ll_speak;
	private LinearLayout m_ll_wordexample;
	private TextView m_tv_ll_title1;
	private TextView m_tv_ll_content1;
	private MyApplication m_application;
	private User m_user;
	/**
	 * Word of the current question. It is stored in the word's StudyResult and sent to the
	 * explanation lookup.
	 */
	private String m_str_answerword;
	private long m_long_word_id;
	private long m_long_demosid;
	private TextView m_tv_word;
	private TextView m_tv_speak;
	private TextView m_tv_title1;
	private TextView m_tv_content1;
	private TextView m_tv_again;
	private Button m_btn_speak;
	private Button m_ll_btn_speak;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private SmartClient m_smartclient;
	private LinearLayout m_ll_explain;
	private LinearLayout m_ll_again;
	private RelativeLayout m_ll_open;
	/**
	 * Tokens of the type 4 or type 7 sentence, split on single spaces.
	 */
	private String [] m_subjectsposition;
	private TextView m_btn_type9_1;
	private TextView m_btn_type9_2;
	private TextView m_btn_type9_3;
	private TextView m_btn_type9_4;
	private TextView m_btn_type9_5;
	private LinearLayout m_ll_type9;
	private LinearLayout m_ll_answer9;
	private Button m_btn_answer9_1;
	private Button m_btn_answer9_2;
	private Button m_btn_answer9_3;
	private Button m_btn_answer9_4;
	private Button m_btn_answer9_5;
	private TextView m_tv_type9_answer_1;
	private TextView m_tv_type9_answer_2;
	private TextView m_tv_type9_answer_3;
	private TextView m_tv_type9_answer_4;
	private TextView m_tv_type9_answer_5;
	private TextView m_tv_type9_line_1;
	private TextView m_tv_type9_line_2;
	private TextView m_tv_type9_line_3;
	private TextView m_tv_type9_line_4;
	private TextView m_tv_type9_line_5;
	/**
	 * These three arrays line up with the tags 0 to 4 set on the matching task's views. A slot and
	 * a button at the same index form a correct pair.
	 */
	private TextView[] m_tv_five_type9;
	private Button[] m_btn_five_answer9;
	private TextView[] m_tv_five_type_answer9;
	private ImageView m_iv_updown;
	/**
	 * Every word id of the plan, as received. It is passed back unchanged to the finish screen;
	 * m_list_long_wordid_current holds only this group's slice.
	 */
	private List<Long> m_list_long_wordid;
	private List<Long> m_list_long_wordid_current;
	
	/**
	 * Words still in rotation. It starts at the word list size and drops by one each time a word
	 * is retired. When it reaches zero, nextQuestion sends a save.
	 */
	private int m_int_word_counts = 0;
	/**
	 * Number of ids in the plan. The group count and this group's start and end index are derived
	 * from it.
	 */
	private int m_int_wordid_count = 0;
	private int m_int_order_counts_mod = 0;
	private int m_int_words_start = 0;
	private int m_int_words_end = 0;
	/**
	 * Group number from the intent. It is treated as 1-based: group n starts at index (n - 1)
	 * times the group size.
	 */
	private int m_int_words_order = 0;
	/**
	 * Group size: each session takes at most two word ids from the plan list.
	 */
	private int m_int_words_counts = 2;
	/**
	 * Number of groups. It stays 1 unless there are more ids than the group size, and is then the
	 * ceiling of ids divided by group size.
	 */
	private int m_int_order_counts = 1;
	/**
	 * Correct answers credited while the session's study-word flag is set. onEventMainThread caps
	 * it at 10 and sends ten times the value, so 7 becomes 70 and 13 becomes 100.
	 */
	private int m_int_study_word_correctnum = 0;
	/**
	 * Progress points. An unhelped correct answer adds 1, and 2 more when the word is old; the
	 * matching task adds 1. The bar's maximum is three per word plus one, so two old words
	 * answered right at once fill 6 of 7.
	 */
	private int m_int_correct_question_num = 0;
	/**
	 * 1 when the flash card or drawer was opened before the current question got a final answer,
	 * else 0. A helped correct answer earns no progress and is recorded with answerresult 0.
	 * nextQuestionInit resets it for each question.
	 */
	private Integer m_integer_ishelp = 0;
	/**
	 * Index into m_list_questionList of the question on screen. nextQuestion sets it from the
	 * schedule.
	 */
	private int m_int_question_position = 0;
	/**
	 * Index of the current word in m_questionsstutas during later cycles. nextQuestion sets it to
	 * -1 only as a marker, so that its final increment lands on 0.
	 */
	private int m_int_word_position = 0;
	/**
	 * 1 when the current question was answered right, 0 otherwise. nextQuestion reads it to
	 * reschedule the word, and each new question starts at 0.
	 */
	private int m_int_answer_status = 0;
	private Integer m_integer_pass;
	private Integer m_integer_score;
	/**
	 * isnewword of the current question. 0 marks an old word: it uses four question slots and is
	 * retired on its first unhelped correct answer. Any other value is treated as a new word with
	 * six slots.
	 */
	private int m_int_new_word ;
	/**
	 * Study-word flag taken from the first word in getData. nextQuestion clears it when loading a
	 * word's status in a later cycle, so study credit is earned only before that point.
	 */
	private int m_int_study_word ;
	/**
	 * Replaced by the intent's plantype in onCreate, then sent with every fetch and with the save.
	 */
	private String m_str_plantype = "TOEFL";
	private int m_int_isopen = 0;

	private final int CLOSE_ALERTDIALOG = 0 ;
	private AlertDialog alertDialog = null;
	
	/********************** 出题相关定义 ************************/
	private final int COMMON_NEW_CYCLE_MOST_COUNTS = 9;
	/**
	 * From cycle 9 on, any answer retires the word and sends a save. Before that, a wrong answer
	 * from cycle 6 on retires an old word.
	 */
	private final int COMMON_OLD_CYCLE_MOST_COUNTS = 6;
	/**
	 * Limit on wrong answers in a row to one question. An old word repeats the question while its
	 * count is below 3, a new word while it is below 2; after that the word moves to another
	 * question.
	 */
	private final int COMMON_ERROR_MOST_COUNTS = 3;
	/**
	 * A new word answered right without help goes up one difficulty per cycle. Once the difficulty
	 * is 3 or more, the next such answer retires it.
	 */
	private final int COMMON_NEW_WORD_DIFFICULT = 3;
	/**
	 * Per-word schedule with one QuestionStatus for each word still in rotation, kept in the order
	 * m_int_word_position walks them. Each status holds the next question's position, which
	 * question of a neighbouring pair it is (position_small 1 or 2), the difficulty and the run of
	 * wrong answers.
	 */
	private List<QuestionStatus> m_questionsstutas;
	private QuestionStatus m_questionsstutas_current;
	/**
	 * Save guard. Each caller checks it is 0 and sets it to 1 before calling saveData, so only one
	 * save is sent; saveData's failure callback sets it back to 0.
	 */
	private int m_int_issave = 0;
	/**
	 * Pass over the words. It is 1 while each word gets its first question, and goes up each time
	 * m_int_word_position wraps back to 0.
	 */
	private int m_int_cycle_counts = 1;
	private int m_int_question_difficulty = 1;
	/**
	 * 1 or 2, telling which question of a neighbouring pair is current. Switching to the other one
	 * moves the position by +1 or -1 and flips this value.
	 */
	private int m_int_question_position_small = 1;
	/**
	 * Set to 1 when the drawer opens and back to 0 for each new question.
	 */
	private int m_int_question_isflash = 0;
	private int m_int_error_counts = 0;
	/**
	 * seq of the current question. In later cycles nextQuestion uses it as the index of the word's
	 * StudyResult.
	 */
	private int m_int_seq;
	/**
	 * 1 when the word just answered was retired. nextQuestion then steps m_int_word_position back
	 * before its shared increment, and clears this flag.
	 */
	private int m_int_isdelete = 0;
	/**
	 * 1 once the current question has a final answer. onFling turns the page only when it is 1,
	 * and spelling slots can no longer be cleared. Both matching-task handlers set it back to 0.
	 */
	private int m_int_isdid = 0;
	
	/********************** 第五题数据 ************************/
	private int [] m_five_isselected;
	/**
	 * Pairs placed in the matching task. When it reaches 4, fiveWordAuto places the last pair.
	 */
	private int m_int_five_count = 0;
	/**
	 * Sides picked toward the pending pair. A pick raises it only when it switches side or starts
	 * a pair, and a value of 2 completes the pair.
	 */
	private int m_int_five_clicks = 0;
	/**
	 * Index of the picked slot and of the picked button; -1 means none has been picked for this
	 * question.
	 */
	private int m_int_five_chinese_tag= -1;
	private int m_int_five_english_tag= -1;
	/**
	 * Side of the last pick: -1 after a slot, 1 after a button, 0 when no pick is pending.
	 */
	private int m_int_five_status = 0;
	/**
	 * Set to 1 by fiveWordAuto once all five pairs are placed; both handlers then ignore taps.
	 */
	private int m_int_five_issubmit = 0;
	/**
	 * Text of the last picked button. It is written into the slot when the pair completes.
	 */
	private String m_str_five_word;
	
	
	/********************** 播放音频 ************************/
	private MediaPlayer m_mp_mp3;
	/**
	 * Sound URL shared by all three speak buttons. It is set by whichever of the flash card and
	 * explanation replies arrives last, and hideErrorExplain clears it.
	 */
	private String m_str_sound_file;
	private String m_str_flash_word;
	/**
	 * True while the flash card is shown. wordclick toggles on it, and the drawer shows the lower
	 * speak button after a drag only when it is true.
	 */
	private boolean m_bool_visible = false;
	private Button m_btn_speakdown;
	private TextView m_tv_word_speakdown;
	private Button m_btn_speakup;
	private TextView m_tv_word_speakup;
	/**
	 * Passed to every SmartClient fetch as its cache flag.
	 */
	private boolean m_bool_isCache = true;
	private SlidingDrawer m_sd_explain = null;
	ProgressBarEx m_progressBar = null;
	/**
	 * Builds the screen, works out this group's word ids from the intent and requests its
	 * questions. The title bar is removed before setContentView, which Android requires. The first
	 * question is drawn only when getData succeeds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		
		setContentView(R.layout.activity_unita_review);	
		
		m_vf_flipper = (ViewFlipper)findViewById(R.id.m_vf_flipper);
		// The first page is inflated and its widgets bound here, before any question exists.
		m_vf_flipper.addView(addQuestionView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		m_gd_detector = new GestureDetector(this);
		m_application = (MyApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getCurrentUser();
		
		// Registered so that the save result posted by saveData reaches onEventMainThread.
		// onDestroy unregisters.
		EventBus.getDefault().register(this);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_image) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_image)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_image)  //设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.build();//创建配置过得DisplayImageOption对象
		
		contentText = (LinearLayout)findViewById(R.id.contentText);
		m_progressBar = (ProgressBarEx)findViewById(R.id.m_progressBar);
		
		
		m_ll_explain = (LinearLayout)findViewById(R.id.m_ll_explain);
		m_ll_wordnotes = (LinearLayout)findViewById(R.id.m_ll_wordnotes);
		m_ll_wordexample = (LinearLayout)findViewById(R.id.m_ll_wordexample);
		m_ll_open  = (RelativeLayout)findViewById(R.id.m_ll_open);
		m_btn_return = (Button)findViewById(R.id.m_btn_return);
		m_tv_word = (TextView)findViewById(R.id.m_tv_word);
		m_tv_ll_word = (TextView)findViewById(R.id.m_tv_ll_word);
		m_tv_ll_speak = (TextView)findViewById(R.id.m_tv_ll_speak);
		m_tv_ll_title1 = (TextView)findViewById(R.id.m_tv_ll_title1);
		m_tv_ll_content1 = (TextView)findViewById(R.id.m_tv_ll_content1);
		m_tv_speak = (TextView)findViewById(R.id.m_tv_speak);
		m_tv_again = (TextView)findViewById(R.id.m_tv_again);
		m_btn_speak = (Button)findViewById(R.id.m_btn_speak);
		m_ll_btn_speak = (Button)findViewById(R.id.m_ll_btn_speak);
		m_iv_updown = (ImageView)findViewById(R.id.m_iv_updown);
		m_ll_again = (LinearLayout)findViewById(R.id.m_ll_again);
		m_tv_title1 = (TextView)findViewById(R.id.m_tv_title1);
		m_tv_content1 = (TextView)findViewById(R.id.m_tv_content1);
		
		m_btn_speakup = (Button)findViewById(R.id.m_btn_speakup);
		m_tv_word_speakup = (TextView)findViewById(R.id.m_tv_word_speakup);
		m_btn_speakdown = (Button)findViewById(R.id.m_btn_speakdown);
		m_tv_word_speakdown = (TextView)findViewById(R.id.m_tv_word_speakdown);
		m_sd_explain = (SlidingDrawer) findViewById(R.id.m_sd_explain);
		setOnDrawListener();
		
		m_questionsstutas = new ArrayList<QuestionStatus>();
		m_questionsstutas_current = new QuestionStatus();
		m_list_wordList = new ArrayList<WordItem>();
		m_list_questionList = new ArrayList<QuestionItem>();
		m_list_questionResult = new ArrayList<QuestionResult>();
		m_list_studyResult = new ArrayList<StudyResult>();
		m_list_long_wordid = new ArrayList<Long>();
		m_list_long_wordid_current = new ArrayList<Long>();
		
		
		Intent itget = getIntent();
		m_int_words_order = itget.getIntExtra("order", 0);
		m_str_plantype = itget.getStringExtra("plantype");
		// The whole id list is kept for the finish screen; only the slice copied below is sent to
		// the server.
		m_list_long_wordid = (List<Long>) itget.getSerializableExtra("list");
		m_int_wordid_count = m_list_long_wordid.size();
		// Ceiling division. With five ids and groups of two, 5 % 2 is 1, so there are 5 / 2 + 1 =
		// 3 groups. With two or fewer ids the count stays 1.
		if(m_int_wordid_count>m_int_words_counts){
			m_int_order_counts = m_int_wordid_count % m_int_words_counts == 0 ? m_int_wordid_count / m_int_words_counts : m_int_wordid_count / m_int_words_counts + 1;
		}
		m_int_order_counts_mod = m_int_wordid_count % m_int_words_counts;
		// Group 1 starts at 0. A group before the last one takes exactly the group size; the last
		// group runs to the end of the list. With five ids, group 3 starts at 4 and ends at 5, so
		// it takes one id.
		m_int_words_start = (m_int_words_order - 1) * m_int_words_counts;
		if(m_int_words_order < m_int_order_counts){
			m_int_words_end = m_int_words_start + m_int_words_counts;
		}else{
			m_int_words_end = m_int_wordid_count;//最后一个的词量
		}
		for(int i=m_int_words_start; i<m_int_words_end; i++){
			m_list_long_wordid_current.add(m_list_long_wordid.get(i));
		}
		
		// showProgress stays up until a getData callback calls cancelProgress.
		showProgress(this);
		getData(m_bool_isCache);
	
		// The on-screen back button and the hardware back key both ask for confirmation through
		// click_return.
		m_btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				click_return();
			}
		});
		
		// Tapping the content area closes the drawer and hides the flash card.
		contentText.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				m_sd_explain.close();
				hideFlashCard();
			}
		});
		
		
	}
	
	/**
	 * On resume, the progress bar is set again to the points already earned, 800 ms later through
	 * a Handler on the main thread. Before the first credited answer the value is 0 and this step
	 * is skipped.
	 */
	@Override
	protected void onResume(){
		if(m_int_correct_question_num>0){
			//延迟800毫秒执行进度变化
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					m_progressBar.setProgress(m_int_correct_question_num);//手动设置进度
				}
			}, 800);
		}
		super.onResume();
	}
	
	/**
	 * Calls cancelProgress, frees any player created by a speak button and stops receiving save
	 * events.
	 */
	@Override
	protected  void onDestroy(){
		super.onDestroy();
		cancelProgress();
		releasePlayer();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * A first press of back opens the leave dialog and consumes the event. Key repeats and other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			click_return();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Wires the drawer. Opening it shows the "again" row and the upper speak button and counts as
	 * help if the question is unanswered. Closing it hides the card. During a drag both speak
	 * buttons are hidden.
	 */
	private void setOnDrawListener(){
		m_sd_explain.setOnDrawerOpenListener(new OnDrawerOpenListener() {  
			@Override
			public void onDrawerOpened() {
				m_int_question_isflash = 1;
				m_iv_updown.setImageResource(R.drawable.word_pack_down_icon);
				m_ll_again.setVisibility(View.VISIBLE);
				// Opening the drawer before answering counts as help for the current question.
				m_integer_ishelp = 0;
				if(m_int_isdid == 0 ){
					m_integer_ishelp = 1;
				}
				m_int_isopen = 1;
				m_btn_speakup.setVisibility(View.VISIBLE);
			}
		});
		
		m_sd_explain.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				hideFlashCard();
				m_iv_updown.setImageResource(R.drawable.word_pack_up_icon);
				m_ll_again.setVisibility(View.GONE);
				m_bool_visible = false;
				m_int_isopen = 0;
			}
		});
		
		m_sd_explain.setOnDrawerScrollListener(new OnDrawerScrollListener() {
			@Override
			public void onScrollEnded() {
				// After a drag, the lower speak button returns only while the card is meant to be
				// shown.
				if(m_bool_visible){
					m_btn_speakdown.setVisibility(View.VISIBLE);
				}
			}         
			@Override
			public void onScrollStarted() {
				// Both speak buttons are hidden while the drawer moves, so neither can be tapped
				// halfway.
				m_btn_speakup.setVisibility(View.GONE);
				m_btn_speakdown.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Inflates a fresh question page and rebinds every question widget field and listener to it,
	 * then returns the page for the caller to add to the flipper. onCreate and onFling call it,
	 * and onFling then hands the page to nextQuestion. Each question therefore starts with empty
	 * spelling rows, fresh type 7 lists and all five matching slots marked unmatched.
	 */
	public View addQuestionView(){
		View questionView = LayoutInflater.from(this).inflate(R.layout.include_unita_detail_scroll, null);
		
		m_ll_type = (LinearLayout)questionView.findViewById(R.id.m_ll_type);
		m_tv_type = (TextView)questionView.findViewById(R.id.m_tv_type);
		m_tv_type = (TextView)questionView.findViewById(R.id.m_tv_type);
		m_iv_type0 = (ImageView)questionView.findViewById(R.id.m_iv_type0);
		m_rl_type1 = (RelativeLayout)questionView.findViewById(R.id.m_rl_type1);
		m_tv_type1 = (TextView)questionView.findViewById(R.id.m_tv_type1);
		m_tv_type1_line = (TextView)questionView.findViewById(R.id.m_tv_type1_line);
		m_tv_type2 = (TextView)questionView.findViewById(R.id.m_tv_type2);
		m_ll_type5 = (LinearLayout)questionView.findViewById(R.id.m_ll_type5);
		m_fl_type8 = (FlowLayout)questionView.findViewById(R.id.m_fl_type8);
		m_fl_type7 = (FlowLayout)questionView.findViewById(R.id.m_fl_type7);
		
		m_ll_answer5 = (LinearLayout)questionView.findViewById(R.id.m_ll_answer5);
		m_ll_answer51 = (LinearLayout)questionView.findViewById(R.id.m_ll_answer51);
		m_ll_subject = (LinearLayout)questionView.findViewById(R.id.m_ll_subject);
		m_ll_title = (LinearLayout)questionView.findViewById(R.id.m_ll_title);
		m_rl_down = (RelativeLayout)questionView.findViewById(R.id.m_rl_down);
		m_rl_bottom = (RelativeLayout)questionView.findViewById(R.id.m_rl_bottom);
		
		m_ll_selectab = (LinearLayout)questionView.findViewById(R.id.m_ll_selectab);
		m_ll_selectcd = (LinearLayout)questionView.findViewById(R.id.m_ll_selectcd);
		m_ll_selectab2 = (LinearLayout)questionView.findViewById(R.id.m_ll_selectab2);
		m_ll_selectcd2 = (LinearLayout)questionView.findViewById(R.id.m_ll_selectcd2);
		m_btn_select_a = (Button)questionView.findViewById(R.id.m_btn_select_a);
		m_btn_select_b = (Button)questionView.findViewById(R.id.m_btn_select_b);
		m_btn_select_c = (Button)questionView.findViewById(R.id.m_btn_select_c);
		m_btn_select_d = (Button)questionView.findViewById(R.id.m_btn_select_d);
		m_ll_selecta2 = (LinearLayout)questionView.findViewById(R.id.m_ll_selecta2);
		m_ll_selectb2 = (LinearLayout)questionView.findViewById(R.id.m_ll_selectb2);
		m_ll_selectc2 = (LinearLayout)questionView.findViewById(R.id.m_ll_selectc2);
		m_ll_selectd2 = (LinearLayout)questionView.findViewById(R.id.m_ll_selectd2);
		m_tv_selecta2 = (TextView)questionView.findViewById(R.id.m_tv_selecta2);
		m_tv_selectb2 = (TextView)questionView.findViewById(R.id.m_tv_selectb2);
		m_tv_selectc2 = (TextView)questionView.findViewById(R.id.m_tv_selectc2);
		m_tv_selectd2 = (TextView)questionView.findViewById(R.id.m_tv_selectd2);
		m_iv_selecta2 = (ImageView)questionView.findViewById(R.id.m_iv_selecta2);
		m_iv_selectb2 = (ImageView)questionView.findViewById(R.id.m_iv_selectb2);
		m_iv_selectc2 = (ImageView)questionView.findViewById(R.id.m_iv_selectc2);
		m_iv_selectd2 = (ImageView)questionView.findViewById(R.id.m_iv_selectd2);
		
		m_btn_select_a4 = (Button)questionView.findViewById(R.id.m_btn_select_a4);
		m_btn_select_b4 = (Button)questionView.findViewById(R.id.m_btn_select_b4);
		m_btn_select_c4 = (Button)questionView.findViewById(R.id.m_btn_select_c4);
		m_btn_select_d4 = (Button)questionView.findViewById(R.id.m_btn_select_d4);
		
		m_ll_type9 = (LinearLayout)questionView.findViewById(R.id.m_ll_type9);
		m_ll_answer9 = (LinearLayout) questionView.findViewById(R.id.m_ll_answer9);
		m_btn_type9_1 = (TextView)questionView.findViewById(R.id.m_btn_type9_1);
		m_btn_type9_2 = (TextView)questionView.findViewById(R.id.m_btn_type9_2);
		m_btn_type9_3 = (TextView)questionView.findViewById(R.id.m_btn_type9_3);
		m_btn_type9_4 = (TextView)questionView.findViewById(R.id.m_btn_type9_4);
		m_btn_type9_5 = (TextView)questionView.findViewById(R.id.m_btn_type9_5);
		// Tags 0 to 4 on the slots, the buttons and the slot views give each one its index. The
		// handlers compare these indices to judge a pair.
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
		
		m_btn_answer9_1 = (Button)questionView.findViewById(R.id.m_btn_answer9_1);
		m_btn_answer9_2 = (Button)questionView.findViewById(R.id.m_btn_answer9_2);
		m_btn_answer9_3 = (Button)questionView.findViewById(R.id.m_btn_answer9_3);
		m_btn_answer9_4 = (Button)questionView.findViewById(R.id.m_btn_answer9_4);
		m_btn_answer9_5 = (Button)questionView.findViewById(R.id.m_btn_answer9_5);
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
		
		m_tv_type9_answer_1 = (TextView)questionView.findViewById(R.id.m_tv_type9_answer_1);
		m_tv_type9_answer_2 = (TextView)questionView.findViewById(R.id.m_tv_type9_answer_2);
		m_tv_type9_answer_3 = (TextView)questionView.findViewById(R.id.m_tv_type9_answer_3);
		m_tv_type9_answer_4 = (TextView)questionView.findViewById(R.id.m_tv_type9_answer_4);
		m_tv_type9_answer_5 = (TextView)questionView.findViewById(R.id.m_tv_type9_answer_5);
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
		
		// Slot states for the matching task: 0 not yet paired, 1 paired with a different index, 2
		// paired with the same index. fiveWordAuto colours state 2 green and every other state
		// red.
		m_five_isselected = new int[5];
		m_five_isselected[0] = 0;
		m_five_isselected[1] = 0;
		m_five_isselected[2] = 0;
		m_five_isselected[3] = 0;
		m_five_isselected[4] = 0;
		
		m_tv_type9_line_1 = (TextView)questionView.findViewById(R.id.m_tv_type9_line_1);
		m_tv_type9_line_2 = (TextView)questionView.findViewById(R.id.m_tv_type9_line_2);
		m_tv_type9_line_3 = (TextView)questionView.findViewById(R.id.m_tv_type9_line_3);
		m_tv_type9_line_4 = (TextView)questionView.findViewById(R.id.m_tv_type9_line_4);
		m_tv_type9_line_5 = (TextView)questionView.findViewById(R.id.m_tv_type9_line_5);
		
		// Placeholder only. getData or nextQuestion replaces it with a real question before any
		// builder reads it.
		m_class_questionitem_current = new QuestionItem();
		// The A to D controls in order, for the wrong-answer paths that search them by text to
		// mark the correct one green.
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
		
		// Tapping the prompt word takes its shown text as the flash card word; wordclick decides
		// whether to fetch or hide the card.
		m_tv_type1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_str_flash_word = ((TextView) v).getText().toString();
				m_tv_word.setText(m_str_flash_word);
				m_tv_word_speakup.setText(m_str_flash_word);
				m_tv_word_speakdown.setText(m_str_flash_word);
				wordclick();
			}
		});
		
		// Tapping the title closes the explanation and the card.
		m_ll_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideErrorExplain();
				hideFlashCard();
			}
		});
		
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
		
		//事件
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
	
	/**
	 * Draws the current question. It stores gameorder (1 from the first load, 0 afterwards), shows
	 * the heading, marks the question unanswered and calls the builder for the type. Every builder
	 * reads m_class_questionitem_current, so that must be set first. nextQuestion also runs
	 * nextQuestionInit beforehand, so only the new type's views are visible.
	 */
	private void setGameType(int gametype,int gameorder){
		m_int_first = gameorder;
		m_tv_type.setText(m_arrary_gametypes[gametype]);
		m_int_isdid = 0;//未答题，如果答题，更改为1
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

		default:
			break;
		}
	}

	/**
	 * Four-choice question. The prompt is text when q_type is 1 or an image when q_type is 2; any
	 * other q_type shows no prompt.
	 */
	private void gametype0(){
		if(m_class_questionitem_current==null) return;
		setSelectWordAnswer();
		switch (m_class_questionitem_current.getQ_type()) {
		case 1:
			m_tv_type1.setText(m_class_questionitem_current.getQuestions().get(0).toString());
			m_rl_type1.setVisibility(View.VISIBLE);
			break;
		case 2:
			m_iv_type0.setVisibility(View.VISIBLE);
			// The question's first entry is used as the file name on the file server, with
			// thumb=0.
			String nHttpurl =m_application.getFileServerURL() + "/file/?filename=";
			String nParam = "&thumb=" + 0 + "&inside=" + 0;
			imageLoader.displayImage(nHttpurl + m_class_questionitem_current.getQuestions().get(0).toString() + nParam, m_iv_type0, options);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Four-choice question with a text prompt. It uses the second button set, which is checked by
	 * click_select_word4 and ignores punctuation.
	 */
	private void gametype1(){
		if(m_class_questionitem_current==null) return;
		setSelectWordTransAnswer();
		m_tv_type1.setText(m_class_questionitem_current.getQuestions().get(0).toString());
		m_rl_type1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Picture choice. setSelectPictureAnswer fills the prompt label and the four labelled
	 * thumbnails.
	 */
	private void gametype2(){
		if(m_class_questionitem_current==null) return;
		setSelectPictureAnswer();
		m_tv_type2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Four-choice question with a text prompt, using the same buttons and check as type 0.
	 */
	private void gametype3(){
		if(m_class_questionitem_current==null) return;
		setSelectWordAnswer();
		m_tv_type1.setText(m_class_questionitem_current.getQuestions().get(0).toString());
		m_rl_type1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Four-choice question whose prompt sentence becomes one tappable button per space-separated
	 * token. Tapping a token turns it gray, resets the others and fetches its flash card with help
	 * marked. The card lookup uses the token with punctuation removed by StringFilter, while the
	 * labels show the raw token.
	 */
	private void gametype4(){
		if(m_class_questionitem_current==null) return;
		// A new list is made for each build, so highlighting only touches this page's buttons.
		m_list_btn_type7_word = new ArrayList<Button>();
		setSelectWordAnswer();
		m_fl_type7.setVisibility(View.VISIBLE);
		
		// The prompt is split on single spaces. Two spaces in a row give an empty token, which
		// still gets a button.
		m_subjectsposition = m_class_questionitem_current.getQuestions().get(0).toString().split(" ");
		final int nwordCount = m_subjectsposition.length;
		m_fl_type7.removeAllViews();
		for (int i = 0; i < nwordCount; i++) {
			Button wordContent = new Button(this);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT	);	
			wordContent.setText(""+m_subjectsposition[i]);
			final String nWord = m_subjectsposition[i];
			wordContent.setTextSize(17);
			wordContent.setTextColor(Color.rgb(80, 93, 102));
			wordContent.setBackgroundResource(R.drawable.shape_btn_word);
			
			wordContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					m_tv_word.setText(nWord);
					m_tv_word_speakup.setText(nWord);
					m_tv_word_speakdown.setText(nWord);
					m_str_flash_word = StringFilter(((TextView) v).getText().toString());
					for (int i = 0; i < m_list_btn_type7_word.size(); i++) {
						Button oButton = m_list_btn_type7_word.get(i);
						oButton.setBackgroundResource(R.drawable.shape_btn_word);
					}
					((Button) v).setBackgroundResource(R.drawable.shape_btn_word_gray);
					wordblankclick();
				}
			});
			m_list_btn_type7_word.add(wordContent);
			m_fl_type7.addView(wordContent,lParams);
		}
	}
	
	/**
	 * Spelling by tapping pieces. There is one underlined slot per entry in the answer list, and
	 * the same pieces appear on buttons in shuffled order. A tap fills the first empty slot. Once
	 * the joined slots are as long as the answer string, they are compared with it as a whole.
	 * Example: answer cat, pieces c, a, t placed as a, c, t gives act, the same length, so it is
	 * scored wrong at once and the explanation is fetched.
	 */
	private void gametype5(){
		if(m_class_questionitem_current==null) return;
		switch (m_class_questionitem_current.getQ_type()) {
		case 1:
			m_tv_type1.setText(m_class_questionitem_current.getQuestions().get(0).toString());
			m_rl_type1.setVisibility(View.VISIBLE);
			break;
		case 2:
			m_iv_type0.setVisibility(View.VISIBLE);
			String nHttpurl =m_application.getFileServerURL() + "/file/?filename=";
			String nParam = "&thumb=" + 0 + "&inside=" + 0;
			imageLoader.displayImage(nHttpurl + m_class_questionitem_current.getQuestions().get(0).toString() + nParam, m_iv_type0, options);
			break;
		default:
			break;
		}
		
		m_ll_answer5.setVisibility(View.VISIBLE);
		List<String> nSpellAnswer = m_class_questionitem_current.getAnswers();
		final int nwordCount = nSpellAnswer.size();
		m_tv_blank5 = new TextView[nwordCount];
		m_btn_answer5 = new Button[nwordCount];
		
		m_ll_type5.setVisibility(View.VISIBLE);
		m_ll_type5.removeAllViews();
		for (int i = 0; i < nwordCount; i++) {
			m_tv_blank5[i] = new TextView(this);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			m_tv_blank5[i].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			m_tv_blank5[i].setTextSize(30);
			m_tv_blank5[i].setGravity(Gravity.CENTER);
			m_tv_blank5[i].setPadding(10, 1, 10, 10);
			m_tv_blank5[i].setTextColor(0xff9a9ea1);
			m_tv_blank5[i].setMinWidth(6);
			// Slots start as spaces, so trim sees them as empty and the button handler can fill
			// them.
			m_tv_blank5[i].setText("  ");
			m_tv_blank5[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before a final answer, tapping a filled slot shows again the button named by
					// the slot's tag and empties the slot.
					if (m_int_isdid == 0&&!((TextView) v).getText().toString().trim().equals("")) {
						int b = (Integer)v.getTag();
						m_btn_answer5[b].setVisibility(Button.VISIBLE);
						((TextView) v).setText(" ");
					}
				}
			});
			m_ll_type5.addView(m_tv_blank5[i],lParams);
		}
		m_ll_answer5.removeAllViews();
		// The shuffled order only decides which piece each button shows. A button's tag is its own
		// index, not the piece's index.
		final int[] nRandomOrder = setRandomOrder(nwordCount);
		for (int i = 0; i < nwordCount; i++) {
			m_btn_answer5[i] = new Button(this);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lParams.setMargins(10, 5, 1, 1);
			m_btn_answer5[i].setTag(i);
			m_btn_answer5[i].setText(""+nSpellAnswer.get(nRandomOrder[i]).toString());
			m_btn_answer5[i].setBackgroundResource(R.drawable.shape_btn_white_blue);

			m_btn_answer5[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The visibility test makes this loop fill only the first empty slot: the
					// button hides itself there, so every later slot fails the test.
					for (int i = 0; i < m_tv_blank5.length; i++) {
						if (m_tv_blank5[i].getText().toString().trim().length() == 0&&((Button) v).getVisibility() == Button.VISIBLE) {
							m_tv_blank5[i].setText(((Button)v).getText().toString());
							m_tv_blank5[i].setTag(v.getTag());
							((Button) v).setVisibility(Button.INVISIBLE);
							
							String anw = "";
							for (int j = 0; j < m_tv_blank5.length; j++) {
								anw += m_tv_blank5[j].getText().toString().trim();
							}
							// The answer is judged only once the joined text, trimmed per slot, is
							// as long as the answer string. Until then, more pieces can be placed
							// or taken back.
							if(anw.length()==m_class_questionitem_current.getAnswer().toString().length()){
								if(anw.equals(m_class_questionitem_current.getAnswer()) ){
									for (int j = 0; j < m_tv_blank5.length; j++) {
										m_tv_blank5[j].setTextColor(0xff4a9202);//green
									}
									QuestionResult nQuestionResult = new QuestionResult();
									nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
									nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
									nQuestionResult.setAnswer(anw);
									nQuestionResult.setAnswerresult(0);
									nQuestionResult.setIshelped(m_integer_ishelp);
									m_list_questionResult.add(nQuestionResult);	
									m_int_answer_status = 1;
									// Scoring follows the same rules as the choice handlers:
									// progress and answerresult 1 only without help, 2 extra
									// points for an old word, and study credit for an old word or
									// for a new word at difficulty 1.
									if(m_integer_ishelp == 0){
										m_int_correct_question_num += 1;
										nQuestionResult.setAnswerresult(1);
										m_progressBar.setProgress(m_int_correct_question_num);
										if(m_class_questionitem_current.getIsnewword() == 0){
											m_int_correct_question_num += 2;
											m_progressBar.setProgress(m_int_correct_question_num);
											if(m_int_study_word == 1){
												m_int_study_word_correctnum += 1;
											}
										}else if(m_class_questionitem_current.getDifficulty() == 1&&m_int_study_word == 1){
											m_int_study_word_correctnum += 1;
										}
									}
								}else{
									// Wrong spelling: recorded with answerresult 0 and the
									// explanation fetched. Setting m_int_isdid below locks the
									// slots.
									QuestionResult nQuestionResult = new QuestionResult();
									nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
									nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
									nQuestionResult.setAnswer(anw);
									nQuestionResult.setAnswerresult(0);
									
									for (int j = 0; j < m_tv_blank5.length; j++) {
										m_tv_blank5[j].setTextColor(0xffff0000);//red
									}
									m_list_questionResult.add(nQuestionResult);
									m_int_answer_status = 0;
									showErrorExplain();
								}
								m_int_isdid = 1;
							}
						}
					}
				}
			});
			m_ll_answer5.addView(m_btn_answer5[i],lParams);
		}
	}
	
	/**
	 * Like gametype5, but each slot's hint is the answer's character at the same index, and each
	 * placement is coloured at once: green when the piece equals that hint, red otherwise. The
	 * whole answer is then compared as in gametype5. substring needs the answer to have at least
	 * as many characters as there are pieces. Fewer than nine pieces fit in one row; from nine on,
	 * the buttons are split over two rows.
	 */
	private void gametype6(){
		if(m_class_questionitem_current==null) return;
				
		switch (m_class_questionitem_current.getQ_type()) {
		case 1:
			m_tv_type1.setText(m_class_questionitem_current.getQuestions().get(0).toString());
			m_rl_type1.setVisibility(View.VISIBLE);
			break;
		case 2:
			m_iv_type0.setVisibility(View.VISIBLE);
			String nHttpurl =m_application.getFileServerURL() + "/file/?filename=";
			String nParam = "&thumb=" + 0 + "&inside=" + 0;
			imageLoader.displayImage(nHttpurl + m_class_questionitem_current.getQuestions().get(0).toString() + nParam, m_iv_type0, options);
			break;
		default:
			break;
		}
		
		m_ll_answer5.setVisibility(View.VISIBLE);
		List<String> nSpellAnswer = m_class_questionitem_current.getAnswers();
		final int nwordCount = nSpellAnswer.size();
		m_tv_blank5 = new TextView[nwordCount];
		m_btn_answer5 = new Button[nwordCount];
		
		m_ll_type5.setVisibility(View.VISIBLE);
		m_ll_type5.removeAllViews();
		String anwers = m_class_questionitem_current.getAnswer();
		for (int i = 0; i < nwordCount; i++) {
			m_tv_blank5[i] = new TextView(this);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			m_tv_blank5[i].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			m_tv_blank5[i].setTextSize(30);
			m_tv_blank5[i].setGravity(Gravity.CENTER);
			m_tv_blank5[i].setPadding(10, 1, 10, 10);
			m_tv_blank5[i].setTextColor(0xff9a9ea1);
			m_tv_blank5[i].setMinWidth(6);
			m_tv_blank5[i].setText(" ");
			// The hint is one character, so the per-slot colour matches only when a piece is a
			// single character equal to it.
			final String blank0 = anwers.substring(i, i+1);
			m_tv_blank5[i].setHint(blank0);
			m_tv_blank5[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_int_isdid == 0&&!((TextView) v).getText().toString().trim().equals("")) {
						int b = (Integer)v.getTag();
						m_btn_answer5[b].setVisibility(Button.VISIBLE);
						((TextView) v).setText(" ");
					}
				}
			});
			m_ll_type5.addView(m_tv_blank5[i],lParams);
		}
		m_ll_answer5.removeAllViews();
		final int[] nRandomOrder = setRandomOrder(nwordCount);
		
		// Under nine pieces everything goes in the first row; otherwise the second row is cleared,
		// shown and filled below.
		if(nwordCount<9){
		for (int i = 0; i < nwordCount; i++) {
			m_btn_answer5[i] = new Button(this);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lParams.setMargins(10, 5, 1, 1);
			m_btn_answer5[i].setTag(i);
			m_btn_answer5[i].setText(""+nSpellAnswer.get(nRandomOrder[i]).toString());
			m_btn_answer5[i].setBackgroundResource(R.drawable.shape_btn_white_blue);

			m_btn_answer5[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < m_tv_blank5.length; i++) {
						if (m_tv_blank5[i].getText().toString().trim().length() == 0&&((Button) v).getVisibility() == Button.VISIBLE) {
							m_tv_blank5[i].setText(((Button)v).getText().toString());
							m_tv_blank5[i].setTag(v.getTag());
							((Button) v).setVisibility(Button.INVISIBLE);
							// The placed slot is coloured by comparing the piece with that slot's
							// hint before the full answer is checked.
							String blank = m_tv_blank5[i].getHint().toString();
							
							String answer = ((Button) v).getText().toString();
							if(blank.equals(answer)){
								m_tv_blank5[i].setTextColor(0xff4a9202);//green
							}else{
								m_tv_blank5[i].setTextColor(0xffff0000);//red
							}
							
							String anw = "";
							for (int j = 0; j < m_tv_blank5.length; j++) {
								anw += m_tv_blank5[j].getText().toString().trim();
							}
							if(anw.length()==m_class_questionitem_current.getAnswer().toString().length()){
								if(anw.equals(m_class_questionitem_current.getAnswer()) ){
									for (int j = 0; j < m_tv_blank5.length; j++) {
										m_tv_blank5[j].setTextColor(0xff4a9202);//green
									}
									QuestionResult nQuestionResult = new QuestionResult();
									nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
									nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
									nQuestionResult.setAnswer(anw);
									nQuestionResult.setAnswerresult(0);
									m_list_questionResult.add(nQuestionResult);	
									m_int_answer_status = 1;
									if(m_integer_ishelp == 0){
										m_int_correct_question_num += 1;
										nQuestionResult.setAnswerresult(1);
										m_progressBar.setProgress(m_int_correct_question_num);
										if(m_class_questionitem_current.getIsnewword() == 0){
											m_int_correct_question_num += 2;
											m_progressBar.setProgress(m_int_correct_question_num);
											if(m_int_study_word == 1){
												m_int_study_word_correctnum += 1;
											}
										}else if(m_class_questionitem_current.getDifficulty() == 1&&m_int_study_word == 1){
											m_int_study_word_correctnum += 1;
										}
									}
								}else{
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
			});
			m_ll_answer5.addView(m_btn_answer5[i],lParams);
		}
		}else{
			m_ll_answer51.removeAllViews();
			m_ll_answer51.setVisibility(View.VISIBLE);
			// The first row takes half the pieces, rounded down, and the second the rest, so nine
			// pieces split 4 and 5 and ten split 5 and 5.
			int intHalf = nwordCount/2;
			for (int i = 0; i < intHalf; i++) {
				m_btn_answer5[i] = new Button(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				lParams.setMargins(10, 5, 1, 1);
				m_btn_answer5[i].setTag(i);
				m_btn_answer5[i].setText(""+nSpellAnswer.get(nRandomOrder[i]).toString());
				m_btn_answer5[i].setBackgroundResource(R.drawable.shape_btn_white_blue);

				m_btn_answer5[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < m_tv_blank5.length; i++) {
							if (m_tv_blank5[i].getText().toString().trim().length() == 0&&((Button) v).getVisibility() == Button.VISIBLE) {
								m_tv_blank5[i].setText(((Button)v).getText().toString());
								m_tv_blank5[i].setTag(v.getTag());
								((Button) v).setVisibility(Button.INVISIBLE);
								String blank = m_tv_blank5[i].getHint().toString();
								
								String answer = ((Button) v).getText().toString();
								if(blank.equals(answer)){
									m_tv_blank5[i].setTextColor(0xff4a9202);//green
								}else{
									m_tv_blank5[i].setTextColor(0xffff0000);//red
								}
								
								String anw = "";
								for (int j = 0; j < m_tv_blank5.length; j++) {
									anw += m_tv_blank5[j].getText().toString().trim();
								}
								if(anw.length()==m_class_questionitem_current.getAnswer().toString().length()){
									if(anw.equals(m_class_questionitem_current.getAnswer()) ){
										for (int j = 0; j < m_tv_blank5.length; j++) {
											m_tv_blank5[j].setTextColor(0xff4a9202);//green
										}
										QuestionResult nQuestionResult = new QuestionResult();
										nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
										nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
										nQuestionResult.setAnswer(anw);
										nQuestionResult.setAnswerresult(0);
										m_list_questionResult.add(nQuestionResult);	
										m_int_answer_status = 1;
										if(m_integer_ishelp == 0){
											m_int_correct_question_num += 1;
											nQuestionResult.setAnswerresult(1);
											m_progressBar.setProgress(m_int_correct_question_num);
											if(m_class_questionitem_current.getIsnewword() == 0){
												m_int_correct_question_num += 2;
												m_progressBar.setProgress(m_int_correct_question_num);
												if(m_int_study_word == 1){
													m_int_study_word_correctnum += 1;
												}
											}else if(m_class_questionitem_current.getDifficulty() == 1&&m_int_study_word == 1){
												m_int_study_word_correctnum += 1;
											}
										}
									}else{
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
				});
				m_ll_answer5.addView(m_btn_answer5[i],lParams);
			}
			for (int i = intHalf; i < nwordCount; i++) {
				m_btn_answer5[i] = new Button(this);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				lParams.setMargins(10, 5, 1, 1);
				m_btn_answer5[i].setTag(i);
				m_btn_answer5[i].setText(""+nSpellAnswer.get(nRandomOrder[i]).toString());
				m_btn_answer5[i].setBackgroundResource(R.drawable.shape_btn_white_blue);

				m_btn_answer5[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < m_tv_blank5.length; i++) {
							if (m_tv_blank5[i].getText().toString().trim().length() == 0&&((Button) v).getVisibility() == Button.VISIBLE) {
								m_tv_blank5[i].setText(((Button)v).getText().toString());
								m_tv_blank5[i].setTag(v.getTag());
								((Button) v).setVisibility(Button.INVISIBLE);
								String blank = m_tv_blank5[i].getHint().toString();
								
								String answer = ((Button) v).getText().toString();
								if(blank.equals(answer)){
									m_tv_blank5[i].setTextColor(0xff4a9202);//green
								}else{
									m_tv_blank5[i].setTextColor(0xffff0000);//red
								}
								
								String anw = "";
								for (int j = 0; j < m_tv_blank5.length; j++) {
									anw += m_tv_blank5[j].getText().toString().trim();
								}
								if(anw.length()==m_class_questionitem_current.getAnswer().toString().length()){
									if(anw.equals(m_class_questionitem_current.getAnswer()) ){
										for (int j = 0; j < m_tv_blank5.length; j++) {
											m_tv_blank5[j].setTextColor(0xff4a9202);//green
										}
										QuestionResult nQuestionResult = new QuestionResult();
										nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
										nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
										nQuestionResult.setAnswer(anw);
										nQuestionResult.setAnswerresult(0);
										m_list_questionResult.add(nQuestionResult);	
										m_int_answer_status = 1;
										if(m_integer_ishelp == 0){
											m_int_correct_question_num += 1;
											nQuestionResult.setAnswerresult(1);
											m_progressBar.setProgress(m_int_correct_question_num);
											if(m_class_questionitem_current.getIsnewword() == 0){
												m_int_correct_question_num += 2;
												m_progressBar.setProgress(m_int_correct_question_num);
												if(m_int_study_word == 1){
													m_int_study_word_correctnum += 1;
												}
											}else if(m_class_questionitem_current.getDifficulty() == 1&&m_int_study_word == 1){
												m_int_study_word_correctnum += 1;
											}
										}
									}else{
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
				});
				m_ll_answer51.addView(m_btn_answer5[i],lParams);
			}
		}
	}
	
	/**
	 * Fill-in sentence. Tokens containing ######## become empty underlined slots, the others word
	 * buttons. A token with any digit gets no tap listener and stays out of the highlight list.
	 * The choices use the four-button set, and click_select_word writes a correct choice into
	 * every slot.
	 */
	private void gametype7(){
		if(m_class_questionitem_current==null) return;
		m_list_btn_type7_word = new ArrayList<Button>();
		m_list_btn_type7_blank = new ArrayList<Button>();
		
		setSelectWordAnswer();
		m_fl_type7.setVisibility(View.VISIBLE);
		
		m_subjectsposition = m_class_questionitem_current.getQuestions().get(0).toString().split(" ");
		final int nwordCount = m_subjectsposition.length;
		m_fl_type7.removeAllViews();
		for (int i = 0; i < nwordCount; i++) {
			final Button wordContent = new Button(this);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT	);	
			// A slot's tag keeps the token's index in the sentence. Slots collect in
			// m_list_btn_type7_blank for click_select_word to fill.
			if(m_subjectsposition[i].contains("########")){
				m_btn_blank1 = new Button(this);
				m_btn_blank1.setText("");
				m_btn_blank1.setTag(i);
				m_btn_blank1.setTextSize(17);
				m_btn_blank1.setTextColor(0xff4a9202);//green
				m_btn_blank1.setBackgroundResource(R.drawable.btn_bottomline);
				m_fl_type7.addView(m_btn_blank1,lParams);	
				m_list_btn_type7_blank.add(m_btn_blank1);
			}else{		
				wordContent.setText(""+m_subjectsposition[i]);
				final String nWord = m_subjectsposition[i];
				wordContent.setTextSize(17);
				wordContent.setTag(i);
				wordContent.setTextColor(Color.rgb(80, 93, 102));
				wordContent.setBackgroundResource(R.drawable.shape_btn_word);
				
				// The flash card lookup only applies to tokens without digits.
				if(!m_subjectsposition[i].matches(".*\\d.*")){
					wordContent.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							m_tv_word.setText(nWord);
							m_tv_word_speakup.setText(nWord);
							m_tv_word_speakdown.setText(nWord);
							m_str_flash_word = StringFilter(((TextView) v).getText().toString());
							for (int i = 0; i < m_list_btn_type7_word.size(); i++) {
								Button oButton = m_list_btn_type7_word.get(i);
								oButton.setBackgroundResource(R.drawable.shape_btn_word);
							}
							((Button) v).setBackgroundResource(R.drawable.shape_btn_word_gray);
							wordblankclick();
						}
					});	
					m_list_btn_type7_word.add(wordContent);
				}		
				m_fl_type7.addView(wordContent,lParams);
				
			}
		}
	}
	
	/**
	 * Makes the type 2 prompt label visible. This builder sets no text and builds no answer
	 * controls.
	 */
	private void gametype8(){
		m_tv_type2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Five-pair matching task. The two lists are set unshuffled, and the two tap handlers do the
	 * pairing.
	 */
	private void gametype9(){
		if(m_class_questionitem_current==null) return;
		
		setSelectFiveWordAnswer();//5+5问答
	}
	
	/**
	 * Fills buttons A to D with answers 0 to 3 in a shuffled order. The list needs at least four
	 * entries, and entries past the fourth are never shown. The correct button is later found by
	 * its text, not by its position.
	 */
	private void setSelectWordAnswer(){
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
	 * Each answer is a label and a file name joined by ########. The label goes on the choice and
	 * the file name builds a thumbnail URL with thumb=1. The same shuffled index drives each label
	 * and image, so every pair stays together. An entry without the separator makes index 1 throw.
	 */
	private void setSelectPictureAnswer(){
		m_tv_type2.setText(m_class_questionitem_current.getQuestions().get(0).toString());
		List<String> nAnswers = m_class_questionitem_current.getAnswers();
		m_ll_selectab2.setVisibility(View.VISIBLE);
		m_ll_selectcd2.setVisibility(View.VISIBLE);
		int[] nRandomOrder = setRandomOrder(4);
		m_tv_selecta2.setText(((nAnswers.get(nRandomOrder[0]).toString().split("########"))[0]));
		m_tv_selectb2.setText(((nAnswers.get(nRandomOrder[1]).toString().split("########"))[0]));
		m_tv_selectc2.setText(((nAnswers.get(nRandomOrder[2]).toString().split("########"))[0]));
		m_tv_selectd2.setText(((nAnswers.get(nRandomOrder[3]).toString().split("########"))[0]));
		String nHttpurl =m_application.getFileServerURL() + "/file/?filename=";
		String nParam = "&thumb=" + 1 + "&inside=" + 0;
		imageLoader.displayImage(nHttpurl + ((nAnswers.get(nRandomOrder[0]).toString().split("########"))[1]) + nParam, m_iv_selecta2, options);
		imageLoader.displayImage(nHttpurl + ((nAnswers.get(nRandomOrder[1]).toString().split("########"))[1]) + nParam, m_iv_selectb2, options);
		imageLoader.displayImage(nHttpurl + ((nAnswers.get(nRandomOrder[2]).toString().split("########"))[1]) + nParam, m_iv_selectc2, options);
		imageLoader.displayImage(nHttpurl + ((nAnswers.get(nRandomOrder[3]).toString().split("########"))[1]) + nParam, m_iv_selectd2, options);
	}
	
	/**
	 * Same shuffle as setSelectWordAnswer, applied to the second button set, which is shown here
	 * and hidden again by nextQuestionInit.
	 */
	private void setSelectWordTransAnswer(){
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
	 * Puts question entries 0 to 4 on the five slot labels and answer entries 0 to 4 on the five
	 * buttons without shuffling. A pair counts as correct when slot and button share an index, and
	 * both lists need five entries.
	 */
	private void setSelectFiveWordAnswer(){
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
	 * Toggles the flash card for the prompt word. When the card is hidden and the game type is not
	 * 0, 2, 5 or 6, it fetches the card, closes any explanation and marks help if the question is
	 * still unanswered. When the card is shown, it hides it. For types 0, 2, 5 and 6, a tap while
	 * the card is hidden does nothing.
	 */
	private void wordclick(){
		if(!m_bool_visible){
			if(!(m_int_gametype==0 || m_int_gametype==2 || m_int_gametype==5 || m_int_gametype==6)){
				getDataFlashCard(m_bool_isCache);
				hideErrorExplain();
				m_integer_ishelp = 0;
				if(m_int_isdid == 0 ){
					m_integer_ishelp = 1;
				}
			}
		}else{
			hideFlashCard();
		}
	}
	
	/**
	 * Fetches the card for a tapped sentence word without any game-type filter, raises the answer
	 * area, and marks help if the question is still unanswered.
	 */
	private void wordblankclick(){
		m_btn_speakup.setVisibility(View.GONE);
		getDataFlashCard(m_bool_isCache);
		upAnswer();
		m_integer_ishelp = 0;
		if(m_int_isdid == 0 ){
			m_integer_ishelp = 1;
		}
	}
	
	/**
	 * Re-enables all twelve choice controls and closes the explanation. nextQuestion calls it for
	 * each new question.
	 */
	private void click_select_enable_true(){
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
	 * Disables all twelve choice controls, so only the first tap on a question is judged.
	 */
	private void click_select_enable_false(){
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
	 * Judges a tap on choice buttons A to D. Controls are disabled and the question marked
	 * answered before anything else, so one tap is final. A wrong tap turns red, the button whose
	 * text equals the answer turns green, the result is recorded with answerresult 0, and the
	 * explanation is fetched.
	 */
	private void click_select_word(Button nButton){
		click_select_enable_false();
		m_int_isdid = 1;
		if(m_class_questionitem_current==null) return;
		String selectText = nButton.getText().toString().trim();
		String selectAnswer = m_class_questionitem_current.getAnswer();
		if(!selectText.equals(selectAnswer)){
			//答案错误
			nButton.setBackgroundResource(R.drawable.shape_btn_red);
			nButton.setTextColor(0xffffffff);
			for (int i = 0; i < m_list_btn_selects.size(); i++) {
				Button oButton = m_list_btn_selects.get(i);
				// The correct button is found by exact text match, so an answer that matches no
				// shown button leaves none green.
				if(oButton.getText().equals(selectAnswer)){
					oButton.setBackgroundResource(R.drawable.shape_btn_green);
					oButton.setTextColor(0xffffffff);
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
			return;
		}
		else{
			//答案正确
			if(m_class_questionitem_current.getGametype()==7){
				// In a fill-in sentence, the correct word is written into every blank.
				for (int i = 0; i < m_list_btn_type7_blank.size(); i++) {
					TextView nTextView = m_list_btn_type7_blank.get(i);
					nTextView.setText(selectText);
				}
			}
			nButton.setBackgroundResource(R.drawable.shape_btn_green);
			nButton.setTextColor(0xffffffff);
			QuestionResult nQuestionResult = new QuestionResult();
			nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
			nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
			nQuestionResult.setAnswer(selectText);
			nQuestionResult.setAnswerresult(0);
			m_list_questionResult.add(nQuestionResult);
			
			m_int_answer_status = 1;
			// Without help: +1 progress and answerresult 1. An old word adds 2 more. Study credit
			// goes to an old word, or to a new word at difficulty 1, while the study-word flag is
			// set. Example: an old word answered right first try moves the bar from 0 to 3.
			if(m_integer_ishelp == 0){
				m_int_correct_question_num += 1;
				m_progressBar.setProgress(m_int_correct_question_num);
				nQuestionResult.setAnswerresult(1);
				if(m_class_questionitem_current.getIsnewword() == 0){
					m_int_correct_question_num += 2;
					m_progressBar.setProgress(m_int_correct_question_num);
					if(m_int_study_word == 1){
						m_int_study_word_correctnum += 1;
					}
				}else if(m_class_questionitem_current.getDifficulty() == 1&&m_int_study_word == 1){
					m_int_study_word_correctnum += 1;
				}
			}else if(m_class_questionitem_current.getGametype()==7){
				m_int_study_word_correctnum += 1;
				nQuestionResult.setAnswerresult(1);
			}
			
		}
		
	}

	/**
	 * Judges a tap on one of the four picture choices by comparing its label with the part of the
	 * answer before ########. It then colours, records and scores like click_select_word.
	 */
	private void click_select_pictures(LinearLayout nLinearLayout,TextView nTextView){
		click_select_enable_false();
		m_int_isdid = 1;
		if(m_class_questionitem_current==null) return;
		
		String selectText = nTextView.getText().toString().trim();
		// Only the label part of the stored answer is compared; the file name after the separator
		// is ignored.
		String selectAnswer = m_class_questionitem_current.getAnswer().split("########")[0];
		if(!selectText.equals(selectAnswer)){
			//答案错误
			nLinearLayout.setBackgroundResource(R.drawable.shape_layout_btn_red);
			for (int i = 0; i < m_list_tv_selects.size(); i++) {
				TextView oTextView = m_list_tv_selects.get(i);
				if(oTextView.getText().equals(selectAnswer)){
					m_list_ll_selects.get(i).setBackgroundResource(R.drawable.shape_layout_btn_green);
					oTextView.setTextColor(0xffffffff);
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
			return;
		}
		else{
			//答案正确
			nLinearLayout.setBackgroundResource(R.drawable.shape_layout_btn_green);
			nTextView.setTextColor(0xffffffff);
			QuestionResult nQuestionResult = new QuestionResult();
			nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
			nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
			nQuestionResult.setAnswer(selectText);
			nQuestionResult.setAnswerresult(0);
			m_list_questionResult.add(nQuestionResult);
			
			m_int_answer_status = 1;
			if(m_integer_ishelp == 0){
				m_int_correct_question_num += 1;
				nQuestionResult.setAnswerresult(1);
				m_progressBar.setProgress(m_int_correct_question_num);
				if(m_class_questionitem_current.getIsnewword() == 0){
					m_int_correct_question_num += 2;
					m_progressBar.setProgress(m_int_correct_question_num);
					if(m_int_study_word == 1){
						m_int_study_word_correctnum += 1;
					}
				}else if(m_class_questionitem_current.getDifficulty() == 1&&m_int_study_word == 1){
					m_int_study_word_correctnum += 1;
				}
			}
		}
	}
	
	/**
	 * Judges the second button set after StringFilter removes punctuation on both sides and trims.
	 * For example, a button reading apple; matches the answer apple. The rest follows
	 * click_select_word, with no fill-in handling.
	 */
	private void click_select_word4(Button nButton){
		click_select_enable_false();
		m_int_isdid = 1;
		if(m_class_questionitem_current==null) return;
		// The recorded answer is the filtered text, not the raw button label.
		String selectText = StringFilter(nButton.getText().toString().trim());
		String selectAnswer = StringFilter(m_class_questionitem_current.getAnswer());
		if(!selectText.equals(selectAnswer)){
			//答案错误
			nButton.setBackgroundResource(R.drawable.shape_btn_red);
			nButton.setTextColor(0xffffffff);
			for (int i = 0; i < m_list_btn_selects4.size(); i++) {
				Button oButton = m_list_btn_selects4.get(i);
				if(StringFilter(oButton.getText().toString()).equals(StringFilter(selectAnswer))){
					oButton.setBackgroundResource(R.drawable.shape_btn_green);
					oButton.setTextColor(0xffffffff);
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
			return;
		}
		else{
			//答案正确
			nButton.setBackgroundResource(R.drawable.shape_btn_green);
			nButton.setTextColor(0xffffffff);
			QuestionResult nQuestionResult = new QuestionResult();
			nQuestionResult.setWordid(m_class_questionitem_current.getWordid());
			nQuestionResult.setDemoid(m_class_questionitem_current.getDemosid());
			nQuestionResult.setAnswer(selectText);
			nQuestionResult.setAnswerresult(0);
			m_list_questionResult.add(nQuestionResult);
			
			m_int_answer_status = 1;
			if(m_integer_ishelp == 0){
				m_int_correct_question_num += 1;
				nQuestionResult.setAnswerresult(1);
				m_progressBar.setProgress(m_int_correct_question_num);
				if(m_class_questionitem_current.getIsnewword() == 0){
					m_int_correct_question_num += 2;
					m_progressBar.setProgress(m_int_correct_question_num);
					if(m_int_study_word == 1){
						m_int_study_word_correctnum += 1;
					}
				}else if(m_class_questionitem_current.getDifficulty() == 1&&m_int_study_word == 1){
					m_int_study_word_correctnum += 1;
				}
			}

		}
	}
	
	/**
	 * Handles a tap on one of the five target slots of the matching task. A slot pick counts
	 * toward the pair unless a slot was also the last pick, so tapping two slots in a row just
	 * moves the selection. Example: slot 2 then button 3 gives clicks 1 then 2; slot 2 shows
	 * button 3's text, the button hides, the slot stores index 3 and stays in state 1 because 2
	 * differs from 3. m_int_isdid stays 0, so the page cannot be swiped; completing the task saves
	 * instead.
	 */
	private void click_select_five_chinese(TextView nTextView,TextView nTextView_Line){
		click_select_enable_false();
		m_int_isdid = 0;
		if(m_int_five_issubmit == 0){
			// Tapping a filled slot undoes it. getImeOptions holds the index of the English button
			// placed here, and that button is shown again; the slot is marked unmatched.
			if(nTextView.getText().toString().trim().length()>0){
				m_int_five_chinese_tag = (Integer) nTextView.getTag();
				m_five_isselected[m_int_five_chinese_tag] = 0;
				m_btn_five_answer9[nTextView.getImeOptions()].setText(nTextView.getText());
				m_btn_five_answer9[nTextView.getImeOptions()].setVisibility(View.VISIBLE);
				nTextView.setText("");
				nTextView.setTextColor(Color.BLACK);
				m_int_five_count--;
			}else{
				// Starting a pair, or switching from a button pick, counts as a new side.
				// Re-picking a slot only replaces the index.
				if(m_int_five_status>-1){
					m_int_five_clicks++;
					m_int_five_chinese_tag = (Integer) nTextView.getTag();
				}else{
					m_int_five_chinese_tag = (Integer) nTextView.getTag();
				}
				m_int_five_status = -1;
				// Two sides picked: the pair uses this slot, the last picked button index and its
				// text in m_str_five_word. The button index is kept in the slot's ime options, so
				// the undo path above can find the button again.
				if(m_int_five_clicks==2){
					m_int_five_clicks = 0;
					m_int_five_status = 0;//clear
					m_five_isselected[m_int_five_chinese_tag] = 1;//已选
					m_tv_five_type_answer9[m_int_five_chinese_tag].setImeOptions(m_int_five_english_tag);
				}else{
					return;
				}

				if((m_class_questionitem_current!=null)){
					// Matching indices mark the slot as correct (state 2). Otherwise it keeps
					// state 1, set just above.
					if(m_int_five_chinese_tag==m_int_five_english_tag){
						m_btn_five_answer9[m_int_five_english_tag].setVisibility(View.INVISIBLE);
						m_tv_five_type_answer9[m_int_five_chinese_tag].setText(m_str_five_word);
						m_int_five_count++;
						m_five_isselected[m_int_five_chinese_tag] = 2;
						// After the fourth pair, fiveWordAuto places the remaining slot and button
						// and colours all five. The task then adds one progress point and sends
						// the save.
						if(m_int_five_count==4){
							fiveWordAuto(1);
							m_int_answer_status = 1;
							m_int_correct_question_num += 1;
							m_progressBar.setProgress(m_int_correct_question_num);
							// m_int_issave makes sure only one save request is sent until one fails.
							if(m_int_issave == 0){
								m_int_issave = 1;
								showProgress(this); 
								saveData();
							}
						}
					}else{
						m_btn_five_answer9[m_int_five_english_tag].setVisibility(View.INVISIBLE);
						m_tv_five_type_answer9[m_int_five_chinese_tag].setText(m_str_five_word);
						m_int_five_count++;	
						if(m_int_five_count == 4){
							fiveWordAuto(0);		
							m_int_answer_status = 1;
							m_int_correct_question_num += 1;
							m_progressBar.setProgress(m_int_correct_question_num);
							if(m_int_issave == 0){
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
	
	/**
	 * Mirror of the slot handler for the five buttons. A button pick stores its index and text,
	 * and counts toward the pair unless a button was also the last pick. When this tap completes a
	 * pair, the button goes into the slot picked earlier, with the same correctness marking and
	 * the same save after the fourth pair.
	 */
	private void click_select_five_english(Button nButton){
		click_select_enable_false();
		m_int_isdid = 0;
		if(m_int_five_issubmit == 0){
			// Starting a pair, or switching from a slot pick, counts as a new side. Re-picking a
			// button only replaces the index and text.
			if(m_int_five_status<1){
				m_int_five_clicks++;
				m_int_five_english_tag = (Integer) nButton.getTag();
			}else{
				m_int_five_english_tag = (Integer) nButton.getTag();
			}	
			m_int_five_status = 1;
			m_str_five_word = nButton.getText().toString();
			// Both sides are now known. The slot picked earlier is marked paired and given this
			// button's index.
			if(m_int_five_clicks==2){
				m_int_five_clicks = 0;
				m_int_five_status = 0;//clear
				m_five_isselected[m_int_five_chinese_tag] = 1;//已选
				m_tv_five_type_answer9[m_int_five_chinese_tag].setImeOptions(m_int_five_english_tag);
			}else{
				return;
			}
			
			if((m_class_questionitem_current!=null)){
				if(m_int_five_chinese_tag==m_int_five_english_tag){
					m_btn_five_answer9[m_int_five_english_tag].setVisibility(View.INVISIBLE);
					m_tv_five_type_answer9[m_int_five_chinese_tag].setText(m_str_five_word);
					m_int_five_count++;
					m_five_isselected[m_int_five_chinese_tag] = 2;
					if(m_int_five_count==4){
						fiveWordAuto(1);
						m_int_answer_status = 1;
						m_int_correct_question_num += 1;
						m_progressBar.setProgress(m_int_correct_question_num);
						if(m_int_issave == 0){
							m_int_issave = 1;
							showProgress(this); 
							saveData();
						}
					}
				}else{
					m_btn_five_answer9[m_int_five_english_tag].setVisibility(View.INVISIBLE);
					m_tv_five_type_answer9[m_int_five_chinese_tag].setText(m_str_five_word);
					m_int_five_count++;	
					if(m_int_five_count == 4){
						fiveWordAuto(0);	
						m_int_answer_status = 1;
						m_int_correct_question_num += 1;
						m_progressBar.setProgress(m_int_correct_question_num);
						if(m_int_issave == 0){
							m_int_issave = 1;
							showProgress(this); 
							saveData();
						}
					}
				}
				
			
			}
		}
	}
	
	/**
	 * Places the last pair and shows the result. The scans keep the last still-visible button and
	 * the last slot still in state 0, and pair them. The result is marked correct when their
	 * indices match.
	 */
	private void fiveWordAuto(int isError){//自动填入最后一对，并标出对错
		for (int i = 0; i < 5; i++) {
			if(m_btn_five_answer9[i].getVisibility() == View.VISIBLE){
				m_str_five_word = m_btn_five_answer9[i].getText().toString();
				m_int_five_english_tag = i;
			}
		}
		// Scans for the last slot still in state 0.
		for (int i = 0; i < 5; i++) {
			if(m_five_isselected[i] == 0){//未选
				m_int_five_chinese_tag = i;//中文
			}
		}
		
		m_tv_five_type_answer9[m_int_five_chinese_tag].setText(m_str_five_word);
		m_btn_five_answer9[m_int_five_english_tag].setVisibility(View.INVISIBLE);
		m_tv_five_type_answer9[m_int_five_chinese_tag].setImeOptions(m_int_five_english_tag);
		if(m_int_five_chinese_tag==m_int_five_english_tag){
			m_five_isselected[m_int_five_chinese_tag] = 2;
		}
		
		// Slots in state 2 turn green and all others red, including pairs that were placed but
		// mismatched.
		for (int i = 0; i < 5; i++) {//for正确错误色
			if(m_five_isselected[i] == 2){//正确
				m_tv_five_type_answer9[i].setTextColor(0xff4a9202);
			}else{
				m_tv_five_type_answer9[i].setTextColor(0xffeb4947);
			}
		}
		// The task is closed; both handlers now ignore taps until nextQuestion starts a new
		// question.
		m_int_five_issubmit = 1;
		
	}
	
	
	/**
	 * Reschedules the word just answered and loads the next question. In cycle one each word gets
	 * its first question. The result is stored as a new StudyResult and, unless the word is
	 * retired, a new QuestionStatus. m_int_question_position then jumps by the word's block: four
	 * slots for an old word, six for a new one. From cycle two on, the word's status is updated in
	 * place from the answer, the help flag and the cycle count, and retired words are removed.
	 * Afterwards m_int_word_position moves to the next word, wrapping to 0 and raising the cycle,
	 * and that word's status gives the next position.
	 */
	private void nextQuestion() { 
		int n_question_position = m_int_question_position;
		if(m_int_cycle_counts==1){
			StudyResult nStudyResult = new StudyResult();
			nStudyResult.setWordid(m_long_word_id);
			nStudyResult.setIshelped(m_integer_ishelp);
			nStudyResult.setIsback(1);
			nStudyResult.setWord(m_str_answerword);
			// Wrong first answer: the same question comes back next cycle with an error count of
			// 1, at difficulty 2 for an old word and 1 for a new one.
			if(m_int_answer_status==0){
				n_question_position = this.m_int_question_position;
				m_int_question_position_small = 1;
				m_int_error_counts = 1;
				nStudyResult.setIspass(0);
				if(m_int_new_word == 0){
					m_int_question_difficulty = 2;
				}else{
					m_int_question_difficulty = 1;
				}
			}
			else{
				nStudyResult.setIspass(1);
				// Unhelped correct first answer: an old word is retired at once and gets no
				// status. A new word jumps two slots ahead to difficulty 2.
				if(m_integer_ishelp==0){
					nStudyResult.setIsback(0);
					if(m_int_new_word == 0){
						m_int_word_counts--;
						m_int_isdelete = 1;
					}else{
						n_question_position = this.m_int_question_position+2;
						m_int_question_difficulty = 2;
						m_int_question_position_small = 1;
						m_int_error_counts = 0;
					}
				}else{
					// Helped correct first answer: the word moves to the neighbouring question
					// (+1) as the second of its pair, with its error count cleared.
					if(m_int_new_word == 0){
						n_question_position = this.m_int_question_position+1;
						m_int_question_difficulty = 2;
						m_int_question_position_small = 2;
						m_int_error_counts = 0;
					}else{
						n_question_position = this.m_int_question_position+1;
						m_int_question_difficulty = 1;
						m_int_question_position_small = 2;
						m_int_error_counts = 0;
					}
				}
			}
			m_list_studyResult.add(nStudyResult);
			// A retired word gets no status, which keeps m_questionsstutas and the later word
			// index in step.
			if(m_int_isdelete == 0){
				QuestionStatus Qquestionsstutas_current = new QuestionStatus();
				Qquestionsstutas_current.setPosition(n_question_position);
				Qquestionsstutas_current.setPosition_small(m_int_question_position_small);
				Qquestionsstutas_current.setDifficulty(m_int_question_difficulty);
				Qquestionsstutas_current.setCounts(m_int_error_counts);
				m_questionsstutas.add(Qquestionsstutas_current);
			}
			// While words remain in this cycle, the position skips past the current word's four or
			// six slots to the next word's first question.
			if(this.m_int_word_position < m_int_word_counts){
				if(m_int_new_word == 0){
					this.m_int_question_position += 4;
				}else{
					this.m_int_question_position += 6;
				}
			}else{
				// Reached in cycle one only when the word just retired was the last one, which
				// drops the word count to the current index. The first status is loaded, the word
				// index is set to -1 and the cycle to 2, so the steps below land on word 0 without
				// raising the cycle again. Example: with two words where the second is old and
				// right first try, the count drops to 1, index 1 is not below 1, and cycle 2
				// starts with word 0.
				if(m_questionsstutas.size()>0){
					m_questionsstutas_current = m_questionsstutas.get(0);
					m_int_question_position = m_questionsstutas_current.getPosition();
					m_int_question_position_small = m_questionsstutas_current.getPosition_small();
					m_int_question_difficulty = m_questionsstutas_current.getDifficulty();
					m_int_error_counts = m_questionsstutas_current.getCounts();
					this.m_int_word_position = -1;
					m_int_cycle_counts = 2;
				}else{
					//题目完成，开始保存进度
					if(m_int_issave == 0){
						m_int_issave = 1;	
						showProgress(this); 
						saveData();
					}
				}
			}
		}
		else if(m_int_cycle_counts>1){
			// The question's seq is used as the index of its word's StudyResult, which is updated
			// in place.
			StudyResult nStudyResult = m_list_studyResult.get(m_int_seq);
			Integer nIsPass = nStudyResult.getIspass();
			nStudyResult.setIshelped(m_integer_ishelp);
			if(m_int_word_counts>0){
				if(m_int_answer_status==0){
					// Below cycle 9 a wrong answer may be retried. From cycle 9 on it retires the
					// word and saves.
					if(m_int_cycle_counts<COMMON_NEW_CYCLE_MOST_COUNTS){
						if(m_int_new_word == 0){
							if(m_int_cycle_counts<COMMON_OLD_CYCLE_MOST_COUNTS){
								// Old word: the same question repeats while the error count is
								// below 3; then the count resets and the position jumps two slots.
								// Starting from the count of 1 set in cycle one, wrong answers in
								// cycles 2 and 3 repeat the question and cycle 4 moves on.
								if(m_int_error_counts < COMMON_ERROR_MOST_COUNTS){
									n_question_position = this.m_int_question_position;
									m_int_error_counts ++;
								}else{
									m_int_error_counts = 0;
									n_question_position = this.m_int_question_position + 2;	
								}
							}else{//老词第六个答错，直接删除
								// The status is removed at the current word index, and the index
								// is stepped back below so that the next word, now at this index,
								// comes next.
								m_questionsstutas.remove(this.m_int_word_position);//出去已删除问题的信息
								m_int_word_counts--;
								m_int_isdelete = 1;
							}
						}else{
							// New word: the question repeats while the error count is below 2;
							// then the word switches to the other question of its pair.
							if(m_int_error_counts < COMMON_ERROR_MOST_COUNTS-1){
								n_question_position = this.m_int_question_position;
								m_int_error_counts ++;
							}else{
								m_int_error_counts = 0;
								if(this.m_int_question_position_small==1){
									n_question_position = this.m_int_question_position + 1;
									m_int_question_position_small = 2;
								}else{
									n_question_position = this.m_int_question_position - 1;
									m_int_question_position_small = 1;
								}
							}
						}
					}else{
						// Cycle 9 or later: a wrong answer retires the word and a save is sent.
						m_questionsstutas.remove(this.m_int_word_position);//出去已删除问题的信息
						m_int_word_counts--;
						m_int_isdelete = 1;
						if(m_int_issave == 0){
							m_int_issave = 1;
							showProgress(this); 
							saveData();
						}
					}
				}else{
					if(m_int_cycle_counts<COMMON_NEW_CYCLE_MOST_COUNTS){
						// Unhelped correct answer in a later cycle: an old word is retired. A new
						// word climbs one difficulty and skips to the next pair, or is retired
						// once its difficulty has reached 3.
						if(m_integer_ishelp==0){//不是帮助
							nStudyResult.setIsback(0);
							if(m_int_new_word == 0){
								m_questionsstutas.remove(this.m_int_word_position);//出去已删除问题的信息
								m_int_word_counts--;
								m_int_isdelete = 1;
							}else{
								// Two slots ahead is the first question of the next pair, matching
								// the +2 used in cycle one.
								if(m_int_question_difficulty<COMMON_NEW_WORD_DIFFICULT){
									n_question_position = this.m_int_question_position + 2;
									m_int_question_difficulty++;
									m_int_question_position_small = 1;
									m_int_error_counts = 0;
								}else{
									m_questionsstutas.remove(this.m_int_word_position);//出去已删除问题的信息
									m_int_word_counts--;
									m_int_isdelete = 1;
									// Retiring the last new word sends the save right here.
									if(m_int_word_counts==0){
										if(m_int_issave == 0){
											m_int_issave = 1;
											showProgress(this); 
											saveData();
										}
									}
								}
							}
							// A word that failed in cycle one is recorded as passed once answered
							// right without help.
							if(nIsPass.intValue() == 0){
								nStudyResult.setIspass(1);
							}
						}else{//是帮助
							// A helped correct answer keeps the difficulty and switches to the
							// other question of the pair. Old and new words are handled the same
							// way here.
							if(m_int_new_word == 0){
								m_int_error_counts = 0;
								if(this.m_int_question_position_small==1){
									n_question_position = this.m_int_question_position + 1;
									m_int_question_position_small = 2;
								}else{
									n_question_position = this.m_int_question_position - 1;
									m_int_question_position_small = 1;
								}
							}else{
								m_int_error_counts = 0;
								if(this.m_int_question_position_small==1){
									n_question_position = this.m_int_question_position + 1;
									m_int_question_position_small = 2;
								}else{
									n_question_position = this.m_int_question_position - 1;
									m_int_question_position_small = 1;
								}
							}
						}
					}else{
						m_questionsstutas.remove(this.m_int_word_position);//出去已删除问题的信息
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
				// No words remain, so the results are saved.
				if(m_int_issave == 0){
					m_int_issave = 1;	
					showProgress(this); 
					saveData();
				}
			}
			// Write the new schedule back into the word's status so that its next turn resumes
			// from there. With no word left there is no status to update.
			if(m_int_isdelete == 0 && m_int_word_counts > 0){
				m_questionsstutas_current = m_questionsstutas.get(this.m_int_word_position);
				m_questionsstutas_current.setPosition(n_question_position);
				m_questionsstutas_current.setPosition_small(m_int_question_position_small);
				m_questionsstutas_current.setDifficulty(m_int_question_difficulty);
				m_questionsstutas_current.setCounts(m_int_error_counts);
			}
		}

		// A retired word's slot is gone. The index steps back one before the shared increment
		// below, so the word that moved into this index comes next; -1 stays -1.
		if(m_int_isdelete == 1){
			if(this.m_int_word_position==-1){
				this.m_int_word_position = -1;
			}else{
				this.m_int_word_position--;
			}
			m_int_isdelete = 0;
		}
		// Move to the next word. After the last one, wrap to 0 and start the next cycle.
		if(this.m_int_word_position < m_int_word_counts-1){
			this.m_int_word_position++;
		}else{
			this.m_int_word_position = 0;
			m_int_cycle_counts++;
		}
		
		// In later cycles, the chosen word's status supplies the next question. If the index ran
		// past the remaining words, the first status is used. Clearing m_int_study_word stops
		// study credit from here on.
		if(m_int_cycle_counts>1){
			if(m_int_word_counts>0){
				if(this.m_int_word_position < m_int_word_counts){					
					m_questionsstutas_current = m_questionsstutas.get(this.m_int_word_position);
					m_int_question_position = m_questionsstutas_current.getPosition();
					m_int_question_position_small = m_questionsstutas_current.getPosition_small();
					m_int_question_difficulty = m_questionsstutas_current.getDifficulty();
					m_int_error_counts = m_questionsstutas_current.getCounts();
					m_int_study_word = 0;
				}
				else{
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
		
		// The question at the scheduled position becomes current. Its word id, old/new flag, word,
		// demos id and seq are used for the records of the next answer.
		m_class_questionitem_current = m_list_questionList.get(m_int_question_position);
		m_long_word_id = m_class_questionitem_current.getWordid();
		m_int_new_word = m_class_questionitem_current.getIsnewword();
		m_str_answerword = m_class_questionitem_current.getWord();
		m_long_demosid = m_class_questionitem_current.getDemosid();
		m_int_seq = m_class_questionitem_current.getSeq();
		//调整题目显示	
		click_select_enable_true();
		// Each question starts as not answered correctly until a handler judges it.
		m_int_answer_status = 0;
		nextQuestionInit();
		//生成当前题目
		setGameType(m_class_questionitem_current.getGametype(),0);
	}
	
	/**
	 * Hides every question layout, collapses the answer area and drawer, and restores default
	 * backgrounds, so setGameType only shows the new type's views. It also clears the matching
	 * task's counters and the help flag; the slot states in m_five_isselected are reset by
	 * addQuestionView, which onFling calls before nextQuestion.
	 */
	private void nextQuestionInit(){
		m_iv_type0.setVisibility(View.GONE);//隐藏图片
		m_rl_type1.setVisibility(View.GONE);//隐藏英文
		m_tv_type2.setVisibility(View.GONE);//隐藏图片文字
		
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
		//answer
		m_ll_answer5.setVisibility(View.GONE);
		m_ll_answer51.setVisibility(View.GONE);
		
		m_ll_type9.setVisibility(View.GONE);
		m_ll_answer9.setVisibility(View.GONE);
		
		// Collapses the bottom answer area to zero height.
		downAnswer();
		
		//flash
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
		//第五题数据
		m_int_five_count = 0;
		m_int_five_clicks = 0;
		m_int_five_chinese_tag= -1;
		m_int_five_english_tag= -1;
		//是否提示
		m_integer_ishelp = 0;
	}
	
	/**
	 * Asks before leaving. OK finishes without sending any results; Cancel only closes the dialog.
	 * The dialog is shown first and its window content replaced, so the button ids are looked up
	 * in that window.
	 */
	private void click_return(){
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
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	/*错题详解*************************************************************************************************************/
	private void showErrorExplain(){
		// Opens the explanation for a wrong answer. It raises the answer area, calls showProgress
		// until the lookup's callback calls cancelProgress, and shows the panels, which are filled
		// when the reply arrives.
		upAnswer();
		showProgress(this); 
		getDataQuestionAnswerDesc(m_bool_isCache);
		m_ll_explain.setVisibility(View.VISIBLE);
		m_ll_again.setVisibility(View.VISIBLE);
		m_tv_again.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Collapses the answer area, hides the explanation panels and clears their text. It also
	 * clears the shared sound URL, so a speak button tapped afterwards has nothing to play until a
	 * new fetch sets it.
	 */
	private void hideErrorExplain(){
		downAnswer();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0); 
		m_rl_bottom.setLayoutParams(params);
		m_ll_explain.setVisibility(View.GONE);
		m_ll_again.setVisibility(View.GONE);
		m_tv_again.setVisibility(View.GONE);
		m_tv_ll_speak.setText("");
		m_tv_ll_title1.setText("");
		m_tv_ll_content1.setText("");
		m_str_sound_file = "";
	}
	
	/**
	 * Hides both speak buttons and the drawer, collapses the answer area, and resets the prompt
	 * and sentence word backgrounds.
	 */
	private void hideFlashCard(){	
		m_btn_speakup.setVisibility(View.GONE);
		m_btn_speakdown.setVisibility(View.GONE);
		downAnswer();
		m_sd_explain.setVisibility(View.GONE);
		m_tv_type1.setBackgroundResource(R.drawable.shape_btn_word);
		m_ll_again.setVisibility(View.GONE);
		m_tv_type1_line.setVisibility(View.GONE);
		m_bool_visible = false;	
		// Only the type 4 and type 7 sentence words are in this list; other types leave it empty.
		if(m_list_btn_type7_word!=null&&m_list_btn_type7_word.size()>0){
			for (int i = 0; i < m_list_btn_type7_word.size(); i++) {
				TextView nTextView = m_list_btn_type7_word.get(i);
				nTextView.setBackgroundResource(R.drawable.shape_btn_word);
			}
		}
	}
	
	/**
	 * Shows the drawer with the lower speak button, raises the answer area and greys the prompt
	 * word to show it is being looked up.
	 */
	private void showFlashCard(){
		m_btn_speakdown.setVisibility(View.VISIBLE);
		upAnswer();
		m_sd_explain.setVisibility(View.VISIBLE);
		m_ll_again.setVisibility(View.VISIBLE);
		m_tv_type1.setBackgroundResource(R.drawable.shape_btn_word_gray);
		m_iv_updown.setImageResource(R.drawable.word_pack_up_icon);
		m_bool_visible = true;	
	}
	
	/**
	 * Gives the bottom area a fixed height of 350 pixels (LayoutParams sizes are pixels);
	 * downAnswer sets it back to 0.
	 */
	private void upAnswer(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,350); 
		m_rl_bottom.setLayoutParams(params);
	}
	
	private void downAnswer(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0); 
		m_rl_bottom.setLayoutParams(params);
	}
	
	/*单词数据*************************************************************************************************************/
	
	private void getData(boolean m_bool_isCache){
		// Posts this group's word ids with the plan type. When the reply carries data with a
		// question list, it stores words and questions and draws question 0.
		String url = m_application.getApiServerURL()+"/user/study/getUserWordQuestion";
		SmartParams params = new SmartParams();		
		params.put("wordid", m_list_long_wordid_current);
		params.put("plantype", m_str_plantype);
		m_smartclient.post(url, params, new SmartCallback<Question>() {	
			@Override
			public void onFailure(int statusCode, String message) {
				cancelProgress();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				
			}
			@Override
			public void onSuccess(int statusCode, Question question) {	
				cancelProgress();
				// A reply without data or without a question list only calls cancelProgress and
				// draws nothing.
				if(!(question.getData()==null)&&!(question.getData().getQuestionList()==null)){
					m_list_wordList = question.getData().getWordList();
					m_int_word_counts = m_list_wordList.size();
					// Three points per word plus one: two words give a maximum of 7.
					m_progressBar.setMax(m_int_word_counts*3+1);//设置最大进度
					
					m_list_questionList = question.getData().getQuestionList();
					m_class_questionitem_current = m_list_questionList.get(m_int_question_position);
					m_int_new_word = m_class_questionitem_current.getIsnewword();
					m_long_word_id = m_class_questionitem_current.getWordid();
					m_str_answerword = m_class_questionitem_current.getWord();
					m_long_demosid = m_class_questionitem_current.getDemosid();
					// Only the first word's flag decides whether study credit is counted in this
					// session.
					m_int_study_word = m_list_wordList.get(0).getIsstudyword();
					setGameType(m_class_questionitem_current.getGametype(),1);
				}
			}	
		}, Question.class,m_bool_isCache);	
	}
	
	/**
	 * Clears the card and fetches it for m_str_flash_word. On success, the first note fills the
	 * fixed fields, the other notes and every example are inflated below it, examples numbered
	 * from 1, the sound URL is built from the returned file name, both speak buttons are rebound,
	 * and the card is shown.
	 */
	private void getDataFlashCard(boolean m_bool_isCache){
		hideFlashCard();
		m_tv_word.setText("");
		m_tv_word_speakup.setText("");
		m_tv_word_speakdown.setText("");
		m_tv_speak.setText("");
		m_tv_title1.setText("");
		m_tv_content1.setText("");
		m_ll_wordnotes.removeAllViews();
		m_ll_wordexample.removeAllViews();
		String url = m_application.getApiServerURL()+"/user/word/getWordFlashCard";
		SmartParams paramsflashcard = new SmartParams();
		// The lookup goes by word text; the id is sent as 0.
		paramsflashcard.put("wordid", 0);
		paramsflashcard.put("word", m_str_flash_word);
		m_smartclient.get(url, paramsflashcard, new SmartCallback<WordFlashCard>() {
			@Override
			public void onFailure(int statusCode, String message) {
				cancelProgress();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				
			}
			@Override
			public void onSuccess(int statusCode, WordFlashCard wordFlashCard) {	
				// cancelProgress is only called when the reply has data; a reply without data
				// changes nothing.
				if(!(wordFlashCard.getData()==null)){
					cancelProgress();
					m_tv_word.setText(wordFlashCard.getData().getWord().toString());
					m_tv_word_speakup.setText(wordFlashCard.getData().getWord().toString());
					m_tv_word_speakdown.setText(wordFlashCard.getData().getWord().toString());
					
					// The phonetic font is loaded from assets on every reply.
					Typeface mFace  = Typeface.createFromAsset(getAssets(),"font/DroidSans.ttf");  
					m_tv_speak.setTypeface(mFace);
					m_tv_speak.setText("["+wordFlashCard.getData().getAsoundmark().toString()+"]");
					
					List<WordNote>  wordnotes = wordFlashCard.getData().getWordnotes(); 
					List<WordExample>  wordexamples = wordFlashCard.getData().getWordexamples();
					if(wordnotes.size()>0){
						m_tv_title1.setText(wordnotes.get(0).getPartofspeech().toString());
						m_tv_content1.setText(wordnotes.get(0).getWordinterpretation().toString());
					}
					m_ll_wordnotes.removeAllViews();
					// Note 0 is already shown in the fixed fields, so extra rows start at index 1.
					for (int i = 1; i < wordnotes.size(); i++) {
						//添加基础词义
						View notesView = LayoutInflater.from(UnitFastWordActivity.this).inflate(R.layout.include_unita_word_notes, null);
						TextView m_tv_title = (TextView)notesView.findViewById(R.id.m_tv_title);
						TextView m_tv_content = (TextView)notesView.findViewById(R.id.m_tv_content);
						m_tv_title.setText(wordnotes.get(i).getPartofspeech().toString());
						m_tv_content.setText(wordnotes.get(i).getWordinterpretation().toString());						
						m_ll_wordnotes.addView(notesView);				
					}
					
					//sentence
					m_ll_wordexample.removeAllViews();
					for (int i = 0; i < wordexamples.size(); i++) {
						//添加例句
						View exampleView = LayoutInflater.from(UnitFastWordActivity.this).inflate(R.layout.include_unita_word_example, null);
						TextView m_tv_example = (TextView)exampleView.findViewById(R.id.m_tv_example);
						TextView m_tv_examplecn = (TextView)exampleView.findViewById(R.id.m_tv_examplecn);
						m_tv_example.setText(""+(i+1)+"."+wordexamples.get(i).getCorpus().toString());
						m_tv_examplecn.setText(" "+wordexamples.get(i).getCorpuscn().toString());						
						m_ll_wordexample.addView(exampleView);		
					}
					// Replaces the shared sound URL that all speak buttons play.
					m_str_sound_file = m_application.getFileServerURL() + "/file/?filename="+wordFlashCard.getData().getFilename().toString();

					m_btn_speakup.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
							// Each tap creates a new MediaPlayer and releases the previous one. The
							// button comes back after a fixed 1000 ms through m_backHandlerup,
							// whatever the clip's length.
							releasePlayer();
							m_mp_mp3 = new MediaPlayer();
							try {
								m_mp_mp3.setDataSource(m_str_sound_file);
								m_mp_mp3.prepare();
								m_mp_mp3.start();
								m_btn_speakup.setVisibility(View.GONE);
								findViewById(R.id.voice_broadcastup).setVisibility(View.VISIBLE);
								m_backHandlerup.sendEmptyMessageDelayed(0, 1000);
							} catch (IOException e) {
								Log.e("", "prepare() failed");
							}
						}
					});

					// Same as the upper speak button, with its own indicator and its own handler
					// to restore it.
					m_btn_speakdown.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
							releasePlayer();
							m_mp_mp3 = new MediaPlayer();
							try {
								m_mp_mp3.setDataSource(m_str_sound_file);
								m_mp_mp3.prepare();
								m_mp_mp3.start();
								m_btn_speakdown.setVisibility(View.GONE);
								findViewById(R.id.voice_broadcastdown).setVisibility(View.VISIBLE);
								m_backHandlerdown.sendEmptyMessageDelayed(0, 1000);
							} catch (IOException e) {
								Log.e("", "prepare() failed");
							}
						}
					});
					
					showFlashCard();
				}
			}	
		}, WordFlashCard.class,m_bool_isCache);	
	}
	
	/**
	 * Looks up the explanation for the current question's word and demos id. Only the first entry
	 * of the reply is shown, and its sound URL replaces m_str_sound_file for the explanation's
	 * speak button.
	 */
	private void getDataQuestionAnswerDesc(boolean m_bool_isCache){
		String url = m_application.getApiServerURL()+"/question/getQuestionAnswerDesc";
		SmartParams paramsflashcard = new SmartParams();
		paramsflashcard.put("wordid", 0);
		paramsflashcard.put("word", m_str_answerword);
		paramsflashcard.put("demosid", m_long_demosid);
		m_smartclient.post(url, paramsflashcard, new SmartCallback<QuestionAnswerDesc>() {	
			@Override
			public void onFailure(int statusCode, String message) {
				cancelProgress();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				
			}
			@Override
			public void onSuccess(int statusCode, QuestionAnswerDesc questionAnswerDesc) {	
				cancelProgress();
				if(!(questionAnswerDesc.getData()==null)){
					List<QuestionAnswer>  nQuestionAnswerList = questionAnswerDesc.getData().getQuestionWordDescList(); 
					// An empty list leaves the panels blank and the speak button unbound for this
					// reply.
					if(nQuestionAnswerList.size()>0){
						m_tv_ll_word.setText(nQuestionAnswerList.get(0).getWord());
						
						Typeface mFace  = Typeface.createFromAsset(getAssets(),"font/DroidSans.ttf");
						m_tv_ll_speak.setTypeface(mFace);
						m_tv_ll_speak.setText("["+nQuestionAnswerList.get(0).getAsoundmark()+"]");
						
						m_tv_ll_title1.setText(nQuestionAnswerList.get(0).getPartofspeech());	
						m_tv_ll_content1.setText(nQuestionAnswerList.get(0).getCnInterpretation());
						// This overwrites any sound URL from an earlier flash card, so all speak
						// buttons now play this word.
						m_str_sound_file = m_application.getFileServerURL() + "/file/?filename="+nQuestionAnswerList.get(0).getFilename();
						
						m_ll_btn_speak.setOnClickListener(new OnClickListener() {						
							@Override
							public void onClick(View v) {
								releasePlayer();
								m_mp_mp3 = new MediaPlayer();
								try {
									m_mp_mp3.setDataSource(m_str_sound_file);
									m_mp_mp3.prepare();
									m_mp_mp3.start();
									m_ll_btn_speak.setVisibility(View.GONE);
									findViewById(R.id.voice_broadcast).setVisibility(View.VISIBLE);
									m_backHandler.sendEmptyMessageDelayed(0, 1000);
								} catch (IOException e) {
									Log.e("", "prepare() failed");
								}
							}
						});
					}
				}
			}	
		}, QuestionAnswerDesc.class,m_bool_isCache);	
	}
	/*单词数据************************************************************************************************************/
	
	/*保存*****************************************************************************************************************/
	private void saveData(){
		// Posts every StudyResult and QuestionResult gathered so far, with the plan type and
		// isreview 0. The outcome goes out as an EventUserChgPassRes on the EventBus, code 1 for
		// success, and onEventMainThread acts on it. Callers set m_int_issave before calling, and
		// only a failure clears it.
		SmartParams params = new SmartParams();
		params.put("studyResult", m_list_studyResult);
		params.put("questionResult",m_list_questionResult);
		params.put("plantype", m_str_plantype);
		params.put("isreview", 0);
		
		String url = m_application.getApiServerURL()+"/user/study/saveDoQuestionResult";
		m_smartclient.post(url, params, new SmartCallback<SaveStudyResult>() {
			@Override
			public void onSuccess(int statusCode, SaveStudyResult result) {
				cancelProgress();
				// A reply without data has no results for the finish screen, so it is shown as a
				// failed save.
				if(result.getData() == null){
					EventBus.getDefault().post(new EventUserChgPassRes(0, IConfig.ERRMSG_FORMAT_INVALID));
					return;
				}
				m_integer_pass = result.getData().getIspass();
				m_integer_score = result.getData().getScore();
				m_list_error_words = result.getData().getSwbList();
				EventBus.getDefault().post(new EventUserChgPassRes(1, "保存成功"));
			}
			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("failure : " + statusCode + "," + message);
				cancelProgress();
				// Nothing was saved, so the next path that saves may try again.
				m_int_issave = 0;
				EventBus.getDefault().post(new EventUserChgPassRes(0, message));
			}
		}, SaveStudyResult.class);
	}
	
	/**
	 * EventBus calls this on the main thread because of its method name. Code 1 opens the finish
	 * screen with pass, score, error words, study credit, the full id list, this group's order,
	 * the group count and the plan type, then closes this screen. Any other code shows the message
	 * and the session stays open.
	 */
	public void onEventMainThread(EventUserChgPassRes res) {
		int code = res.getResultCode();
		res.getResultMsg();
		logger.info("res : " + code);
		if (code == 1) {//保存成功
			Intent itput = new Intent();
			// Credit is capped at 10 and sent times ten, so 7 becomes 70 and 12 becomes 100.
			if(m_int_study_word_correctnum>10){
				m_int_study_word_correctnum = 10;
			}
			itput.putExtra("correctnum", m_int_study_word_correctnum*10);
			itput.putExtra("pass", m_integer_pass);
			itput.putExtra("score", m_integer_score);
			itput.putExtra("errorwords", (Serializable)m_list_error_words);
			itput.putExtra("list", (Serializable)m_list_long_wordid);
			itput.putExtra("order", m_int_words_order);
			itput.putExtra("counts", m_int_order_counts);
			itput.putExtra("plantype", m_str_plantype);
			itput.setClass(this, UnitFastWordFinishActivity.class);
			startActivity(itput);
			finish();
		}else{
			Toast.makeText(getApplicationContext(), res.getResultMsg(),Toast.LENGTH_SHORT).show();
		}
	}	
	
	//播放音频
	private Handler m_backHandler = new Handler() {
		// Runs 1000 ms after the explanation's speak button starts playback. It shows the button
		// again and hides its playing indicator, whatever the clip's length.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			m_ll_btn_speak.setVisibility(View.VISIBLE);
			findViewById(R.id.voice_broadcast).setVisibility(View.GONE);
		}
	};
	
	private Handler m_backHandlerup = new Handler() {
		// Restores the upper speak button 1000 ms after it started playback.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			m_btn_speakup.setVisibility(View.VISIBLE);
			findViewById(R.id.voice_broadcastup).setVisibility(View.GONE);
		}
	};
	
	private Handler m_backHandlerdown = new Handler() {
		// Restores the lower speak button 1000 ms after it started playback.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			m_btn_speakdown.setVisibility(View.VISIBLE);
			findViewById(R.id.voice_broadcastdown).setVisibility(View.GONE);
		}
	};
	
	/**
	 * Removes the ASCII and full-width punctuation listed in the character class, then trims.
	 * Example: "apple;" and " apple " both become apple, while hyphens and underscores are kept.
	 * The pattern is compiled on each call.
	 */
	public static String StringFilter(String input) throws PatternSyntaxException {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
	    Matcher m = p.matcher(input);
	    return m.replaceAll("").trim();
    } 

	//滑动切换
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself also go to the gesture detector.
		Log.i("Fling", "Activity onTouchEvent!");
		return m_gd_detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		Log.i("Fling", "Fling Happened!");
		
		// Only a leftward move of more than 120 pixels between down and up turns the page, and
		// only after the question is answered. Other flings are consumed without effect.
		if (e1.getX() - e2.getX() > 120) {//向左滑
			if(m_int_isdid == 1){//答完题才可以翻页
				m_vf_flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				m_vf_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				// The old page is removed and a fresh one inflated before nextQuestion runs, so
				// the reset and the new question both act on the new page's widgets.
				m_vf_flipper.removeAllViews();
				m_vf_flipper.addView(addQuestionView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				nextQuestion();
				m_vf_flipper.showNext();
			}else{
				Toast.makeText(getApplicationContext(), "请先答题！", Toast.LENGTH_SHORT).show();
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
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is shown to the gesture detector before the views get it, so a fling that
		// starts on a button still turns the page. The event is then dispatched as usual.
		m_gd_detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/*产生随机数默认顺序*******************************************************************************************************************/
	
	private int[] setRandomOrder(int counts){
		// Returns a permutation of 0 to counts - 1. It starts from the identity and swaps each
		// position with a random one, so every index still appears exactly once; for counts 4 it
		// might give 2, 0, 3, 1. A count of 0 gives an empty array.
		int [] order = new int[counts];   
		for(int h=0;h<counts;h++){order[h]=h;}
		for (int i = 0; i < order.length; i++) {   
            int index = new Random().nextInt(counts);   
            int temp = order[i];   
            order[i] = order[index];   
            order[index] = temp;   
        }   
		return order; 
	}
	
	/**
	 * Returns the default display's height in pixels.
	 */
	private int getAllHeight(){
		WindowManager wm = this.getWindowManager();
       wm.getDefaultDisplay().getWidth();
       int height = wm.getDefaultDisplay().getHeight(); 
       return height;
	}
	
	private void showProgress(Activity activity){
		// Every path that sends a request through showProgress expects the callback to call
		// cancelProgress.
		Pd.showPd(activity);
	}
	
	private void cancelProgress(){
		// Called from every request callback and from onDestroy.
		Pd.dismissPd(); 
	}
	
	private void releasePlayer(){
		// Frees the player of the last speak tap before a new one is created, and when the screen
		// is destroyed.
		if(m_mp_mp3 != null){
			m_mp_mp3.release();
		}
	}
}
