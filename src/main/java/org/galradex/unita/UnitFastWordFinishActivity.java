/*
 * Shows the end-of-round summary for a fast word drill. It reads the round number, round total,
 * plan type, word ids, pass percent, score and wrong words from the launching Intent, fills the
 * success layout, loads a chart page into a WebView and lists each wrong word. The continue button
 * either starts UnitFastWordActivity for the next round with the same word ids and plan type or,
 * once the round number has reached the total, opens SpeedyWordActivity. The return button just
 * finishes during an unfinished run and opens NewMainActivity after the last round.
 */
package org.galradex.unita;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.persist.User;
import org.galradex.common.response.impl.StudyWordBack;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.main.new_main.NewMainActivity;
import org.galradex.speedy_word.SpeedyWordActivity;
import org.galradex.util.Pd;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class UnitFastWordFinishActivity.
 */
public class UnitFastWordFinishActivity extends Activity {
	/** The Constant logger. */
	private static final Logger logger = LoggerFactory
			.getLogger(UnitFastWordFinishActivity.class);
	private List<StudyStage> datalist;

	/** 应用对象 */
	private MyApplication m_application;

	/** 网络请求封装对象 */
	private SmartClient m_smartclient;
	/**
	 * Starts the next round or, after the last one, SpeedyWordActivity; its label is changed to
	 * 快速过单词 when the last round is reached.
	 */
	private Button m_btn_continue;
	/** 返回按钮 */
	private Button m_btn_return;
	/** 提升词汇量按钮 */
	private Button m_btn_new;
	/** 单词计划的完成顺序 */
	private int m_int_words_order;
	/** 单词计划的顺序总数量 */
	private int m_int_order_counts;
	/** 正确数 */
	private int m_int_study_word_correctnum;
	/** 通关卡的分数 */
	private int m_int_score;
	/** 通过率（百分比） */
	private int m_int_pass;
	/** 成功布局 */
	private LinearLayout m_ll_sccuesss;
	/** 错误提示 */
	private LinearLayout m_ll_error_show;
	/** WebView布局 */
	private LinearLayout m_ll_webview_show;
	/** 失败布局 */
	private LinearLayout m_ll_fail;
	/** 局部布局 */
	private LinearLayout m_ll_error;
	/** 错误单词集合 */
	private List<StudyWordBack> m_list_error_words;

	/** 显示的webview */
	private WebView m_wv_webview;
	/** 挑战成功标识 */
	private TextView m_tv_isok;
	/** 正确率 */
	private TextView m_tv_correctnum;
	/** 分数 */
	private TextView m_tv_score;
	/** 当前用户 */
	private User m_user;
	/** 快速背单词计划类型（TOEFL,SAT,GRE） */
	private String m_str_plantype = "TOEFL";
	/** 单词集合 */
	private List<Long> m_list_long_wordid;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and the findViewById lookups
		// only work after the layout is set, so these steps keep this order.
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载界面
		setContentView(R.layout.activity_unita_fastword_finish);
		// 控件初始化
		m_ll_sccuesss = (LinearLayout) findViewById(R.id.m_ll_sccuesss);
		m_ll_fail = (LinearLayout) findViewById(R.id.m_ll_fail);
		m_ll_error_show = (LinearLayout) findViewById(R.id.m_ll_error_show);
		m_ll_webview_show = (LinearLayout) findViewById(R.id.m_ll_webview_show);
		m_ll_error = (LinearLayout) findViewById(R.id.m_ll_error);
		m_btn_continue = (Button) findViewById(R.id.m_btn_continue);
		m_btn_return = (Button) findViewById(R.id.m_btn_return);
		m_btn_new = (Button) findViewById(R.id.m_btn_new);
		m_tv_correctnum = (TextView) findViewById(R.id.m_tv_correctnum);
		m_tv_isok = (TextView) findViewById(R.id.m_tv_isok);
		m_tv_score = (TextView) findViewById(R.id.m_tv_score);
		m_wv_webview = (WebView) findViewById(R.id.m_wv_webview);

		// 初始化
		m_application = (MyApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getCurrentUser();

		m_list_long_wordid = new ArrayList<Long>();
		// 获取前一个页面信息
		Intent itget = getIntent();
		// 获取全部的关卡数量
		m_int_order_counts = itget.getIntExtra("counts", 0);
		// 获取当前的关卡顺序
		m_int_words_order = itget.getIntExtra("order", 0);
		// 获取单词计划类型
		m_str_plantype = itget.getStringExtra("plantype");
		// 获取单词id集合
		m_list_long_wordid = (List<Long>) itget.getSerializableExtra("list");
		// 获取正确数
		m_int_study_word_correctnum = itget.getIntExtra("correctnum", 0);
		// 获取分数
		m_int_score = itget.getIntExtra("score", 0);
		// 获取通过率
		m_int_pass = itget.getIntExtra("pass", 0);
		// 获取错误单词集合
		m_list_error_words = (List<StudyWordBack>) itget
				.getSerializableExtra("errorwords");
		// 成功布局的显示
		m_ll_sccuesss.setVisibility(View.VISIBLE);
		m_ll_webview_show.setVisibility(View.VISIBLE);
		// 最后一关变成快速过单词
		if (m_int_words_order >= m_int_order_counts) {
			// Taken when order >= counts, for example counts 5 with order 5, or both extras
			// missing so each defaults to 0; the continue click then goes to SpeedyWordActivity
			// rather than to another round.
			m_btn_continue.setText("快速过单词");
		}
		// 通过率显示
		String strcorrectnum = String.valueOf(m_int_pass) + "%";
		// The pass extra is shown as a ready-made percentage with no further arithmetic, so 80
		// becomes 80%; the score gets a plus sign, so 12 becomes +12.
		m_tv_correctnum.setText(strcorrectnum);
		// 分数显示
		String strscore = "+" + m_int_score;
		m_tv_score.setText(strscore);

		// 加载图表
		String url = m_application.getRegistered() + "/jqmobi_express/jqmobi_split/userchartday_line_2.html";
		// The chart is an HTML page under the base address returned by getRegistered; it relies on
		// the JavaScript support switched on in the settings below.
		m_wv_webview.loadUrl(url);
		WebSettings webSettings = m_wv_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		m_wv_webview.setInitialScale(39);
		// 若获取不到编码会引起乱码
		webSettings.setDefaultTextEncodingName("GBK");
		// 错词放在局部布局中
		if (m_list_error_words.size() > 0) {
			m_ll_error_show.setVisibility(View.VISIBLE);
			for (int i = 0; i < m_list_error_words.size(); i++) {
				// One row per wrong word, inflated with no parent and appended to m_ll_error in
				// list order, so the words appear top to bottom in the order they were passed in.
				View itemView = LayoutInflater.from(this).inflate(
						R.layout.include_unita_word_error, null);

				TextView m_tv_title = (TextView) itemView
						.findViewById(R.id.m_tv_title);
				TextView m_tv_content = (TextView) itemView
						.findViewById(R.id.m_tv_content);
				ImageView m_iv_error = (ImageView) itemView
						.findViewById(R.id.m_iv_error);

				m_tv_title.setText(m_list_error_words.get(i).getWord()
						.toString());
				m_tv_content.setText(m_list_error_words.get(i)
						.getInterpretation().toString());
				// An ishelped value of 1 sets the commentaries icon as background; any other value
				// keeps whatever the row layout defines.
				if (m_list_error_words.get(i).getIshelped().intValue() == 1) {
					m_iv_error.setBackgroundResource(R.drawable.commentaries_icon);
				}
				m_ll_error.addView(itemView);
			}
		}
		// 按钮响应|继续
		m_btn_continue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same test as the label choice above: below the total means more rounds remain.
				if (m_int_words_order < m_int_order_counts) {
					Intent itput = new Intent();
					// The word id list is handed on unchanged; the cast is needed because putExtra
					// takes a Serializable.
					itput.putExtra("list", (Serializable) m_list_long_wordid);
					// The next round gets order + 1 and the same word ids and plan type. counts
					// is not passed on: the drill works it out from the ids.
					itput.putExtra("order", m_int_words_order + 1);
					itput.putExtra("plantype", m_str_plantype);
					itput.setClass(UnitFastWordFinishActivity.this,
							UnitFastWordActivity.class);
					startActivity(itput);
					// Finishing removes this summary from the back stack, so pressing back from
					// the next screen does not return here.
					finish();
				} else {
					Intent intent = new Intent(UnitFastWordFinishActivity.this,
							SpeedyWordActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		// 按钮响应|提升词汇
		m_btn_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 按钮响应|返回
		m_btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mid-run, finishing simply reveals whatever activity lies beneath; after the last
				// round NewMainActivity is started explicitly instead.
				if (m_int_words_order < m_int_order_counts) {
					prcs_return();
				} else {
					Intent intent = new Intent(UnitFastWordFinishActivity.this,
							NewMainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pd is used through static calls, so its indicator is dismissed here when the activity is
		// destroyed.
		cancelProgress();
	}


	/**
	 * 功能描述:继续闯关.
	 */
	private void prcs_pass1() {
		Intent intent = new Intent(this, UnitFastWordFinishActivity.class);
		startActivity(intent);
	}

	/**
	 * 功能描述:退出闯关.
	 */
	private void prcs_return() {
		// Only finishes, returning to the activity that launched this summary if it is still on
		// the stack.
		finish();
	}

	/**
	 * 功能描述:显示等待进度条.
	 * 
	 * @param activity
	 *            传递参数
	 */
	private void showProgress(Activity activity) {
		Pd.showPd(activity);
	}

	/**
	 * 功能描述:取消等待进度条.
	 */
	private void cancelProgress() {
		Pd.dismissPd();
	}
}
