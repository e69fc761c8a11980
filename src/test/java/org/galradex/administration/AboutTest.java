package org.galradex.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void aboutShowsTheVersionAndSharesThePage() {
		AppTestSupport.signedIn("13970000061");
		AppTestSupport.mainScreen().findViewById(R.id.we).performClick();
		We about = (We) AppTestSupport.next(10000);
		assertTrue(AppTestSupport.texts(about).contains("1.0版本"));

		ShareSDK.initSDK(about);
		Map<String, Object> shared = new HashMap<String, Object>();
		ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				shared.putAll(res);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		about.findViewById(R.id.fenxiang).performClick();
		PopupWindow menu = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		assertTrue(AppTestSupport.texts(menu.getContentView()).startsWith("QQ\n微信好友\n"));
		menu.getContentView().findViewById(R.id.layout_share_wechat).performClick();
		assertFalse(menu.isShowing());
		AppTestSupport.settle(200);
		assertEquals("http://www.app.example/", shared.get("url"));
	}
}
