/*
 * Runs a vocabulary practice session. It loads a word list and a flat question list from the study
 * API and shows one question at a time in a ViewFlipper, judging each answer as it is given. A
 * left fling after answering rebuilds the page and calls nextQuestion, which schedules words
 * across review cycles through one QuestionStatus per word: a question slot, a pair slot, a
 * difficulty and an error streak. Flash cards and wrong-answer explanations are fetched on demand
 * into a sliding drawer and a bottom panel. Finishing the five-choice matching question saves all
 * results, and the EventBus reply opens the finish screen.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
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
 * Implements OnGestureListener so the detector built in onCreate reports gestures back here; of
 * its callbacks, only onFling does any work. IConfig supplies the ERRMSG_FORMAT_INVALID message
 * that saveData posts when the save reply has no data.
 */
public class UnitDetailDragActivity extends Activity implements
        GestureDetector.OnGestureListener, IConfig {

    private static final Logger logger = LoggerFactory
            .getLogger(LoginActivity.class);

    // 公用参数
    private final int COMMON_NEW_CYCLE_MOST_COUNTS = 9; // 新单词复习轮数
    /**
     * Review limits used by nextQuestion from the second cycle on. A word still under review when
     * the cycle count reaches 9 (the limit above) is dropped and the session jumps to the final
     * question. An old word answered wrong once the cycle count reaches 6 is dropped. The next two
     * limits are explained where they are used.
     */
    private final int COMMON_OLD_CYCLE_MOST_COUNTS = 6; // 熟词复习轮数
    /**
     * Error-streak limit for old words. While the streak is below 3, a wrong answer keeps the same
     * question and raises the streak. Once it is 3, the next wrong answer resets it to 0 and moves
     * the word two slots on. New words use this limit minus one.
     */
    private final int COMMON_ERROR_MOST_COUNTS = 3; // 熟词连续做错次数
    /**
     * A new word is dropped after an unhelped correct answer at this difficulty; below it, each
     * such answer raises the difficulty by one and moves two slots on.
     */
    private final int COMMON_NEW_WORD_DIFFICULT = 3; // 新词连续正确次数
    /**
     * Not read anywhere in this class.
     */
    private final int CLOSE_ALERTDIALOG = 0;

    /**
     * Prompt shown above each question, indexed by game type. setGameType reads index nType
     * directly, so the order must match the gametype0–gametype9 builders, and a type outside 0–9
     * throws before any builder runs. Types 5 and 6 share the same prompt text.
     */
    private static String[] m_arrary_gametypes = new String[] { "看题选择正确的英文", "为英文单词选择正确的中文注释",
            "为中文选择正确的英文和图片", "为英文单词选择一个同义词", "为英文释义选择正确的英文单词", "拼写正确的英文单词",
            "拼写正确的英文单词", "给句子的空白处填上正确的英文", "将下面的句子翻译成英文", "将英语与中文一一对应" };

    // 全局状态
    private MyApplication m_application;
    private SmartClient m_smartclient;
    private User m_user;

    // 单词闪卡
    private SlidingDrawer m_sd_explain = null; // 单词解释
    /**
     * Bottom panel that upAnswer opens to 350 px and downAnswer collapses to 0. It belongs to the
     * question page, so each fling replaces it with a fresh panel from the new page.
     */
    private RelativeLayout m_rl_bottom; // 中文解释布局
    private RelativeLayout m_ll_open; // 漂浮层
    private RelativeLayout m_rl_down; // 漂浮层下部
    private ImageView m_iv_updown; // 拉开闪卡
    private Button m_btn_return; // 返回按钮
    private LinearLayout m_ll_title; // 标题
    private LinearLayout m_ll_subject; // 题目布局
    private LinearLayout m_ll_answer5; // 答案的外部布局（拼写）
    private LinearLayout m_ll_answer51; // 答案的外部布局（拼写2）
    private TextView m_tv_word; // 单词
    private Button m_btn_speak; // 表情播放按钮
    private TextView m_tv_speak; // 音标
    private TextView m_tv_title1; // 解释词性
    private TextView m_tv_content1; // 解释
    private LinearLayout m_ll_again; // 我能再拼出
    private TextView m_tv_again; // 闪卡中的我能再拼出
    private TextView m_tv_word_speakup; // 上漂浮层单词
    private Button m_btn_speakup; // 上漂浮层单词播放按钮
    private TextView m_tv_word_speakdown; // 下漂浮层单词
    private Button m_btn_speakdown; // 下漂浮层单词播放按钮

    // 保存成绩相关变量
    private List<QuestionStatus> m_questionsstutas; // 保存答题状态
    /**
     * m_questionsstutas holds one QuestionStatus per word still under review, in the order the
     * words were first answered; nextQuestion indexes it by m_int_word_position and removes
     * entries as words finish. This field is the entry being read or updated.
     */
    private QuestionStatus m_questionsstutas_current; // 当前保存答题状态
    private List<WordItem> m_list_wordList; // 单词列表
    private List<QuestionItem> m_list_questionList; // 题目列表
    /**
     * One entry per judged answer across all question types, in answer order; saveData sends the
     * whole list. Entries are added before the correct/wrong flag is final, so later
     * setAnswerresult calls on the same object still reach the saved list.
     */
    private List<QuestionResult> m_list_questionResult; // 答题结果列表
    /**
     * One StudyResult per word, added only during the first cycle; later cycles fetch a word's
     * entry by its question's seq and update help and pass flags in place.
     */
    private List<StudyResult> m_list_studyResult; // 学习结果列表
    /**
     * Filled from the save reply and passed to the finish screen as a Serializable extra.
     */
    private List<StudyWordBack> m_list_error_words; // 学习后的错误单词
    private String m_str_error_words;
    /**
     * Pass flag and score from the save reply, forwarded to the finish screen.
     */
    private Integer m_integer_pass;
    private Integer m_integer_score;

    // 答题相关布局
    private LinearLayout m_ll_type; // 题目类型布局
    private TextView m_tv_type; // 题目类型
    private Button m_btn_blank1; // 拼写填空
    private ImageView m_iv_type0; // 图片显示
    private RelativeLayout m_rl_type1; // 题目中文布局
    private FlowLayout m_fl_type7; // 选字
    private FlowLayout m_fl_type8; // 选词
    private TextView m_tv_type1; // 题目中文
    private TextView m_tv_type2; // 题目英文
    private TextView m_tv_type1_line; // 汉字下横线
    private LinearLayout m_ll_selectab; // A、B选项
    private LinearLayout m_ll_selectcd; // C、D选项
    private LinearLayout m_ll_selectab2; // 图A、图B选项
    private LinearLayout m_ll_selectcd2; // 图C、图D选项
    private Button m_btn_select_a; // A选项
    private Button m_btn_select_b; // B选项
    private Button m_btn_select_c; // C选项
    private Button m_btn_select_d; // D选项
    private TextView m_tv_selecta2; // 图Atext
    private TextView m_tv_selectb2; // 图Btext
    private TextView m_tv_selectc2; // 图Ctext
    private TextView m_tv_selectd2; // 图Dtext
    private LinearLayout m_ll_selecta2; // 图A
    private LinearLayout m_ll_selectb2; // 图B
    private LinearLayout m_ll_selectc2; // 图C
    private LinearLayout m_ll_selectd2; // 图D
    private ImageView m_iv_selecta2; // 图A
    private ImageView m_iv_selectb2; // 图B
    private ImageView m_iv_selectc2; // 图C
    private ImageView m_iv_selectd2; // 图D
    private Button m_btn_select_a4; // A选项
    private Button m_btn_select_b4; // B选项
    private Button m_btn_select_c4; // C选项
    private Button m_btn_select_d4; // D选项
    private LinearLayout m_ll_answer9; // 下部答案布局
    private LinearLayout m_ll_type9; // 五个选项布局
    private TextView m_btn_type9_1; // 1选项
    private TextView m_btn_type9_2; // 2选项
    private TextView m_btn_type9_3; // 3选项
    private TextView m_btn_type9_4; // 4选项
    private TextView m_btn_type9_5; // 5选项
    private Button m_btn_answer9_1; // 1选项答案
    private Button m_btn_answer9_2; // 2选项答案
    private Button m_btn_answer9_3; // 3选项答案
    private Button m_btn_answer9_4; // 4选项答案
    private Button m_btn_answer9_5; // 5选项答案
    private TextView m_tv_type9_answer_1; // 1答案选项
    private TextView m_tv_type9_answer_2; // 2答案选项
    private TextView m_tv_type9_answer_3; // 3答案选项
    private TextView m_tv_type9_answer_4; // 4答案选项
    private TextView m_tv_type9_answer_5; // 5答案选项
    private TextView m_tv_type9_line_1; // 1选项横线
    private TextView m_tv_type9_line_2; // 2选项横线
    private TextView m_tv_type9_line_3; // 3选项横线
    private TextView m_tv_type9_line_4; // 4选项横线
    private TextView m_tv_type9_line_5; // 5选项横线
    private LinearLayout m_ll_type5; // 拼写
    private LinearLayout m_ll_wordnotes; // 单词解释多词性
    private LinearLayout m_ll_wordexample; // 单词例句多解释
    private LinearLayout m_ll_explain; // 解析

    // 解析相关布局
    private TextView m_tv_ll_word; // 解析拼写单词
    private TextView m_tv_ll_speak; // 拼写音标
    private TextView m_tv_ll_title1; // 拼写解释词性
    private TextView m_tv_ll_content1; // 拼写解释
    private Button m_ll_btn_speak; // 解析播放按钮

    // 手势
    private ViewFlipper m_vf_flipper;
    private GestureDetector m_gd_detector;

    // 其他公用参数
    private int m_int_first; // 答题引导
    private ImageLoader imageLoader; // 图片
    private DisplayImageOptions options; // 图片参数
    private MediaPlayer m_mp_mp3; // 播放声音
    private AlertDialog alertDialog = null; // 退出对话框
    private LinearLayout contentText;
    private Dialog m_technologyGuideDialog;
    private QuestionItem m_class_questionitem_current; // 当前题目
    /**
     * Five-choice views by index 0–4: the top prompts, the English answer buttons and the slots
     * those buttons fill. A pair is right exactly when slot index equals button index, so the tags
     * set in addQuestionView must match these array positions.
     */
    private TextView[] m_tv_five_type9; // 上英下中
    private Button[] m_btn_five_answer9;
    /**
     * Per-slot state for the five-choice question: 0 empty, 1 filled by a non-matching button, 2
     * filled by the matching one. fiveWordAuto colours slots green only when they hold 2, and uses
     * the one slot still at 0 for the automatic last pair.
     */
    private int[] m_five_isselected;
    private TextView[] m_tv_five_type_answer9;
    private List<Button> m_list_btn_selects; // 选择项
    private List<LinearLayout> m_list_ll_selects;
    private List<TextView> m_list_tv_selects;
    private List<Button> m_list_btn_selects4; // 选择项
    /**
     * Blank buttons (sentence tokens containing the separator) and tappable word buttons for
     * sentence questions. The word list also exists for type 4; the blank list is created only for
     * type 7.
     */
    private List<Button> m_list_btn_type7_blank; // 填空项集合
    private List<Button> m_list_btn_type7_word; // 建议词集合
    /**
     * Spelling tiles and blanks for types 5 and 6, one of each per answer fragment. A blank's tag
     * holds the index of the tile it shows, so tapping the blank can make that tile visible again.
     */
    private Button[] m_btn_answer5; // 拼写答案数组
    private TextView[] m_tv_blank5; // 拼写填空数组
    /**
     * Number of words still under review. It starts at the word list size, drops by one on each
     * removal, and nextQuestion compares word positions against it to detect the end of a cycle.
     */
    private int m_int_word_counts; // 学习单词总数
    private String[] m_int_question_positions;
    /**
     * Index into m_list_questionList of the question on screen. In the first cycle it advances by
     * 6 after a new word and 4 after an old one; from the second cycle it is loaded from the next
     * word's QuestionStatus.
     */
    private int m_int_question_position = 0; // 题目位置
    /**
     * In the first cycle this counts the words taken so far, less those removed; from the second
     * cycle it is the index in m_questionsstutas of the word being shown.
     */
    private int m_int_word_position = 0; // 单词位置
    /**
     * Set when an answer is judged and read by nextQuestion to pick the correct-answer or
     * wrong-answer branch; reset to 0 each time a new question is built.
     */
    private int m_int_answer_status = 0; // 答案状态（1正确0错误）
    /**
     * Difficulty step of the current word. It is stored into the word's QuestionStatus and
     * compared with COMMON_NEW_WORD_DIFFICULT to decide when a new word is finished.
     */
    private int m_int_question_difficulty = 1; // 难度（1：容易2：困难3：最难）
    /**
     * Which question of the current pair is shown: 1 means the slot at the stored position, 2 the
     * slot after it. Toggling moves the position by +1 or −1 and flips this value.
     */
    private int m_int_question_position_small = 1; // 最难词位置
    private int m_int_question_isflash = 0; // 是否点击过闪卡（1点击过0未点击）
    /**
     * Sequence number of the current question; nextQuestion uses it as an index into both
     * m_list_wordList and m_list_studyResult, so it must be a word index in the server's word
     * order.
     */
    private int m_int_seq; // 当前题目的序列
    private String m_str_answerword; // 当前题目的单词
    private long m_long_demosid; // 当前题目的DemosID
    /**
     * Review round. It is 1 while each word gets its first question, and it increments each time
     * m_int_word_position wraps back to 0.
     */
    private int m_int_cycle_counts = 1; // 答题轮次
    /**
     * Consecutive wrong answers for the current word, saved into and restored from its
     * QuestionStatus. A first-cycle error starts it at 1.
     */
    private int m_int_error_counts = 0; // 连续错误次数
    private int m_int_stage; // 当前步骤
    private int m_int_level; // 当前等级
    /**
     * Set when nextQuestion removes a word. It tells the shared tail to step m_int_word_position
     * back by one before advancing, and is cleared right after.
     */
    private int m_int_isdelete = 0; // 用于判断是否删除练习
    /**
     * 0 for a word the question marks as already known, anything else for a new word; this picks
     * the 4-slot or 6-slot schedule and the review rules.
     */
    private int m_int_new_word; // 当前单词是否为新词
    private long m_long_word_id; // 当前单词ID
    /**
     * 1 once the current question has been judged. It enables the fling to the next question,
     * locks the spelling blanks, and decides whether opening a flash card counts as help (only
     * before judging). setGameType resets it to 0.
     */
    private int m_int_isdid = 0; // 用于判断做题是否清零
    /**
     * Five-choice pairs filled so far. Undoing a slot lowers it, and reaching 4 triggers the
     * automatic last pair and the save.
     */
    private int m_int_five_count = 0; // 五选一已填次数
    /**
     * Taps counted toward the current pair. Only a tap on the side opposite the previous tap
     * counts, so it reaches 2 exactly when one slot and one button have been chosen.
     */
    private int m_int_five_clicks = 0; // 五选一点击和
    /**
     * Index of the last tapped five-choice slot; −1 after a new question is built.
     */
    private int m_int_five_chinese_tag = -1; // 五选一中文数字
    /**
     * Index of the last tapped English button; −1 after a new question is built.
     */
    private int m_int_five_english_tag = -1; // 五选一英文数字
    /**
     * Side of the last five-choice tap: −1 slot, 1 button, 0 none since the last pair closed. A
     * repeat tap on the same side only replaces the chosen index.
     */
    private int m_int_five_status = 0; // 五选一中文0英文1
    /**
     * Becomes 1 once fiveWordAuto finishes the question; both five-choice handlers then ignore
     * taps.
     */
    private int m_int_five_issubmit = 0; // 五选一是否自动完成0未完成1完成
    /**
     * Text of the last tapped English button, written into the slot when a pair closes.
     */
    private String m_str_five_word; // 五选一选中的英文
    private String m_str_plantype = "TOEFL"; // 学习计划类型
    /**
     * Word sent by getDataFlashCard. It is set from the tapped prompt or sentence word just before
     * each fetch.
     */
    private String m_str_flash_word; // 开启闪卡时单词
    /**
     * Cache flag passed to every fetch except saveData; nothing in this class changes it.
     */
    private boolean m_bool_isCache = true;
    /**
     * Base-word flag of the current word, read from the word list entry; it gates the base-word
     * correct counter.
     */
    private int m_int_study_word; // 是否为基础单词
    /**
     * Correct answers on base words. saveData sends it, and the finish screen receives it capped
     * at 10 and multiplied by 10.
     */
    private int m_int_study_word_correctnum = 0; // 基础单词正确数
    /**
     * 1 when a flash card or the drawer was opened before the current answer was judged. A correct
     * answer then earns no progress, and nextQuestion schedules the word as helped.
     * nextQuestionInit clears it.
     */
    private Integer m_integer_ishelp = 0; // 是否帮助
    /**
     * True while the flash card is shown; option taps then only close the card, and nothing is
     * judged.
     */
    private boolean m_bool_visible = false; // 是否点击过闪卡
    /**
     * Type of the question on screen; wordclick uses it to skip flash cards for types 0, 2, 5 and
     * 6.
     */
    private int m_int_gametype; // 题目类型
    /**
     * Sound URL played by all three play buttons. The flash card and the explanation each
     * overwrite it on arrival, so the latest reply decides what plays.
     */
    private String m_str_sound_file; // 单词发音
    /**
     * Tokens of the sentence for types 4 and 7, split on single spaces.
     */
    private String[] m_subjectsposition; // 选词填空单词
    /**
     * Passed in from the launching screen and sent with getData; nothing else in this class reads
     * it.
     */
    private int m_int_frommap = 0; // 是否为顺序练习
    /**
     * 1 while the drawer is open; set by the drawer listeners.
     */
    private int m_int_isopen = 0; // 是否打开漂浮层
    /**
     * Progress points. An unhelped correct answer adds 1, or 3 for an old word, and finishing the
     * five-choice question adds 1. The bar's maximum is built on the same scale in getData.
     */
    private int m_int_correct_question_num = 0; // 正确题目数量
    /**
     * Group, its count and the plan id: group and plan id come from the intent, are sent with both
     * requests and forwarded to the finish screen; getData replaces the group with the server's
     * value.
     */
    private int m_int_groups;
    private int m_int_groups_count;
    private long m_long_planid;

    // 进度条
    ProgressBarEx m_progressBar = null;

    // 播放和停止
    private Handler m_backHandler = new Handler() {
        // Runs 1 s after the explanation's play button is tapped and swaps the playing indicator
        // back for the play button, whatever the clip length.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            m_ll_btn_speak.setVisibility(View.VISIBLE);
            findViewById(R.id.voice_broadcast).setVisibility(View.GONE);
        }
    };

    private Handler m_backHandlerup = new Handler() {
        // Same swap for the upper flash-card play button, posted from its click listener.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            m_btn_speakup.setVisibility(View.VISIBLE);
            findViewById(R.id.voice_broadcastup).setVisibility(View.GONE);
        }
    };

    private Handler m_backHandlerdown = new Handler() {
        // Same swap for the lower flash-card play button.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            m_btn_speakdown.setVisibility(View.VISIBLE);
            findViewById(R.id.voice_broadcastdown).setVisibility(View.GONE);
        }
    };

    /**
     * The order of setup matters. requestWindowFeature must run before setContentView, the first
     * question page must be inflated before any field it binds is used, and the loading request is
     * sent last because its callback writes to views and lists created above.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The activity layout holds the flipper, drawer, flash card and explanation views; the
        // question views live in the page that addQuestionView inflates.
        setContentView(R.layout.activity_unita_detail_drag);

        // 添加答题布局
        m_vf_flipper = (ViewFlipper) findViewById(R.id.m_vf_flipper);
        // addQuestionView also binds every question-area field, so those fields refer to this
        // first page until a fling swaps in a new one.
        m_vf_flipper.addView(addQuestionView(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // The single-argument constructor uses this activity as the listener. dispatchTouchEvent
        // feeds it every touch, including touches on buttons.
        m_gd_detector = new GestureDetector(this);

        // 注册全局状态
        m_application = (MyApplication) getApplication();
        // Every fetch and the final save go through this client. The EventBus registration below
        // lets saveData's reply reach onEventMainThread, and onDestroy unregisters.
        m_smartclient = new SmartClient(m_application);
        m_user = m_application.getCurrentUser();

        // 注册事件总线
        EventBus.getDefault().register(this);

        // 图片
        imageLoader = ImageLoader.getInstance();
        // Loading, empty and failed images all show the same placeholder; results are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image).cacheInMemory(true)
                .cacheOnDisk(true).build();

        // 初始化
        contentText = (LinearLayout) findViewById(R.id.contentText);
        // Its maximum is set only when getData succeeds, and each judged answer sets it to
        // m_int_correct_question_num.
        m_progressBar = (ProgressBarEx) findViewById(R.id.m_progressBar);

        // 初始化解析布局
        m_ll_explain = (LinearLayout) findViewById(R.id.m_ll_explain);

        // 初始化单词解释
        m_ll_wordnotes = (LinearLayout) findViewById(R.id.m_ll_wordnotes);

        // 初始化单词例句
        m_ll_wordexample = (LinearLayout) findViewById(R.id.m_ll_wordexample);

        m_ll_open = (RelativeLayout) findViewById(R.id.m_ll_open);

        // 初始化返回按钮
        m_btn_return = (Button) findViewById(R.id.m_btn_return);

        // 初始化解析中文解释按钮
        m_tv_word = (TextView) findViewById(R.id.m_tv_word);
        m_tv_ll_word = (TextView) findViewById(R.id.m_tv_ll_word);
        m_tv_ll_speak = (TextView) findViewById(R.id.m_tv_ll_speak);
        m_tv_ll_title1 = (TextView) findViewById(R.id.m_tv_ll_title1);
        m_tv_ll_content1 = (TextView) findViewById(R.id.m_tv_ll_content1);
        m_tv_speak = (TextView) findViewById(R.id.m_tv_speak);
        m_tv_again = (TextView) findViewById(R.id.m_tv_again);
        m_btn_speak = (Button) findViewById(R.id.m_btn_speak);
        m_ll_btn_speak = (Button) findViewById(R.id.m_ll_btn_speak);
        // Arrow on the drawer handle; the drawer listeners and showFlashCard swap its icon between
        // up and down.
        m_iv_updown = (ImageView) findViewById(R.id.m_iv_updown);
        m_ll_again = (LinearLayout) findViewById(R.id.m_ll_again);

        // 初始化单词解释
        m_tv_title1 = (TextView) findViewById(R.id.m_tv_title1);
        m_tv_content1 = (TextView) findViewById(R.id.m_tv_content1);

        // 初始化漂浮层单词播放按钮
        m_btn_speakup = (Button) findViewById(R.id.m_btn_speakup);
        m_tv_word_speakup = (TextView) findViewById(R.id.m_tv_word_speakup);
        m_btn_speakdown = (Button) findViewById(R.id.m_btn_speakdown);
        m_tv_word_speakdown = (TextView) findViewById(R.id.m_tv_word_speakdown);

        // 初始化单词解释上滑解释
        m_sd_explain = (SlidingDrawer) findViewById(R.id.m_sd_explain);
        // Must run after m_sd_explain is bound, since the listeners attach to it.
        setOnDrawListener();

        // 初始化保存结果对象
        m_questionsstutas = new ArrayList<QuestionStatus>();
        m_questionsstutas_current = new QuestionStatus();
        m_list_wordList = new ArrayList<WordItem>();
        m_list_questionList = new ArrayList<QuestionItem>();
        m_list_questionResult = new ArrayList<QuestionResult>();
        m_list_studyResult = new ArrayList<StudyResult>();

        // 接收参数
        Intent itget = getIntent();
        // Plan parameters from the launching screen, 0 when absent. They are sent with getData and
        // saveData and passed on to the finish screen; getData overwrites level, stage and groups
        // with the server's values.
        m_int_frommap = itget.getIntExtra("frommap", 0);
        m_int_level = itget.getIntExtra("level", 0);
        m_int_stage = itget.getIntExtra("stage", 0);
        m_long_planid = itget.getLongExtra("planid", 0);
        m_str_plantype = itget.getStringExtra("plantype");
        m_int_groups = itget.getIntExtra("groups", 0);

        // 显示进度条
        showProgress(UnitDetailDragActivity.this);

        // 获取问题
        getData(m_bool_isCache);

        // 返回按钮
        m_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_return();
            }
        });

        // 拉开解析
        contentText.setOnClickListener(new View.OnClickListener() {

            // A tap on the flash card content closes the drawer and then hides the card, which
            // also collapses the bottom panel.
            public void onClick(View v) {
                m_sd_explain.close();
                hideFlashCard();
            }
        });
    }

    /**
     * On return to the screen, the stored progress is applied to the bar again 800 ms later, but
     * only when some progress exists.
     */
    @Override
    protected void onResume() {
        if (m_int_correct_question_num > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_progressBar.setProgress(m_int_correct_question_num); // 设置进度条
                }
            }, 800);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the current MediaPlayer and unregisters from EventBus, so a save reply that
        // arrives after the screen is gone is not delivered here.
        super.onDestroy();
        cancelProgress();
        releasePlayer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first Back event of a press opens the leave dialog and is consumed; repeats
        // from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            click_return();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wires the drawer. Opening it counts as help before the answer is judged; closing it hides
     * the flash card; moving it hides both play buttons until it settles.
     */
    private void setOnDrawListener() {

        // 解释打开监听事件
        m_sd_explain
                .setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                    public void onDrawerOpened() {
                        m_int_question_isflash = 1;
                        m_iv_updown
                                .setImageResource(R.drawable.word_pack_down_icon);
                        m_ll_again.setVisibility(View.VISIBLE);
                        // Help is cleared and then set only if the question is not yet judged, so
                        // opening the drawer after answering never changes the result.
                        m_integer_ishelp = 0;
                        if (m_int_isdid == 0) {
                            m_integer_ishelp = 1;
                        }
                        // The upper play button is shown only once the drawer is fully open.
                        m_int_isopen = 1;
                        m_btn_speakup.setVisibility(View.VISIBLE);
                    }
                });

        m_sd_explain
                .setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

                    @Override
                    public void onDrawerClosed() {
                        // Closing the drawer takes the whole card down, including the bottom panel
                        // and the word highlights.
                        hideFlashCard();
                        m_iv_updown
                                .setImageResource(R.drawable.word_pack_up_icon);
                        m_ll_again.setVisibility(View.GONE);
                        m_bool_visible = false;
                        m_int_isopen = 0;
                    }
                });

        m_sd_explain
                .setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {

                    @Override
                    public void onScrollEnded() {
                        // 结束滑动
                        if (m_bool_visible) {
                            m_btn_speakdown.setVisibility(View.VISIBLE);
                        }
                    }

                    // Both play buttons are hidden while the drawer moves, so neither can be
                    // tapped mid-slide.
                    @Override
                    public void onScrollStarted() {
                        // 开始滑动
                        m_btn_speakup.setVisibility(View.GONE);
                        m_btn_speakdown.setVisibility(View.GONE);

                    }
                });
    }

    /**
     * 添加答题布局
     * 
     */
    @SuppressWarnings("deprecation")
    public View addQuestionView() {

        // Inflates a fresh question page and rebinds every question-area field and listener to it.
        // onFling calls this before nextQuestion, so state kept on these views or created here
        // (spelling tiles, the five-choice selection array, the placeholder current item) starts
        // over with each page.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.include_unita_detail_scroll, null);

        // 捆绑保存问题的布局ID
        m_ll_type = (LinearLayout) contentView.findViewById(R.id.m_ll_type);
        m_tv_type = (TextView) contentView.findViewById(R.id.m_tv_type);
        m_tv_type = (TextView) contentView.findViewById(R.id.m_tv_type);
        m_iv_type0 = (ImageView) contentView.findViewById(R.id.m_iv_type0);
        m_rl_type1 = (RelativeLayout) contentView.findViewById(R.id.m_rl_type1);
        m_tv_type1 = (TextView) contentView.findViewById(R.id.m_tv_type1);
        m_tv_type1_line = (TextView) contentView
                .findViewById(R.id.m_tv_type1_line);
        m_tv_type2 = (TextView) contentView.findViewById(R.id.m_tv_type2);
        m_ll_type5 = (LinearLayout) contentView.findViewById(R.id.m_ll_type5);
        m_fl_type8 = (FlowLayout) contentView.findViewById(R.id.m_fl_type8);
        m_fl_type7 = (FlowLayout) contentView.findViewById(R.id.m_fl_type7);
        m_ll_answer5 = (LinearLayout) contentView
                .findViewById(R.id.m_ll_answer5);
        m_ll_answer51 = (LinearLayout) contentView
                .findViewById(R.id.m_ll_answer51);
        m_ll_subject = (LinearLayout) contentView
                .findViewById(R.id.m_ll_subject);
        m_ll_title = (LinearLayout) contentView.findViewById(R.id.m_ll_title);
        m_rl_down = (RelativeLayout) contentView.findViewById(R.id.m_rl_down);
        m_rl_bottom = (RelativeLayout) contentView
                .findViewById(R.id.m_rl_bottom);

        // 初始化选项布局
        m_ll_selectab = (LinearLayout) contentView
                .findViewById(R.id.m_ll_selectab);
        m_ll_selectcd = (LinearLayout) contentView
                .findViewById(R.id.m_ll_selectcd);
        m_ll_selectab2 = (LinearLayout) contentView
                .findViewById(R.id.m_ll_selectab2);
        m_ll_selectcd2 = (LinearLayout) contentView
                .findViewById(R.id.m_ll_selectcd2);

        // 初始化选项按钮
        m_btn_select_a = (Button) contentView.findViewById(R.id.m_btn_select_a);
        m_btn_select_b = (Button) contentView.findViewById(R.id.m_btn_select_b);
        m_btn_select_c = (Button) contentView.findViewById(R.id.m_btn_select_c);
        m_btn_select_d = (Button) contentView.findViewById(R.id.m_btn_select_d);

        // 以图找词的图片选项
        m_ll_selecta2 = (LinearLayout) contentView
                .findViewById(R.id.m_ll_selecta2);
        m_ll_selectb2 = (LinearLayout) contentView
                .findViewById(R.id.m_ll_selectb2);
        m_ll_selectc2 = (LinearLayout) contentView
                .findViewById(R.id.m_ll_selectc2);
        m_ll_selectd2 = (LinearLayout) contentView
                .findViewById(R.id.m_ll_selectd2);

        m_tv_selecta2 = (TextView) contentView.findViewById(R.id.m_tv_selecta2);
        m_tv_selectb2 = (TextView) contentView.findViewById(R.id.m_tv_selectb2);
        m_tv_selectc2 = (TextView) contentView.findViewById(R.id.m_tv_selectc2);
        m_tv_selectd2 = (TextView) contentView.findViewById(R.id.m_tv_selectd2);

        m_iv_selecta2 = (ImageView) contentView.findViewById(R.id.m_iv_selecta2);
        m_iv_selectb2 = (ImageView) contentView.findViewById(R.id.m_iv_selectb2);
        m_iv_selectc2 = (ImageView) contentView.findViewById(R.id.m_iv_selectc2);
        m_iv_selectd2 = (ImageView) contentView.findViewById(R.id.m_iv_selectd2);

        m_btn_select_a4 = (Button) contentView
                .findViewById(R.id.m_btn_select_a4);
        m_btn_select_b4 = (Button) contentView
                .findViewById(R.id.m_btn_select_b4);
        m_btn_select_c4 = (Button) contentView
                .findViewById(R.id.m_btn_select_c4);
        m_btn_select_d4 = (Button) contentView
                .findViewById(R.id.m_btn_select_d4);

        // 五选一
        m_ll_type9 = (LinearLayout) contentView.findViewById(R.id.m_ll_type9);
        m_ll_answer9 = (LinearLayout) contentView
                .findViewById(R.id.m_ll_answer9);
        m_btn_type9_1 = (TextView) contentView.findViewById(R.id.m_btn_type9_1);
        m_btn_type9_2 = (TextView) contentView.findViewById(R.id.m_btn_type9_2);
        m_btn_type9_3 = (TextView) contentView.findViewById(R.id.m_btn_type9_3);
        m_btn_type9_4 = (TextView) contentView.findViewById(R.id.m_btn_type9_4);
        m_btn_type9_5 = (TextView) contentView.findViewById(R.id.m_btn_type9_5);
        // Tags 0–4 give each prompt its index; the answer buttons and slots below get the same
        // indexes, and the five-choice handlers read them back as pair indexes.
        m_btn_type9_1.setTag(0);
        m_btn_type9_2.setTag(1);
        m_btn_type9_3.setTag(2);
        m_btn_type9_4.setTag(3);
        m_btn_type9_5.setTag(4);
        // Arrays let the handlers reach a view by index.
        m_tv_five_type9 = new TextView[5];
        m_tv_five_type9[0] = m_btn_type9_1;
        m_tv_five_type9[1] = m_btn_type9_2;
        m_tv_five_type9[2] = m_btn_type9_3;
        m_tv_five_type9[3] = m_btn_type9_4;
        m_tv_five_type9[4] = m_btn_type9_5;

        // 五选一答案
        m_btn_answer9_1 = (Button) contentView.findViewById(R.id.m_btn_answer9_1);
        m_btn_answer9_2 = (Button) contentView.findViewById(R.id.m_btn_answer9_2);
        m_btn_answer9_3 = (Button) contentView.findViewById(R.id.m_btn_answer9_3);
        m_btn_answer9_4 = (Button) contentView.findViewById(R.id.m_btn_answer9_4);
        m_btn_answer9_5 = (Button) contentView.findViewById(R.id.m_btn_answer9_5);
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

        m_tv_type9_answer_1 = (TextView) contentView
                .findViewById(R.id.m_tv_type9_answer_1);
        m_tv_type9_answer_2 = (TextView) contentView
                .findViewById(R.id.m_tv_type9_answer_2);
        m_tv_type9_answer_3 = (TextView) contentView
                .findViewById(R.id.m_tv_type9_answer_3);
        m_tv_type9_answer_4 = (TextView) contentView
                .findViewById(R.id.m_tv_type9_answer_4);
        m_tv_type9_answer_5 = (TextView) contentView
                .findViewById(R.id.m_tv_type9_answer_5);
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

        // 横线
        m_five_isselected = new int[5];
        m_five_isselected[0] = 0;
        m_five_isselected[1] = 0;
        m_five_isselected[2] = 0;
        m_five_isselected[3] = 0;
        m_five_isselected[4] = 0;

        m_tv_type9_line_1 = (TextView) contentView
                .findViewById(R.id.m_tv_type9_line_1);
        m_tv_type9_line_2 = (TextView) contentView
                .findViewById(R.id.m_tv_type9_line_2);
        m_tv_type9_line_3 = (TextView) contentView
                .findViewById(R.id.m_tv_type9_line_3);
        m_tv_type9_line_4 = (TextView) contentView
                .findViewById(R.id.m_tv_type9_line_4);
        m_tv_type9_line_5 = (TextView) contentView
                .findViewById(R.id.m_tv_type9_line_5);

        // 题目选择类
        m_class_questionitem_current = new QuestionItem();

        // 给选项按钮绑定按钮对象
        m_list_btn_selects = new ArrayList<Button>();
        // Options are also collected into lists so a wrong answer can find and highlight the
        // option whose text equals the answer.
        m_list_btn_selects.add(m_btn_select_a);
        m_list_btn_selects.add(m_btn_select_b);
        m_list_btn_selects.add(m_btn_select_c);
        m_list_btn_selects.add(m_btn_select_d);

        // 以图找词的图片选项
        m_list_ll_selects = new ArrayList<LinearLayout>();
        // The picture layouts and their captions share indexes, so a caption match at index i
        // highlights layout i.
        m_list_ll_selects.add(m_ll_selecta2);
        m_list_ll_selects.add(m_ll_selectb2);
        m_list_ll_selects.add(m_ll_selectc2);
        m_list_ll_selects.add(m_ll_selectd2);

        m_list_tv_selects = new ArrayList<TextView>();
        m_list_tv_selects.add(m_tv_selecta2);
        m_list_tv_selects.add(m_tv_selectb2);
        m_list_tv_selects.add(m_tv_selectc2);
        m_list_tv_selects.add(m_tv_selectd2);

        // 给选项按钮绑定按钮对象
        m_list_btn_selects4 = new ArrayList<Button>();
        m_list_btn_selects4.add(m_btn_select_a4);
        m_list_btn_selects4.add(m_btn_select_b4);
        m_list_btn_selects4.add(m_btn_select_c4);
        m_list_btn_selects4.add(m_btn_select_d4);

        // 点击事件
        // Tapping the prompt word opens the flash card for that exact text.
        m_tv_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_str_flash_word = ((TextView) v).getText().toString();
                m_tv_word.setText(m_str_flash_word);
                m_tv_word_speakup.setText(m_str_flash_word);
                m_tv_word_speakdown.setText(m_str_flash_word);
                wordclick();
            }
        });

        // A tap on the title area closes both the explanation panel and the flash card.
        m_ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorExplain();
                hideFlashCard();
            }
        });

        // The four text options of types 0, 3, 4 and 7 all go to click_select_word with their own
        // button.
        m_btn_select_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_word(m_btn_select_a);
            }
        });

        m_btn_select_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_word(m_btn_select_b);
            }
        });

        m_btn_select_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_word(m_btn_select_c);
            }
        });

        m_btn_select_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_word(m_btn_select_d);
            }
        });

        // The picture options of type 2 pass both the layout to recolour and the caption compared
        // with the answer.
        m_ll_selecta2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_pictures(m_ll_selecta2, m_tv_selecta2);
            }
        });

        m_ll_selectb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_pictures(m_ll_selectb2, m_tv_selectb2);
            }
        });

        m_ll_selectc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_pictures(m_ll_selectc2, m_tv_selectc2);
            }
        });

        m_ll_selectd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_pictures(m_ll_selectd2, m_tv_selectd2);
            }
        });

        // The four buttons of type 1 go to click_select_word4, which compares texts after
        // punctuation is stripped.
        m_btn_select_a4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_word4(m_btn_select_a4);
            }
        });

        m_btn_select_b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_word4(m_btn_select_b4);
            }
        });

        m_btn_select_c4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_word4(m_btn_select_c4);
            }
        });

        m_btn_select_d4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_word4(m_btn_select_d4);
            }
        });

        // 五选一
        // 中文
        m_tv_type9_answer_1.setOnClickListener(new View.OnClickListener() {
            // Each of the five slots passes itself and its underline; the underline is not changed
            // by the handler.
            @Override
            public void onClick(View v) {
                click_select_five_chinese(m_tv_type9_answer_1,
                        m_tv_type9_line_1);
            }
        });

        m_tv_type9_answer_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_five_chinese(m_tv_type9_answer_2,
                        m_tv_type9_line_2);
            }
        });

        m_tv_type9_answer_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_five_chinese(m_tv_type9_answer_3,
                        m_tv_type9_line_3);
            }
        });

        m_tv_type9_answer_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_five_chinese(m_tv_type9_answer_4,
                        m_tv_type9_line_4);
            }
        });

        m_tv_type9_answer_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_five_chinese(m_tv_type9_answer_5,
                        m_tv_type9_line_5);
            }
        });

        // 英文
        m_btn_answer9_1.setOnClickListener(new View.OnClickListener() {
            // Each English button passes itself; its tag is the index paired with a slot.
            @Override
            public void onClick(View v) {
                click_select_five_english(m_btn_answer9_1);
            }
        });

        m_btn_answer9_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_five_english(m_btn_answer9_2);
            }
        });

        m_btn_answer9_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_five_english(m_btn_answer9_3);
            }
        });

        m_btn_answer9_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_five_english(m_btn_answer9_4);
            }
        });

        m_btn_answer9_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_select_five_english(m_btn_answer9_5);
            }
        });

        // The caller adds this view to the flipper; nothing here attaches it.
        return contentView;
    }

    // 设置题目
    private void setGameType(int nType, int gameorder) {

        // gameorder is 1 only for the first question after loading; it enables the first-answer
        // guide.
        m_int_first = gameorder;

        // 题目题型设置
        m_tv_type.setText(m_arrary_gametypes[nType]);

        // 当前点击是否清零题目
        m_int_isdid = 0;

        // 题目类型
        m_int_gametype = nType;

        // Dispatches to the builder for this type. Each builder only shows and fills its own views
        // and relies on nextQuestionInit or a fresh page to have hidden the others. Resetting
        // isdid above means the new question accepts one answer and blocks the fling until it is
        // judged.
        switch (nType) {

        // 类型0
        case 0:
            gametype0();
            break;

        // 类型1
        case 1:
            gametype1();
            break;

        // 类型2
        case 2:
            gametype2();
            break;

        // 类型3
        case 3:
            gametype3();
            break;

        // 类型4
        case 4:
            gametype4();
            break;

        // 类型5
        case 5:
            gametype5();
            break;

        // 类型6
        case 6:
            gametype6();
            break;

        // 类型7
        case 7:
            gametype7();
            break;

        // 类型8
        case 8:
            gametype8();
            break;

        // 类型9
        case 9:
            gametype9();
            break;
        }
    }

    // 类型0
    private void gametype0() {
        // Four-option question whose prompt is either text (q_type 1) or an image (q_type 2). Any
        // other q_type shows options with no prompt.
        if (m_class_questionitem_current != null) {
            setSelectWordAnswer();
            switch (m_class_questionitem_current.getQ_type()) {

            // 文本
            case 1:
                m_tv_type1.setText(m_class_questionitem_current.getQuestions()
                        .get(0).toString());
                m_rl_type1.setVisibility(View.VISIBLE); // 题目
                break;

            // 图片
            case 2:
                m_iv_type0.setVisibility(View.VISIBLE); // 题目
                // The image URL is the file server plus the question string and a fixed query with
                // thumb=0; picture options use thumb=1 instead.
                String nHttpurl = m_application.getFileServerURL()
                        + "/file/?filename=";
                String nParam = "&thumb=0&inside=0";
                imageLoader.displayImage(
                        nHttpurl
                                + m_class_questionitem_current.getQuestions()
                                        .get(0).toString() + nParam,
                        m_iv_type0, options);
                break;

            }
        }
    }

    // 类型1
    private void gametype1() {
        // Translation question: four buttons from the second option set, prompt word in the
        // tappable text view.
        if (m_class_questionitem_current != null) {
            setSelectWordTransAnswer();
            m_tv_type1.setText(m_class_questionitem_current.getQuestions()
                    .get(0).toString());
            m_rl_type1.setVisibility(View.VISIBLE); // 题目
        }
    }

    // 类型2
    private void gametype2() {
        // Picture question: setSelectPictureAnswer fills the English prompt and the four captioned
        // images.
        if (m_class_questionitem_current != null) {
            setSelectPictureAnswer();
            m_tv_type2.setVisibility(View.VISIBLE); // 题目
        }
    }

    // 类型3
    private void gametype3() {
        // Same options as type 0 with a text prompt only, whatever the q_type.
        if (m_class_questionitem_current != null) {
            setSelectWordAnswer();
            m_tv_type1.setText(m_class_questionitem_current.getQuestions()
                    .get(0).toString());
            m_rl_type1.setVisibility(View.VISIBLE); // 题目
        }
    }

    // 类型4
    private void gametype4() {
        if (m_class_questionitem_current == null) {
            return;
        }
        m_list_btn_type7_word = new ArrayList<Button>();
        setSelectWordAnswer();

        m_fl_type7.setVisibility(View.VISIBLE);
        m_subjectsposition = m_class_questionitem_current.getQuestions().get(0)
                .toString().split(" ");

        final int nwordCount = m_subjectsposition.length;

        // 加入外部容器
        m_fl_type7.removeAllViews();
        for (int i = 0; i < nwordCount; i++) {
            final Button wordContent = new Button(this);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); // 参数类型
            wordContent.setText("" + m_subjectsposition[i]);
            final String nWord = m_subjectsposition[i];
            wordContent.setTextSize(17);
            wordContent.setTextColor(Color.rgb(80, 93, 102));
            wordContent.setBackgroundResource(R.drawable.shape_btn_word);

            wordContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_tv_word.setText(nWord);
                    m_tv_word_speakup.setText(nWord);
                    m_tv_word_speakdown.setText(nWord);
                    // The flash card is requested for the filtered text, so "apples." asks for
                    // "apples"; the card header shows the raw token until the reply replaces it.
                    m_str_flash_word = StringFilter(((TextView) v).getText()
                            .toString());

                    // Only one word is highlighted at a time: all are reset to the normal
                    // background before the tapped one turns gray.
                    for (int i = 0; i < m_list_btn_type7_word.size(); i++) {
                        m_list_btn_type7_word.get(i).setBackgroundResource(
                                R.drawable.shape_btn_word);
                    }

                    ((TextView) v)
                            .setBackgroundResource(R.drawable.shape_btn_word_gray);

                    wordblankclick();
                }
            });
            m_list_btn_type7_word.add(wordContent);
            m_fl_type7.addView(wordContent, lParams);
        }
    }

    // 类型5
    private void gametype5() {
        // Spelling question: the prompt is text or an image as in type 0, and the answer is built
        // by tapping shuffled tiles into blanks. Each fragment in getAnswers() gets one blank and
        // one tile.
        if (m_class_questionitem_current != null) {
            switch (m_class_questionitem_current.getQ_type()) {

            // 文本
            case 1:
                m_tv_type1.setText(m_class_questionitem_current.getQuestions()
                        .get(0).toString());
                m_rl_type1.setVisibility(View.VISIBLE); // 题目
                break;

            // 图片
            case 2:
                m_iv_type0.setVisibility(View.VISIBLE); // 题目
                String nHttpurl = m_application.getFileServerURL()
                        + "/file/?filename=";
                String nParam = "&thumb=0&inside=0";
                imageLoader.displayImage(
                        nHttpurl
                                + m_class_questionitem_current.getQuestions()
                                        .get(0).toString() + nParam,
                        m_iv_type0, options);
                break;

            }

            m_ll_answer5.setVisibility(View.VISIBLE); // 拼写
            List<String> nSpellAnswer = m_class_questionitem_current
                    .getAnswers();
            // Blanks stay in answer order while tiles are laid out by setRandomOrder, so the tile
            // at position i shows fragment nRandomOrder[i] but keeps tag i.
            final int nwordCount = nSpellAnswer.size();
            m_tv_blank5 = new TextView[nwordCount];
            m_btn_answer5 = new Button[nwordCount];
            m_ll_type5.setVisibility(View.VISIBLE); // 题目外部布局

            // 加入外部容器
            m_ll_type5.removeAllViews();
            for (int i = 0; i < nwordCount; i++) {
                m_tv_blank5[i] = new TextView(this);
                LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT); // 参数类型
                m_tv_blank5[i].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
                m_tv_blank5[i].setTextSize(30);
                m_tv_blank5[i].setGravity(Gravity.CENTER);
                m_tv_blank5[i].setPadding(10, 1, 10, 10);
                m_tv_blank5[i].setTextColor(0xff9a9ea1);
                m_tv_blank5[i].setMinWidth(6);
                // Two spaces trim to empty, which is how the tile handler finds free blanks.
                m_tv_blank5[i].setText("  "); // 释义
                m_tv_blank5[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 如果做过题，无法点击
                        if (m_int_isdid == 0) {
                            // The non-empty check also protects the tag read: a blank that was
                            // never filled has no tag, and unboxing it would fail.
                            if (!((TextView) v).getText().toString().trim()
                                    .equals("")) {

                                // 去掉答案
                                int b = (Integer) v.getTag();
                                // The tile named by the blank's tag is shown again and the blank
                                // reset to a space, which again counts as empty.
                                m_btn_answer5[b].setVisibility(View.VISIBLE);
                                ((TextView) v).setText(" ");
                            }
                        }
                    }
                });
                m_ll_type5.addView(m_tv_blank5[i], lp_tv);
            }// 循环结束

            // 加入中部容器
            m_ll_answer5.removeAllViews();
            // A shuffled order of fragment indexes; see setRandomOrder.
            int[] nRandomOrder = setRandomOrder(nwordCount);
            for (int i = 0; i < nwordCount; i++) {
                m_btn_answer5[i] = new Button(this);
                LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f); // 参数类型
                lp_btn.setMargins(10, 5, 1, 1);
                m_btn_answer5[i].setTag(i);
                m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i])
                        .toString());
                m_btn_answer5[i]
                        .setBackgroundResource(R.drawable.shape_btn_white_blue);
                m_btn_answer5[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts the tapped tile's text into the first empty blank and hides the
                        // tile. The visibility check in the condition stops the loop after one
                        // fill, because the tile is already invisible for later blanks.
                        for (int j = 0; j < m_tv_blank5.length; j++) {
                            if (m_tv_blank5[j].getText().toString().trim()
                                    .length() == 0
                                    && ((Button) v).getVisibility() == View.VISIBLE) {
                                m_tv_blank5[j].setText(((Button) v).getText()
                                        .toString());
                                m_tv_blank5[j].setTag(v.getTag());
                                ((Button) v).setVisibility(View.INVISIBLE);

                                // 做完题之后做题判断
                                String anw = "";
                                // Joins the trimmed blanks. The question is judged only when this
                                // string is as long as the answer, not when every blank is filled.
                                // Example: answer "apple" with tiles a, p, p, l, e is judged after
                                // the fifth tap; removing a tile earlier keeps it open.
                                for (int k = 0; k < m_tv_blank5.length; k++) {
                                    anw += m_tv_blank5[k].getText().toString()
                                            .trim();
                                }

                                // 当输入的答案等于填空的个数
                                if (anw.length() == m_class_questionitem_current
                                        .getAnswer().toString().length()) {
                                    // The first-answer guide appears only on the first question
                                    // after loading, and only once per install (see
                                    // showFirstHint).
                                    if (m_int_first == 1)
                                        showFirstHint();

                                    // 选择答案判断
                                    if (anw.equals(m_class_questionitem_current
                                            .getAnswer())) {

                                        for (int k = 0; k < m_tv_blank5.length; k++) {
                                            m_tv_blank5[k].setTextColor(0xff4a9202); // 字体颜色
                                        }

                                        // 保存结果
                                        QuestionResult nQuestionResult = new QuestionResult();
                                        nQuestionResult
                                                .setWordid(m_class_questionitem_current
                                                        .getWordid()); // 单词ID
                                        nQuestionResult
                                                .setDemoid(m_class_questionitem_current
                                                        .getDemosid()); // 例句ID
                                        nQuestionResult.setAnswer(anw); // 答案
                                        // Saved as wrong first; it changes to 1 below only when no
                                        // help was used, so a helped correct spelling is stored as
                                        // not correct.
                                        nQuestionResult.setAnswerresult(0); // 结果
                                        nQuestionResult
                                                .setIshelped(m_integer_ishelp); // 是否帮助
                                        m_list_questionResult
                                                .add(nQuestionResult);

                                        // Set before scoring so nextQuestion sees the right
                                        // outcome even when help withholds the points.
                                        m_int_answer_status = 1;

                                        // 做对加1，帮助过不加分
                                        if (m_integer_ishelp == 0) {
                                            // Worked example: an unhelped correct answer for an
                                            // old word moves the bar by 3 in two steps, and for a
                                            // new word by 1. The base-word counter rises for an
                                            // old base word, or for a new base word whose question
                                            // has difficulty 1.
                                            m_int_correct_question_num++;
                                            nQuestionResult.setAnswerresult(1);
                                            m_progressBar
                                                    .setProgress(m_int_correct_question_num); // 设置进度条

                                            // 熟词再加两个
                                            if (m_class_questionitem_current
                                                    .getIsnewword() == 0) {
                                                m_int_correct_question_num += 2;
                                                m_progressBar
                                                        .setProgress(m_int_correct_question_num); // 设置进度条

                                                // 基础单词做对计数
                                                if (m_int_study_word == 1) {
                                                    m_int_study_word_correctnum++;
                                                }
                                            } else {
                                                if ((m_class_questionitem_current
                                                        .getDifficulty() == 1)
                                                        && (m_int_study_word == 1)) {
                                                    m_int_study_word_correctnum++;
                                                }
                                            }
                                        }
                                    } else {

                                        // 保存结果
                                        QuestionResult nQuestionResult = new QuestionResult();
                                        nQuestionResult
                                                .setWordid(m_class_questionitem_current
                                                        .getWordid()); // 单词ID
                                        nQuestionResult
                                                .setDemoid(m_class_questionitem_current
                                                        .getDemosid()); // 例句ID
                                        nQuestionResult.setAnswer(anw); // 答案
                                        nQuestionResult.setAnswerresult(0); // 结果
                                        m_list_questionResult
                                                .add(nQuestionResult);

                                        m_int_answer_status = 0;

                                        for (int k = 0; k < m_tv_blank5.length; k++) {
                                            m_tv_blank5[k].setTextColor(Color
                                                    .RED); // 字体颜色
                                        }
                                        showErrorExplain(); // 错误提示
                                    }

                                    // Locks the blanks and enables the fling. This runs for right
                                    // and wrong answers alike, so each spelling question is judged
                                    // once.
                                    m_int_isdid = 1;
                                }
                            }
                        }
                    }
                });
                m_ll_answer5.addView(m_btn_answer5[i], lp_btn);
            }// 循环结束
        }
    }

    // 类型6
    private void gametype6() {
        // Letter-by-letter spelling: like type 5, but each blank's hint holds the expected
        // character and each placed tile is coloured at once. Tiles wrap onto two rows when there
        // are 9 or more.
        if (m_class_questionitem_current != null) {
            switch (m_class_questionitem_current.getQ_type()) {
            // 文本
            case 1:
                m_tv_type1.setText(m_class_questionitem_current.getQuestions()
                        .get(0).toString());
                m_rl_type1.setVisibility(View.VISIBLE); // 题目
                break;

            // 图片
            case 2:
                m_iv_type0.setVisibility(View.VISIBLE); // 题目
                String nHttpurl = m_application.getFileServerURL()
                        + "/file/?filename=";
                String nParam = "&thumb=0&inside=0";
                imageLoader.displayImage(
                        nHttpurl
                                + m_class_questionitem_current.getQuestions()
                                        .get(0).toString() + nParam,
                        m_iv_type0, options);
                break;

            }

            // The fragments list is final because the tile listeners below read it.
            m_ll_answer5.setVisibility(View.VISIBLE); // 拼写
            final List<String> nSpellAnswer = m_class_questionitem_current
                    .getAnswers();
            final int nwordCount = nSpellAnswer.size();
            m_tv_blank5 = new TextView[nwordCount];
            m_btn_answer5 = new Button[nwordCount];
            m_ll_type5.setVisibility(View.VISIBLE); // 题目外部布局

            // 加入外部容器
            m_ll_type5.removeAllViews();
            // Blank i takes character i of the answer as its hint, so the answer must have at
            // least as many characters as there are tiles, or substring throws. Example: answer
            // "cat" with tiles c, a, t gives hints c, a, t.
            final String anwers = m_class_questionitem_current.getAnswer();
            for (int i = 0; i < nwordCount; i++) {
                m_tv_blank5[i] = new TextView(this);
                LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT); // 参数类型
                m_tv_blank5[i].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
                m_tv_blank5[i].setTextSize(30);
                m_tv_blank5[i].setGravity(Gravity.CENTER);
                m_tv_blank5[i].setPadding(10, 1, 10, 10);
                m_tv_blank5[i].setTextColor(0xff9a9ea1);
                m_tv_blank5[i].setMinWidth(6);
                m_tv_blank5[i].setText(" "); // 空格

                // The hint is only the expected character kept for the check below; the blank's
                // text stays a single space until a tile lands.
                String blank0 = anwers.substring(i, i + 1);
                m_tv_blank5[i].setHint(blank0); // 答案

                m_tv_blank5[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 如果做过题，无法点击
                        if (m_int_isdid == 0) {
                            if (!((TextView) v).getText().toString().trim()
                                    .equals("")) {

                                // 去掉答案
                                int b = (Integer) v.getTag();
                                m_btn_answer5[b].setVisibility(View.VISIBLE);
                                ((TextView) v).setText(" ");
                            }
                        }
                    }
                });
                m_ll_type5.addView(m_tv_blank5[i], lp_tv);
            }// 循环结束

            // 加入中部容器
            m_ll_answer5.removeAllViews();
            // One shuffled order serves both rows, so each fragment still appears exactly once
            // across the two.
            int[] nRandomOrder = setRandomOrder(nwordCount);

            // 不二次换行
            if (nwordCount < 9) {
                // Fewer than 9 tiles fit on one row in m_ll_answer5.
                for (int i = 0; i < nwordCount; i++) {
                    m_btn_answer5[i] = new Button(this);
                    LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f); // 参数类型
                    lp_btn.setMargins(10, 5, 1, 1);
                    m_btn_answer5[i].setTag(i);
                    m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i])
                            .toString());
                    m_btn_answer5[i]
                            .setBackgroundResource(R.drawable.shape_btn_white_blue);
                    m_btn_answer5[i]
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    for (int j = 0; j < m_tv_blank5.length; j++) {
                                        if (m_tv_blank5[j].getText()
                                                .toString().trim().length() == 0
                                                && ((Button) v).getVisibility() == View.VISIBLE) {
                                            m_tv_blank5[j]
                                                    .setText(((Button) v)
                                                            .getText()
                                                            .toString());
                                            m_tv_blank5[j].setTag(v.getTag());
                                            ((Button) v)
                                                    .setVisibility(View.INVISIBLE);

                                            // Each placement is checked against its blank's hint
                                            // right away: green for a match, red otherwise. The
                                            // full answer is judged below once the length matches.
                                            String blank = m_tv_blank5[j]
                                                    .getHint().toString();
                                            String answer = ((Button) v)
                                                    .getText().toString();

                                            // Per-tile colours stay as set. On a full wrong answer
                                            // only the explanation opens; unlike type 5, the
                                            // blanks are not all turned red.
                                            if (blank.equals(answer)) {
                                                // 正确
                                                m_tv_blank5[j]
                                                        .setTextColor(0xff4a9202); // 字体颜色
                                            } else {
                                                // 错误
                                                m_tv_blank5[j]
                                                        .setTextColor(Color.RED); // 字体颜色
                                            }

                                            // 做完题之后做题判断
                                            String anw = "";
                                            for (int k = 0; k < m_tv_blank5.length; k++) {
                                                anw += m_tv_blank5[k]
                                                        .getText().toString()
                                                        .trim();
                                            }

                                            // 当输入的答案等于填空的个数
                                            if (anw.length() == m_class_questionitem_current
                                                    .getAnswer().toString()
                                                    .length()) {
                                                if (m_int_first == 1)
                                                    showFirstHint();

                                                // 选择答案判断
                                                if (anw.equals(m_class_questionitem_current
                                                        .getAnswer())) {

                                                    for (int k = 0; k < m_tv_blank5.length; k++) {
                                                        m_tv_blank5[k]
                                                                .setTextColor(0xff4a9202); // 字体颜色
                                                    }

                                                    // 保存结果
                                                    QuestionResult nQuestionResult = new QuestionResult();
                                                    nQuestionResult
                                                            .setWordid(m_class_questionitem_current
                                                                    .getWordid()); // 单词ID
                                                    nQuestionResult
                                                            .setDemoid(m_class_questionitem_current
                                                                    .getDemosid()); // 例句ID
                                                    nQuestionResult
                                                            .setAnswer(anw); // 答案
                                                    nQuestionResult
                                                            .setAnswerresult(0); // 结果
                                                    m_list_questionResult
                                                            .add(nQuestionResult);

                                                    m_int_answer_status = 1;

                                                    // 做对加1，帮助过不加分
                                                    if (m_integer_ishelp == 0) {
                                                        m_int_correct_question_num++;
                                                        nQuestionResult
                                                                .setAnswerresult(1);
                                                        m_progressBar
                                                                .setProgress(m_int_correct_question_num); // 设置进度条

                                                        // 熟词再加两个
                                                        if (m_class_questionitem_current
                                                                .getIsnewword() == 0) {
                                                            m_int_correct_question_num += 2;
                                                            m_progressBar
                                                                    .setProgress(m_int_correct_question_num); // 设置进度条

                                                            // 基础单词做对计数
                                                            if (m_int_study_word == 1) {
                                                                m_int_study_word_correctnum++;
                                                            }
                                                        } else {
                                                            if ((m_class_questionitem_current
                                                                    .getDifficulty() == 1)
                                                                    && (m_int_study_word == 1)) {
                                                                m_int_study_word_correctnum++;
                                                            }
                                                        }
                                                    }
                                                } else {

                                                    // 保存结果
                                                    QuestionResult nQuestionResult = new QuestionResult();
                                                    nQuestionResult
                                                            .setWordid(m_class_questionitem_current
                                                                    .getWordid()); // 单词ID
                                                    nQuestionResult
                                                            .setDemoid(m_class_questionitem_current
                                                                    .getDemosid()); // 例句ID
                                                    nQuestionResult
                                                            .setAnswer(anw); // 答案
                                                    nQuestionResult
                                                            .setAnswerresult(0); // 结果
                                                    m_list_questionResult
                                                            .add(nQuestionResult);

                                                    m_int_answer_status = 0;

                                                    showErrorExplain(); // 错误提示
                                                }

                                                m_int_isdid = 1;
                                            }
                                        }
                                    }
                                }
                            });
                    m_ll_answer5.addView(m_btn_answer5[i], lp_btn);
                }
            } else {

                // 二次换行
                m_ll_answer51.removeAllViews();
                // With 9 or more tiles the second row is shown and the tiles are split there: the
                // first half on the top row, the rest below.
                m_ll_answer51.setVisibility(View.VISIBLE);
                // Integer division puts the smaller half on top. Example: 11 tiles give 5 on the
                // top row and 6 on the bottom.
                int intHalf = nwordCount / 2;

                for (int i = 0; i < intHalf; i++) {
                    m_btn_answer5[i] = new Button(this);
                    LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f); // 参数类型
                    lp_btn.setMargins(10, 5, 1, 1);
                    m_btn_answer5[i].setTag(i);
                    m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i])
                            .toString());
                    m_btn_answer5[i]
                            .setBackgroundResource(R.drawable.shape_btn_white_blue);
                    m_btn_answer5[i]
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    for (int j = 0; j < m_tv_blank5.length; j++) {
                                        if (m_tv_blank5[j].getText()
                                                .toString().trim().length() == 0
                                                && ((Button) v).getVisibility() == View.VISIBLE) {
                                            m_tv_blank5[j]
                                                    .setText(((Button) v)
                                                            .getText()
                                                            .toString());
                                            m_tv_blank5[j].setTag(v.getTag());
                                            ((Button) v)
                                                    .setVisibility(View.INVISIBLE);

                                            String blank = m_tv_blank5[j]
                                                    .getHint().toString();
                                            String answer = ((Button) v)
                                                    .getText().toString();

                                            if (blank.equals(answer)) {
                                                // 正确
                                                m_tv_blank5[j]
                                                        .setTextColor(0xff4a9202); // 字体颜色
                                            } else {
                                                // 错误
                                                m_tv_blank5[j]
                                                        .setTextColor(Color.RED); // 字体颜色
                                            }

                                            // 做完题之后做题判断
                                            String anw = "";
                                            for (int k = 0; k < m_tv_blank5.length; k++) {
                                                anw += m_tv_blank5[k]
                                                        .getText().toString()
                                                        .trim();
                                            }

                                            // 当输入的答案等于填空的个数
                                            if (anw.length() == m_class_questionitem_current
                                                    .getAnswer().toString()
                                                    .length()) {
                                                if (m_int_first == 1)
                                                    showFirstHint();

                                                // 选择答案判断
                                                if (anw.equals(m_class_questionitem_current
                                                        .getAnswer())) {

                                                    for (int k = 0; k < m_tv_blank5.length; k++) {
                                                        m_tv_blank5[k]
                                                                .setTextColor(0xff4a9202); // 字体颜色
                                                    }

                                                    // 保存结果
                                                    QuestionResult nQuestionResult = new QuestionResult();
                                                    nQuestionResult
                                                            .setWordid(m_class_questionitem_current
                                                                    .getWordid()); // 单词ID
                                                    nQuestionResult
                                                            .setDemoid(m_class_questionitem_current
                                                                    .getDemosid()); // 例句ID
                                                    nQuestionResult
                                                            .setAnswer(anw); // 答案
                                                    nQuestionResult
                                                            .setAnswerresult(0); // 结果
                                                    m_list_questionResult
                                                            .add(nQuestionResult);

                                                    m_int_answer_status = 1;

                                                    // 做对加1，帮助过不加分
                                                    if (m_integer_ishelp == 0) {
                                                        m_int_correct_question_num++;
                                                        nQuestionResult
                                                                .setAnswerresult(1);
                                                        m_progressBar
                                                                .setProgress(m_int_correct_question_num); // 设置进度条

                                                        // 熟词再加两个
                                                        if (m_class_questionitem_current
                                                                .getIsnewword() == 0) {
                                                            m_int_correct_question_num += 2;
                                                            m_progressBar
                                                                    .setProgress(m_int_correct_question_num); // 设置进度条

                                                            // 基础单词做对计数
                                                            if (m_int_study_word == 1) {
                                                                m_int_study_word_correctnum++;
                                                            }
                                                        } else {
                                                            if ((m_class_questionitem_current
                                                                    .getDifficulty() == 1)
                                                                    && (m_int_study_word == 1)) {
                                                                m_int_study_word_correctnum++;
                                                            }
                                                        }
                                                    }
                                                } else {

                                                    // 保存结果
                                                    QuestionResult nQuestionResult = new QuestionResult();
                                                    nQuestionResult
                                                            .setWordid(m_class_questionitem_current
                                                                    .getWordid()); // 单词ID
                                                    nQuestionResult
                                                            .setDemoid(m_class_questionitem_current
                                                                    .getDemosid()); // 例句ID
                                                    nQuestionResult
                                                            .setAnswer(anw); // 答案
                                                    nQuestionResult
                                                            .setAnswerresult(0); // 结果
                                                    m_list_questionResult
                                                            .add(nQuestionResult);

                                                    m_int_answer_status = 0;

                                                    showErrorExplain(); // 错误提示
                                                }

                                                m_int_isdid = 1;
                                            }
                                        }
                                    }
                                }
                            });
                    m_ll_answer5.addView(m_btn_answer5[i], lp_btn);
                }

                // The second loop continues from intHalf with the same indexes and tags, so the
                // blank-to-tile mapping is unchanged by the split.
                for (int i = intHalf; i < nwordCount; i++) {
                    m_btn_answer5[i] = new Button(this);
                    LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f); // 参数类型
                    lp_btn.setMargins(10, 5, 1, 1);
                    m_btn_answer5[i].setTag(i);
                    m_btn_answer5[i].setText(nSpellAnswer.get(nRandomOrder[i])
                            .toString());
                    m_btn_answer5[i]
                            .setBackgroundResource(R.drawable.shape_btn_white_blue);
                    m_btn_answer5[i]
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    for (int j = 0; j < m_tv_blank5.length; j++) {
                                        if (m_tv_blank5[j].getText()
                                                .toString().trim().length() == 0
                                                && ((Button) v).getVisibility() == View.VISIBLE) {
                                            m_tv_blank5[j]
                                                    .setText(((Button) v)
                                                            .getText()
                                                            .toString());
                                            m_tv_blank5[j].setTag(v.getTag());
                                            ((Button) v)
                                                    .setVisibility(View.INVISIBLE);

                                            String blank = m_tv_blank5[j]
                                                    .getHint().toString();
                                            String answer = ((Button) v)
                                                    .getText().toString();

                                            if (blank.equals(answer)) {
                                                // 正确
                                                m_tv_blank5[j]
                                                        .setTextColor(0xff4a9202); // 字体颜色
                                            } else {
                                                // 错误
                                                m_tv_blank5[j]
                                                        .setTextColor(Color.RED); // 字体颜色
                                            }

                                            // 做完题之后做题判断
                                            String anw = "";
                                            for (int k = 0; k < m_tv_blank5.length; k++) {
                                                anw += m_tv_blank5[k]
                                                        .getText().toString()
                                                        .trim();
                                            }

                                            // 当输入的答案等于填空的个数
                                            if (anw.length() == m_class_questionitem_current
                                                    .getAnswer().toString()
                                                    .length()) {
                                                if (m_int_first == 1)
                                                    showFirstHint();

                                                // 选择答案判断
                                                if (anw.equals(m_class_questionitem_current
                                                        .getAnswer())) {

                                                    for (int k = 0; k < m_tv_blank5.length; k++) {
                                                        m_tv_blank5[k]
                                                                .setTextColor(0xff4a9202); // 字体颜色
                                                    }

                                                    // 保存结果
                                                    QuestionResult nQuestionResult = new QuestionResult();
                                                    nQuestionResult
                                                            .setWordid(m_class_questionitem_current
                                                                    .getWordid()); // 单词ID
                                                    nQuestionResult
                                                            .setDemoid(m_class_questionitem_current
                                                                    .getDemosid()); // 例句ID
                                                    nQuestionResult
                                                            .setAnswer(anw); // 答案
                                                    nQuestionResult
                                                            .setAnswerresult(0); // 结果
                                                    m_list_questionResult
                                                            .add(nQuestionResult);

                                                    m_int_answer_status = 1;

                                                    // 做对加1，帮助过不加分
                                                    if (m_integer_ishelp == 0) {
                                                        m_int_correct_question_num++;
                                                        nQuestionResult
                                                                .setAnswerresult(1);
                                                        m_progressBar
                                                                .setProgress(m_int_correct_question_num); // 设置进度条

                                                        // 熟词再加两个
                                                        if (m_class_questionitem_current
                                                                .getIsnewword() == 0) {
                                                            m_int_correct_question_num += 2;
                                                            m_progressBar
                                                                    .setProgress(m_int_correct_question_num); // 设置进度条

                                                            // 基础单词做对计数
                                                            if (m_int_study_word == 1) {
                                                                m_int_study_word_correctnum++;
                                                            }
                                                        } else {
                                                            if ((m_class_questionitem_current
                                                                    .getDifficulty() == 1)
                                                                    && (m_int_study_word == 1)) {
                                                                m_int_study_word_correctnum++;
                                                            }
                                                        }
                                                    }
                                                } else {

                                                    // 保存结果
                                                    QuestionResult nQuestionResult = new QuestionResult();
                                                    nQuestionResult
                                                            .setWordid(m_class_questionitem_current
                                                                    .getWordid()); // 单词ID
                                                    nQuestionResult
                                                            .setDemoid(m_class_questionitem_current
                                                                    .getDemosid()); // 例句ID
                                                    nQuestionResult
                                                            .setAnswer(anw); // 答案
                                                    nQuestionResult
                                                            .setAnswerresult(0); // 结果
                                                    m_list_questionResult
                                                            .add(nQuestionResult);

                                                    m_int_answer_status = 0;

                                                    showErrorExplain(); // 错误提示
                                                }

                                                m_int_isdid = 1;
                                            }
                                        }
                                    }
                                }
                            });
                    // Lower-row tiles go into m_ll_answer51; m_ll_answer5 keeps only the upper
                    // row.
                    m_ll_answer51.addView(m_btn_answer5[i], lp_btn);
                }
            }
        }
    }

    // 类型7
    private void gametype7() {
        // Fill-in-the-blank sentence: the sentence is split on spaces, tokens containing the
        // separator become blank buttons, and the other tokens become word buttons. The four
        // options come from setSelectWordAnswer, and a correct option is written into every blank.
        if (m_class_questionitem_current == null) {
            return;
        }
        m_list_btn_type7_word = new ArrayList<Button>();
        m_list_btn_type7_blank = new ArrayList<Button>();
        setSelectWordAnswer();

        m_fl_type7.setVisibility(View.VISIBLE);
        m_subjectsposition = m_class_questionitem_current.getQuestions().get(0)
                .toString().split(" ");

        final int nwordCount = m_subjectsposition.length;

        // 加入外部容器
        m_fl_type7.removeAllViews();
        for (int i = 0; i < nwordCount; i++) {
            final Button wordContent = new Button(this);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); // 参数类型

            // Any token that contains the separator becomes an empty underlined button tagged with
            // its position in the sentence. Example: "She ######## tea" gives word, blank, word.
            if (m_subjectsposition[i].contains("########")) {
                m_btn_blank1 = new Button(this);
                m_btn_blank1.setText("");
                m_btn_blank1.setTag(i);
                m_btn_blank1.setTextSize(17);
                m_btn_blank1.setTextColor(0xff4a9202);
                m_btn_blank1.setBackgroundResource(R.drawable.btn_bottomline);
                m_fl_type7.addView(m_btn_blank1, lParams);
                m_list_btn_type7_blank.add(m_btn_blank1);
            } else {
                wordContent.setText("" + m_subjectsposition[i]);
                final String nWord = m_subjectsposition[i];
                wordContent.setTextSize(17);
                wordContent.setTag(i);
                wordContent.setTextColor(Color.rgb(80, 93, 102));
                wordContent.setBackgroundResource(R.drawable.shape_btn_word);
                // Tokens containing a digit are shown but not tappable and are left out of the
                // word list, so hideFlashCard's reset and the highlight loop skip them.
                if (!m_subjectsposition[i].matches(".*\\d.*")) {
                    wordContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_tv_word.setText(nWord);
                            m_tv_word_speakup.setText(nWord);
                            m_tv_word_speakdown.setText(nWord);
                            m_str_flash_word = StringFilter(((TextView) v)
                                    .getText().toString());

                            for (int i = 0; i < m_list_btn_type7_word.size(); i++) {
                                m_list_btn_type7_word
                                        .get(i)
                                        .setBackgroundResource(
                                                R.drawable.shape_btn_word);
                            }

                            ((TextView) v)
                                    .setBackgroundResource(R.drawable.shape_btn_word_gray);
                            wordblankclick();
                        }
                    });
                    // Only tappable words are tracked; the list is used to clear highlights.
                    m_list_btn_type7_word.add(wordContent);
                }
                m_fl_type7.addView(wordContent, lParams);
            }
        }
    }

    // 类型8
    private void gametype8() {
        // Only makes the English prompt view visible; nothing here sets its text or any options.
        m_tv_type2.setVisibility(View.VISIBLE); // 题目
    }

    // 类型9
    private void gametype9() {
        // Five-choice matching; the prompts and buttons come from setSelectFiveWordAnswer.
        if (m_class_questionitem_current != null) {
            setSelectFiveWordAnswer();
        }
    }

    // 选择词语答案
    private void setSelectWordAnswer() {

        // Needs at least four answers. Each one appears once in random order, and
        // click_select_word later finds the right one by comparing button text with the answer.
        List<String> nAnswers = m_class_questionitem_current.getAnswers();

        m_ll_selectab.setVisibility(View.VISIBLE); // 题目
        m_ll_selectcd.setVisibility(View.VISIBLE); // 题目

        // 随机选项
        int[] nRandomOrder = setRandomOrder(4);

        // 选项
        m_btn_select_a.setText(nAnswers.get(nRandomOrder[0]).toString());
        m_btn_select_b.setText(nAnswers.get(nRandomOrder[1]).toString());
        m_btn_select_c.setText(nAnswers.get(nRandomOrder[2]).toString());
        m_btn_select_d.setText(nAnswers.get(nRandomOrder[3]).toString());
    }

    // 以图找词
    private void setSelectPictureAnswer() {

        // Each answer is "caption########filename". Part 0 is shown and compared in
        // click_select_pictures; part 1 names the image. An answer without the separator makes
        // index [1] throw.
        m_tv_type2
                .setText(m_class_questionitem_current.getQuestions().get(0).toString());

        List<String> nAnswers = m_class_questionitem_current.getAnswers();

        m_ll_selectab2.setVisibility(View.VISIBLE); // 题目
        m_ll_selectcd2.setVisibility(View.VISIBLE); // 题目

        // 随机选项
        int[] nRandomOrder = setRandomOrder(4);

        // 选项
        m_tv_selecta2.setText(nAnswers.get(nRandomOrder[0]).toString()
                .split("########")[0]);
        m_tv_selectb2.setText(nAnswers.get(nRandomOrder[1]).toString()
                .split("########")[0]);
        m_tv_selectc2.setText(nAnswers.get(nRandomOrder[2]).toString()
                .split("########")[0]);
        m_tv_selectd2.setText(nAnswers.get(nRandomOrder[3]).toString()
                .split("########")[0]);

        // 图片
        String nHttpurl = m_application.getFileServerURL() + "/file/?filename=";
        String nParam = "&thumb=1&inside=0";
        // The images use thumb=1, and each follows the same shuffled index as its caption, so
        // caption and picture always come from one answer.
        imageLoader.displayImage(
                nHttpurl
                        + nAnswers.get(nRandomOrder[0]).toString()
                                .split("########")[1] + nParam, m_iv_selecta2,
                options);
        imageLoader.displayImage(
                nHttpurl
                        + nAnswers.get(nRandomOrder[1]).toString()
                                .split("########")[1] + nParam, m_iv_selectb2,
                options);
        imageLoader.displayImage(
                nHttpurl
                        + nAnswers.get(nRandomOrder[2]).toString()
                                .split("########")[1] + nParam, m_iv_selectc2,
                options);
        imageLoader.displayImage(
                nHttpurl
                        + nAnswers.get(nRandomOrder[3]).toString()
                                .split("########")[1] + nParam, m_iv_selectd2,
                options);
    }

    // 选择翻译
    private void setSelectWordTransAnswer() {

        // Same shuffle as setSelectWordAnswer, but on the second button set, whose comparison
        // ignores punctuation.
        List<String> nAnswers = m_class_questionitem_current.getAnswers();

        m_btn_select_a4.setVisibility(View.VISIBLE); // 题目
        m_btn_select_b4.setVisibility(View.VISIBLE); // 题目
        m_btn_select_c4.setVisibility(View.VISIBLE); // 题目
        m_btn_select_d4.setVisibility(View.VISIBLE); // 题目

        // 随机选项
        int[] nRandomOrder = setRandomOrder(4);

        // 选项
        m_btn_select_a4.setText(nAnswers.get(nRandomOrder[0]).toString());
        m_btn_select_b4.setText(nAnswers.get(nRandomOrder[1]).toString());
        m_btn_select_c4.setText(nAnswers.get(nRandomOrder[2]).toString());
        m_btn_select_d4.setText(nAnswers.get(nRandomOrder[3]).toString());
    }

    // 五选一
    private void setSelectFiveWordAnswer() {

        // Nothing is shuffled here: prompt i and button i come from index i of their lists, and a
        // pair is right only when slot index equals button index. The server must therefore send
        // answer i as the match for question i, with at least five of each.
        List<String> nQuestion = m_class_questionitem_current.getQuestions();
        List<String> nAnswers = m_class_questionitem_current.getAnswers();

        m_ll_type9.setVisibility(View.VISIBLE);
        m_ll_answer9.setVisibility(View.VISIBLE);

        // 选项
        m_btn_type9_1.setText(nQuestion.get(0).toString());
        m_btn_type9_2.setText(nQuestion.get(1).toString());
        m_btn_type9_3.setText(nQuestion.get(2).toString());
        m_btn_type9_4.setText(nQuestion.get(3).toString());
        m_btn_type9_5.setText(nQuestion.get(4).toString());

        // The English buttons keep the server's order, and their tags 0–4 were set when the page
        // was built.
        m_btn_answer9_1.setText(nAnswers.get(0).toString());
        m_btn_answer9_2.setText(nAnswers.get(1).toString());
        m_btn_answer9_3.setText(nAnswers.get(2).toString());
        m_btn_answer9_4.setText(nAnswers.get(3).toString());
        m_btn_answer9_5.setText(nAnswers.get(4).toString());
    }

    // =========================
    // 答案选中方法
    // =========================

    // 单词点击
    private void wordclick() {

        // With no card shown, types other than 0, 2, 5 and 6 fetch the card for m_str_flash_word
        // and count as help if the question is still open; for those four types the tap does
        // nothing. With a card shown, the tap closes it.
        if (!m_bool_visible) {
            if (m_int_gametype != 0 && m_int_gametype != 2
                    && m_int_gametype != 5 && m_int_gametype != 6) {
                getDataFlashCard(m_bool_isCache);
                hideErrorExplain();

                // 是否帮助
                m_integer_ishelp = 0;
                if (m_int_isdid == 0) {
                    m_integer_ishelp = 1;
                }
            }
        } else {
            hideFlashCard();
        }
    }

    // 填空点击
    private void wordblankclick() {

        // Unlike wordclick, this always fetches, whatever the type and whether a card is open;
        // getDataFlashCard closes any open card first.
        m_btn_speakup.setVisibility(View.GONE);

        getDataFlashCard(m_bool_isCache);

        // 是否帮助
        m_integer_ishelp = 0;
        if (m_int_isdid == 0) {
            m_integer_ishelp = 1;
        }
    }

    // 选项启用
    private void click_select_enable_true() {
        // Re-enables the options of types 0–4 and 7 for the next question and also closes the
        // explanation panel.
        m_btn_select_a.setEnabled(true);
        m_btn_select_b.setEnabled(true);
        m_btn_select_c.setEnabled(true);
        m_btn_select_d.setEnabled(true);

        // 以图找词设置为true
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

    // 选项禁用
    private void click_select_enable_false() {

        // Disables all three option groups at once, so one tap judges the question and later taps
        // cannot add a second result. The five-choice handlers call it too, though their own views
        // stay enabled.
        m_btn_select_a.setEnabled(false);
        m_btn_select_b.setEnabled(false);
        m_btn_select_c.setEnabled(false);
        m_btn_select_d.setEnabled(false);

        // 以图找词设置false
        m_ll_selecta2.setEnabled(false);
        m_ll_selectb2.setEnabled(false);
        m_ll_selectc2.setEnabled(false);
        m_ll_selectd2.setEnabled(false);

        m_btn_select_a4.setEnabled(false);
        m_btn_select_b4.setEnabled(false);
        m_btn_select_c4.setEnabled(false);
        m_btn_select_d4.setEnabled(false);
    }

    // 点击选择词语选项
    private void click_select_word(Button nButton) {
        // Judges a four-option text answer. While a flash card is open the tap only closes it.
        // Otherwise options lock, isdid is set, and one QuestionResult is recorded; a wrong choice
        // turns red, the right option green, and the explanation is fetched.
        if (m_bool_visible) {
            hideFlashCard();
        } else {
            click_select_enable_false();

            // 已经做过题
            m_int_isdid = 1;

            if (m_int_first == 1)
                showFirstHint();

            if (m_class_questionitem_current != null) {
                // The option text is trimmed but the answer is not, and the comparison is exact,
                // so the server's answer must match an option's text character for character.
                String selectText = nButton.getText().toString().trim();
                String selectAnswer = m_class_questionitem_current
                        .getAnswer();

                // 做错
                if (!selectText.equals(selectAnswer)) {
                    nButton.setBackgroundResource(R.drawable.shape_btn_red);
                    nButton.setTextColor(0xffffffff);

                    // Finds the right option by its text; if several options had the same text,
                    // all of them would turn green.
                    for (int i = 0; i < m_list_btn_selects.size(); i++) {
                        Button oButton = m_list_btn_selects.get(i);
                        if (oButton.getText().equals(selectAnswer)) {
                            oButton.setBackgroundResource(R.drawable.shape_btn_green);
                            oButton.setTextColor(0xffffffff);
                        }
                    }

                    // 保存结果
                    QuestionResult nQuestionResult = new QuestionResult();
                    nQuestionResult.setWordid(m_class_questionitem_current
                            .getWordid()); // 单词ID
                    nQuestionResult.setDemoid(m_class_questionitem_current
                            .getDemosid()); // 例句ID
                    nQuestionResult.setAnswer(selectText); // 答案
                    nQuestionResult.setAnswerresult(0); // 结果
                    m_list_questionResult.add(nQuestionResult);

                    m_int_answer_status = 0;

                    // 弹出错误解析
                    showErrorExplain();
                } else {

                    // 选词填空做对
                    if (m_class_questionitem_current.getGametype() == 7) {
                        // For sentence questions the chosen text is written into every blank of
                        // the sentence.
                        for (int i = 0; i < m_list_btn_type7_blank.size(); i++) {
                            TextView nTextView = m_list_btn_type7_blank
                                    .get(i);
                            nTextView.setText(selectText);
                        }
                    }

                    nButton.setBackgroundResource(R.drawable.shape_btn_green);
                    nButton.setTextColor(0xffffffff);

                    // 保存结果
                    QuestionResult nQuestionResult = new QuestionResult();
                    nQuestionResult.setWordid(m_class_questionitem_current
                            .getWordid()); // 单词ID
                    nQuestionResult.setDemoid(m_class_questionitem_current
                            .getDemosid()); // 例句ID
                    nQuestionResult.setAnswer(selectText); // 答案
                    nQuestionResult.setAnswerresult(0); // 结果
                    m_list_questionResult.add(nQuestionResult);

                    m_int_answer_status = 1;

                    // 做对加1
                    if (m_integer_ishelp == 0) {

                        // 基础词
                        m_int_correct_question_num++;
                        m_progressBar.setProgress(m_int_correct_question_num); // 设置进度条
                        nQuestionResult.setAnswerresult(1); // 结果

                        // 熟词再加两个
                        if (m_class_questionitem_current.getIsnewword() == 0) {
                            m_int_correct_question_num += 2;
                            m_progressBar
                                    .setProgress(m_int_correct_question_num); // 设置进度条

                            // 基础单词做对计数
                            if (m_int_study_word == 1) {
                                m_int_study_word_correctnum++;
                            }
                        } else {
                            if ((m_class_questionitem_current
                                    .getDifficulty() == 1)
                                    && (m_int_study_word == 1)) {
                                m_int_study_word_correctnum++;
                            }
                        }
                    } else {

                        // 选词填空帮助过也计为正确
                        if (m_class_questionitem_current.getGametype() == 7) {
                            // In a sentence question, a helped correct answer still counts toward
                            // base words and is saved as correct, but adds no progress points;
                            // other types get neither when helped.
                            m_int_study_word_correctnum++;

                            // 保存结果
                            nQuestionResult.setAnswerresult(1); // 结果
                        }
                    }
                }
            }
        }
    }

    // 点击选择图片选项
    private void click_select_pictures(LinearLayout nLinearLayout,
            TextView nTextView) {
        // Same flow as click_select_word for picture options, comparing only the caption part of
        // the answer.
        if (m_bool_visible) {
            hideFlashCard();
        } else {
            click_select_enable_false();

            // 已经做过题
            m_int_isdid = 1;

            if (m_int_first == 1)
                showFirstHint();

            if (m_class_questionitem_current != null) {
                String selectText = nTextView.getText().toString().trim();
                // Part 0 of "caption########filename" is the text compared with the tapped
                // caption.
                String selectAnswer = m_class_questionitem_current
                        .getAnswer().split("########")[0];

                // 做错
                if (!selectText.equals(selectAnswer)) {
                    nLinearLayout
                            .setBackgroundResource(R.drawable.shape_layout_btn_red);
                    nTextView.setTextColor(0xffffffff);

                    // The matching caption's layout turns green so the right picture is shown next
                    // to the wrong one.
                    for (int i = 0; i < m_list_tv_selects.size(); i++) {
                        TextView oTextView = m_list_tv_selects.get(i);
                        if (oTextView.getText().equals(selectAnswer)) {
                            m_list_ll_selects
                                    .get(i)
                                    .setBackgroundResource(
                                            R.drawable.shape_layout_btn_green);
                            oTextView.setTextColor(0xffffffff);
                        }
                    }

                    // 保存结果
                    QuestionResult nQuestionResult = new QuestionResult();
                    nQuestionResult.setWordid(m_class_questionitem_current
                            .getWordid()); // 单词ID
                    nQuestionResult.setDemoid(m_class_questionitem_current
                            .getDemosid()); // 例句ID
                    nQuestionResult.setAnswer(selectText); // 答案
                    nQuestionResult.setAnswerresult(0); // 结果
                    m_list_questionResult.add(nQuestionResult);

                    m_int_answer_status = 0;

                    // 弹出错误解析
                    showErrorExplain();
                } else {
                    nLinearLayout
                            .setBackgroundResource(R.drawable.shape_layout_btn_green);
                    nTextView.setTextColor(0xffffffff);
                    // 保存结果
                    QuestionResult nQuestionResult = new QuestionResult();
                    nQuestionResult.setWordid(m_class_questionitem_current
                            .getWordid()); // 单词ID
                    nQuestionResult.setDemoid(m_class_questionitem_current
                            .getDemosid()); // 例句ID
                    nQuestionResult.setAnswer(selectText); // 答案
                    nQuestionResult.setAnswerresult(0); // 结果
                    m_list_questionResult.add(nQuestionResult);

                    m_int_answer_status = 1;

                    // 做对加1
                    if (m_integer_ishelp == 0) {
                        m_int_correct_question_num++;
                        nQuestionResult.setAnswerresult(1); // 结果

                        m_progressBar.setProgress(m_int_correct_question_num); // 设置进度条

                        // 熟词再加两个
                        if (m_class_questionitem_current.getIsnewword() == 0) {
                            m_int_correct_question_num += 2;

                            m_progressBar
                                    .setProgress(m_int_correct_question_num); // 设置进度条

                            // 基础单词做对计数
                            if (m_int_study_word == 1) {
                                m_int_study_word_correctnum++;
                            }
                        } else {
                            if ((m_class_questionitem_current
                                    .getDifficulty() == 1)
                                    && (m_int_study_word == 1)) {
                                m_int_study_word_correctnum++;
                            }
                        }
                    }
                }
            }
        }
    }

    // 选择(英文/中文)选项
    private void click_select_word4(Button nButton) {
        // Same flow as click_select_word for the second button set, but both sides pass through
        // StringFilter. Example: "run (v.)" and "run v" both become "run v" and match.
        if (m_bool_visible) {
            hideFlashCard();
        } else {
            click_select_enable_false();

            // 已经做过题
            m_int_isdid = 1;

            if (m_int_first == 1)
                showFirstHint();

            if (m_class_questionitem_current != null) {
                String selectText = StringFilter(nButton.getText()
                        .toString().trim());
                String selectAnswer = StringFilter(m_class_questionitem_current
                        .getAnswer());

                // 做错
                if (!selectText.equals(selectAnswer)) {
                    nButton.setBackgroundResource(R.drawable.shape_btn_red);
                    nButton.setTextColor(0xffffffff);

                    // The right button is found by the same filtered comparison.
                    for (int i = 0; i < m_list_btn_selects4.size(); i++) {
                        Button oButton = m_list_btn_selects4.get(i);
                        if (StringFilter(oButton.getText().toString())
                                .equals(StringFilter(selectAnswer))) {
                            oButton.setBackgroundResource(R.drawable.shape_btn_green);
                            oButton.setTextColor(0xffffffff);
                        }
                    }

                    // 保存结果
                    QuestionResult nQuestionResult = new QuestionResult();
                    nQuestionResult.setWordid(m_class_questionitem_current
                            .getWordid()); // 单词ID
                    nQuestionResult.setDemoid(m_class_questionitem_current
                            .getDemosid()); // 例句ID
                    nQuestionResult.setAnswer(selectText); // 答案
                    nQuestionResult.setAnswerresult(0); // 结果
                    m_list_questionResult.add(nQuestionResult);

                    m_int_answer_status = 0;

                    // 弹出错误解析
                    showErrorExplain();
                } else {
                    nButton.setBackgroundResource(R.drawable.shape_btn_green);
                    nButton.setTextColor(0xffffffff);

                    // 保存结果
                    QuestionResult nQuestionResult = new QuestionResult();
                    nQuestionResult.setWordid(m_class_questionitem_current
                            .getWordid()); // 单词ID
                    nQuestionResult.setDemoid(m_class_questionitem_current
                            .getDemosid()); // 例句ID
                    nQuestionResult.setAnswer(selectText); // 答案
                    nQuestionResult.setAnswerresult(0); // 结果
                    m_list_questionResult.add(nQuestionResult);

                    m_int_answer_status = 1;

                    // 做对加1
                    if (m_integer_ishelp == 0) {
                        m_int_correct_question_num++;
                        nQuestionResult.setAnswerresult(1); // 结果

                        m_progressBar.setProgress(m_int_correct_question_num); // 设置进度条

                        // 熟词再加两个
                        if (m_class_questionitem_current.getIsnewword() == 0) {
                            m_int_correct_question_num += 2;

                            m_progressBar
                                    .setProgress(m_int_correct_question_num); // 设置进度条

                            // 基础单词做对计数
                            if (m_int_study_word == 1) {
                                m_int_study_word_correctnum++;
                            }
                        } else {
                            if ((m_class_questionitem_current
                                    .getDifficulty() == 1)
                                    && (m_int_study_word == 1)) {
                                m_int_study_word_correctnum++;
                            }
                        }
                    }
                }
            }
        }
    }

    // 五选一点击中文
    private void click_select_five_chinese(TextView nTextView,
            TextView nTextView_Line) {

        // Handles a tap on one of the five slots. It forces isdid to 0, so the fling stays blocked
        // and this question can end only through the automatic last pair and save below. After the
        // question is submitted, taps are ignored.
        click_select_enable_false();
        m_int_isdid = 0;

        // Taps only work before fiveWordAuto has completed the question.
        if (m_int_five_issubmit == 0) {

            // 五选一选项去掉
            if (nTextView.getText().toString().trim().length() > 0) {
                // Tapping a filled slot undoes it. The English button whose index is stored in the
                // slot's ime options is shown again with the slot's text, the filled count drops
                // by one and the slot is marked empty again.
                m_int_five_chinese_tag = (Integer) nTextView.getTag();
                m_five_isselected[m_int_five_chinese_tag] = 0;
                m_btn_five_answer9[nTextView.getImeOptions()].setText(nTextView
                        .getText());
                m_btn_five_answer9[nTextView.getImeOptions()]
                        .setVisibility(View.VISIBLE);
                nTextView.setText("");
                nTextView.setTextColor(Color.BLACK);
                m_int_five_count--;

                // 五选一选项交叉
            } else {

                // 交叉逻辑
                if (m_int_five_status > -1) {
                    // A slot tap counts toward the pair only if the previous tap was on a button
                    // or no tap is pending; a second slot tap just replaces the chosen slot.
                    // Example: slot 2, then slot 4, then button 4 closes the pair (4, 4).
                    m_int_five_clicks++;
                    m_int_five_chinese_tag = (Integer) nTextView.getTag();
                } else {
                    m_int_five_chinese_tag = (Integer) nTextView.getTag();
                }

                // Marks the slot side as the last one tapped, so the next slot tap does not count
                // again.
                m_int_five_status = -1;

                // 当点击模块等于2时给出答案
                if (m_int_five_clicks == 2) {
                    // Two counted taps close a pair: the counters reset, and the slot is marked
                    // filled before it is checked.
                    m_int_five_clicks = 0;
                    m_int_five_status = 0;

                    m_five_isselected[m_int_five_chinese_tag] = 1;
                    int nchinesetag = m_int_five_chinese_tag;
                    int nenglishtag = m_int_five_english_tag;
                    // The slot's imeOptions field is used as spare int storage for the paired
                    // button index; the undo branch reads it back to show that button again.
                    m_tv_five_type_answer9[m_int_five_chinese_tag]
                            .setImeOptions(nenglishtag);

                    if (m_class_questionitem_current != null) {

                        // 选对
                        if (nchinesetag == nenglishtag) {
                            // A matching pair hides the button, writes its word into the slot and
                            // marks the slot 2.
                            m_btn_five_answer9[nenglishtag]
                                    .setVisibility(View.INVISIBLE);
                            m_tv_five_type_answer9[m_int_five_chinese_tag]
                                    .setText(m_str_five_word);
                            m_int_five_count++;
                            m_five_isselected[m_int_five_chinese_tag] = 2;

                            // 已填四个时自动完成最后一个
                            if (m_int_five_count == 4) {
                                // After four pairs the last one is placed automatically. Example:
                                // pairs closed for slots 0, 1, 3 and 4 leave slot 2 and the one
                                // remaining button to fiveWordAuto.
                                fiveWordAuto(1);
                                // Completion counts as a correct answer and one progress point
                                // whether or not the pairs matched; mismatches show only in the
                                // slot colours.
                                m_int_answer_status = 1;
                                m_int_correct_question_num++;
                                m_progressBar
                                        .setProgress(m_int_correct_question_num); // 设置进度条
                                // The wait dialog stays up until the save reply, and
                                // onEventMainThread then leaves for the finish screen.
                                showProgress(UnitDetailDragActivity.this);
                                saveData();
                            }
                        }

                        // 选错
                        else {
                            // A mismatched pair is placed the same way but the slot stays at 1,
                            // which fiveWordAuto later colours red.
                            m_btn_five_answer9[nenglishtag]
                                    .setVisibility(View.INVISIBLE);
                            m_tv_five_type_answer9[m_int_five_chinese_tag]
                                    .setText(m_str_five_word);
                            m_int_five_count++;

                            // 已填四个时自动完成最后一个
                            if (m_int_five_count == 4) {
                                fiveWordAuto(0);

                                m_int_answer_status = 1;
                                m_int_correct_question_num++;
                                m_progressBar
                                        .setProgress(m_int_correct_question_num); // 设置进度条
                                showProgress(UnitDetailDragActivity.this);
                                saveData();
                            }
                        }
                    }
                }
            }
        }
    }

    // 五选一点击英文
    private void click_select_five_english(Button nButton) {

        // Mirror of the slot handler for the English buttons; the pair logic that follows is the
        // same.
        click_select_enable_false();
        m_int_isdid = 0;

        // Taps only work before the question is completed.
        if (m_int_five_issubmit == 0) {
            // A button tap counts only if the previous tap was on a slot or no tap is pending; a
            // second button tap just replaces the chosen button and word.
            if (m_int_five_status < 1) {
                m_int_five_clicks++;
                m_int_five_english_tag = (Integer) nButton.getTag();
            } else {
                m_int_five_english_tag = (Integer) nButton.getTag();
            }
            // The word is taken from every button tap, so the last tapped button is the one
            // written into the slot.
            m_int_five_status = 1;
            m_str_five_word = nButton.getText().toString();

            // 当点击模块等于2时
            if (m_int_five_clicks == 2) {
                // Same pair-closing steps as in the slot handler, starting from a button tap.
                m_int_five_clicks = 0;
                m_int_five_status = 0;

                m_five_isselected[m_int_five_chinese_tag] = 1;
                int nchinesetag = m_int_five_chinese_tag;
                int nenglishtag = m_int_five_english_tag;
                m_tv_five_type_answer9[m_int_five_chinese_tag]
                        .setImeOptions(nenglishtag);
                if (m_class_questionitem_current != null) {

                    // 选对
                    if (nchinesetag == nenglishtag) {
                        m_btn_five_answer9[nenglishtag]
                                .setVisibility(View.INVISIBLE);
                        m_tv_five_type_answer9[m_int_five_chinese_tag]
                                .setText(m_str_five_word);
                        m_int_five_count++;
                        m_five_isselected[m_int_five_chinese_tag] = 2;

                        // 已填四个时自动完成最后一个
                        if (m_int_five_count == 4) {
                            // Same completion as on the slot side: auto-pair, one point, then
                            // save.
                            fiveWordAuto(1);
                            m_int_answer_status = 1;
                            m_int_correct_question_num++;
                            m_progressBar.setProgress(m_int_correct_question_num); // 设置进度条
                            showProgress(UnitDetailDragActivity.this);
                            saveData();
                        }
                    }

                    // 选错
                    else {
                        m_btn_five_answer9[nenglishtag]
                                .setVisibility(View.INVISIBLE);
                        m_tv_five_type_answer9[m_int_five_chinese_tag]
                                .setText(m_str_five_word);
                        m_int_five_count++;

                        // 已填四个时自动完成最后一个
                        if (m_int_five_count == 4) {
                            fiveWordAuto(0);

                            m_int_answer_status = 1;
                            m_int_correct_question_num++;
                            m_progressBar.setProgress(m_int_correct_question_num); // 设置进度条
                            showProgress(UnitDetailDragActivity.this);
                            saveData();
                        }
                    }
                }
            }
        }
    }

    // 五选一自动选择
    private void fiveWordAuto(int nresult) {

        // Places the single remaining pair. After four fills exactly one button is still visible
        // and exactly one slot is still 0; each loop keeps its last match, which is that one.
        for (int i = 0; i < 5; i++) {
            if (m_btn_five_answer9[i].getVisibility() == View.VISIBLE) {
                m_str_five_word = m_btn_five_answer9[i].getText().toString();
                m_int_five_english_tag = i;
            }
        }

        // An undone slot is reset to 0, so it can be the one chosen here as well.
        for (int i = 0; i < 5; i++) {
            if (m_five_isselected[i] == 0) {
                m_int_five_chinese_tag = i;
            }
        }

        // The last pair is written like a manual one, including the index stored in imeOptions.
        m_tv_five_type_answer9[m_int_five_chinese_tag].setText(m_str_five_word);
        m_btn_five_answer9[m_int_five_english_tag]
                .setVisibility(View.INVISIBLE);
        m_tv_five_type_answer9[m_int_five_chinese_tag]
                .setImeOptions(m_int_five_english_tag);

        // 五选一选项自动
        if (m_int_five_chinese_tag == m_int_five_english_tag) {
            m_five_isselected[m_int_five_chinese_tag] = 2;
        }

        // 定义颜色
        for (int i = 0; i < 5; i++) {
            // Final colours: slots holding the matching word (2) turn green, all others red.
            if (m_five_isselected[i] == 2) {

                // 绿色
                m_tv_five_type_answer9[i].setTextColor(0xff4a9202);
            } else {

                // 红色
                m_tv_five_type_answer9[i].setTextColor(0xffeb4947);
            }
        }

        // Blocks both five-choice handlers from here on.
        m_int_five_issubmit = 1;
    }

    // =========================
    // 下一题并保存当前答案
    // =========================
    private void nextQuestion() {
        // 下一题位置
        int n_question_position = m_int_question_position;

        // Runs on the fling after each judged answer. Cycle 1 gives every word its first question
        // in list order and creates its QuestionStatus; later cycles visit the remaining words,
        // move each word's stored slot by the outcome, and remove finished words.
        // n_question_position is the slot stored for the word just answered; the next question
        // comes from the next word's status. With no word left it shows the last question in the
        // list.
        if (m_int_cycle_counts == 1) {
            // One StudyResult per word, created only in cycle 1. isback starts at 1 and becomes 0
            // only on an unhelped correct answer.
            StudyResult nStudyResult = new StudyResult();
            nStudyResult.setWordid(m_long_word_id);
            nStudyResult.setIshelped(m_integer_ishelp);
            nStudyResult.setIsback(1);
            nStudyResult.setWord(m_str_answerword);

            // A wrong first answer keeps the same slot and starts the error streak at 1; an old
            // word also moves to difficulty 2.
            if (m_int_answer_status == 0) {

                // 如果为熟词
                if (m_int_new_word == 0) {
                    // Old word answered wrong: the same question stays scheduled, now at
                    // difficulty 2.
                    n_question_position = m_int_question_position;
                    m_int_question_difficulty = 2;
                    m_int_question_position_small = 1;
                    m_int_error_counts = 1;
                    nStudyResult.setIspass(0);
                } else {
                    n_question_position = m_int_question_position;
                    m_int_question_difficulty = 1;
                    m_int_question_position_small = 1;
                    m_int_error_counts = 1;
                    nStudyResult.setIspass(0);
                }
            } else {
                // Any correct first answer counts as passed, helped or not; help only changes the
                // scheduling below.
                nStudyResult.setIspass(1);

                // 判断是否为新词回收
                if (m_integer_ishelp == 0) {
                    // An unhelped correct answer marks the word as not needing review.
                    nStudyResult.setIsback(0);

                    // An old word is finished at once: no status is created, and the count of
                    // words under review drops.
                    if (m_int_new_word == 0) {
                        n_question_position = m_int_question_position;
                        m_int_word_counts--;
                        m_int_isdelete = 1;
                    } else {
                        // A new word skips to the next pair of questions at difficulty 2. Example:
                        // a new word whose block starts at slot 6 is next asked at slot 8.
                        n_question_position = m_int_question_position + 2;
                        m_int_question_difficulty = 2;
                        m_int_question_position_small = 1;
                        m_int_error_counts = 0;
                    }
                } else {

                    // A helped correct answer moves to the second question of the same pair, at
                    // slot + 1.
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

            // Added in cycle 1 only, so the list index is the word's order in the first cycle.
            m_list_studyResult.add(nStudyResult);

            // 加入结果集
            if (m_int_isdelete == 0) {
                // Removed words get no status, so statuses line up with the words still under
                // review, in first-cycle order.
                QuestionStatus Qquestionsstutas_current = new QuestionStatus();
                Qquestionsstutas_current.setPosition(n_question_position);
                Qquestionsstutas_current
                        .setPosition_small(m_int_question_position_small);
                Qquestionsstutas_current
                        .setDifficulty(m_int_question_difficulty);
                Qquestionsstutas_current.setCounts(m_int_error_counts);
                m_questionsstutas.add(Qquestionsstutas_current);
            }

            // Jumps to the next word's first question: a new word takes 6 question slots and an
            // old word 4. Example: a new word at 0 and an old word at 6 put the third word at 10.
            if (m_int_word_position < m_int_word_counts) {
                if (m_int_new_word == 0) {
                    m_int_question_position += 4;
                } else {
                    m_int_question_position += 6;
                }
            } else {

                // 没有需要复习的单词时显示最后一题
                if (m_questionsstutas.size() <= 0) {
                    // Reached only when the last word of cycle 1 was just removed; with no status
                    // left, the final question in the list is shown.
                    click_select_enable_true();
                    m_int_answer_status = 0;
                    nextQuestionInit();
                    m_class_questionitem_current = m_list_questionList
                            .get(m_list_questionList.size() - 1);
                    m_str_answerword = m_class_questionitem_current.getWord();
                    m_long_demosid = m_class_questionitem_current.getDemosid();
                    setGameType(
                            m_class_questionitem_current.getGametype(), 0);
                    return;
                }

                // Starts cycle 2 at the first surviving word. word_position is set to −1 so the
                // tail's increment lands on 0.
                m_questionsstutas_current = m_questionsstutas.get(0);
                m_int_question_position = m_questionsstutas_current
                        .getPosition();
                m_int_question_position_small = m_questionsstutas_current
                        .getPosition_small();
                m_int_question_difficulty = m_questionsstutas_current
                        .getDifficulty();
                m_int_error_counts = m_questionsstutas_current.getCounts();

                // The tail sees the deletion flag and keeps −1 before incrementing.
                m_int_word_position = -1;
                m_int_cycle_counts = 2;
            }
        } else if (m_int_cycle_counts > 1) {

            // The word's first-cycle result, found through the current question's seq, is updated
            // in place.
            StudyResult nStudyResult = m_list_studyResult.get(m_int_seq);
            Integer nIsPass = nStudyResult.getIspass();
            nStudyResult.setIshelped(m_integer_ishelp);

            // 判断单词列表是否为空
            if (m_int_word_counts <= 0) {
                // 恢复选项可用
                click_select_enable_true();
                m_int_answer_status = 0;
                nextQuestionInit();
                m_class_questionitem_current = m_list_questionList
                        .get(m_list_questionList.size() - 1);
                m_str_answerword = m_class_questionitem_current.getWord();
                m_long_demosid = m_class_questionitem_current.getDemosid();
                setGameType(
                        m_class_questionitem_current.getGametype(), 0);
                return;
            }

            // Wrong answer in a review cycle.
            if (m_int_answer_status == 0) {

                // 复习轮次已满
                if (m_int_cycle_counts >= this.COMMON_NEW_CYCLE_MOST_COUNTS) {

                    // 清除数据
                    m_questionsstutas.remove(m_int_word_position);
                    // From cycle 9 on, a wrong answer removes the word and jumps straight to the
                    // final question, even if other words remain.
                    m_int_word_counts--;
                    m_int_isdelete = 1;

                    // 恢复选项可用
                    click_select_enable_true();
                    m_int_answer_status = 0;
                    nextQuestionInit();
                    m_class_questionitem_current = m_list_questionList
                            .get(m_list_questionList.size() - 1);
                    m_str_answerword = m_class_questionitem_current.getWord();
                    m_long_demosid = m_class_questionitem_current.getDemosid();
                    setGameType(
                            m_class_questionitem_current.getGametype(), 0);
                    return;
                }

                // Old word answered wrong in a review cycle.
                if (m_int_new_word == 0) {

                    // 熟词复习轮次判断
                    if (m_int_cycle_counts < this.COMMON_OLD_CYCLE_MOST_COUNTS) {
                        // Example: the streak is 1 after the first-cycle error; wrong answers at 1
                        // and 2 keep the slot and raise it, and a wrong answer at 3 resets it to 0
                        // and moves two slots on.
                        if (m_int_error_counts < this.COMMON_ERROR_MOST_COUNTS) {
                            n_question_position = m_int_question_position;
                            m_int_error_counts++;
                        } else {
                            m_int_error_counts = 0;
                            n_question_position = m_int_question_position + 2;
                        }
                    } else {

                        // 清除数据
                        m_questionsstutas.remove(m_int_word_position);
                        // From cycle 6 on, an old word answered wrong is removed instead.
                        m_int_word_counts--;
                        m_int_isdelete = 1;
                    }
                } else {
                    // New word: while the streak is below 2, the same question repeats; then the
                    // streak resets and the word switches to the other question of its pair.
                    if (m_int_error_counts < this.COMMON_ERROR_MOST_COUNTS - 1) {
                        n_question_position = m_int_question_position;
                        m_int_error_counts++;
                    } else {
                        m_int_error_counts = 0;

                        // Toggle within the pair: the first question moves to +1 and becomes the
                        // second, the second moves to −1 and becomes the first.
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

                // 复习轮次已满
                if (m_int_cycle_counts >= this.COMMON_NEW_CYCLE_MOST_COUNTS) {

                    // 清除数据
                    m_questionsstutas.remove(m_int_word_position);
                    // From cycle 9 on, a correct answer also removes the word and jumps to the
                    // final question.
                    m_int_word_counts--;
                    m_int_isdelete = 1;

                    // 恢复选项可用
                    click_select_enable_true();
                    m_int_answer_status = 0;
                    nextQuestionInit();
                    m_class_questionitem_current = m_list_questionList
                            .get(m_list_questionList.size() - 1);
                    m_str_answerword = m_class_questionitem_current.getWord();
                    m_long_demosid = m_class_questionitem_current.getDemosid();
                    setGameType(
                            m_class_questionitem_current.getGametype(), 0);
                    return;
                }

                // Correct and unhelped: an old word is finished; a new word climbs a difficulty
                // step unless it is already at the top.
                if (m_integer_ishelp == 0) {
                    nStudyResult.setIsback(0);
                    if (m_int_new_word == 0) {
                        m_questionsstutas.remove(m_int_word_position);
                        m_int_word_counts--;
                        m_int_isdelete = 1;

                    } else {

                        // Example: a new word at difficulty 2 on slot 2 moves to slot 4 at
                        // difficulty 3; one more unhelped correct answer there removes it.
                        if (m_int_question_difficulty < COMMON_NEW_WORD_DIFFICULT) {
                            n_question_position = m_int_question_position + 2;
                            m_int_question_difficulty += 1;
                            m_int_question_position_small = 1;
                            m_int_error_counts = 0;
                        } else {
                            m_questionsstutas.remove(m_int_word_position);
                            m_int_word_counts--;
                            m_int_isdelete = 1;

                            // If that was the last word, the final question is shown at once.
                            if (m_int_word_counts == 0) {
                                // 恢复选项可用
                                click_select_enable_true();
                                m_int_answer_status = 0;
                                nextQuestionInit();
                                m_class_questionitem_current = m_list_questionList
                                        .get(m_list_questionList.size() - 1);
                                m_str_answerword = m_class_questionitem_current
                                        .getWord();
                                m_long_demosid = m_class_questionitem_current
                                        .getDemosid();
                                setGameType(
                                        m_class_questionitem_current.getGametype(),
                                        0);
                                return;
                            }
                        }
                    }

                    // A word that failed its first question is marked passed once it is answered
                    // correctly without help.
                    if (nIsPass == 0) {
                        nStudyResult.setIspass(1);
                    }
                } else {

                    // 帮助过后切换到同组另一题
                    if (m_int_new_word == 0) {
                        // A helped correct answer, old or new word, resets the streak and switches
                        // to the other question of the pair, so the word is asked again in another
                        // form.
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
            }

            // Writes the new slot back into the answered word's own status; the next word's status
            // is loaded further down.
            if (m_int_isdelete == 0) { // 序列已删除时，无需更新序列

                // 加入结果集
                m_questionsstutas_current = m_questionsstutas
                        .get(m_int_word_position);
                m_questionsstutas_current.setPosition(n_question_position);
                m_questionsstutas_current
                        .setPosition_small(m_int_question_position_small);
                m_questionsstutas_current.setDifficulty(m_int_question_difficulty);
                m_questionsstutas_current.setCounts(m_int_error_counts);
            }
        }

        // After a removal the later statuses shift down by one, so word_position steps back to
        // make the increment below land on the word that took the removed one's place. Example:
        // removing index 2 of 4 leaves the old index 3 at 2, and 2 − 1 + 1 = 2.
        if (m_int_isdelete == 1) {

            // −1 is left as is: it already means "before the first word".
            if (m_int_word_position == -1) {
                m_int_word_position = -1;
            } else {
                m_int_word_position--;
            }

            m_int_isdelete = 0;
        }

        // At the last word, the position wraps to 0 and a new cycle starts. Example: with 3 words,
        // index 2 wraps to 0 and the cycle goes from 2 to 3.
        if (m_int_word_position < m_int_word_counts - 1) {
            m_int_word_position++;
        } else {
            m_int_word_position = 0;
            m_int_cycle_counts++;
        }

        // From cycle 2 on, the next word's stored slot, pair slot, difficulty and streak become
        // current; with no word left the final question is shown.
        if (m_int_cycle_counts > 1) {
            if (m_int_word_counts <= 0) {
                click_select_enable_true();
                m_int_answer_status = 0;
                nextQuestionInit();
                m_class_questionitem_current = m_list_questionList
                        .get(m_list_questionList.size() - 1);
                m_str_answerword = m_class_questionitem_current.getWord();
                m_long_demosid = m_class_questionitem_current.getDemosid();
                setGameType(
                        m_class_questionitem_current.getGametype(), 0);
                return;
            }

            // Normal case: load the status at word_position.
            if (m_int_word_position < m_int_word_counts) {
                m_questionsstutas_current = m_questionsstutas
                        .get(m_int_word_position);
                m_int_question_position = m_questionsstutas_current
                        .getPosition();
                m_int_question_position_small = m_questionsstutas_current
                        .getPosition_small();
                m_int_question_difficulty = m_questionsstutas_current
                        .getDifficulty();
                m_int_error_counts = m_questionsstutas_current.getCounts();
                m_int_study_word = m_list_wordList.get(m_int_word_position)
                        .getIsstudyword();
            } else {
                // Fallback when word_position is past the remaining words: the first word's status
                // is used.
                m_questionsstutas_current = m_questionsstutas.get(0);
                m_int_question_position = m_questionsstutas_current
                        .getPosition();
                m_int_question_position_small = m_questionsstutas_current
                        .getPosition_small();
                m_int_question_difficulty = m_questionsstutas_current
                        .getDifficulty();
                m_int_error_counts = m_questionsstutas_current.getCounts();
                m_int_study_word = m_list_wordList.get(0).getIsstudyword();
            }
        }

        // 通过下一个位置获取问题题目
        m_class_questionitem_current = m_list_questionList
                .get(m_int_question_position);
        // The chosen slot must exist in the question list, or get throws; a null entry only shows
        // a toast and leaves the page empty.
        if (m_class_questionitem_current != null) {
            // 主要参数
            m_long_word_id = m_class_questionitem_current.getWordid();
            m_int_new_word = m_class_questionitem_current.getIsnewword();
            m_str_answerword = m_class_questionitem_current.getWord();
            m_long_demosid = m_class_questionitem_current.getDemosid();
            // seq indexes the word list, so the base-word flag is read from the word this question
            // belongs to.
            m_int_seq = m_class_questionitem_current.getSeq();

            // 判断是否是基础词
            m_int_study_word = m_list_wordList.get(m_int_seq).getIsstudyword();

            // Options are enabled and the page reset before the builder runs for the new question.
            click_select_enable_true();
            m_int_answer_status = 0;
            nextQuestionInit();
            setGameType(m_class_questionitem_current.getGametype(), 0);
        } else {
            // An invalid question shows a toast and no question is built.
            Toast.makeText(getApplicationContext(), "有无效的题目！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // =========================
    // 初始化下一题
    // =========================

    // 下一题初始化
    private void nextQuestionInit() {

        // 初始化所有结果界面
        m_iv_type0.setVisibility(View.GONE);
        // Hides every question-type view, returns all options to neutral backgrounds, and clears
        // the per-question counters, so the builder called next only needs to show its own views.
        // It also clears the help flag, and since it runs before setGameType, a card opened
        // earlier does not mark the next question as helped.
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
        // The bottom panel is collapsed before the drawer is hidden, so no explanation space is
        // left over from the previous question.
        downAnswer();
        m_sd_explain.setVisibility(View.GONE);
        m_tv_type1_line.setVisibility(View.GONE);

        // 选项的背景重新设为初始化状态
        m_btn_select_a.setBackgroundResource(R.drawable.shape_btn_white_blue);
        m_btn_select_b.setBackgroundResource(R.drawable.shape_btn_white_blue);
        m_btn_select_c.setBackgroundResource(R.drawable.shape_btn_white_blue);
        m_btn_select_d.setBackgroundResource(R.drawable.shape_btn_white_blue);

        // 以图找词
        m_ll_selecta2.setBackgroundResource(R.drawable.shape_layout_btn_gray);
        m_ll_selectb2.setBackgroundResource(R.drawable.shape_layout_btn_gray);
        m_ll_selectc2.setBackgroundResource(R.drawable.shape_layout_btn_gray);
        m_ll_selectd2.setBackgroundResource(R.drawable.shape_layout_btn_gray);

        m_btn_select_a4.setBackgroundResource(R.drawable.shape_btn_white_blue);
        m_btn_select_b4.setBackgroundResource(R.drawable.shape_btn_white_blue);
        m_btn_select_c4.setBackgroundResource(R.drawable.shape_btn_white_blue);
        m_btn_select_d4.setBackgroundResource(R.drawable.shape_btn_white_blue);

        // 五选一
        m_btn_answer9_1.setBackgroundResource(R.drawable.shape_btn_white_blue);
        m_btn_answer9_2.setBackgroundResource(R.drawable.shape_btn_white_blue);
        m_btn_answer9_3.setBackgroundResource(R.drawable.shape_btn_white_blue);
        m_btn_answer9_4.setBackgroundResource(R.drawable.shape_btn_white_blue);
        m_btn_answer9_5.setBackgroundResource(R.drawable.shape_btn_white_blue);

        // The five-choice counters and the help flag start over; the slot state array is reset by
        // the fresh page instead.
        m_int_question_isflash = 0;
        m_int_five_count = 0;
        m_int_five_clicks = 0;
        m_int_five_chinese_tag = -1;
        m_int_five_english_tag = -1;
        m_integer_ishelp = 0;
    }

    // 点击离开(所有级别)
    private void click_return() {

        // Shows a confirm dialog using the dialog_answer_correct layout. OK closes the activity
        // without calling saveData, so answers given so far are not sent; Cancel only dismisses
        // the dialog.
        alertDialog = new AlertDialog.Builder(UnitDetailDragActivity.this)
                .show();
        // The custom layout is set on the window after show(), replacing the builder's default
        // content; the buttons are looked up in it afterwards.
        alertDialog.getWindow().setContentView(R.layout.dialog_answer_correct);

        alertDialog.getWindow().findViewById(R.id.btn_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        UnitDetailDragActivity.this.finish();

                    }
                });

        alertDialog.getWindow().findViewById(R.id.btn_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
    }

    // 显示错误解析
    private void showErrorExplain() {

        // Opens the bottom panel, shows the wait dialog and requests the explanation for the
        // current word and example sentence. The text fields are filled only when the reply
        // arrives.
        upAnswer();
        showProgress(UnitDetailDragActivity.this);
        getDataQuestionAnswerDesc(m_bool_isCache);
        m_ll_explain.setVisibility(View.VISIBLE);
        m_ll_again.setVisibility(View.VISIBLE);
        m_tv_again.setVisibility(View.VISIBLE);
    }

    // 隐藏错误解析
    private void hideErrorExplain() {

        // Collapses the bottom panel and clears the four explanation fields, so the next
        // explanation does not briefly show the previous word.
        m_btn_speakup.setVisibility(View.GONE);

        downAnswer();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0);
        m_rl_bottom.setLayoutParams(params);
        m_ll_explain.setVisibility(View.GONE);
        m_ll_again.setVisibility(View.GONE);
        m_tv_again.setVisibility(View.GONE);
        m_tv_ll_word.setText("");
        m_tv_ll_speak.setText("");
        m_tv_ll_title1.setText("");
        m_tv_ll_content1.setText("");
    }

    // 隐藏闪卡
    private void hideFlashCard() {

        // Hides the card, collapses the bottom panel and removes every highlight, including on the
        // sentence word buttons when they exist.
        m_btn_speakup.setVisibility(View.GONE);
        m_btn_speakdown.setVisibility(View.GONE);

        downAnswer();
        m_sd_explain.setVisibility(View.GONE);
        m_tv_type1.setBackgroundResource(R.drawable.shape_btn_word);
        m_ll_again.setVisibility(View.GONE);
        m_tv_type1_line.setVisibility(View.GONE);
        m_bool_visible = false;
        // The word list exists only after a type 4 or 7 question has been built, hence the null
        // check.
        if (m_list_btn_type7_word != null && m_list_btn_type7_word.size() > 0) {
            for (int i = 0; i < m_list_btn_type7_word.size(); i++) {
                TextView nTextView = m_list_btn_type7_word.get(i);
                nTextView.setBackgroundResource(R.drawable.shape_btn_word);
            }
        }
    }

    // 显示闪卡
    private void showFlashCard() {

        // Opens the bottom panel and the drawer and marks the card visible, which makes the next
        // option tap close the card instead of answering.
        m_btn_speakdown.setVisibility(View.VISIBLE);

        upAnswer();
        m_sd_explain.setVisibility(View.VISIBLE);
        m_ll_again.setVisibility(View.VISIBLE);
        m_tv_type1.setBackgroundResource(R.drawable.shape_btn_word_gray);
        m_iv_updown.setImageResource(R.drawable.word_pack_up_icon);
        m_bool_visible = true;
    }

    // 布局高度
    private void upAnswer() {
        // A fixed 350 px height, the same on every screen size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 350);
        m_rl_bottom.setLayoutParams(params);
    }

    // 布局高度
    private void downAnswer() {
        // Height 0 hides the panel's content without changing its visibility.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0);
        m_rl_bottom.setLayoutParams(params);
    }

    // =========================
    // 数据从接口获取并解析
    // =========================

    // 获取问题列表
    private void getData(boolean nIsCache) {
        // Requests the session's words and questions with the plan parameters. The reply replaces
        // level, stage and groups and builds the first question; a reply without a question list
        // does nothing beyond closing the wait dialog.
        String url = m_application.getApiServerURL()
                + "/user/study/getStudyWord";
        SmartParams params = new SmartParams();
        params.put("level", m_int_level);
        params.put("stage", m_int_stage);
        params.put("groups", m_int_groups);
        params.put("planid", m_long_planid);
        params.put("plantype", m_str_plantype);
        params.put("frommap", m_int_frommap);

        // The cache flag comes from m_bool_isCache, so a cached reply may be used.
        m_smartclient.post(url, params, new SmartCallback<Question>() {
            @Override
            public void onSuccess(int statusCode, Question result) {
                cancelProgress();
                // Nothing else happens unless the response holds a question list, and an empty
                // list makes the get below throw.
                if (result.getData() != null
                        && result.getData().getQuestionList() != null) {
                    // The server's level, stage and groups replace the intent values, so saveData
                    // and the finish screen use these.
                    m_int_level = result.getData().getLevel(); // 取得等级
                    m_int_stage = result.getData().getStage(); // 取得步骤
                    m_int_groups = result.getData().getGroups();
                    m_list_wordList = result.getData().getWordList(); // 取得单词列表集合
                    m_int_word_counts = m_list_wordList.size(); // 统计单词数量
                    // Maximum progress is 3 per word plus 1 for the five-choice finish. A word can
                    // add at most 3: one unhelped correct answer at each difficulty for a new
                    // word, or three at once for an old word. Example: 10 words give a maximum of
                    // 31.
                    m_progressBar.setMax(m_int_word_counts * 3 + 1); // 设置进度条
                    m_list_questionList = result.getData().getQuestionList(); // 取得问题列表集合
                    // The session always opens at slot 0, which must be the first word's first
                    // question.
                    m_class_questionitem_current = m_list_questionList
                            .get(m_int_question_position);

                    // 主要参数
                    m_int_new_word = m_class_questionitem_current.getIsnewword(); // 是否为生词
                    m_long_word_id = m_class_questionitem_current.getWordid(); // 单词ID
                    m_str_answerword = m_class_questionitem_current.getWord(); // 当前题目的单词
                    m_long_demosid = m_class_questionitem_current.getDemosid(); // 例句　ID

                    // 判断是否是基础词
                    m_int_study_word = m_list_wordList.get(0).getIsstudyword();

                    // gameorder 1 makes this the only question that can show the first-answer
                    // guide.
                    setGameType(
                            m_class_questionitem_current.getGametype(), 1); // 设置题目

                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // On failure only a toast appears; no question is built and nothing is retried.
                cancelProgress();
                Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_SHORT).show();
            }

        }, Question.class, nIsCache);
    }

    // 获取闪卡
    private void getDataFlashCard(boolean nIsCache) {
        // Closes any open card and clears its fields before requesting, so old content is not
        // shown while the new card loads. The lookup sends wordid 0 plus the word text.
        hideFlashCard();

        m_tv_word.setText("");
        m_tv_word_speakup.setText("");
        m_tv_word_speakdown.setText("");
        m_tv_speak.setText("");
        m_tv_title1.setText("");
        m_tv_content1.setText("");
        m_ll_wordnotes.removeAllViews();
        m_ll_wordexample.removeAllViews();

        String url = m_application.getApiServerURL()
                + "/user/word/getWordFlashCard";

        // The word is m_str_flash_word, which the tap handlers set just before calling here.
        SmartParams paramsflashcard = new SmartParams();
        paramsflashcard.put("wordid", 0);
        paramsflashcard.put("word", m_str_flash_word);

        m_smartclient.get(url, paramsflashcard,
                new SmartCallback<WordFlashCard>() {
                    @Override
                    public void onSuccess(int statusCode, WordFlashCard result) {
                        // A reply without data leaves the card hidden and empty.
                        if (result.getData() != null) {
                            cancelProgress();

                            // 单词解释
                            m_tv_word.setText(result.getData().getWord()
                                    .toString());
                            m_tv_word_speakup.setText(result.getData()
                                    .getWord().toString());
                            m_tv_word_speakdown.setText(result.getData()
                                    .getWord().toString());
                            // The phonetic font is loaded from assets on each reply and the sound
                            // mark is wrapped in brackets.
                            Typeface mFace = Typeface.createFromAsset(
                                    getAssets(), "font/DroidSans.ttf");
                            m_tv_speak.setTypeface(mFace);
                            m_tv_speak.setText("["
                                    + result.getData().getAsoundmark()
                                            .toString() + "]");
                            // getWordnotes and getWordexamples must be non-null lists, as their
                            // sizes are read directly.
                            List<WordNote> wordnotes = result.getData()
                                    .getWordnotes();
                            List<WordExample> wordexamples = result.getData()
                                    .getWordexamples();

                            // 单词表现
                            if (wordnotes.size() > 0) {
                                // The first note fills the fixed header fields; further notes are
                                // inflated as rows. Example: 3 notes give the header plus 2 rows.
                                m_tv_title1.setText(wordnotes.get(0)
                                        .getPartofspeech().toString());
                                m_tv_content1.setText(wordnotes.get(0)
                                        .getWordinterpretation().toString());
                            }

                            // 多解释
                            m_ll_wordnotes.removeAllViews();
                            // Starts at 1 because note 0 is already in the header fields.
                            for (int i = 1; i < wordnotes.size(); i++) {
                                View notesView = LayoutInflater.from(
                                        UnitDetailDragActivity.this).inflate(
                                        R.layout.include_unita_word_notes, null);
                                TextView m_tv_title = (TextView) notesView
                                        .findViewById(R.id.m_tv_title);
                                TextView m_tv_content = (TextView) notesView
                                        .findViewById(R.id.m_tv_content);
                                m_tv_title.setText(wordnotes.get(i)
                                        .getPartofspeech().toString());
                                m_tv_content.setText(wordnotes.get(i)
                                        .getWordinterpretation().toString());
                                m_ll_wordnotes.addView(notesView);
                            }

                            // 多例句
                            m_ll_wordexample.removeAllViews();
                            // Every example gets a row numbered from 1 with its translation below.
                            for (int i = 0; i < wordexamples.size(); i++) {
                                View exampleView = LayoutInflater.from(
                                        UnitDetailDragActivity.this).inflate(
                                        R.layout.include_unita_word_example,
                                        null);
                                TextView m_tv_example = (TextView) exampleView
                                        .findViewById(R.id.m_tv_example);
                                TextView m_tv_examplecn = (TextView) exampleView
                                        .findViewById(R.id.m_tv_examplecn);

                                // Example: the first sentence shows as "1." followed by its text.
                                m_tv_example.setText((i + 1) + "."
                                        + wordexamples.get(i).getCorpus()
                                                .toString());
                                m_tv_examplecn.setText(" "
                                        + wordexamples.get(i).getCorpuscn()
                                                .toString());
                                m_ll_wordexample.addView(exampleView);
                            }

                            // 发音
                            m_str_sound_file = m_application.getFileServerURL()
                                    + "/file/?filename="
                                    + result.getData().getFilename()
                                            .toString();
                            // The sound URL is stored in the shared field, so a later explanation
                            // reply can change what this button plays.
                            m_btn_speakup.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A new MediaPlayer is created per tap, the previous one
                                    // released. The play icon is swapped for the playing
                                    // indicator and restored by m_backHandlerup after 1 s,
                                    // whatever the clip length.
                                    releasePlayer();
                                    m_mp_mp3 = new MediaPlayer();
                                    try {
                                        m_mp_mp3.setDataSource(m_str_sound_file);
                                        m_mp_mp3.prepare();
                                        m_mp_mp3.start();
                                        m_btn_speakup
                                                .setVisibility(View.GONE);
                                        findViewById(R.id.voice_broadcastup)
                                                .setVisibility(View.VISIBLE);
                                        m_backHandlerup.sendEmptyMessageDelayed(
                                                0, 1000);
                                    } catch (IOException e) {
                                        Log.e("", "prepare() failed");
                                    }
                                }
                            });
                            // Same playback as the upper button, with m_backHandlerdown restoring
                            // the button.
                            m_btn_speakdown.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    releasePlayer();
                                    m_mp_mp3 = new MediaPlayer();
                                    try {
                                        m_mp_mp3.setDataSource(m_str_sound_file);
                                        m_mp_mp3.prepare();
                                        m_mp_mp3.start();
                                        m_btn_speakdown
                                                .setVisibility(View.GONE);
                                        findViewById(R.id.voice_broadcastdown)
                                                .setVisibility(View.VISIBLE);
                                        m_backHandlerdown.sendEmptyMessageDelayed(
                                                0, 1000);
                                    } catch (IOException e) {
                                        Log.e("", "prepare() failed");
                                    }
                                }
                            });
                            // The card is shown only after all fields and listeners are set.
                            showFlashCard();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        cancelProgress();
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_SHORT).show();
                    }

                }, WordFlashCard.class, nIsCache);
    }

    // 解析获取中文解释
    private void getDataQuestionAnswerDesc(boolean nIsCache) {

        // Asks for the explanation of the current question's answer word and example sentence, not
        // the flash card word. The reply fills the panel with the first entry and overwrites the
        // shared sound URL.
        String url = m_application.getApiServerURL()
                + "/question/getQuestionAnswerDesc";

        SmartParams paramsflashcard = new SmartParams();
        paramsflashcard.put("wordid", 0);
        paramsflashcard.put("word", m_str_answerword);
        paramsflashcard.put("demosid", m_long_demosid);

        m_smartclient.post(url, paramsflashcard,
                new SmartCallback<QuestionAnswerDesc>() {
                    @Override
                    public void onSuccess(int statusCode,
                            QuestionAnswerDesc result) {
                        // The wait dialog opened by showErrorExplain closes on any reply.
                        cancelProgress();
                        if (result.getData() != null) {

                            List<QuestionAnswer> nQuestionAnswerList = result
                                    .getData().getQuestionWordDescList(); // 多项列表
                            int nLength = nQuestionAnswerList.size();
                            // Only the first entry is shown; an empty list leaves the fields as
                            // hideErrorExplain cleared them.
                            if (nLength > 0) {
                                // 显示第一个
                                m_tv_ll_word.setText(nQuestionAnswerList.get(0)
                                        .getWord());
                                Typeface mFace = Typeface.createFromAsset(
                                        getAssets(), "font/DroidSans.ttf");
                                m_tv_ll_speak.setTypeface(mFace);
                                m_tv_ll_speak.setText("["
                                        + nQuestionAnswerList.get(0)
                                                .getAsoundmark() + "]");
                                m_tv_ll_title1.setText(nQuestionAnswerList
                                        .get(0).getPartofspeech());
                                m_tv_ll_content1.setText(nQuestionAnswerList
                                        .get(0).getCnInterpretation());
                                // Same URL form as the flash card sound, built from this entry's
                                // filename.
                                m_str_sound_file = m_application
                                        .getFileServerURL()
                                        + "/file/?filename="
                                        + nQuestionAnswerList.get(0)
                                                .getFilename();

                                // Playback follows the flash card buttons: a new player per tap,
                                // and m_backHandler restores the button after 1 s.
                                m_ll_btn_speak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        releasePlayer();
                                        m_mp_mp3 = new MediaPlayer();
                                        try {
                                            m_mp_mp3.setDataSource(m_str_sound_file);
                                            m_mp_mp3.prepare();
                                            m_mp_mp3.start();
                                            m_ll_btn_speak
                                                    .setVisibility(View.GONE);
                                            findViewById(R.id.voice_broadcast)
                                                    .setVisibility(
                                                            View.VISIBLE);
                                            m_backHandler
                                                    .sendEmptyMessageDelayed(0,
                                                            1000);
                                        } catch (IOException e) {
                                            Log.e("", "prepare() failed");
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        cancelProgress();
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_SHORT).show();
                    }

                }, QuestionAnswerDesc.class, nIsCache);
    }

    // 保存数据
    private void saveData() {

        // Sends every StudyResult and QuestionResult gathered this session, the plan fields and
        // the base-word count. It is called only when the five-choice question completes, and
        // unlike the fetches it passes no cache flag.
        SmartParams params = new SmartParams();
        params.put("studyResult", m_list_studyResult);
        params.put("stage", m_int_stage);
        params.put("level", m_int_level);
        params.put("questionResult", m_list_questionResult);
        params.put("groups", m_int_groups);
        params.put("planid", m_long_planid);
        params.put("plantype", m_str_plantype);
        params.put("correctnum", m_int_study_word_correctnum); // 基础单词正确数

        String url = m_application.getApiServerURL()
                + "/user/study/saveStudyResult";

        // Both outcomes are reported through EventBus, so onEventMainThread handles the success
        // and failure toasts.
        m_smartclient.post(url, params, new SmartCallback<SaveStudyResult>() {

            @Override
            public void onSuccess(int statusCode, SaveStudyResult result) {
                cancelProgress();

                // A reply without data has no results for the finish screen, so it is shown as a
                // failed save.
                if (result.getData() == null) {
                    EventBus.getDefault().post(new EventUserChgPassRes(0,
                            IConfig.ERRMSG_FORMAT_INVALID));
                    return;
                }

                // 取得保存结果
                m_integer_pass = result.getData().getIspass();
                // Stored in fields because the finish screen intent is built later, in
                // onEventMainThread.
                m_integer_score = result.getData().getScore();
                m_list_error_words = result.getData().getSwbList();

                // Code 1 tells onEventMainThread to open the finish screen.
                EventBus.getDefault().post(
                        new EventUserChgPassRes(1, "保存成功"));
            }

            @Override
            public void onFailure(int statusCode, String message) {

                // Failures are logged with status code and message, then shown as a toast through
                // the event.
                logger.error("failure : " + statusCode + "," + message);
                cancelProgress();

                EventBus.getDefault().post(
                        new EventUserChgPassRes(0, message));
            }
        }, SaveStudyResult.class);
    }

    /**
     * EventBus calls onEventMainThread on the main thread, so the intent and activity switch run
     * there even though the event is posted from the network callback. Code 1 opens the finish
     * screen; any other code shows the message.
     */
    public void onEventMainThread(EventUserChgPassRes res) {
        int code = res.getResultCode();
        res.getResultMsg();

        logger.info("res : " + code);

        if (code == 1) {
            Intent itput = new Intent();

            // 不动的参数
            itput.putExtra("level", m_int_level);
            itput.putExtra("stage", m_int_stage);
            itput.putExtra("planid", m_long_planid);
            itput.putExtra("plantype", m_str_plantype);
            itput.putExtra("groups", m_int_groups);

            // 改变的参数
            if (m_int_study_word_correctnum > 10) {
                // Example: 13 correct base words are capped to 10 and sent as 100; 4 are sent as
                // 40.
                m_int_study_word_correctnum = 10;
            }
            itput.putExtra("correctnum", m_int_study_word_correctnum * 10); // basewordnum

            itput.putExtra("pass", m_integer_pass);
            itput.putExtra("score", m_integer_score);
            // The error word list from the save reply goes as a Serializable extra and may be null
            // if the reply held none.
            itput.putExtra("errorwords", (Serializable) m_list_error_words);

            itput.setClass(UnitDetailDragActivity.this,
                    UnitAFinishActivity.class);
            startActivity(itput);
            // Finishing here means Back on the finish screen does not return to the completed
            // session.
            finish();

        } else {
            Toast.makeText(getApplicationContext(), res.getResultMsg(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // ===========================
    // 手势及动画
    // ===========================

    // 字符串过过滤器
    public static String StringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        // Removes every character in the class above (ASCII and full-width punctuation), then
        // trims. Letters, digits, spaces, hyphens and underscores remain. Example: " apple. "
        // becomes "apple" and "(run)" becomes "run". The pattern is compiled on every call.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here; dispatchTouchEvent already feeds
        // every touch to the detector.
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

        // A swipe counts as left when the finger ends more than 120 px left of where it started;
        // vertical travel and speed are ignored.
        int min_distance = 120;
        // Left, will get next screen.
        if (e1.getX() - e2.getX() > min_distance) {
            // The next question can only be reached after the current one is judged; otherwise a
            // toast asks for an answer.
            if (m_int_isdid == 1) { // 先做题
                m_vf_flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.push_left_in));
                m_vf_flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.push_left_out));
                // The old page is removed and a new one inflated before nextQuestion runs, because
                // nextQuestion fills the question fields that addQuestionView has just rebound.
                m_vf_flipper.removeAllViews();
                m_vf_flipper.addView(addQuestionView(), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                // Called before showNext, so the new page already holds the next question when it
                // is shown.
                nextQuestion();
                m_vf_flipper.showNext();
            } else {
                Toast.makeText(getApplicationContext(), "请先答题！",
                        Toast.LENGTH_SHORT).show();
            }

        }
        // Every fling is reported as handled, including right swipes, which do nothing.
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
        // The detector sees every touch before the children do, so a fling that starts on a button
        // still counts, and the event still reaches the children.
        m_gd_detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    // ===========================
    // 产生随机数组
    // ===========================
    private int[] setRandomOrder(int nlength) {
        // Returns a shuffled order of 0..nlength−1: it starts from the identity and swaps each
        // position with a random one, so every index appears exactly once. Example for 4: [0, 1,
        // 2, 3] might become [2, 0, 3, 1], and option A then shows answer 2. A length of 0 gives
        // an empty array.
        int[] order = new int[nlength];

        for (int k = 0; k < nlength; k++) {
            order[k] = k;
        }

        for (int i = 0; i < order.length; i++) {
            // Any position, including i itself, can be the swap partner.
            int index = new Random().nextInt(nlength);
            int temp = order[i];
            order[i] = order[index];
            order[index] = temp;
        }
        return order;
    }

    // 获取屏幕高度
    private int getAllHeight() {
        // Returns the default display's height in pixels; the width read is not used.
        WindowManager wm = this.getWindowManager();
        wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        return screenHeight;
    }

    // 显示等待对话框
    private void showProgress(Activity ctx) {
        // All wait-dialog calls in this class go through this helper and cancelProgress.
        Pd.showPd(ctx);
    }

    // 取消等待对话框
    private void cancelProgress() {
        Pd.dismissPd();
    }

    // 释放播放器
    private void releasePlayer() {
        // Called before each new player is created and in onDestroy, so at most one player is
        // playing at a time.
        if (m_mp_mp3 != null) {
            m_mp_mp3.release();
        }
    }

    /**
     * 显示第一次做题的指导界面
     */
    private void showFirstHint() {
        // Shows the answering guide at the top of the screen unless the "first_guide" preference
        // is already 1. The preference is set right after showing, so the guide appears once and
        // later sessions skip it as well.
        int first_guide = getSharedPreferences("first_guide", MODE_PRIVATE).getInt(
                "first_guide", 0);
        if (first_guide == 0) {
            m_technologyGuideDialog = new Dialog(this,
                    R.style.ActionSheetDialogStyle);
            // 填充对话框的布局
            m_technologyGuideDialog
                    .setContentView(R.layout.technology_guide_dialog);
            // 设置dialog显示在布局的上面
            m_technologyGuideDialog.getWindow().setGravity(Gravity.TOP);
            m_technologyGuideDialog.show();
            RelativeLayout layoutTechnologyGuide = (RelativeLayout) m_technologyGuideDialog
                    .findViewById(R.id.layout_technology_guide);
            layoutTechnologyGuide.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    m_technologyGuideDialog.dismiss();
                    m_technologyGuideDialog = null;
                }
            });
            // The flag is written as soon as the dialog opens, not when it is closed, so leaving
            // the screen with the guide open still counts as seen.
            SharedPreferences sp = getSharedPreferences("first_guide", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("first_guide", 1);
            edit.commit();
        }
    }

}
