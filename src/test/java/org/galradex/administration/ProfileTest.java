/*
 * Checks the profile screen opened from the drawer's avatar: the masked phone, login type, level
 * and points, a strip of the last seven dates, the sign-in dots and where its items lead. The
 * account's level, points and login days are set on the backend replacement before the main screen
 * opens, so the profile reads them when it loads. openProfile is also used by AvatarTest.
 */
package org.galradex.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.persist.User;
import org.galradex.main.new_main.MainScreenTest;
import org.galradex.main.new_main.NewMainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/** The profile screen, opened from the drawer's avatar. */
	static Information openProfile(NewMainActivity main) {
		main.findViewById(R.id.photo).performClick();
		return (Information) AppTestSupport.next(10000);
	}

	@Test
	public void profileShowsTheUserAndTheSevenDaySignIn() {
		User user = AppTestSupport.signedIn("13970000021");
		State.User account = AppTestSupport.server().state().user(user.getUserId());
		account.userlevel = 2;
		account.userintegral = 35;
		LocalDate today = LocalDate.now();
		// Only the day two days back is added here; the expected dots also mark the last one,
		// today.
		account.logindays.add(today.minusDays(2));
		Information info = openProfile(AppTestSupport.mainScreen());

		StringBuilder days = new StringBuilder();
		// Dates run from six days ago to today in MM-dd form, each followed by a newline as texts
		// joins them.
		for (int i = 6; i >= 0; i--) {
			days.append(today.minusDays(i).format(DateTimeFormatter.ofPattern("MM-dd"))).append('\n');
		}
		assertTrue(AppTestSupport.texts(info), AppTestSupport.texts(info).contains(
				"139****0021\n登录方式：\n手机\n等级：\n2\n积分：\n35\n个人信息\n生词本\n签到\n" + days));
		int[] dots = { R.id.dian_1, R.id.dian_2, R.id.dian_3, R.id.dian_4, R.id.dian_5, R.id.dian_6, R.id.dian_7 };
		StringBuilder signed = new StringBuilder();
		for (int id : dots) {
			ImageView dot = info.findViewById(id);
			// A dot counts as signed only when its drawable was made from has_sign_small_icon.
			boolean mark = dot.getDrawable() != null
					&& shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.has_sign_small_icon;
			signed.append(mark ? '1' : '0');
		}
		// The seven dots match the dates oldest first, so 0000101 marks two days ago and today.
		assertEquals("0000101", signed.toString());

		// MainScreenTest.opens gives the Intent that clicking the view starts; it is launched here
		// to reach the password entry on the next screen.
		Activity personal = AppTestSupport.start(MainScreenTest.opens(info.findViewById(R.id.personal_information_icon)));
		assertEquals(Personal_information.class, personal.getClass());
		assertEquals(New_pwd.class.getName(), MainScreenTest.opens(personal.findViewById(R.id.new_pwd)).getComponent().getClassName());
		// the notice item opens the new-word book with its first page
		assertTrue(MainScreenTest.opens(info.findViewById(R.id.notice)).hasExtra("data"));
	}
}
