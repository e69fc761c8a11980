/*
 * Shows the result of a level challenge and picks where to go next: the pass extra decides between
 * the failure and success layouts and what the continue and old buttons do. After filling the
 * views it posts a request for the user's gate data for the current plan type and level. When the
 * challenge was passed, a successful response moves the level, stage and group fields forward, and
 * the old button later sends those fields to UnitJumpActivity. On failure, continue replays the
 * same gate and the old button opens UnitReviewActivity; the return button only finishes. A Pd
 * wait indicator covers the request and is dismissed in either callback and on destroy.
 */
package org.galradex.unita;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.persist.User;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.util.Pd;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class UnitJumpFinishActivity.
 */
public class UnitJumpFinishActivity extends Activity {
	/** The Constant logger. */
	private static final Logger logger = LoggerFactory
			.getLogger(UnitJumpFinishActivity.class);
	/** 当前通关的阶段数 */
	private long m_long_stage;
	/** 当前等级的最大阶段数 */
	private long m_long_stage_count;
	/** 每一阶段的关卡总数 */
	private long m_long_groups_count;
	/** 当前用户的级别数 */
	private int m_int_level;
	/** 用户在当前级别的关卡数 */
	private long m_long_groups;
	/** 闯关或挑战标志 */
	private int m_int_flag;
	/** 正确数 */
	private int m_int_study_word_correctnum;
	/** 通关卡的分数 */
	private int m_int_score;
	/**
	 * 通过标志:0-失败，非0-成功
	 * 失败：继续按钮是再次挑战，老关卡是进行单词练习界面 成功：老关卡是继续挑战界面
	 */
	private int m_int_pass;
	/** 单词数量 */
	private int m_int_wordnum;
	/**
	 * Stage list from the last successful gate response; its size becomes m_long_stage_count, the
	 * bound for advancing the stage.
	 */
	private List<StudyStage> datalist;

	/** 应用对象 */
	private MyApplication m_application;

	/** 网络请求封装对象 */
	private SmartClient m_smartclient;
	/** 失败的阶段布局 */
	private LinearLayout m_ll_fail;
	/** 成功的阶段布局 */
	private LinearLayout m_ll_sccuesss;
	/** 错误提示 */
	private LinearLayout m_ll_error_show;
	/** 失败显示布局 */
	private LinearLayout m_ll_fail_show;
	/** 成功显示布局 */
	private LinearLayout m_ll_success_show;
	/** 局部布局 */
	private LinearLayout m_ll_error;
	/**
	 * Relabelled 再次挑战 on failure, where a click replays the gate, and 炫耀一下 on success.
	 */
	private Button m_btn_continue;
	/** 返回按钮 */
	private Button m_btn_return;
	/** 继续练习按钮 */
	private Button m_btn_old;
	/** 等级标识 */
	private TextView m_tv_level;
	/** 挑战成功标识 */
	private TextView m_tv_isok;
	/** 增加单词量 */
	private TextView m_tv_newwordcount;
	/** 正确率 */
	private TextView m_tv_correctnum;
	/** 分数 */
	private TextView m_tv_score;
	/** 当前用户 */
	private User m_user;
	/** 计划id */
	private long m_long_planid;
	/** 快速背单词计划类型（TOEFL,SAT,GRE） */
	private String m_str_plantype = "TOEFL";

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, as Android requires, and views
		// are looked up only once the layout exists.
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载界面
		setContentView(R.layout.activity_unita_challenge_finish);
		// 控件初始化
		m_ll_sccuesss = (LinearLayout) findViewById(R.id.m_ll_sccuesss);
		m_ll_success_show = (LinearLayout) findViewById(R.id.m_ll_success_show);
		m_ll_fail = (LinearLayout) findViewById(R.id.m_ll_fail);
		m_ll_error_show = (LinearLayout) findViewById(R.id.m_ll_error_show);
		m_ll_fail_show = (LinearLayout) findViewById(R.id.m_ll_fail_show);
		m_ll_error = (LinearLayout) findViewById(R.id.m_ll_error);
		m_btn_continue = (Button) findViewById(R.id.m_btn_continue);
		m_btn_return = (Button) findViewById(R.id.m_btn_return);
		m_btn_old = (Button) findViewById(R.id.m_btn_old);
		m_tv_correctnum = (TextView) findViewById(R.id.m_tv_correctnum);
		m_tv_isok = (TextView) findViewById(R.id.m_tv_isok);
		m_tv_score = (TextView) findViewById(R.id.m_tv_score);
		m_tv_newwordcount = (TextView) findViewById(R.id.m_tv_newwordcount);
		m_tv_level = (TextView) findViewById(R.id.m_tv_level);
		// 初始化
		m_application = (MyApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getCurrentUser();

		// 获取前一个页面信息
		Intent itget = getIntent();
		// 获取级别号
		m_int_level = itget.getIntExtra("level", 0);
		// 获取阶段号
		m_long_stage = itget.getLongExtra("stage", 0);
		// 获取当前单词计划
		m_str_plantype = itget.getStringExtra("planType");
		// 获取计划id
		m_long_planid = itget.getLongExtra("planid", 0);
		// 获取标志
		m_int_flag = itget.getIntExtra("flag", 0);
		// 获取正确数
		m_int_study_word_correctnum = itget.getIntExtra("correctnum", 0);
		// 获取是否成功的标志
		m_int_pass = itget.getIntExtra("pass", 0);
		// 获取分数
		m_int_score = itget.getIntExtra("score", 0);
		// 获取单词数量
		m_int_wordnum = itget.getIntExtra("wordnum", 0);
		// 成功和失败布局的显示
		if (m_int_pass == 0) {
			// A pass value of 0 means failure; any other value, including a negative one, selects
			// the success branch, which alone fills the level, word count, rate and score views.
			m_ll_fail.setVisibility(View.VISIBLE);
			// 局部显示
			m_ll_fail_show.setVisibility(View.VISIBLE);
			// 再次挑战
			m_tv_isok.setText("挑战失败");
			// 按钮显示
			m_btn_continue.setText("再次挑战");
			m_btn_old.setText("继续单词练习");

		} else {
			// Success view: the level label joins level and stage, so level 3 stage 2 shows 第3-2关,
			// and the word count gets 个 appended.
			m_ll_sccuesss.setVisibility(View.VISIBLE);
			// 局部显示
			m_ll_success_show.setVisibility(View.VISIBLE);
			// 挑战标识
			m_tv_isok.setText("挑战成功");
			// 按钮显示
			m_btn_continue.setText("炫耀一下");
			m_btn_old.setText("继续挑战");
			// 给局部显示数字
			m_tv_level.setText("第" + m_int_level + "-" + m_long_stage + "关");
			// 添加的单词量
			String strword = String.valueOf(m_int_wordnum) + "个";
			m_tv_newwordcount.setText(strword);
			// 正确率显示
			int correctint = ((m_int_study_word_correctnum * 100) / 50);
			// The rate is correctnum times 100 divided by 50 in integer arithmetic: 40 correct
			// gives 4000 / 50 = 80%, and 33 gives 66% with the fraction dropped.
			String strcorrectnum = String.valueOf(correctint) + "%";
			m_tv_correctnum.setText(strcorrectnum);
			// 分数显示
			String strscore = "+" + m_int_score;
			m_tv_score.setText(strscore);
		}
		// Called for both outcomes, after the views are set; only a passed challenge lets the
		// response change level and stage.
		loadMapData();
		// 按钮响应|继续
		m_btn_continue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only acts on failure, passing the same level, stage, plan type, plan id and flag
				// so UnitJumpActivity replays that gate.
				if (m_int_pass == 0) {
					// 再次挑战
					Intent it = new Intent();
					it.putExtra("level", m_int_level);
					it.putExtra("stage", m_long_stage);
					it.putExtra("planType", m_str_plantype);
					it.putExtra("planid", m_long_planid);
					it.putExtra("flag", m_int_flag);
					it.setClass(UnitJumpFinishActivity.this,
							UnitJumpActivity.class);
					startActivity(it);
					finish();
				}
			}
		});
		// 按钮响应|老关卡
		m_btn_old.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_int_pass == 0) {
					// 单词练习
					Intent it = new Intent();
					// UnitReviewActivity receives the lowercase key plantype, while
					// UnitJumpActivity is given planType.
					it.putExtra("planid", m_long_planid);
					it.putExtra("plantype", m_str_plantype);
					it.setClass(UnitJumpFinishActivity.this,
							UnitReviewActivity.class);
					startActivity(it);
					finish();
				} else {
					// 下一级闯关
					Intent it = new Intent();
					// The fields are read at click time; loadMapData's response has moved level
					// and stage to the next gate.
					it.putExtra("level", m_int_level);
					it.putExtra("stage", m_long_stage);
					it.putExtra("planType", m_str_plantype);
					it.putExtra("planid", m_long_planid);
					it.putExtra("flag", m_int_flag);
					it.setClass(UnitJumpFinishActivity.this,
							UnitJumpActivity.class);
					startActivity(it);
					finish();
				}
			}
		});
		m_btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				prcs_return();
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
		// Dismisses the indicator in case the gate request is still outstanding when the activity
		// goes away.
		cancelProgress();
	}

	/**
	 * 功能简述:加载地图数据.
	 */
	private void loadMapData() {
		// Shown before posting; onFailure and every path through onSuccess call cancelProgress.
		showProgress(UnitJumpFinishActivity.this);
		// 获取用户当前通关数据
		String url = new StringBuilder()
				.append(m_application.getApiServerURL())
				.append("/user/study/getUserGateByLevel")
				.append("?plantype=").append(m_str_plantype)
				.append("&level=").append(m_int_level).toString();
		// The query string carries plantype and level, so the posted params are left empty.
		SmartParams params = new SmartParams();
		m_smartclient.post(url, params, new SmartCallback<RspGetUserGateByLevel>() {
			// Failure leaves level and stage as received and shows the server's message as a short
			// toast.
			@Override
			public void onFailure(int code, String message) {
				// 取消等待进度条
				cancelProgress();
				// 消息提示
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int code, RspGetUserGateByLevel response) {
				// 地图数据或阶段列表为空时直接返回
				if (response.getData() == null
						|| response.getData().getSsList() == null){
					// A missing data object or stage list leaves level, stage and group unchanged,
					// so the old button reuses the received gate.
					cancelProgress();
					return;
				}

				datalist = response.getData().getSsList();
				// 阶段最大数
				m_long_stage_count = datalist.size();
				// 通过且存在下一级
				if (m_int_pass != 0) {
					// Nothing advances at level 11 or above. Below that, while the stage is below
					// the stage count, the group counter rises if it is below m_long_groups_count;
					// otherwise the group resets to 1 and the stage moves up. At the last stage,
					// group and stage reset to 1 and the level rises, e.g. level 3 with 4 stages
					// at stage 4 becomes level 4, stage 1.
					if (m_int_level < 11) {
						// 当前阶段数小于当前等级的最大阶段数
						if (m_long_stage < m_long_stage_count) {
							// 小于当前阶段的最大关卡
							if (m_long_groups < m_long_groups_count) {
								// 阶段跳到下一关卡
								m_long_groups += 1;
							}
							// 跳到下一阶段
							else {
								// 重新回到1关
								m_long_groups = 1;
								// 下一阶段
								m_long_stage += 1;
							}
						}
						// 跳到下一等级
						else {
							// 重新回到1关
							m_long_groups = 1;
							// 第1阶段
							m_long_stage = 1;
							// 下一等级
							m_int_level += 1;
						}
					}
				}
				// 取消等待进度条
				cancelProgress();
			}
		}, RspGetUserGateByLevel.class, false);
	}

	/**
	 * 功能描述:继续闯关.
	 */
	private void prcs_pass1() {
		Intent intent = new Intent(this, UnitJumpFinishActivity.class);
		startActivity(intent);
	}

	/**
	 * 功能描述:退出闯关.
	 */
	private void prcs_return() {
		// Only finishes, so back navigation returns to whatever launched this result screen.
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
