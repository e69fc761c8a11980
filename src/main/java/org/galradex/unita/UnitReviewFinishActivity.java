/*
 * Shows the result screen at the end of a unit review. onCreate reads the plan id, plan type,
 * score, pass value and list of missed words from the launching Intent and fills the summary
 * views. It loads a server chart page into a WebView, passing the current user's id and token in
 * the query string. It adds one row per missed word. Two buttons reopen either the review screen
 * or the new-words screen for the same plan and close this one; a third button just closes it.
 */
package org.galradex.unita;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.persist.User;
import org.galradex.common.response.impl.StudyWordBack;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.util.Pd;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitReviewFinishActivity extends Activity {

	private final static Logger logger = LoggerFactory.getLogger(UnitReviewFinishActivity.class);
	
	private LinearLayout m_ll_sccuesss;
	private LinearLayout m_ll_fail;
	private LinearLayout m_ll_error_show;
	private LinearLayout m_ll_webview_show;
	private LinearLayout m_ll_error;
	private Button m_btn_continue;
	private Button m_btn_return;
	private Button m_btn_new;
	private TextView m_tv_correctnum;
	private TextView m_tv_isok;
	private TextView m_tv_score;
	private WebView m_wv_webview;
	
	
	private MyApplication m_application;
	private SmartClient m_smartclient;
	private User m_user;
	
	/**
	 * The "TOEFL" default is overwritten in onCreate by the "plantype" extra, which getStringExtra
	 * returns as null when the sender did not put it.
	 */
	private String m_str_plantype = "TOEFL";
	private long m_long_planid;
	
	/**
	 * Filled from the "correctnum" extra, defaulting to 0 when absent.
	 */
	private int m_int_study_word_correctnum; 
	private int m_int_score;
	
	private List<StudyStage> datalist;
	
	private List<StudyWordBack> m_list_error_words;
	
	/**
	 * Filled from the "pass" extra; onCreate shows it with a percent sign, so 80 is displayed as
	 * "80%".
	 */
	private int m_int_pass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		setContentView(R.layout.activity_unita_review_finish);
		
		m_ll_sccuesss = (LinearLayout) this.findViewById(R.id.m_ll_sccuesss);
		m_ll_fail = (LinearLayout) this.findViewById(R.id.m_ll_fail);
		m_ll_error_show = (LinearLayout) this.findViewById(R.id.m_ll_error_show);
		m_ll_webview_show = (LinearLayout) this.findViewById(R.id.m_ll_webview_show);
		m_ll_error = (LinearLayout) this.findViewById(R.id.m_ll_error);
		m_btn_continue = (Button) this.findViewById(R.id.m_btn_continue);
		m_btn_return = (Button) this.findViewById(R.id.m_btn_return);
		m_btn_new = (Button) this.findViewById(R.id.m_btn_new);
		m_tv_correctnum = (TextView) this.findViewById(R.id.m_tv_correctnum);
		m_tv_isok = (TextView) this.findViewById(R.id.m_tv_isok);
		m_tv_score = (TextView) this.findViewById(R.id.m_tv_score);
		m_wv_webview = (WebView) this.findViewById(R.id.m_wv_webview);
		
		// The application object supplies the current user, the server base address and the token
		// used for the chart URL.
		m_application = (MyApplication) this.getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getCurrentUser();
		
		Intent itget = this.getIntent();
		m_long_planid = itget.getLongExtra("planid", 0);
		m_str_plantype = itget.getStringExtra("plantype");
		m_int_study_word_correctnum = itget.getIntExtra("correctnum", 0);
		m_int_score = itget.getIntExtra("score", 0);
		m_int_pass = itget.getIntExtra("pass", 0);
		// Unchecked cast: the sender must put a Serializable List of StudyWordBack under
		// "errorwords". The code below calls size() on it, so the extra must be present.
		m_list_error_words = (List<StudyWordBack>) itget.getSerializableExtra("errorwords");
		
		m_ll_sccuesss.setVisibility(View.VISIBLE);
		m_ll_webview_show.setVisibility(View.VISIBLE);
		m_tv_correctnum.setText(m_int_pass + "%");
		// A score of 12 is shown as "+12"; a score of 0 is shown as "+0".
		m_tv_score.setText("+"+m_int_score);
		//一、加载图表
		String chartUrl = m_application.getRegistered() + "/mobchart/userchartday_line_2.html?userId="+m_application.getCurrentUser().getUserId()+"&Authorization="+m_application.getToken();
		// DOM storage and JavaScript are enabled so the chart page's scripts can run. All settings
		// are applied before loadUrl so that they take effect for this load.
		m_wv_webview.getSettings().setDomStorageEnabled(true);
		m_wv_webview.getSettings().setLayoutAlgorithm(  
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		String appCachePath = this.getApplicationContext().getCacheDir()  
                .getAbsolutePath();  
		m_wv_webview.getSettings().setAppCachePath(appCachePath);
		m_wv_webview.getSettings().setUseWideViewPort(true);
		m_wv_webview.getSettings().setLoadWithOverviewMode(true);
		m_wv_webview.getSettings().setAllowFileAccess(true);  
		m_wv_webview.getSettings().setAppCacheEnabled(true);//设置是否使用缓存
		m_wv_webview.getSettings().setSupportZoom(true);//设置出现缩放工具
		WebSettings webSettings = m_wv_webview.getSettings();  
		// GBK is used to decode pages that do not declare their own charset.
		webSettings.setDefaultTextEncodingName("GBK");  
		webSettings.setJavaScriptEnabled(true);
		m_wv_webview.loadUrl(chartUrl);
		
		// With an empty list the missed-words section keeps whatever visibility the layout gives
		// it.
		if(m_list_error_words.size()>0){
			m_ll_error_show.setVisibility(View.VISIBLE);
			//二、显示错题
			for(int i=0;i<m_list_error_words.size();i++){
				// Each missed word gets its own inflated row, created with no parent and then
				// appended to m_ll_error in list order.
				View itemView = LayoutInflater.from(this).inflate(R.layout.include_unita_word_error, null);
				TextView m_tv_title = (TextView) itemView.findViewById(R.id.m_tv_title);
				TextView m_tv_content = (TextView) itemView.findViewById(R.id.m_tv_content);
				ImageView m_iv_error = (ImageView) itemView.findViewById(R.id.m_iv_error);

				m_tv_title.setText(m_list_error_words.get(i).getWord().toString());
				m_tv_content.setText(m_list_error_words.get(i).getInterpretation().toString());
				
				//看过解析的单词显示解析图标
				if(m_list_error_words.get(i).getIshelped() == 1){
					// Only an ishelped value of exactly 1 changes the icon; any other value keeps
					// the layout's default image.
					m_iv_error.setBackgroundResource(R.drawable.commentaries_icon);
				}
				
				m_ll_error.addView(itemView);
			}
		}
		
		//继续学习
		m_btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Passing the same plan id and type lets the review screen resume this plan.
				// finish() removes this result screen from the back stack.
				it.putExtra("planid", m_long_planid);
				it.putExtra("plantype", m_str_plantype);
				it.setClass(UnitReviewFinishActivity.this, UnitReviewActivity.class);
				startActivity(it);
				finish();
			}
		});
		//背新单词
		m_btn_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Passes the same plan to the new-words screen and, like the continue button,
				// closes this screen.
				it.putExtra("planid", m_long_planid);
				it.putExtra("plantype", m_str_plantype);
				it.setClass(UnitReviewFinishActivity.this, UnitDetailDragActivity.class);
				startActivity(it);
				finish();
			}
		});
		m_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prcs_return();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress helper is dismissed after super.onDestroy so that no dialog outlives this
		// activity.
		cancelProgress();
	}

	
	private void prcs_pass1(){
		Intent intent = new Intent(this, UnitReviewFinishActivity.class);
		startActivity(intent);
	}
	
	private void prcs_return(){
		finish();
	}
	private void showProgress(Activity activity) {
		Pd.showPd(activity);
	}

	private void cancelProgress() {
		Pd.dismissPd();
	}

}
