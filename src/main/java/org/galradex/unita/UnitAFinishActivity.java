/*
 * Shows the result screen after a gate attempt, reading level, stage, group, plan, pass flag,
 * score, correct rate and missed words from the launching Intent. A pass reveals the success panel
 * and loads a per-user chart page into the WebView, while a fail reveals the failure panel and
 * relabels the continue button as a retry. Each missed word is inflated as its own row.
 * loadMapData then fetches the stage and group layout of the level and, after a pass, moves the
 * level, stage and group fields on by one gate, and the continue button later forwards those
 * fields to UnitDetailDragActivity.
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
import android.widget.Toast;

import java.util.List;

import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.persist.User;
import org.galradex.common.response.impl.StudyWordBack;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.util.Pd;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitAFinishActivity extends Activity {

    private static final Logger logger = LoggerFactory.getLogger(UnitAFinishActivity.class);

    private SmartClient m_smartclient;

    private MyApplication m_application;

    private WebView m_wv_webview;

    @SuppressWarnings("unused")
    private User m_user;

    // 从activity中带过来的
    private int m_int_level;

    /**
     * One-based stage index within the level: loadMapData reads stage n at list index n-1, so the
     * value must lie between 1 and the number of stages returned.
     */
    private int m_int_stage;

    /**
     * One-based group index within the stage, compared against m_int_groups_count when advancing.
     */
    private int m_int_groups;

    private long m_long_planid;

    /**
     * onCreate replaces this with the plantype extra, which is null when the Intent carries none,
     * so the initial value does not survive.
     */
    private String m_str_plantype = "TOEFL";

    /**
     * Stages of the current level as returned by the server, set only in loadMapData's success
     * callback.
     */
    private List<StudyStage> datalist;

    /**
     * Number of gate conditions in the current stage, taken from the stage at index m_int_stage -
     * 1.
     */
    private int m_int_groups_count;

    private int m_int_stage_count;

    private int m_int_study_word_correctnum;

    private List<StudyWordBack> m_list_error_words;

    /**
     * Zero means the attempt failed; any other value counts as a pass, both for the panel chosen
     * in onCreate and for advancing in loadMapData.
     */
    private int m_int_pass;

    private int m_int_score;

    private LinearLayout m_ll_sccuesss;

    private LinearLayout m_ll_fail;

    private LinearLayout m_ll_error_show;

    private LinearLayout m_ll_webview_show;

    private LinearLayout m_ll_error;

    private Button m_btn_continue;

    private Button m_btn_return;

    private Button m_btn_old;

    private Button m_btn_new;

    private TextView m_tv_correctnum;

    private TextView m_tv_isok;

    private TextView m_tv_score;

    @SuppressWarnings({ "deprecation", "unchecked" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_unita_finish);

        m_ll_sccuesss = (LinearLayout) findViewById(R.id.m_ll_sccuesss);
        m_ll_fail = (LinearLayout) findViewById(R.id.m_ll_fail);
        m_ll_error_show = (LinearLayout) findViewById(R.id.m_ll_error_show);
        m_ll_webview_show = (LinearLayout) findViewById(R.id.m_ll_webview_show);
        m_ll_error = (LinearLayout) findViewById(R.id.m_ll_error);

        m_btn_continue = (Button) findViewById(R.id.m_btn_continue);
        m_btn_return = (Button) findViewById(R.id.m_btn_return);
        m_btn_old = (Button) findViewById(R.id.m_btn_old);
        m_btn_new = (Button) findViewById(R.id.m_btn_new);

        m_tv_correctnum = (TextView) findViewById(R.id.m_tv_correctnum);
        m_tv_isok = (TextView) findViewById(R.id.m_tv_isok);
        m_tv_score = (TextView) findViewById(R.id.m_tv_score);

        m_wv_webview = (WebView) findViewById(R.id.m_wv_webview);

        m_application = (MyApplication) getApplication();
        m_smartclient = new SmartClient(this.m_application);
        m_user = m_application.getCurrentUser();

        Intent intent = getIntent();
        // Missing int and long extras fall back to 0.
        m_int_level = intent.getIntExtra("level", 0);
        m_int_stage = intent.getIntExtra("stage", 0);
        m_long_planid = intent.getLongExtra("planid", 0);
        m_str_plantype = intent.getStringExtra("plantype");
        m_int_groups = intent.getIntExtra("groups", 0);
        m_int_study_word_correctnum = intent.getIntExtra("correctnum", 0);
        m_int_pass = intent.getIntExtra("pass", 0);
        m_int_score = intent.getIntExtra("score", 0);
        // The unchecked cast expects a List of StudyWordBack; size is called on it below in both
        // outcomes, so the caller must supply it.
        m_list_error_words = (List<StudyWordBack>) intent.getSerializableExtra("errorwords");

        // On a fail the level, stage and group stay as received, so the continue button resends
        // the same gate.
        if (m_int_pass == 0) {
            m_ll_fail.setVisibility(View.VISIBLE);
            m_tv_isok.setText(m_int_level + "-" + m_int_stage + "-"
                    + m_int_groups + "关  闯关失败");
            m_btn_continue.setText("重新闯关");
        } else {
            m_ll_sccuesss.setVisibility(View.VISIBLE);
            m_ll_webview_show.setVisibility(View.VISIBLE);
            m_tv_isok.setText(m_int_level + "-" + m_int_stage + "-"
                    + m_int_groups + "关  闯关成功");
            // The correct count is shown as a percentage, e.g. 85 displays as 85%, and the score
            // as a gain, e.g. 12 displays as +12.
            m_tv_correctnum.setText(m_int_study_word_correctnum + "%");
            m_tv_score.setText("+" + m_int_score);

            // The chart page sits under the registered base address and gets the current user's id
            // and the token as query parameters, so both must be set on the application before a
            // pass is shown.
            String chartUrl = m_application.getRegistered() + "/mobchart/userchartday_line_1.html?userId="
                    + m_application.getCurrentUser().getUserId() + "&Authorization=" + m_application.getToken();

            // DOM storage, the app cache in the cache directory, and wide viewport with overview
            // mode let the chart page keep data locally and fit the screen width.
            m_wv_webview.getSettings().setDomStorageEnabled(true);
            m_wv_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
            m_wv_webview.getSettings().setAppCachePath(appCachePath);
            m_wv_webview.getSettings().setUseWideViewPort(true);
            m_wv_webview.getSettings().setLoadWithOverviewMode(true);
            m_wv_webview.getSettings().setAllowFileAccess(true);
            m_wv_webview.getSettings().setAppCacheEnabled(true);
            m_wv_webview.getSettings().setSupportZoom(true);

            WebSettings webSettings = m_wv_webview.getSettings();
            // Pages without a declared charset are decoded as GBK, and JavaScript is enabled
            // before loadUrl so the chart script runs on the first load.
            webSettings.setDefaultTextEncodingName("GBK");
            webSettings.setJavaScriptEnabled(true);
            m_wv_webview.loadUrl(chartUrl);

        }

        // The missed-word panel stays hidden when the list is empty; otherwise each word gets one
        // row in list order.
        if (m_list_error_words.size() > 0) {
            m_ll_error_show.setVisibility(View.VISIBLE);
            for (int i = 0; i < m_list_error_words.size(); i++) {
                // Inflated with no parent, so the row's root layout parameters are not applied
                // until addView attaches it to m_ll_error.
                View itemView = LayoutInflater.from(this).inflate(R.layout.include_unita_word_error, null);
                TextView m_tv_title = (TextView) itemView.findViewById(R.id.m_tv_title);
                TextView m_tv_content = (TextView) itemView.findViewById(R.id.m_tv_content);
                ImageView m_iv_error = (ImageView) itemView.findViewById(R.id.m_iv_error);

                m_tv_title.setText(m_list_error_words.get(i).getWord().toString());

                m_tv_content.setText(m_list_error_words.get(i).getInterpretation().toString());

                // Only an ishelped value of exactly 1 swaps the icon background; any other value
                // keeps the layout's default.
                if (m_list_error_words.get(i).getIshelped() == 1) {
                    m_iv_error.setBackgroundResource(R.drawable.commentaries_icon);
                }

                m_ll_error.addView(itemView);
            }

        }

        // The request runs asynchronously, so the buttons wired below can be pressed before the
        // gate position has advanced.
        loadMapData();

        m_btn_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the level, stage and group as read at click time: after a pass whose
                // loadMapData has succeeded they already point at the next gate, while after a
                // fail, a failed request or an early click they are still the gate just played.
                Intent it = new Intent();
                it.putExtra("level", m_int_level);
                it.putExtra("stage", m_int_stage);
                it.putExtra("groups", m_int_groups);
                it.putExtra("planid", m_long_planid);
                it.putExtra("plantype", m_str_plantype);
                it.putExtra("frommap", 2);
                it.setClass(UnitAFinishActivity.this, UnitDetailDragActivity.class);
                startActivity(it);
                finish();
            }
        });

        m_btn_old.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens UnitReviewActivity with only the plan id and type and closes this screen.
                Intent it = new Intent();
                it.putExtra("planid", m_long_planid);
                it.putExtra("plantype", m_str_plantype);
                it.setClass(UnitAFinishActivity.this, UnitReviewActivity.class);
                startActivity(it);
                finish();

            }
        });

        m_btn_new.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Carries the same extras and target as the handler above.
                Intent it = new Intent();
                it.putExtra("planid", m_long_planid);
                it.putExtra("plantype", m_str_plantype);
                it.setClass(UnitAFinishActivity.this, UnitReviewActivity.class);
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
        // Runs the same cancelProgress call as both request callbacks, so closing the screen while
        // the request is pending is handled as well.
        cancelProgress();
    }

    /**
     * Fetches the stage layout of m_int_level for the plan type and, after a pass, advances
     * m_int_level, m_int_stage and m_int_groups to the next gate.
     */
    private void loadMapData() {
        showProgress(UnitAFinishActivity.this);

        // Level and plan type travel in the query string, and the posted SmartParams is empty.
        String url = m_application.getApiServerURL()
                + "/user/study/getUserGateByLevel?plantype=" + m_str_plantype + "&level="
                + m_int_level;
        SmartParams params = new SmartParams();
        m_smartclient.post(url, params, new SmartCallback<RspGetUserGateByLevel>() {

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                cancelProgress();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, RspGetUserGateByLevel response) {
                // When data or its stage list is null nothing is stored or advanced, and the
                // position stays as received.
                if (response.getData() != null) {
                    if (response.getData().getSsList() != null) {
                        datalist = response.getData().getSsList();
                        m_int_stage_count = datalist.size();
                        // The group count is that of the current stage only, so stages may hold
                        // different numbers of groups.
                        m_int_groups_count = datalist.get(m_int_stage - 1).getSgcList().size();

                        // After a pass, move on to the next group, stage or level
                        if (m_int_pass != 0) {
                            // Advances one gate, e.g. at level 3, stage 2 of 4 and group 5 of 5,
                            // the group resets to 1 and the stage becomes 3; at stage 4 of 4 and
                            // group 5 of 5 the level becomes 4 and stage and group reset to 1; at
                            // level 11 or above on the last group of the last stage nothing
                            // changes and the completion toast is shown instead.
                            if (m_int_level < 11 || m_int_stage < m_int_stage_count || m_int_groups < m_int_groups_count) {
                                if (m_int_stage < m_int_stage_count || m_int_groups < m_int_groups_count) {
                                    if (m_int_groups < m_int_groups_count) {
                                        m_int_groups++;
                                    } else {
                                        m_int_groups = 1;
                                        m_int_stage++;
                                    }
                                } else {
                                    m_int_groups = 1;
                                    m_int_stage = 1;
                                    m_int_level++;
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "恭喜通关", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }

                // Reached after every successful response, whether or not it carried data.
                cancelProgress();
            }

        }, RspGetUserGateByLevel.class, false);
    }

    private void prcs_pass1() {
        Intent intent = new Intent(UnitAFinishActivity.this, UnitAFinishActivity.class);
        startActivity(intent);
    }

    /**
     * Closes this screen without starting another, returning to the activity below it in the back
     * stack.
     */
    private void prcs_return() {

        finish();
    }
    private void showProgress(Activity activity) {
        Pd.showPd(activity);
    }

    private void cancelProgress() {
        Pd.dismissPd();
    }
}
