/*
 * Shows the gates of one study level as swipeable pages, one local HTML map per stage, each hosted
 * in a WebView. On every resume it posts to the server for the level's stages. initView turns each
 * stage's gate list into a JSON array plus a progress value, and a WebViewClientEx injects them as
 * a buildMap call once the page has loaded. initView also records the first gate without stars
 * across all stages, and that shared position decides which nodes the page script may open through
 * WebAppInterface and whether the jump button is shown. A row of dots and two arrows follow the
 * selected page through MyPageChangeListener.
 */
package org.galradex.unita;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.persist.User;
import org.galradex.common.response.impl.LoginPlan;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.util.Pd;

/**
 * One onClick switches on the view id for the jump button and both arrows.
 */
public class LevelMapActivity extends Activity implements View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * Pages built by initView, in the same order as datalist; the adapter reads this list
	 * directly, so it must be refilled before notifyDataSetChanged is called.
	 */
	private ArrayList<View> pageview =new ArrayList<View>();
	PagerAdapter mPagerAdapter;

	LayoutInflater inflater;

	/**
	 * Taken from the current user's default plan in onCreate and forwarded unchanged to the
	 * activities started from this screen.
	 */
	private long planId;
	private String planType;
	/**
	 * Read from the launching intent, -1 when the extra is absent; it picks the background color,
	 * the request's level parameter, the asset's vColor query and the page labels.
	 */
	private int level;

	private View theLast;//左右箭头
	private View thenext;//左右箭头


	/**
	 * Reset to true at the start of each initView; it stays true only if every gate within the
	 * first nine of every stage has stars.
	 */
	private boolean willdo=true;//尚未找到第一个未学习的节点
	/**
	 * Page index of that gate, valid for both pageview and datalist; -1 while willdo is true.
	 */
	private int currentWillDoMap=-1;//当前未学习地图
	/**
	 * 0-based gate index within that stage, the same index showToast compares clicked nodes
	 * against; -1 while none is found.
	 */
	private int currentWillDoNode=-1;//当前未学习的节点

	/**
	 * Last stage list from the server; showToast looks gates up here by the current page index.
	 */
	private List<StudyStage> datalist;

	private MyApplication m_application;
	private SmartClient m_smartclient;

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_level);

		findViewById(R.id.tv_right1).setOnClickListener(this);
		theLast=findViewById(R.id.theLast);
		// The first page is selected at start, so the back arrow starts hidden; onPageSelected
		// toggles it afterward.
		theLast.setVisibility(View.GONE);
		thenext=findViewById(R.id.thenext);

		level=	getIntent().getIntExtra("level", -1);

		// Colors the whole screen; initView colors each page the same way so pages match the
		// frame.
		initBGColor(findViewById(R.id.main));

		viewPager =(ViewPager)findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		m_application = (MyApplication)getApplication();
		m_smartclient = new SmartClient(m_application);

		User user = m_application.getCurrentUser();
		// If either the user or the default plan is null, this line throws.
		LoginPlan loginplan = user.getDefaultplan();
		planType= loginplan.getPlantype();
		planId=loginplan.getPlanid();
		inflater = getLayoutInflater();

		findViewById(R.id.linear_above_toHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each page is a fully built view, so instantiateItem only attaches it and destroyItem
		// only detaches it, leaving it in pageview.
		mPagerAdapter = new PagerAdapter(){

			@Override
			public int getCount() {
				return pageview.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Pages act as their own keys because instantiateItem returns the view itself.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager)arg0).removeView((View)arg2);
			}

			@Override
			public int getItemPosition(Object object) {
				// Pages are rebuilt on each refetch, so every old page is replaced.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(View arg0, int arg1) {
				((ViewPager)arg0).addView(pageview.get(arg1));
				return pageview.get(arg1);
			}

		};
		viewPager.setAdapter(mPagerAdapter);
	}


	/**
	 * Cycles through 11 colors by (level-1)%11: level 1 gives case 0, level 12 wraps to case 0
	 * again. Java's remainder keeps the sign, so level 0 gives -1 and the default level -1 gives
	 * -2, and both leave the background unchanged.
	 */
	private void initBGColor(View view) {
		switch ((level-1)%11) {
		case 0:
			view.setBackgroundColor(Color.parseColor("#e14949"));
			break;
		case 1:
			view.setBackgroundColor(Color.parseColor("#fcd678"));
			break;
		case 2:
			view.setBackgroundColor(Color.parseColor("#408cff"));
			break;
		case 3:
			view.setBackgroundColor(Color.parseColor("#86d77a"));
			break;
		case 4:
			view.setBackgroundColor(Color.parseColor("#e17fae"));
			break;
		case 5:
			view.setBackgroundColor(Color.parseColor("#54c4f8"));
			break;
		case 6:
			view.setBackgroundColor(Color.parseColor("#fccb19"));
			break;
		case 7:
			view.setBackgroundColor(Color.parseColor("#a1ba45"));
			break;
		case 8:
			view.setBackgroundColor(Color.parseColor("#548af8"));
			break;
			
		case 9:
			view.setBackgroundColor(Color.parseColor("#30a65a"));
			break;
		case 10:
			view.setBackgroundColor(Color.parseColor("#ffa25f"));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Reloads on each resume, including the return from a gate screen, so stars and the
		// unlocked node reflect progress made there.
		loadMapData();
		super.onResume();
	}
	private void loadMapData() {
		showProgress(this);
		// plantype and level travel in the URL query; the posted params stay empty.
		String url = new StringBuilder().append(m_application.getApiServerURL())
				.append("/user/study/getUserGateByLevel?plantype=")
				.append(planType).append("&level=").append(level).toString();
		SmartParams params = new SmartParams();
		m_smartclient.post(url, params, new SmartCallback<RspGetUserGateByLevel>() {
			@Override
			public void onFailure(int statusCode, String message) {
				cancelProgress();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, RspGetUserGateByLevel response) {
				// A response with no data or no stage list leaves the current pages as they are;
				// the progress dialog is dismissed either way.
				if (response.getData()!=null) {
					if (response.getData().getSsList()!=null) {
						datalist = response.getData().getSsList();
						initView(datalist);
						// Must follow initView, which has just refilled pageview; with
						// POSITION_NONE every old page is dropped and the new ones are attached.
						mPagerAdapter.notifyDataSetChanged();
					}
				}
				cancelProgress();
			}
		}, RspGetUserGateByLevel.class, false);
	}

	//第几关的id为哪个
	private int labelLevel;
	/**
	 * Rebuilds every page from the stage list in order. For each stage it fills a nine-slot array,
	 * marks the first starless gate found across all stages as "tip", locks every later starless
	 * gate and every empty slot, then picks a progress value for buildMap and loads the map asset
	 * matching the gate count. Because willdo and the tip position carry over from page to page,
	 * pages must be built in list order. After the loop it shows the jump button only when a tip
	 * exists, then rebuilds the dots.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("JavascriptInterface")
	private void initView(List<StudyStage> sslist) {
		pageview .clear();
		labelLevel=level;
		// Reset so a refetch recomputes the tip from scratch instead of keeping the previous
		// result.
		willdo=true;
		currentWillDoMap=-1;
		currentWillDoNode=-1;
		for (int i = 0; i < sslist.size(); i++) {
			StudyStage ss = sslist.get(i);
			View pageView = inflater.inflate(R.layout.map_level, null);
			initBGColor(pageView);
			WebView webView=(WebView)pageView.findViewById(R.id.webview);
			// Passed and total counts go into the fourth buildMap argument as "passed/total", e.g.
			// "3/6".
			int xiaoguanCount=ss.getSgcList().size();//当前有的关卡
			int currentGuanKa=0;// -----------已经通过的关卡
			List<StudyGateCondition> sgclist=ss.getSgcList();
			JSONArray arrImg = new JSONArray();
			// Always nine slots: gates past the ninth are not sent, and slots past the list size
			// become locked placeholders. Example with six gates, stars 3,2,0,0,0,0 and no earlier
			// tip: ["1","3"], ["2","2"], ["3","tip"], then ["4","lock"] through ["9","lock"].
			for (int j=0;j<9;j++) {
				try {
					JSONArray tmp = new JSONArray();
					if (j<sgclist.size()) {
						StudyGateCondition sgc = sgclist.get(j);
						// Index 0 holds the 1-based gate number as a string; index 1, set by
						// position or by append, holds the stars as a string, "tip" or "lock".
						tmp.put(0,j+1+"");
						// Zero or negative stars count as not passed.
						if (sgc.getStars() > 0) {
							currentGuanKa++;
							tmp.put(1, sgc.getStars() + "");
						}else {
							// Only the first unpassed gate of the whole level becomes the tip;
							// once willdo is false, later unpassed gates on this and following
							// pages are locked.
							if (willdo) {
								tmp.put("tip");
								currentWillDoMap=i;
								currentWillDoNode=j;
								willdo=false;
							}else {
								tmp.put("lock");
							}

						}
					}else {
						tmp.put(0,j+1+"");
						tmp.put("lock");
					}
					arrImg.put(j, tmp);//js格式为:[0,["1",3],["2",0],["3","lock"],["4","lock"]]
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON failure stops filling this page's array, so later slots are left out.
					break;
				}
			}
			String gatesJson=arrImg.toString();
			String javascript=null;
			// The third buildMap argument labels the page as level-page, e.g. "4-2" for the second
			// page of level 4.
			if (currentWillDoMap!=-1&&currentWillDoMap>=i) {
				if (currentWillDoMap>i) {
					javascript="javascript:buildMap("+gatesJson+",100,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
				}else {
					// On the tip's own page the progress value grows with the tip index by a step
					// of about 100 divided by the gate count: 5 gates step 20, 6 gates 17, 7 gates
					// 14, 8 gates 13, 9 gates 11; e.g. six gates with the tip at index 3 give 51.
					// Only gate counts 5 to 9 have cases.
					switch (sgclist.size()) {
					case 5:{
						switch (currentWillDoNode) {
						case 0:
							javascript="javascript:buildMap("+gatesJson+",0,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 1:
							javascript="javascript:buildMap("+gatesJson+",20,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 2:
							javascript="javascript:buildMap("+gatesJson+",40,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 3:
							javascript="javascript:buildMap("+gatesJson+",60,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 4:
							javascript="javascript:buildMap("+gatesJson+",80,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						}
					}
					break;
					case 6:{
						switch (currentWillDoNode) {
						case 0:
							javascript="javascript:buildMap("+gatesJson+",0,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 1:
							javascript="javascript:buildMap("+gatesJson+",17,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 2:
							javascript="javascript:buildMap("+gatesJson+",34,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 3:
							javascript="javascript:buildMap("+gatesJson+",51,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 4:
							javascript="javascript:buildMap("+gatesJson+",68,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 5:
							javascript="javascript:buildMap("+gatesJson+",85,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						}
					}
					break;

					case 7:{
						switch (currentWillDoNode) {
						case 0:
							javascript="javascript:buildMap("+gatesJson+",0,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 1:
							javascript="javascript:buildMap("+gatesJson+",14,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 2:
							javascript="javascript:buildMap("+gatesJson+",28,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 3:
							javascript="javascript:buildMap("+gatesJson+",42,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 4:
							javascript="javascript:buildMap("+gatesJson+",56,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 5:
							javascript="javascript:buildMap("+gatesJson+",70,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 6:
							javascript="javascript:buildMap("+gatesJson+",84,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						}
					}
					break;

					case 8:{
						switch (currentWillDoNode) {
						case 0:
							javascript="javascript:buildMap("+gatesJson+",0,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 1:
							javascript="javascript:buildMap("+gatesJson+",13,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 2:
							javascript="javascript:buildMap("+gatesJson+",26,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 3:
							javascript="javascript:buildMap("+gatesJson+",39,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 4:
							javascript="javascript:buildMap("+gatesJson+",52,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 5:
							javascript="javascript:buildMap("+gatesJson+",65,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 6:
							javascript="javascript:buildMap("+gatesJson+",78,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 7:
							javascript="javascript:buildMap("+gatesJson+",91,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;	
						}
					}
					break;

					case 9:{
						switch (currentWillDoNode) {
						case 0:
							javascript="javascript:buildMap("+gatesJson+",0,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 1:
							javascript="javascript:buildMap("+gatesJson+",11,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 2:
							javascript="javascript:buildMap("+gatesJson+",22,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 3:
							javascript="javascript:buildMap("+gatesJson+",33,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 4:
							javascript="javascript:buildMap("+gatesJson+",44,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 5:
							javascript="javascript:buildMap("+gatesJson+",55,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 6:
							javascript="javascript:buildMap("+gatesJson+",66,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;
						case 7:
							javascript="javascript:buildMap("+gatesJson+",77,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;	
						case 8:
							javascript="javascript:buildMap("+gatesJson+",88,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
							break;	
						}
					}
					break;
					}
				}
			}else {
				//由图片那边定位待学习图片
				if (willdo) {
					// No tip found so far, so this page and every earlier one have all sent gates
					// passed.
					javascript="javascript:buildMap("+gatesJson+",100,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
				}else {
					// The tip lies on an earlier page, so nothing here is reachable yet.
					javascript="javascript:buildMap("+gatesJson+",0,\"" + labelLevel+"-"+(i+1)+"\",\""+currentGuanKa+"/"+xiaoguanCount+"\")";
				}
			}
			// buildMap exists only once the asset's script has loaded, so the call is deferred to
			// this per-page client's onPageFinished; the client is set before loadUrl so that
			// event is not missed.
			webView.setWebViewClient(new WebViewClientEx(javascript));
			// Exposes WebAppInterface to the page script under the name Android, so a tapped node
			// can call showToast.
			webView.addJavascriptInterface(new  WebAppInterface(this), "Android");
			WebSettings webSettings = webView.getSettings();
			webSettings.setDefaultTextEncodingName("UTF-8");//设置webview的编码
			// onJsAlert is overridden only to defer to the default handling.
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}
			});
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
			webSettings.setUseWideViewPort(true);  
			webView.setInitialScale(100);
			// One asset per gate count, e.g. map6.html for six gates, with the level passed as the
			// vColor query parameter.
			String pageUrl="file:///android_asset/passmap/map"+sgclist.size()+".html?vColor="+level;
			webView.loadUrl(pageUrl);	
			pageview.add(pageView);
		}	

		// The jump button needs a tip position, so it is hidden when every gate has stars.
		if (willdo) {
			findViewById(R.id.tv_right1).setVisibility(View.GONE);
		}else {
			findViewById(R.id.tv_right1).setVisibility(View.VISIBLE);
		}

		// Dots are rebuilt after pageview is filled because their count follows it.
		initPoint();
	}

	/**
	 * One dot per page with the first highlighted; old dots are removed first so a refetch does
	 * not duplicate them. The 4 margins are raw pixels, not dimension resources.
	 */
	private void initPoint(){
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		dotViewsList.clear();
		for (int index = 0; index < pageview.size(); index++) {
			ImageView dotView = new ImageView(LevelMapActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.dot_width),
					getResources().getDimensionPixelSize(R.dimen.dot_height));
			params.leftMargin = 4;
			params.rightMargin = 4;
			if (index == 0) {
				dotView.setBackgroundResource(R.drawable.dot_focus);
			} else {
				dotView.setBackgroundResource(R.drawable.dot_blur);
			}
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}
	}

	/**
	 * Filled by initPoint in page order; onPageSelected uses its size as the page count.
	 */
	private List<View> dotViewsList = new ArrayList<View>();

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{

		public void onPageScrollStateChanged(int state) {
			switch(state){   
			case ViewPager.SCROLL_STATE_DRAGGING://手势滑动中   
				break;   
			case ViewPager.SCROLL_STATE_SETTLING://界面切换中   
				break;   
			case ViewPager.SCROLL_STATE_IDLE://滑动结束，即切换完毕或加载完毕   
				break;   
			}   
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Hides the back arrow on the first page and the forward arrow on the last, then
		 * highlights only the dot at pos.
		 */
		public void onPageSelected(int pos) {
			if (pos==0) {
				theLast.setVisibility(View.GONE);
			} else {
				theLast.setVisibility(View.VISIBLE);
			}
			if (pos==dotViewsList.size()-1) {
				thenext.setVisibility(View.GONE);
			} else {
				thenext.setVisibility(View.VISIBLE);
			}

			for(int i = 0; i < dotViewsList.size(); i++){  
				ImageView dotView = (ImageView) dotViewsList.get(i);  
				if(i == pos){  
					dotView.setBackgroundResource(R.drawable.dot_focus);
				}else{  
					dotView.setBackgroundResource(R.drawable.dot_blur);
				}  
			}
		}
	}

	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		// Opens the clicked node of the current map
		@JavascriptInterface
		public void showToast(String node) {
			int currentItem=viewPager.getCurrentItem();//地图
			// The node string is parsed as an integer and used as a 0-based index into the stage's
			// gates, matching currentWillDoNode; a non-numeric string throws
			// NumberFormatException.
			int clickNode=Integer.valueOf(node);
			boolean goIn;
			// If no unlearned gate exists, every node opens. Otherwise every node of a map before
			// the tip's map opens, and on the tip's map the nodes up to the tip.
			if (willdo) {
				goIn=true;
			}else{
				//只能点击已打开的和当前未学习的节点
				if (currentWillDoMap>currentItem||(currentWillDoMap==currentItem&&currentWillDoNode>=clickNode)) {
					goIn=true;
				} else {
					goIn=false;
				}
			}

			if (goIn) {
				// datalist and pageview share order, so the current page index selects its stage.
				StudyStage ss = datalist.get(currentItem);
				StudyGateCondition sgc=ss.getSgcList().get(clickNode);
				Intent it=new Intent();
				// Stage and groups are narrowed to int before going into the intent, while planId
				// stays a long.
				it.putExtra("level", level);
				it.putExtra("stage", (int)sgc.getStage());
				it.putExtra("planid", planId);
				it.putExtra("plantype", planType);
				it.putExtra("frommap", 1);
				it.putExtra("groups", (int)sgc.getGroups());
				it.setClass(LevelMapActivity.this, UnitDetailDragActivity.class);
				LevelMapActivity.this.startActivity(it);
			}
		}
	}

	/**
	 * Holds the buildMap call for one page and runs it by loading the javascript: URL once that
	 * page finishes, which evaluates it inside the loaded document.
	 */
	private class WebViewClientEx extends WebViewClient {

		private String javascript;

		public WebViewClientEx(String javascript) {
			this.javascript = javascript;
		}

		public void onPageFinished(WebView view, String url) {
			view.loadUrl(javascript);
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shown only when a tip exists; passes the tip's 1-based page number as a Long, e.g. page
		// index 2 gives stage 3.
		case R.id.tv_right1:{
			Intent it=new Intent();
			it.putExtra("level", level);
			it.putExtra("stage", Long.valueOf(currentWillDoMap+1));
			it.putExtra("planType", planType);
			it.putExtra("planid", planId);
			it.putExtra("flag", 2);
			it.setClass(LevelMapActivity.this, UnitJumpActivity.class);
			LevelMapActivity.this.startActivity(it);
		}
		break;
		case R.id.thenext:{
			int currentItem=viewPager.getCurrentItem();
			if (currentItem<mPagerAdapter.getCount()) {
				viewPager.setCurrentItem(currentItem+1);
			}
		}
		break;
		case R.id.theLast:{
			int currentItem=viewPager.getCurrentItem();
			// Steps back one page unless already on the first.
			if (currentItem!=0) {
				viewPager.setCurrentItem(currentItem-1);
			}
		}
		break;
		default:
			break;
		}
	}

	/**
	 * Thin wrappers over Pd's static show and dismiss calls, used around the network request.
	 */
	private void showProgress(Activity a) {
		Pd.showPd(a);
	}
	private void cancelProgress() {
		Pd.dismissPd();
	}

}
