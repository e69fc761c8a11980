/*
 * Shows the result screen after a word challenge: it picks a pass or fail layout from the extras
 * it was started with, then asks the server for the user's gate list for the plan type and level.
 * When that answer arrives, loadMapData moves the stage, group and level fields forward in memory.
 * The buttons then read those fields to restart the challenge, move to the next station, open
 * review, or open a share popup. On a pass, the continue button and the share button both build
 * the same ShareSDK popup. A progress indicator is shown while the request runs and dismissed on
 * the answer, on failure, or when the activity is destroyed.
 */
package org.galradex.unita;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
 * Holds the view references found in onCreate, the challenge position taken from the intent, and
 * the counters that loadMapData advances on a pass.
 */
public class UnitChallengeFinishActivity extends Activity {
    private static final Logger logger = LoggerFactory.getLogger(UnitChallengeFinishActivity.class);
    private LinearLayout m_ll_sccuesss;
    private LinearLayout m_ll_success_show;
    private LinearLayout m_ll_fail;
    private LinearLayout m_ll_error_show;
    private LinearLayout m_ll_fail_show;
    private LinearLayout m_ll_error;
    private Button m_btn_continue;
    private Button m_btn_return;
    private Button m_btn_share;
    private Button m_btn_old;
    private TextView m_tv_correctnum;
    private TextView m_tv_isok;
    private TextView m_tv_score;
    private TextView m_tv_newwordcount;
    private TextView m_tv_level;

    private PopupWindow m_popupMore;

    private MyApplication m_application;
    private SmartClient m_smartclient;
    private User m_user;

    /**
     * The "TOEFL" default only survives until onCreate, because getStringExtra returns null when
     * the "planType" extra is absent, and that null replaces it.
     */
    private String m_str_plantype = "TOEFL";
    private long m_long_planid;
    private long m_long_stage;
    private int m_int_level;
    /**
     * Set from the size of the gate list returned by the server, and compared with m_long_stage to
     * decide whether to move to a new level.
     */
    private long m_long_stage_count;
    /**
     * m_long_groups and m_long_groups_count are not filled from the intent, so both start at 0;
     * only loadMapData changes m_long_groups.
     */
    private long m_long_groups;
    private long m_long_groups_count;
    private int m_int_flag;
    private List<StudyStage> datalist;

    private int m_int_study_word_correctnum;
    private int m_int_score;
    private int m_int_wordnum;
    private int m_int_pass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because Android refuses window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_unita_challenge_finish);
        //UI
        m_ll_sccuesss = (LinearLayout)findViewById(R.id.m_ll_sccuesss);
        m_ll_success_show = (LinearLayout)findViewById(R.id.m_ll_success_show);
        m_ll_fail = (LinearLayout)findViewById(R.id.m_ll_fail);
        m_ll_error_show = (LinearLayout)findViewById(R.id.m_ll_error_show);
        m_ll_fail_show = (LinearLayout)findViewById(R.id.m_ll_fail_show);
        m_ll_error = (LinearLayout)findViewById(R.id.m_ll_error);
        m_btn_continue = (Button)findViewById(R.id.m_btn_continue);
        m_btn_return = (Button)findViewById(R.id.m_btn_return);
        m_btn_share = (Button)findViewById(R.id.m_btn_share);
        m_btn_old = (Button)findViewById(R.id.m_btn_old);
        m_tv_correctnum = (TextView)findViewById(R.id.m_tv_correctnum);
        m_tv_isok = (TextView)findViewById(R.id.m_tv_isok);
        m_tv_score = (TextView)findViewById(R.id.m_tv_score);
        m_tv_newwordcount = (TextView)findViewById(R.id.m_tv_newwordcount);
        m_tv_level = (TextView)findViewById(R.id.m_tv_level);

        m_application = (MyApplication) getApplication();
        m_smartclient = new SmartClient(m_application);
        m_user = m_application.getCurrentUser();
//界面跳转
        Intent itget = getIntent();
        // Every numeric extra falls back to 0, so a missing "pass" extra is treated as a failed
        // challenge.
        m_int_level = itget.getIntExtra("level", 0);
        m_long_stage = itget.getLongExtra("stage", 0);
        m_str_plantype = itget.getStringExtra("planType");
        m_long_planid = itget.getLongExtra("planid",0);
        m_int_flag = itget.getIntExtra("flag",0);
        m_int_study_word_correctnum = itget.getIntExtra("correctnum",0);
        m_int_pass = itget.getIntExtra("pass",0);
        m_int_score = itget.getIntExtra("score",0);
        m_int_wordnum = itget.getIntExtra("wordnum",0);


        // Only 0 counts as a fail, and any other value shows the success layout; the fail branch
        // leaves the score, level and word-count views unfilled.
        if(m_int_pass == 0){
            m_ll_fail.setVisibility(View.VISIBLE);
            m_ll_fail_show.setVisibility(View.VISIBLE);
            m_tv_isok.setText("挑战失败");
            m_btn_continue.setText("再次挑战");
            m_btn_old.setText("继续单词练习");
        }
        else{
            m_ll_sccuesss.setVisibility(View.VISIBLE);
            m_ll_success_show.setVisibility(View.VISIBLE);
            m_tv_isok.setText("挑战成功");
            m_btn_continue.setText("炫耀一下");
            m_btn_old.setText("继续挑战");
            m_tv_level.setText("第"+m_int_level+"站");
            m_tv_newwordcount.setText(m_int_wordnum+"个");
            // The correct count is scaled against the fixed 50 with integer division, so 37
            // correct gives 3700 / 50 = 74 and shows "74%".
            int percent = (m_int_study_word_correctnum*100)/50;
            m_tv_correctnum.setText(percent+"%");
            m_tv_score.setText("+"+m_int_score);
        }
        // The request is asynchronous, so a button pressed before the answer arrives still sees
        // the level and stage exactly as they came from the intent.
        loadMapData();
        //炫耀一下
        m_btn_continue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fail starts the same challenge again with the unchanged level, stage, plan and
                // flag, and closes this screen so Back does not return to it.
                if(m_int_pass==0){
                    Intent it = new Intent();
                    it.putExtra("level",m_int_level);
                    it.putExtra("stage",m_long_stage);
                    it.putExtra("planType",m_str_plantype);
                    it.putExtra("planid",m_long_planid);
                    it.putExtra("flag",m_int_flag);
                    it.setClass(UnitChallengeFinishActivity.this, UnitChallengeActivity.class);
                    startActivity(it);
                    finish();
                }
                else{
                    InitMenuPopWindow();
                }
            }
        });
        //继续挑战
        m_btn_old.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fail opens the review screen instead, passing the plan type under the
                // lowercase key "plantype" rather than "planType".
                if(m_int_pass==0){
                    Intent it = new Intent();
                    it.putExtra("planid",m_long_planid);
                    it.putExtra("plantype",m_str_plantype);
                    it.setClass(UnitChallengeFinishActivity.this, UnitReviewActivity.class);
                    startActivity(it);
                    finish();
                }
                else{
                    // If the level is 12 or higher, nothing happens on a pass. loadMapData may
                    // already have raised m_int_level by one by the time of the click.
                    if(m_int_level<12){
                        Intent it = new Intent();
                        // The next station after the one challenged; the map data may have moved
                        // m_int_level on already.
                        it.putExtra("level",itget.getIntExtra("level",0)+1);
                        // This is the stage after loadMapData has advanced it, if the server
                        // answer came before the click, so it can differ from the "stage" extra.
                        it.putExtra("stage",m_long_stage);
                        it.putExtra("planType",m_str_plantype);
                        it.putExtra("planid",m_long_planid);
                        it.putExtra("flag",m_int_flag);
                        it.setClass(UnitChallengeFinishActivity.this, UnitChallengeActivity.class);
                        startActivity(it);
                        finish();
                    }
                }

            }
        });
        //返回
        m_btn_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                prcs_return();
            }
        });
        //分享
        m_btn_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InitMenuPopWindow();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the indicator in case the activity goes away while the gate request is still
        // outstanding.
        cancelProgress();
    }
    //获取关卡信息
    private void loadMapData(){
        showProgress(UnitChallengeFinishActivity.this);
        // The plan type and level are sent in the query string without encoding, and the body
        // params are empty. A null plan type therefore appears in the URL as the text "null".
        String url = m_application.getApiServerURL() + "/user/study/getUserGateByLevel?plantype="+m_str_plantype+"&level="+m_int_level;
        SmartParams params = new SmartParams();
        m_smartclient.post(url, params, new SmartCallback<RspGetUserGateByLevel>() {
            @Override
            public void onFailure(int statusCode, String message) {
                // On failure the server message is shown as a toast, and none of the counters
                // change.
                cancelProgress();
                Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode,
                                  RspGetUserGateByLevel response) {
                // With no data or no list in the answer, nothing is updated; the progress
                // indicator is still dismissed below.
                if(response.getData()!=null && response.getData().getSsList() != null){
                    datalist = response.getData().getSsList();
                    m_long_stage_count = datalist.size();

                    // Counters move only after a pass, and only below level 11. From level 11 up,
                    // a congratulation toast is shown instead.
                    if(m_int_pass != 0){
                        if(m_int_level <11){
                            // This moves to the next group within the current stage, or to the
                            // next stage. For example, with 5 entries, stage 3 and both group
                            // values at 0, 0 < 0 is false, so groups becomes 1 and stage becomes
                            // 4. From stage 5 the else branch resets stage and groups to 1 and
                            // raises the level.
                            if(m_long_stage < m_long_stage_count){
                                if(m_long_groups < m_long_groups_count){
                                    m_long_groups ++;
                                }
                                else{
                                    m_long_groups =1;
                                    m_long_stage ++;
                                }
                            }
                            else{
                                m_long_groups = 1;
                                m_long_stage = 1;
                                m_int_level ++;
                            }
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "恭喜通关", Toast.LENGTH_SHORT).show();
                        }

                    }


                }
                // This runs on every successful answer, including one whose data is null.
                cancelProgress();
            }

        } , RspGetUserGateByLevel.class, false);
    }
    private void prcs_pass1(){
        Intent intent = new Intent(UnitChallengeFinishActivity.this, UnitChallengeFinishActivity.class);
        startActivity(intent);
    }
    //返回
    private void prcs_return(){
        finish();
    }

    //分享弹窗
    private void InitMenuPopWindow() {
        View popView = LayoutInflater.from(UnitChallengeFinishActivity.this)
                .inflate(R.layout.view_news_content_menu, null);
        LinearLayout layoutCancle = (LinearLayout) popView
                .findViewById(R.id.layout_cancle);
        LinearLayout layoutShare = (LinearLayout) popView
                .findViewById(R.id.layout_share);
        LinearLayout layoutShareWechat = (LinearLayout) popView
                .findViewById(R.id.layout_share_wechat);
        LinearLayout layoutShareWechatCircle = (LinearLayout) popView
                .findViewById(R.id.lauout_share_wechat_circle);
        LinearLayout layoutShareSina = (LinearLayout) popView
                .findViewById(R.id.layout_share_sina);
        LinearLayout layoutShareQzone = (LinearLayout) popView
                .findViewById(R.id.lauout_share_qzone);
//将要分享的内容
        final String szNewsUri = String.format("http://www.wordapp.example?newsid=%d",
               1);
        // Both links are final so that the anonymous click listeners below can capture them; the
        // news link always carries the fixed id 1.
        final String szImageUri = String.format("http://app.wordapp.example/sharelogo.png");
//QQ
        layoutShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                // ShareSDK is initialized with this activity on every click, before the platform
                // is fetched and asked to share.
                ShareSDK.initSDK(UnitChallengeFinishActivity.this);
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("莫愁单词");
                sp.setTitleUrl(szNewsUri);
                sp.setText("分享内容");
                sp.setImageUrl(szImageUri);
                sp.setSite("莫愁单词");
                sp.setSiteUrl(String.format("http://www.wordapp.example/"));
                // QQ and QZone take the link through setTitleUrl and setSiteUrl, while the WeChat
                // handlers use setUrl instead.
                Platform qq = ShareSDK.getPlatform (QQ.NAME);
                qq.share(sp);
            }
        });
//微信
        layoutShareWechat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                ShareSDK.initSDK(UnitChallengeFinishActivity.this);
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("莫愁单词");
                sp.setText("分享内容");
                sp.setImageUrl(szImageUri);
                sp.setUrl(szNewsUri);
                // The webpage share type makes WeChat send the setUrl link as a page card; the
                // Moments handler below differs only in the platform it fetches.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.share(sp);
            }
        });
//微信朋友圈
        layoutShareWechatCircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                ShareSDK.initSDK(UnitChallengeFinishActivity.this);
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("莫愁单词");
                sp.setText("分享内容");
                sp.setImageUrl(szImageUri);
                sp.setUrl(szNewsUri);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                wechat.share(sp);
            }
        });
//微博
        layoutShareSina.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                ShareSDK.initSDK(UnitChallengeFinishActivity.this);
                Platform.ShareParams sp = new Platform.ShareParams();
                String title = "分享内容";
                // The text is the fixed four-character literal, so the length test is false and
                // the else branch runs. The Weibo text carries the link itself because no URL
                // field is set for this platform.
                if (title.length() > 100) {
                    sp.setText(title.substring(0, 100) + "... 查看详情："
                            + szNewsUri);
                } else {
                    sp.setText(title + "... 查看详情：" + szNewsUri);
                }
                sp.setImageUrl(szImageUri);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.share(sp);
            }
        });
//QQ空间
        layoutShareQzone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                ShareSDK.initSDK(UnitChallengeFinishActivity.this);
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("莫愁单词");
                sp.setTitleUrl(szNewsUri);
                sp.setText("分享内容");
                sp.setImageUrl(szImageUri);
                sp.setSite("莫愁单词");
                sp.setSiteUrl(String.format("http://www.wordapp.example/"));
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.share(sp);
            }
        });
//取消
        layoutCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
            }
        });
        // The popup fills the whole window so that its translucent background covers the screen
        // behind the menu.
        m_popupMore = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        m_popupMore.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        m_popupMore.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // This second background call replaces the transparent drawable set just above with
        // translucent black (alpha 0xB0 of 0xFF).
        m_popupMore.setBackgroundDrawable(dw);
        // The return button only supplies the window to attach to; the menu is placed at the
        // bottom centre of that window.
        m_popupMore.showAtLocation(
                (View) findViewById(R.id.m_btn_return), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
        // Focus and outside touch are changed after showing, so update() is needed to apply them
        // to the popup that is already on screen.
        m_popupMore.setFocusable(true);
        m_popupMore.setOutsideTouchable(true);
        m_popupMore.update();
    }
    /**
     * This wraps Pd so that the request code and onDestroy share one way to show and hide the
     * indicator.
     */
    private void showProgress(Activity activity) {
        Pd.showPd(activity);
    }
    private void cancelProgress() {
        Pd.dismissPd();
    }
}
