/*
 * Hosts the main screen inside a DrawerLayout with a left and a right drawer, animating the
 * content as either slides, and routes taps either to other activities or to EventBus requests
 * whose replies arrive in the onEventMainThread handlers. onCreate registers with EventBus and a
 * connectivity receiver before initView posts the navigation request, and onDestroy undoes both
 * registrations. Requests that show the progress dialog rely on a handler calling Pd.dismissPd. A
 * two-press back gesture, tracked by m_bExit and cleared by m_backHandler, leads to LoginActivity
 * with an exit flag.
 */
package org.galradex.main.new_main;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.galradex.R;
import org.galradex.administration.Information;
import org.galradex.administration.New_words;
import org.galradex.administration.New_words_bin;
import org.galradex.administration.Personal_management;
import org.galradex.administration.Pronunciation;
import org.galradex.administration.Set;
import org.galradex.administration.We;
import org.galradex.common.MyApplication;
import org.galradex.common.event.EventPersonal_management;
import org.galradex.common.event.EventRspNavigationInfo;
import org.galradex.common.event.Eventlearning;
import org.galradex.common.event.Eventlearning_bin;
import org.galradex.common.event.Eventnewwords;
import org.galradex.common.persist.User;
import org.galradex.individual.Individual_main;
import org.galradex.individual.Shuju;
import org.galradex.main.LoginActivity;
import org.galradex.speedy_word.SpeedyWordActivity;
import org.galradex.unita.UnitAMainActivity;
import org.galradex.unita.UnitReviewActivity;
import org.galradex.util.Pd;
import org.galradex.util.finish;

public class NewMainActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * True between a first back press and the delayed message that m_backHandler handles 3000 ms
	 * later; a back press while it is true opens LoginActivity.
	 */
	private boolean m_bExit = false; // 退出标记
	private Handler m_backHandler; // 退出标记处理句柄
	private TextView username;
	private TextView vip;
	private TextView jifen;
	private TextView dccg;
	private TextView fxdc;
	private TextView ks;
	private MyApplication m_application;
	private User m_user;
	private DrawerLayout mDrawerLayout;
	/**
	 * Static flags shared by all instances for the life of the process; the Eventlearning_bin
	 * handler opens its screen only while listview_Start is true and then clears it.
	 */
	public static boolean new_word_Start = true;
	public static boolean listview_Start = true;
	public static long startMillis;
	private MyBroadcastReceiver networkReceiver = new MyBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_activity_main);
		// Registration comes before initView so a reply to the request posted there is not missed.
		EventBus.getDefault().register(this);

		if (m_backHandler == null)
			m_backHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					m_bExit = false;
					return false;
				}
			});

		// 网络变化监听器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(networkReceiver, filter);

		initView(); // 初始化布局
		// initEvents uses mDrawerLayout, which initView assigns, so this order must stay.
		initEvents();
	}

	/**
	 * 打开右侧菜单
	 */
	public void OpenRightMenu(View v) {
		mDrawerLayout.openDrawer(Gravity.RIGHT);
		// Unlocking lets the right drawer be swiped while open; onDrawerClosed locks it closed
		// again so a swipe cannot reveal it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				Gravity.RIGHT);
	}

	/**
	 * 打开左侧菜单
	 */
	public void OpenLeftMenu(View v) {

		mDrawerLayout.openDrawer(Gravity.LEFT);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				Gravity.LEFT);
	}

	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The first child of the DrawerLayout is taken as the main content; slideOffset
				// runs from 0 closed to 1 open, so scale runs from 1 to 0 and rightScale shrinks
				// the content from 1.0 to 0.8.
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				// Drawers are told apart by their view tag, so every drawer view needs a non-null
				// tag and the left one must be LEFT. At slideOffset 0.5 the left menu is scaled to
				// 0.85 with alpha 0.8, and the content is shifted right by half the menu width and
				// scaled to 0.9 about its left edge.
				if (drawerView.getTag().equals("LEFT")) {

					float leftScale = 1 - 0.3f * scale;

					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
					ViewHelper.setTranslationX(mContent,
							mMenu.getMeasuredWidth() * (1 - scale));
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				} else {
					// The content moves left by the menu width times slideOffset and shrinks about
					// its right edge, so it follows the right drawer's edge.
					ViewHelper.setTranslationX(mContent, -mMenu
							.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Each close, of either drawer, locks the right drawer closed again, undoing the
				// unlock in OpenRightMenu.
				mDrawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});

	}

	/**
	 * 初始化布局
	 * */
	private void initView() {

		m_application = (MyApplication) getApplication();
		m_user = m_application.getCurrentUser();
		// The header texts are filled when an RspNavigationInfo event later arrives on the main
		// thread.
		EventBus.getDefault().post(
				new EventRspNavigationInfo(m_user.getUserId()));
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// The right drawer starts locked closed so a swipe cannot reveal it.
		mDrawerLayout.setDrawerLockMode(
				DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		View view = this.findViewById(R.id.contentView);
		View lefttop = view.findViewById(R.id.left_top);

		lefttop.setOnClickListener(this);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bRet = true;

		// 按返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			bRet = false;
			ToQuitTheApp();
		} else {
			bRet = super.dispatchKeyEvent(event);
		}
		return bRet;
	}

	// 退出程序方法
	private void ToQuitTheApp() {

		// A second press within 3000 ms of the first opens LoginActivity with active=exit;
		// otherwise the flag is set, a toast asks for another press, and a delayed message clears
		// the flag.
		if (m_bExit) {
			Intent it = new Intent(NewMainActivity.this, LoginActivity.class);
			it.putExtra("active", "exit");
			NewMainActivity.this.startActivity(it);
		} else {
			m_bExit = true;
			Toast.makeText(NewMainActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
					.show();
			m_backHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	@Override
	public void onClick(View arg0) {

		// One Intent is shared by the cases that only set a target class; the cases that post an
		// event show the progress dialog first and start no activity here.
		Intent in = new Intent();
		switch (arg0.getId()) {
		case R.id.left_top:// 打开左侧抽屉菜单功能
			mDrawerLayout.openDrawer(Gravity.LEFT);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
					Gravity.LEFT);
			break;
		case R.id.photo:
			Pd.showPd(this);
			// Requires m_user to have a default plan, as the a_2 case does for the current user.
			EventBus.getDefault().post(new EventPersonal_management(m_user.getUserId(),m_user.getDefaultplan().getPlanid()));
			break;
		case R.id.a_1:
			Intent intentlyoutthree = new Intent(NewMainActivity.this,UnitAMainActivity.class);
			startActivity(intentlyoutthree);
			break;
		case R.id.a_2:
			Intent intentlyoutto = new Intent(NewMainActivity.this,UnitReviewActivity.class);
			intentlyoutto.putExtra("planid", m_application.getCurrentUser().getDefaultplan().getPlanid());
			intentlyoutto.putExtra("plantype", m_application.getCurrentUser().getDefaultplan().getPlantype());
			startActivity(intentlyoutto);
			break;
		case R.id.a_3:// 快速单词
			in.setClass(this, SpeedyWordActivity.class);
			startActivity(in);

			break;
		case R.id.library:// 全部单词
			Pd.showPd(this);
			EventBus.getDefault().post(new Eventlearning(1, 0, 0));
			break;
		case R.id.new_words:// 生词本
			Pd.showPd(this);
			EventBus.getDefault().post(new Eventnewwords(0));
			break;
		case R.id.set: // 设置
			in.setClass(this, Set.class);
			startActivity(in);
			break;
		case R.id.feedback: // 反馈与提高
			System.out.println("反馈");
			in.setClass(this, Pronunciation.class);
			startActivity(in);
			break;
		case R.id.we: // 关于我们
			System.out.println("关于我们");
			in.setClass(this, We.class);
			startActivity(in);
			break;
		case R.id.score: // 评分
			System.out.println("评分");
			break;
		}
	}

	/**
	 * 生词本
	 */
	public void onEventMainThread(New_words_bin res) {
		Pd.dismissPd();
		// new_word_Start is cleared on the first reply, but unlike listview_Start it does not stop
		// later replies from opening New_words.
		if (new_word_Start) {
			new_word_Start = false;
		}
		try {
			Intent i = new Intent();
			i.setClass(NewMainActivity.this, New_words.class);
			i.putExtra("data", res.getData());
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 全部单词
	 */
	public void onEventMainThread(Eventlearning_bin er) {
		Pd.dismissPd();
		// 用于防止重复点击
		if (listview_Start) {
			listview_Start = false;
		} else {
			return;
		}
		try {

			ArrayList<Shuju.data> data = er
					.getWords();
			Intent in = new Intent();
			in.putExtra("data", data);
			in.setClass(NewMainActivity.this, Individual_main.class);
			startActivity(in);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 个人信息管理
	public void onEventMainThread(Personal_management er) {
		Pd.dismissPd();
		try {
			Intent in = new Intent();

			in.putExtra("data", er.getData());

			in.setClass(NewMainActivity.this, Information.class);
			startActivity(in);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 个人信息导航
	public void onEventMainThread(RspNavigationInfo er) {
		Pd.dismissPd();
		username = (TextView) findViewById(R.id.name);
		// When finish.longin is 0 the name is masked: characters 3 to 6 are replaced by four
		// asterisks, so abcdefghij shows as abc****hij and abcde as abc****; the name needs at
		// least 3 characters.
		if (finish.longin == 0) {
			StringBuffer sb = new StringBuffer(er.getData().getUsername());
			sb.delete(3, 7);
			sb.insert(3, "****");
			username.setText(sb);
		} else {
			username.setText(er.getData().getUsername());// 用户名
		}
		username.setVisibility(View.VISIBLE);
		// Every value is a String from RspNavigationInfo.data, so setText shows it as text instead
		// of treating it as a resource id.
		vip = (TextView) findViewById(R.id.grade);
		vip.setText(er.getData().getUserlevel());// 会员等级
		jifen = (TextView) findViewById(R.id.integral);
		jifen.setText(er.getData().getUserintegral());// 积分
		dccg = (TextView) findViewById(R.id.increase);
		dccg.setText(er.getData().getNewWordNum());// 当日新增
		fxdc = (TextView) findViewById(R.id.review);
		fxdc.setText(er.getData().getReviewWordNum());// 复习单词
		ks = (TextView) findViewById(R.id.select);
		ks.setText(er.getData().getQuickWordNum());// 快速单词
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the EventBus and receiver registrations made in onCreate.
		EventBus.getDefault().unregister(this);
		this.unregisterReceiver(networkReceiver);
	}

}
