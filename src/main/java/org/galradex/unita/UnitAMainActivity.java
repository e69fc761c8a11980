/*
 * Shows a unit's main screen of eleven stages. It fetches the user's grades for a fixed plan type
 * from the API server, names each stage from the returned level list, enables stages up to the
 * reached level and shows one shortcut button beside the current stage. Tapping a stage opens
 * LevelMapActivity with that stage's 1-based number. Tapping the shortcut opens
 * UnitChallengeActivity for the reached level. Views sit in three parallel lists indexed by stage
 * position, which the success callback walks. getData runs from onCreate behind a progress dialog
 * and again on every onResume, so the screen refreshes whenever the user comes back.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.persist.Grades;
import org.galradex.common.persist.GradesItem;
import org.galradex.common.persist.User;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.util.Pd;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * 单元A(大单元)主页面
 * 
 */
public class UnitAMainActivity extends Activity {
	private static final Logger logger = LoggerFactory
			.getLogger(UnitAMainActivity.class);
	// 返回
	private Button m_btn_return;
	// 11个挑战
	private LinearLayout m_ll_challenge1, m_ll_challenge2, m_ll_challenge3,
			m_ll_challenge4, m_ll_challenge5, m_ll_challenge6, m_ll_challenge7,
			m_ll_challenge8, m_ll_challenge9, m_ll_challenge10, m_ll_challenge11;

	/**
	 * Holds the eleven stage layouts in display order, so index i is stage i+1; getData's callback
	 * enables or disables them by index.
	 */
	private List<LinearLayout> m_list_ll_challenge; // 挑战集合

	// 各挑战文字初始化
	private TextView m_tv_challenge1, m_tv_challenge2, m_tv_challenge3,
			m_tv_challenge4, m_tv_challenge5, m_tv_challenge6, m_tv_challenge7,
			m_tv_challenge8, m_tv_challenge9, m_tv_challenge10,
			m_tv_challenge11;

	/**
	 * Runs parallel to m_list_ll_challenge: index i is the label of stage i+1 and receives the
	 * i-th level name.
	 */
	private List<TextView> m_list_tv_challenge; // 各挑战文字集合

	/**
	 * Ten shortcut buttons, one for each of stages 1 to 10; stage 11 has no button.
	 */
	private Button m_btn_challenge1, m_btn_challenge2, m_btn_challenge3,
			m_btn_challenge4, m_btn_challenge5, m_btn_challenge6,
			m_btn_challenge7, m_btn_challenge8, m_btn_challenge9,
			m_btn_challenge10;

	/**
	 * Index i is the button beside stage i+1, so this list is one shorter than the other two.
	 */
	private List<Button> m_list_btn_challenge; // 各按钮集合

	/**
	 * Level entries from the last successful response; the label loop reads entries 0 to 10 by
	 * index, so the list must hold at least eleven items.
	 */
	private List<GradesItem> m_list_sList; // 等级集合
	/**
	 * Reached level from the server, 0 until the first successful load; goChallenge sends this
	 * value, not the tapped button's position.
	 */
	private Integer studyedlevel = 0; // 挑战进度

	private RelativeLayout m_rl_top;

	private MyApplication m_application;
	private SmartClient m_smartclient;

	/**
	 * Captured once in onCreate; goChallenge reads its default plan id at click time.
	 */
	private User m_user;

	/**
	 * Sent as the plantype query parameter and passed on to the challenge screen; nothing here
	 * changes it.
	 */
	private String m_str_plantype = "TOEFL";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_unita_main);

		m_application = (MyApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getCurrentUser();
		// 绑定控件---返回按钮
		m_btn_return = (Button) findViewById(R.id.m_btn_return);
		// 绑定控件---挑战按钮
		m_ll_challenge1 = (LinearLayout) findViewById(R.id.m_ll_challenge1);
		m_ll_challenge2 = (LinearLayout) findViewById(R.id.m_ll_challenge2);
		m_ll_challenge3 = (LinearLayout) findViewById(R.id.m_ll_challenge3);
		m_ll_challenge4 = (LinearLayout) findViewById(R.id.m_ll_challenge4);
		m_ll_challenge5 = (LinearLayout) findViewById(R.id.m_ll_challenge5);
		m_ll_challenge6 = (LinearLayout) findViewById(R.id.m_ll_challenge6);
		m_ll_challenge7 = (LinearLayout) findViewById(R.id.m_ll_challenge7);
		m_ll_challenge8 = (LinearLayout) findViewById(R.id.m_ll_challenge8);
		m_ll_challenge9 = (LinearLayout) findViewById(R.id.m_ll_challenge9);
		m_ll_challenge10 = (LinearLayout) findViewById(R.id.m_ll_challenge10);
		m_ll_challenge11 = (LinearLayout) findViewById(R.id.m_ll_challenge11);

		// 绑定控件---题目文字
		m_tv_challenge1 = (TextView) findViewById(R.id.m_tv_challenge1);
		m_tv_challenge2 = (TextView) findViewById(R.id.m_tv_challenge2);
		m_tv_challenge3 = (TextView) findViewById(R.id.m_tv_challenge3);
		m_tv_challenge4 = (TextView) findViewById(R.id.m_tv_challenge4);
		m_tv_challenge5 = (TextView) findViewById(R.id.m_tv_challenge5);
		m_tv_challenge6 = (TextView) findViewById(R.id.m_tv_challenge6);
		m_tv_challenge7 = (TextView) findViewById(R.id.m_tv_challenge7);
		m_tv_challenge8 = (TextView) findViewById(R.id.m_tv_challenge8);
		m_tv_challenge9 = (TextView) findViewById(R.id.m_tv_challenge9);
		m_tv_challenge10 = (TextView) findViewById(R.id.m_tv_challenge10);
		m_tv_challenge11 = (TextView) findViewById(R.id.m_tv_challenge11);

		// 绑定控件---连线按钮
		m_btn_challenge1 = (Button) findViewById(R.id.m_btn_challenge1);
		m_btn_challenge2 = (Button) findViewById(R.id.m_btn_challenge2);
		m_btn_challenge3 = (Button) findViewById(R.id.m_btn_challenge3);
		m_btn_challenge4 = (Button) findViewById(R.id.m_btn_challenge4);
		m_btn_challenge5 = (Button) findViewById(R.id.m_btn_challenge5);
		m_btn_challenge6 = (Button) findViewById(R.id.m_btn_challenge6);
		m_btn_challenge7 = (Button) findViewById(R.id.m_btn_challenge7);
		m_btn_challenge8 = (Button) findViewById(R.id.m_btn_challenge8);
		m_btn_challenge9 = (Button) findViewById(R.id.m_btn_challenge9);
		m_btn_challenge10 = (Button) findViewById(R.id.m_btn_challenge10);

		// 获取顶部的layout
		m_rl_top = (RelativeLayout) findViewById(R.id.m_rl_top);

		// The dialog is dismissed by either server callback, or by onDestroy if the screen closes
		// first; the callbacks read the view lists built just below.
		showProgress(this);
		getData();

		// List order must match the stage numbering, because getData's callback pairs list index i
		// with level entry i and stage i+1.
		m_list_ll_challenge = new ArrayList<LinearLayout>();
		m_list_ll_challenge.add(m_ll_challenge1);
		m_list_ll_challenge.add(m_ll_challenge2);
		m_list_ll_challenge.add(m_ll_challenge3);
		m_list_ll_challenge.add(m_ll_challenge4);
		m_list_ll_challenge.add(m_ll_challenge5);
		m_list_ll_challenge.add(m_ll_challenge6);
		m_list_ll_challenge.add(m_ll_challenge7);
		m_list_ll_challenge.add(m_ll_challenge8);
		m_list_ll_challenge.add(m_ll_challenge9);
		m_list_ll_challenge.add(m_ll_challenge10);
		m_list_ll_challenge.add(m_ll_challenge11);

		m_list_tv_challenge = new ArrayList<TextView>();
		m_list_tv_challenge.add(m_tv_challenge1);
		m_list_tv_challenge.add(m_tv_challenge2);
		m_list_tv_challenge.add(m_tv_challenge3);
		m_list_tv_challenge.add(m_tv_challenge4);
		m_list_tv_challenge.add(m_tv_challenge5);
		m_list_tv_challenge.add(m_tv_challenge6);
		m_list_tv_challenge.add(m_tv_challenge7);
		m_list_tv_challenge.add(m_tv_challenge8);
		m_list_tv_challenge.add(m_tv_challenge9);
		m_list_tv_challenge.add(m_tv_challenge10);
		m_list_tv_challenge.add(m_tv_challenge11);

		m_list_btn_challenge = new ArrayList<Button>();
		m_list_btn_challenge.add(m_btn_challenge1);
		m_list_btn_challenge.add(m_btn_challenge2);
		m_list_btn_challenge.add(m_btn_challenge3);
		m_list_btn_challenge.add(m_btn_challenge4);
		m_list_btn_challenge.add(m_btn_challenge5);
		m_list_btn_challenge.add(m_btn_challenge6);
		m_list_btn_challenge.add(m_btn_challenge7);
		m_list_btn_challenge.add(m_btn_challenge8);
		m_list_btn_challenge.add(m_btn_challenge9);
		m_list_btn_challenge.add(m_btn_challenge10);

		// 顶部layout的点击事件
		m_rl_top.setOnClickListener(new OnClickListener() {
			// Registering a listener makes the top bar clickable, so it consumes taps; the handler
			// itself does nothing.
			@Override
			public void onClick(View v) {

			}
		});

		// 返回
		m_btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click_return();
			}
		});
		// 挑战关卡
		m_ll_challenge1.setOnClickListener(new OnClickListener() {

			// Each stage listener passes its own fixed 1-based number as "level". After a load,
			// stages at or beyond the reached level are disabled, so their clicks are not
			// delivered.
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("level", 1);// 第一关
				it.setClass(UnitAMainActivity.this, LevelMapActivity.class);
				startActivity(it);
			}
		});

		m_ll_challenge2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("level", 2);// 第二关
				it.setClass(UnitAMainActivity.this, LevelMapActivity.class);
				startActivity(it);
			}
		});

		m_ll_challenge3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("level", 3);// 第三关
				it.setClass(UnitAMainActivity.this, LevelMapActivity.class);
				startActivity(it);
			}
		});

		m_ll_challenge4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("level", 4);// 第四关
				it.setClass(UnitAMainActivity.this, LevelMapActivity.class);
				startActivity(it);
			}
		});

		m_ll_challenge5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("level", 5);// 第五关
				it.setClass(UnitAMainActivity.this, LevelMapActivity.class);
				startActivity(it);
			}
		});

		m_ll_challenge6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("level", 6);// 第六关
				it.setClass(UnitAMainActivity.this, LevelMapActivity.class);
				startActivity(it);
			}
		});

		m_ll_challenge7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("level", 7);// 第七关
				it.setClass(UnitAMainActivity.this, LevelMapActivity.class);
				startActivity(it);
			}
		});

		m_ll_challenge8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("level", 8);// 第八关
				it.setClass(UnitAMainActivity.this, LevelMapActivity.class);
				startActivity(it);
			}
		});

		m_ll_challenge9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("level", 9);// 第九关
				it.setClass(UnitAMainActivity.this, LevelMapActivity.class);
				startActivity(it);
			}
		});

		m_ll_challenge10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("level", 10);// 第十关
				it.setClass(UnitAMainActivity.this, LevelMapActivity.class);
				startActivity(it);
			}
		});

		m_ll_challenge11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("level", 11);// 第十一关
				it.setClass(UnitAMainActivity.this, LevelMapActivity.class);
				startActivity(it);
			}
		});

		// 连线小关卡
		m_btn_challenge1.setOnClickListener(new OnClickListener() {

			// All ten buttons run the same code; only the one beside the reached stage is visible
			// after a load, so the level sent comes from studyedlevel.
			@Override
			public void onClick(View v) {
				goChallenge();
			}
		});

		m_btn_challenge2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goChallenge();
			}
		});

		m_btn_challenge3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goChallenge();
			}
		});

		m_btn_challenge4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goChallenge();
			}
		});

		m_btn_challenge5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goChallenge();
			}
		});

		m_btn_challenge6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goChallenge();
			}
		});

		m_btn_challenge7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goChallenge();
			}
		});

		m_btn_challenge8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goChallenge();
			}
		});

		m_btn_challenge9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goChallenge();
			}
		});

		m_btn_challenge10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goChallenge();
			}
		});
	}

	/**
	 * Reloads grades each time the screen returns to the foreground, without a progress dialog; on
	 * first start this runs right after onCreate's own request.
	 */
	@Override
	protected void onResume() {
		getData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that may still be showing if the screen closes before the request
		// answers.
		cancelProgress();
	}

	/**
	 * Sends a GET to the grades endpoint with the plan type, parses the reply as Grades and
	 * updates labels, buttons, enabled states and backgrounds.
	 */
	private void getData() {
		SmartParams params = new SmartParams();
		params.put("plantype", m_str_plantype);
		String url = m_application.getApiServerURL() + "/user/study/getGrades";
		m_smartclient.get(url, params, new SmartCallback<Grades>() {

			@Override
			public void onFailure(int statusCode, String message) {
				// On failure the dialog is dismissed, the server's message is shown as a short
				// toast and all views keep their current state.
				cancelProgress();
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Grades t) {
				// When the data or its list is null, the stage views keep their layout defaults.
				cancelProgress();
				if (t.getData() == null || t.getData().getsList() == null) {
					return;
				}
				// Both fields are replaced only after the null checks pass, so a partial response
				// leaves the previous values in place.
				m_list_sList = t.getData().getsList();
				studyedlevel = t.getData().getStudyedlevel();

				// 将11个挑战的文字换为名称
				for (int i = 0; i < m_list_tv_challenge.size(); i++) {
					TextView textView = m_list_tv_challenge.get(i);
					// Label is the 1-based station number plus the level name; for i = 0 with
					// level name "A" it reads "第1站  A".
					textView.setText("第" + (i + 1) + "站  "
							+ m_list_sList.get(i).getLevelname());

					// 将最后挑战的第一关按钮设置成可见
					if (i < (m_list_tv_challenge.size() - 1)) {
						if ((i + 1) == studyedlevel) {
							Button button = m_list_btn_challenge.get(i);
							button.setVisibility(View.VISIBLE);
						} else {
							Button button = m_list_btn_challenge.get(i);
							button.setVisibility(View.GONE);
						}
					}
				}
				// 使未解开的关卡的挑战不可点击

				for (int i = 0; i < m_list_ll_challenge.size(); i++) {
					LinearLayout layout = m_list_ll_challenge.get(i);
					// With studyedlevel 3, indices 0 to 2 (stages 1 to 3) are enabled and indices
					// 3 to 10 are disabled; a higher level on a later resume re-enables more
					// stages.
					layout.setEnabled(i < studyedlevel);
				}

				// 已解开的挑战更换背景
				if (studyedlevel > 1) {
					m_ll_challenge2.setBackgroundResource(R.drawable.challenge2);
				}
				if (studyedlevel > 2) {
					m_ll_challenge3.setBackgroundResource(R.drawable.challenge3);
				}
				if (studyedlevel > 3) {
					m_ll_challenge4.setBackgroundResource(R.drawable.challenge4);
				}
				if (studyedlevel > 4) {
					m_ll_challenge5.setBackgroundResource(R.drawable.challenge5);
				}
				if (studyedlevel > 5) {
					m_ll_challenge6.setBackgroundResource(R.drawable.challenge6);
				}
				if (studyedlevel > 6) {
					m_ll_challenge7.setBackgroundResource(R.drawable.challenge7);
				}
				if (studyedlevel > 7) {
					m_ll_challenge8.setBackgroundResource(R.drawable.challenge8);
				}
				if (studyedlevel > 8) {
					m_ll_challenge9.setBackgroundResource(R.drawable.challenge9);
				}
				if (studyedlevel > 9) {
					m_ll_challenge10
							.setBackgroundResource(R.drawable.challenge10);
				}
				if (studyedlevel > 10) {
					m_ll_challenge11
							.setBackgroundResource(R.drawable.challenge11);
				}
			}
		}, Grades.class);
	}

	/** 打开关卡地图界面 */
	private void prcs_pass1() {
		Intent intent = new Intent(this, LevelMapActivity.class);
		startActivity(intent);
	}

	private void goChallenge() {
		// Starts the challenge screen at the reached level with stage 0 and flag 1. Before any
		// successful load, level is 0.
		Intent it = new Intent();
		it.putExtra("level", studyedlevel);
		it.putExtra("stage", 0);
		it.putExtra("planType", m_str_plantype);
		// Requires the current user to have a default plan, since its plan id is read here on
		// every click.
		it.putExtra("planid", m_user.getDefaultplan().getPlanid());
		it.putExtra("flag", 1);
		it.setClass(UnitAMainActivity.this, UnitChallengeActivity.class);
		startActivity(it);
	}

	private void click_return() {
		finish();
	}

	private void showProgress(Activity activity) {
		Pd.showPd(activity);
	}

	private void cancelProgress() {
		Pd.dismissPd();
	}
}
