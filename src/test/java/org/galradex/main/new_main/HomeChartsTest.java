/*
 * Checks that the home screen's three web pages move from the local no-data page to the server's
 * chart pages once the user has results. A connectivity broadcast triggers the reload. The page
 * URLs are read from `HomeFragment`'s private `pageview` list through reflection and the
 * Robolectric `WebView` shadow. The chart pages are then fetched over HTTP from the stub server,
 * so the numbers inside them can be checked against the recorded results.
 */
package org.galradex.main.new_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.persist.User;
import org.galradex.fragment.HomeFragment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ProfileApi;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class HomeChartsTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void chartsFollowTheSavedResultsAndReloadWhenTheNetworkReturns() throws Exception {
		User user = AppTestSupport.signedIn("13970000011");
		State state = AppTestSupport.server().state();
		NewMainActivity main = AppTestSupport.mainScreen();
		String nodata = "file:///android_asset/nodata/nodata.html";
		// A new user has no results yet, so all three pages show the bundled no-data asset.
		AppTestSupport.waitFor("the no-data pages", 10000, () -> pages(main).equals(List.of(nodata, nodata, nodata)));

		// One word is recorded as known and one as not known, which the charts should show as one
		// mastered and one to review.
		ProfileApi.record(state, user.getUserId(), ProfileApi.STUDY, 1, true);
		ProfileApi.record(state, user.getUserId(), ProfileApi.STUDY, 2, false);
		// The broadcast stands in for the network coming back, which is what makes the home screen
		// load the charts again.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		String token = ((MyApplication) AppTestSupport.app()).getToken();
		// Each chart URL carries the user id and the current token. The circle chart also adds the
		// default plan's id and its type, TOEFL.
		String query = "?userId=" + user.getUserId() + "&Authorization=" + token;
		List<String> charts = List.of("http://127.0.0.1:18080/mobchart/userchartotal.html" + query,
				"http://127.0.0.1:18080/mobchart/userchartday.html" + query,
				"http://127.0.0.1:18080/mobchart/userchartcircle.html" + query + "&planid="
						+ user.getDefaultplan().getPlanid() + "&plantype=TOEFL");
		AppTestSupport.waitFor("the chart pages", 10000, () -> pages(main).equals(charts));
		// After a further second the pages must still be the chart URLs, so a later reload back to
		// no-data would fail here.
		AppTestSupport.settle(1000);
		assertEquals("each page passed its check", charts, pages(main));

		assertTrue(get(charts.get(0)).contains("<tr><td>已掌握单词</td><td>1</td></tr><tr><td>待复习单词</td><td>1</td></tr>"));
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd"));
		// The day chart has a row for today, formatted "MM-dd", ending in "1/2", which is one
		// known out of two studied.
		assertTrue(get(charts.get(1)).matches(".*<tr><td>" + today + "</td>.*<td>1/2</td></tr></table>.*"));
		// The denominator is the stub server's full word count, not just the words the user
		// studied.
		assertTrue(get(charts.get(2)).contains("已掌握 1 / " + state.words().size() + " 个单词"));
	}

	@Test
	public void leavingTheHomeScreenBeforeTheChartsAnswerIsSafe() {
		AppTestSupport.signedIn("13970000012");
		// opened and left before the main looper runs again, so the records' reply comes after
		Robolectric.buildActivity(NewMainActivity.class).create().start().resume().pause().stop().destroy();
		// The test has no assertion: it passes if handling the late reply on a destroyed screen
		// throws nothing.
		AppTestSupport.idle(10000);
	}

	/** The URL each of the three home pages last loaded. */
	@SuppressWarnings("unchecked")
	private static List<String> pages(NewMainActivity main) {
		try {
			HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentById(R.id.contentView);
			// `pageview` is private, so reflection is the only way to read which `WebView` backs
			// each page. A renamed field turns into an `AssertionError`.
			Field field = HomeFragment.class.getDeclaredField("pageview");
			field.setAccessible(true);
			List<String> urls = new ArrayList<>();
			for (View page : (List<View>) field.get(home)) {
				// Each entry is the URL the page's `webview_1` last loaded, as recorded by the
				// Robolectric shadow.
				urls.add(shadowOf((WebView) page.findViewById(R.id.webview_1)).getLastLoadedUrl());
			}
			return urls;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String get(String url) throws Exception {
		// This is a plain HTTP read against the stub server, decoded as UTF-8 so the Chinese
		// labels compare correctly.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
