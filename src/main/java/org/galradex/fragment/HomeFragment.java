/*
 * Shows a home screen with three chart web pages in a swipeable pager with one dot indicator per
 * page, and three buttons that open the unit, challenge and review screens. onCreateView saves the
 * current user's login and plan data to shared preferences, fills the pager with loading pages,
 * and builds three chart URLs that carry the user id and token. It then asks the server whether
 * the user has records and swaps each page for its chart URL or a no-data page. Each chart URL is
 * also probed on its own thread, and a failed probe reaches the handler, which swaps that page for
 * a local 404 page. An EventBus event repeats the server query; registration in onCreateView is
 * paired with unregistration in onDestroyView.
 */
package org.galradex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.galradex.R;
import org.galradex.common.MainerApplication;
import org.galradex.common.MyApplication;
import org.galradex.common.event.EventUpdateWebView;
import org.galradex.common.persist.User;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.unita.UnitAMainActivity;
import org.galradex.unita.UnitDetailDragActivity;
import org.galradex.unita.UnitReviewActivity;
import org.galradex.util.PassThroughButton;
import org.galradex.util.finish;

@SuppressLint("NewApi")
public class HomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * The same application object as m_application, cast to the type SmartClient needs in
	 * getWebViewData.
	 */
	private MainerApplication m_application_http;
	private SmartClient m_smartclient;
	/**
	 * Kept from onCreateView so that updataWebView can inflate replacement pages later.
	 */
	private LayoutInflater inflater;
	private MyApplication m_application;
	private User m_user;
	/**
	 * Root view returned by onCreateView; the two layout-param methods below work only after it
	 * has been inflated.
	 */
	private View m_currentView;
	private PassThroughButton m_ptb_check;
	private TextView earch;
	private TextView chuangguan;
	private TextView fuxi;
	private ViewPager viewPager;
	/**
	 * Holds the three pager pages; index 0, 1 and 2 match url1, url2 and url3 and the dot with the
	 * same tag.
	 */
	private ArrayList<View> pageview;
	private String url1;
	private String url2;
	private String url3;
	/**
	 * Filled by initPoint; each dot's tag is its page index as a string, which onPageSelected
	 * reads back.
	 */
	private List<ImageView> dotViewsList = new ArrayList<ImageView>();
	/**
	 * view1 is reassigned to every replacement page that updataWebView builds; view2 and view3
	 * keep only the initial loading pages.
	 */
	private View view1, view2, view3;
	/**
	 * Local asset pages: shown when a chart URL fails its check, when the server reports no
	 * records, and while data is still pending.
	 */
	private String url_404 = "file:///android_asset/404_ms1/404.html";
	private String url_not = "file:///android_asset/nodata/nodata.html";
	private String url_loading = "file:///android_asset/loading/loading.html";

	public void setCurrentViewPararms(FrameLayout.LayoutParams layoutParams) {
		m_currentView.setLayoutParams(layoutParams);
	}

	public FrameLayout.LayoutParams getCurrentViewParams() {
		return (FrameLayout.LayoutParams) m_currentView.getLayoutParams();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Needed so that onEventMainThread receives EventUpdateWebView; onDestroyView undoes it.
		EventBus.getDefault().register(this);
		m_application = (MyApplication) getActivity().getApplication();
		m_user = m_application.getCurrentUser();
		m_currentView = inflater.inflate(R.layout.activity_home_page,
				container, false);
		// Must run after m_user is set, because initData reads every stored field from it.
		initData();

		earch = (TextView) m_currentView.findViewById(R.id.earch);
		earch.setOnClickListener(this);
		chuangguan = (TextView) m_currentView.findViewById(R.id.chuangguan);
		chuangguan.setOnClickListener(this);
		fuxi = (TextView) m_currentView.findViewById(R.id.fuxi);
		fuxi.setOnClickListener(this);
		viewPager = (ViewPager) m_currentView.findViewById(R.id.viewPager);
		pageview = new ArrayList<View>();
		// Every page starts on the loading page until getWebViewData replaces it.
		view1 = createView(inflater, url_loading);
		view2 = createView(inflater, url_loading);
		view3 = createView(inflater, url_loading);

		pageview.add(view1);
		pageview.add(view2);
		pageview.add(view3);

		// Each chart URL is the registered base plus a page path, with the user id and the token
		// passed as the Authorization query value.
		url1 = m_application.getRegistered() + "/mobchart/userchartotal.html?userId="
				+ m_application.getCurrentUser().getUserId() + "&Authorization="
				+ m_application.getToken();
		url2 = m_application.getRegistered() + "/mobchart/userchartday.html?userId="
				+ m_application.getCurrentUser().getUserId() + "&Authorization="
				+ m_application.getToken();
		// The third chart also takes the default plan's id and type as query values.
		url3 = m_application.getRegistered() + "/mobchart/userchartcircle.html?userId="
				+ m_application.getCurrentUser().getUserId()
				+ "&Authorization="
				+ m_application.getToken() + "&planid="
				+ m_application.getCurrentUser().getDefaultplan().getPlanid()
				+ "&plantype="
				+ m_application.getCurrentUser().getDefaultplan().getPlantype();
		// Set after pageview holds three pages, because getCount reads the list size.
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Runs after the three pages are added, so exactly three dots are created.
		initPoint();
		getWebViewData(getActivity());
		return m_currentView;
	}

	/**
	 * Stores the user's id, account, encoded password, names, points, level, login type, logo,
	 * token and ttl in the "username" preferences with autoLogin true; plan id and type are
	 * written only when a default plan exists, and commit writes synchronously.
	 */
	private void initData() {
		SharedPreferences spdata = this.getActivity().getSharedPreferences(
				"username", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = spdata.edit();
		edit.putBoolean("autoLogin", true);// 设置自动登录为真
		edit.putLong("userid", m_user.getUserId());
		edit.putString("account", m_user.getUserAccount());
		edit.putString("encpass", m_user.getUserEncpass());
		edit.putString("username", m_user.getUserName());
		edit.putString("usernickname", m_user.getUserNickName());
		edit.putInt("userintegral", m_user.getUserintegral());
		edit.putInt("userlevel", m_user.getUserlevel());
		edit.putInt("logintype", m_user.getLoginType());
		edit.putString("userLogoURL", m_user.getUserLogoURL());
		if (m_user.getDefaultplan() != null) {
			edit.putLong("planid", m_user.getDefaultplan().getPlanid());
			edit.putString("plantype", m_user.getDefaultplan().getPlantype());
		}
		edit.putString("token", m_application.getToken());
		edit.putLong("ttl", m_application.getTtl());
		edit.putInt("login_login", finish.longin);
		edit.commit();
	}

	// 将webview加入数据源
	public final void updataWebView(String url, int index, boolean checkStatus) {
		// The page index is 0-based and the check sequence is 1-based: index 2 becomes sequence 3,
		// and a failed check sends -3, so the handler reloads page 2 with the 404 page. The check
		// runs alongside the page load, so a page may show the URL first and be replaced
		// afterwards.
		if (checkStatus) {
			// 检查序号从1开始
			checkUrlStatus(url, index + 1);
		}
		// A new WebView page is built for every update; the existing page is not reloaded.
		view1 = createView(inflater, url);
		updataWebView2(url, index, checkStatus, view1);
	}

	// 改变主页界面数据源
	public final void updataWebView2(String url, int index, boolean checkStatus, View view) {
		// Remove and then insert keeps the list at three entries; setting the adapter again makes
		// the pager drop its current pages and instantiate them from the updated list.
		pageview.remove(index);
		pageview.add(index, view);
		viewPager.setAdapter(mPagerAdapter);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private View createView(LayoutInflater inflater, String pageUrl) {
		// Inflated without a parent; the pager attaches it in instantiateItem.
		View view = inflater.inflate(R.layout.activity_home_page_webview1, null);
		WebView webview = (WebView) view.findViewById(R.id.webview_1);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		String appCachePath = view.getContext().getApplicationContext()
				.getCacheDir().getAbsolutePath();
		webview.getSettings().setAppCachePath(appCachePath);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setSupportZoom(true);
		WebSettings webSettings = webview.getSettings();
		// GBK is used only for pages that declare no charset.
		webSettings.setDefaultTextEncodingName("GBK");
		webSettings.setJavaScriptEnabled(true);// 设置js可用
		webview.setInitialScale(100);
		webview.loadUrl(pageUrl);
		// Keeps link navigation inside this WebView instead of handing it to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理
			};
		});
		return view;
	}

	public void setListener() {
		m_ptb_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getActivity(), "点击", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The challenge and review buttons both pass the default plan's id and type; the challenge
		// screen also gets level, stage, group and frommap extras, all set to 0.
		switch (v.getId()) {
		case R.id.earch:
			Intent ui = new Intent(getActivity(), UnitAMainActivity.class);
			startActivity(ui);
			break;
		case R.id.chuangguan:
			Intent gateIntent = new Intent(getActivity(),
					UnitDetailDragActivity.class);
			gateIntent.putExtra("frommap", 0);
			gateIntent.putExtra("level", 0);
			gateIntent.putExtra("stage", 0);
			gateIntent.putExtra("groups", 0);
			gateIntent.putExtra("planid", m_application.getCurrentUser()
					.getDefaultplan().getPlanid());
			gateIntent.putExtra("plantype", m_application.getCurrentUser()
					.getDefaultplan().getPlantype());
			startActivity(gateIntent);
			break;
		case R.id.fuxi:
			Intent reviewIntent = new Intent(getActivity(),
					UnitReviewActivity.class);
			reviewIntent.putExtra("planid", m_application.getCurrentUser()
					.getDefaultplan().getPlanid());
			reviewIntent.putExtra("plantype", m_application.getCurrentUser()
					.getDefaultplan().getPlantype());
			startActivity(reviewIntent);
			break;
		// Opens the activity's sliding pane if it is closed and closes it if it is open.
		case R.id.linear_above_toHome:
			final SlidingPaneLayout slidingPaneLayout = (SlidingPaneLayout) getActivity()
					.findViewById(R.id.slidingpanellayout);
			if (slidingPaneLayout.isOpen()) {
				slidingPaneLayout.closePane();
			} else {
				slidingPaneLayout.openPane();
			}
			break;
		default:
			break;
		}
	}

	// 小圆点设置
	private void initPoint() {
		// Clears the dot layout, then adds one dot per page, sized from R.dimen.home with 4-pixel
		// side margins; only the first dot starts filled, matching page 0.
		LinearLayout dotLayout = (LinearLayout) m_currentView
				.findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		for (int i = 0; i < pageview.size(); i++) {
			ImageView dotView = new ImageView(getActivity());
			dotView.setTag(i + "");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.home),
					getResources().getDimensionPixelSize(R.dimen.home));
			params.leftMargin = 4;
			params.rightMargin = 4;
			// 默认选中的是第一页，此时第一个小圆点是选中状态，其他不是
			if (i == 0) {
				dotView.setImageResource(R.drawable.dot_solid);
			} else {
				dotView.setImageResource(R.drawable.dot_hollow);
			}
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}
	}

	/*
	 * 1:检查第一个webview; 2:检查第二个webview; 3:检查第三个webview
	 */
	private void checkUrlStatus(final String url, final int sequence) {
		// Each call starts a new thread that sends a HEAD request. Any status other than 200, such
		// as a 404 for sequence 2, sends what = -sequence (-2). A 200 response sends what 0, which
		// the handler ignores.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					int responseCode = 0;
					// setFollowRedirects is static and applies to every HttpURLConnection in the
					// process; with it off, a redirect status counts as a failure here.
					HttpURLConnection.setFollowRedirects(false);
					URL validatedURL = new URL(url);
					HttpURLConnection con = (HttpURLConnection) validatedURL
							.openConnection();
					con.setRequestMethod("HEAD");
					responseCode = con.getResponseCode(); // 得到响应状态码
					switch (sequence) {
					case 1:
						if (responseCode != 200) {
							msg.what = -1;
						}
						handler.sendMessage(msg);
						break;
					case 2:
						if (responseCode != 200) {
							System.out
									.println("************************************************************"
											+ responseCode);
							msg.what = -2;
						}
						handler.sendMessage(msg);
						break;
					case 3:
						if (responseCode != 200) {
							msg.what = -3;
						}
						handler.sendMessage(msg);
						break;
					default:
						break;
					}

				} catch (Throwable e) {
					switch (sequence) {
					case 1:
						msg.what = -1;
						handler.sendMessage(msg);
						break;
					case 2:
						msg.what = -2;
						handler.sendMessage(msg);
						break;
					case 3:
						msg.what = -3;
						handler.sendMessage(msg);
						break;
					default:
						break;
					}
					e.printStackTrace();
				}
			};
		}.start();
	}

	// 查询是否有记录，有则加载图表页面，否则显示无数据页面
	public void getWebViewData(final Activity activity) {
		try {
			m_application_http = (MainerApplication) getActivity()
					.getApplication();
			m_smartclient = new SmartClient(m_application_http);
			String dispurl = m_application_http.getRegistered();
			SmartParams params = new SmartParams();
			String url = dispurl + "/chart/userchart/getIsRecord";
			m_smartclient.post(url, params,
					new SmartCallback<webview_bin>() {

						@Override
						public void onSuccess(int statusCode,
								final webview_bin result) {
							System.out
									.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$result.getData().getCode()=="
											+ result.getData().getCode());
							if (result.getData().getCode() == 1) {
								updataWebView(url1, 0, true);
								updataWebView(url2, 1, true);
								updataWebView(url3, 2, true);
							} else {
								updataWebView(url_not, 0, false);
								updataWebView(url_not, 1, false);
								updataWebView(url_not, 2, false);
							}
						}

						@Override
						public void onFailure(int statusCode, String message) {
							Toast.makeText(activity, message, Toast.LENGTH_SHORT)
									.show();
						}

					}, webview_bin.class, false, false);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -999;
			handler.sendMessage(msg);
		}
	}

	/**
	 * A no-argument Handler is bound to the looper of the thread that creates the fragment, so
	 * messages from the check threads run updataWebView there. -1 to -3 replace one page, -999
	 * replaces all three, and other values are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				updataWebView(url_404, 0, false);
				break;
			case -2:
				updataWebView(url_404, 1, false);
				break;
			case -3:
				updataWebView(url_404, 2, false);
				break;
			case -999:
				updataWebView(url_404, 0, false);
				updataWebView(url_404, 1, false);
				updataWebView(url_404, 2, false);
				break;
			}
		}
	};

	/**
	 * Pages live in pageview, so each page view is its own key object; isViewFromObject compares
	 * by identity.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public int getCount() {

			return pageview.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageview.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageview.get(position));
			return pageview.get(position);
		}
	};

	/**
	 * Scroll state 1 (dragging) clears isAutoPlay and state 2 (settling) sets it; state 0 leaves
	 * it unchanged.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		// 记录viewPager是否正在自动滚动
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case 1:
				isAutoPlay = false;
				break;
			case 2:
				isAutoPlay = true;
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			for (int i = 0; i < dotViewsList.size(); i++) {
				ImageView dotView = dotViewsList.get(i);
				int tag = Integer.valueOf(dotView.getTag().toString());
				if (tag == pos) {
					// 小圆点为选中状态
					dotView.setImageResource(R.drawable.dot_solid);
				} else {
					// 小圆点为未选中状态
					dotView.setImageResource(R.drawable.dot_hollow);
				}
			}
		}
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * EventBus calls this on the main thread; it reruns the record query, which replaces all three
	 * pages.
	 */
	public void onEventMainThread(EventUpdateWebView er) {
		getWebViewData(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onCreateView, so events stop once the view is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
