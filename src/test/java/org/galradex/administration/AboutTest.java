/*
 * Drives the about screen, opened from the main screen's drawer, and its share menu. shareMenu
 * signs a user in on the backend replacement, opens the about screen, puts a listener on one share
 * platform and opens the menu; each test then clicks one platform's entry. The listener copies the
 * platform's completion result into the caller's map, and the tests read that map only after
 * settling the looper. Each test uses its own phone number, and tearDown resets the support state
 * so screens, services and subscribers do not carry over.
 */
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
import cn.sharesdk.sina.weibo.SinaWeibo;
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

	/** Opens the about screen and its share menu; the values shared to the platform go into shared. */
	private static PopupWindow shareMenu(String phone, String platform, Map<String, Object> shared) {
		AppTestSupport.signedIn(phone);
		AppTestSupport.mainScreen().findViewById(R.id.we).performClick();
		We about = (We) AppTestSupport.next(10000);
		assertTrue(AppTestSupport.texts(about).contains("1.0版本"));

		// The SDK is set up on the about screen before the platform lookup, and the listener must
		// be in place before the menu click starts a share.
		ShareSDK.initSDK(about);
		ShareSDK.getPlatform(platform).setPlatformActionListener(new PlatformActionListener() {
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
		// The menu is a PopupWindow, so it is read from the application's shadow rather than from
		// the activity's views.
		return shadowOf(AppTestSupport.app()).getLatestPopupWindow();
	}

	@Test
	public void aboutShowsTheVersionAndSharesThePage() {
		Map<String, Object> shared = new HashMap<String, Object>();
		PopupWindow menu = shareMenu("13970000061", Wechat.NAME, shared);
		assertTrue(menu.isShowing());
		assertTrue(AppTestSupport.texts(menu.getContentView()).startsWith("QQ\n微信好友\n"));
		menu.getContentView().findViewById(R.id.layout_share_wechat).performClick();
		assertFalse(menu.isShowing());
		// The share completes through the looper, so the map is only filled after settling;
		// reading it right after the click could find it empty.
		AppTestSupport.settle(200);
		assertEquals("http://www.app.example/", shared.get("url"));
	}

	@Test
	public void weiboShareOfTheShortTextIsNotMarkedCut() {
		Map<String, Object> shared = new HashMap<String, Object>();
		shareMenu("13970000062", SinaWeibo.NAME, shared).getContentView().findViewById(R.id.layout_share_sina).performClick();
		AppTestSupport.settle(200);
		assertEquals("分享内容 查看详情：http://www.app.example/", shared.get("text"));
	}
}
