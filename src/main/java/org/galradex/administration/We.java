/*
 * An about screen built from one layout. It shows the app version and, only when the static
 * AppEdition.edition flag is true, an update row whose button opens a download dialog. The back
 * text finishes the activity. The share text opens a full-screen bottom popup with QQ, WeChat,
 * WeChat Moments, Sina Weibo and QZone targets, each sent through ShareSDK. The Weibo row shows a
 * Pd progress dialog, then opens a web page through an ACTION_VIEW intent; onResume dismisses that
 * dialog when the user comes back.
 */
package org.galradex.administration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.galradex.R;
import org.galradex.star.AppEdition;
import org.galradex.star.UpdateApp;
import org.galradex.util.Pd;

public class We extends Activity
{
	private RelativeLayout update;
	private TextView banben;
	private TextView fanhui;
	private TextView fenxiang;
	/**
	 * Holds the most recent share popup; each InitMenuPopWindow call replaces it, and every popup
	 * button dismisses it through this field.
	 */
	private PopupWindow m_popupMore;
	/**
	 * Used only to read the version name shown in banben.
	 */
	private AppEdition ae = new AppEdition();
	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.activity_we );
		update = (RelativeLayout)findViewById ( R.id.update );
		// The update row is made visible only when the flag is true; otherwise it keeps whatever
		// visibility the layout gives it.
		if(AppEdition.edition == true){
			update.setVisibility ( View.VISIBLE );
			TextView update_bo = (TextView)findViewById ( R.id.update_bo );
			update_bo.setOnClickListener ( 
					new View.OnClickListener ()
					{
						@Override
						public void onClick ( View v )
						{
							// The dialog is created and shown with this activity as its context.
							UpdateApp up = new UpdateApp ( We.this,false );
							up.showDownloadDialog(We.this,null);
						}
					}
			);
			
		}
		
		banben = (TextView)findViewById ( R.id.banben );
		// Appends the suffix to the version name, so a name of "1.2" displays as "1.2版本".
		banben.setText ( ae.getAppEditionName(We.this)+ "版本" );
		fanhui = (TextView)findViewById ( R.id.fanhui );
		fenxiang = (TextView)findViewById ( R.id.fenxiang );
		fanhui.setOnClickListener ( new View.OnClickListener ()
		{

			@Override
			public void onClick ( View v )
			{
				We.this.finish ();
			}
		} );
		fenxiang.setOnClickListener ( new View.OnClickListener ()
		{

			@Override
			public void onClick ( View v )
			{
				 InitMenuPopWindow();			
			}
		} );
		
		
		View wb = findViewById ( R.id.weibo_Layout );
		wb.setOnClickListener ( new View.OnClickListener ()
		{

			@Override
			public void onClick ( View v )
			{
				// The dialog is shown before leaving for the viewer app, and onResume dismisses it
				// once this activity returns to the foreground.
				Pd.showPd ( We.this );
				Intent intent = new Intent ();
				intent.setAction ( Intent.ACTION_VIEW );
				Uri content_url= Uri.parse ( "http://weibo.com/exampleapp" );
				intent.setData ( content_url );
				startActivity ( intent );
			}
		} );
		
	} 

	/**
	 * Inflates a fresh popup view, wires all six rows, then shows the popup at the bottom of the
	 * window. Each call builds a new PopupWindow and overwrites m_popupMore.
	 */
	private void InitMenuPopWindow()
	{
		View promptView = LayoutInflater.from(this).inflate(
				R.layout.view_news_content_menu, null);
	
		LinearLayout layoutCancle = (LinearLayout)promptView.findViewById(R.id.layout_cancle);
		LinearLayout layoutShare = (LinearLayout)promptView.findViewById(R.id.layout_share);
		LinearLayout layoutShareWechat = (LinearLayout)promptView.findViewById(R.id.layout_share_wechat);
		LinearLayout layoutShareWechatCircle = (LinearLayout)promptView.findViewById(R.id.lauout_share_wechat_circle);
		LinearLayout layoutShareSina = (LinearLayout)promptView.findViewById(R.id.layout_share_sina);
		LinearLayout layoutShareQzone = (LinearLayout)promptView.findViewById(R.id.lauout_share_qzone);
		// With no format arguments, String.format returns the pattern unchanged, so both values
		// are the literal URLs.
		String szNewsUri = String.format("http://www.app.example/");
		String szImageUri = String.format("http://www.app.example/html5/fx1.png");
		
		layoutShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Every share handler dismisses the popup before calling ShareSDK, so the popup is
				// already closed when the platform's own UI appears.
				m_popupMore.dismiss();				
				
                // The SDK is initialised on every click, before getPlatform is called.
                ShareSDK.initSDK ( We.this );

                // QQ and QZone get a title link plus site fields, while the two WeChat targets
                // instead get setUrl with SHARE_WEBPAGE.
                Platform.ShareParams sp = new Platform.ShareParams ();
                sp.setTitle("莫愁单词");
                sp.setTitleUrl(szNewsUri); //标题的超链接
                sp.setText( "分享内容");
                sp.setImageUrl(szImageUri);
                sp.setSite("莫愁单词");
                sp.setSiteUrl(String.format("http://www.site.example/"));

                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(sp);				
			}
		});
		
		layoutShareWechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				m_popupMore.dismiss();
				
				ShareSDK.initSDK ( We.this );

                Platform.ShareParams sp = new Platform.ShareParams ();
				
                sp.setTitle("莫愁单词");
				sp.setText("分享内容");
        		sp.setImageUrl(szImageUri);
				sp.setUrl(szNewsUri);
        		sp.setShareType(Platform.SHARE_WEBPAGE);
        		
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        		wechat.share(sp);	
				
			}
		});
		
		
		layoutShareWechatCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				m_popupMore.dismiss();
				
				ShareSDK.initSDK (We.this );

	            Platform.ShareParams sp = new Platform.ShareParams ();
				
	            sp.setTitle("莫愁单词");
				sp.setText("分享内容");
	    		sp.setImageUrl(szImageUri);
				sp.setUrl(szNewsUri);
	    		sp.setShareType(Platform.SHARE_WEBPAGE);
	    		
	            // Same parameters as the WeChat handler; only the platform name differs, so this
	            // goes to Moments.
	            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
	    		wechat.share(sp);	
				
			}
		});
		
		layoutShareSina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				m_popupMore.dismiss();
				
                ShareSDK.initSDK ( We.this );

                Platform.ShareParams sp = new Platform.ShareParams ();

				// The literal has 4 characters, so the else branch runs and the text becomes "分享内容
				// 查看详情：" followed by szNewsUri.
				if ("分享内容".length() > 100) {

					sp.setText(String.format(
							"%s... 查看详情：%s", "分享内容".substring(0, 100),
							szNewsUri));
				} else {

					sp.setText(String.format("%s 查看详情：%s", "分享内容",
							szNewsUri));
				}

				// Weibo gets no title; the link travels inside the text body.
				sp.setImageUrl(szImageUri);
                
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.share(sp);				
			}
		});
		
		
		layoutShareQzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				m_popupMore.dismiss();
				
                ShareSDK.initSDK ( We.this );

                Platform.ShareParams sp = new Platform.ShareParams ();
                sp.setTitle("莫愁单词");
                sp.setTitleUrl(szNewsUri); //标题的超链接
                sp.setText( "分享内容");
                sp.setImageUrl(szImageUri);
                sp.setSite("莫愁单词");
                sp.setSiteUrl(String.format("http://www.site.example/"));

                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.share(sp);				
			}
		});

		
		layoutCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				m_popupMore.dismiss();
			}
		});
		
		// Full-screen popup; the transparent background set here is replaced by the translucent
		// black drawable a few lines later, which dims the screen behind the menu.
		m_popupMore = new PopupWindow(promptView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_popupMore.setBackgroundDrawable(new ColorDrawable(0));
		
		// 设置弹出、退出动画效果
		m_popupMore.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出框的背景颜色
		m_popupMore.setBackgroundDrawable(dw);
		
		// The fanhui view only supplies the window token; the popup is placed by gravity at the
		// bottom centre with no offset.
		m_popupMore.showAtLocation((View) findViewById(R.id.fanhui), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		// These flags are changed after the popup is already showing, so update() is needed to
		// apply them. Together they let an outside touch dismiss it.
		m_popupMore.setFocusable(true);
		m_popupMore.setOutsideTouchable(true);
		m_popupMore.update();		
	}
	@Override
	protected void onResume () {
		super.onResume ();
		Pd.dismissPd ();
	}

}
