/*
 * Tests the level map, a ViewPager of stage pages that are WebViews. The pages are built by a
 * javascript buildMap call once each page has loaded, and gate taps come back through the
 * "Android" javascript interface. openMap() waits for three stages, page() and find() locate a
 * stage's WebView by its page file, and finished() fires the page client so the built URL can be
 * read. Stars are seeded or changed directly on the stub server, and the tests check the gate
 * states and the study or level-skip intents started.
 */
package org.galradex.unita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.persist.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class LevelMapTest {

	/**
	 * Kept from openMap so a test can later drive the same map through stop and restart.
	 */
	private ActivityController<LevelMapActivity> controller;

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void mapShowsGatesAndOpensTheNextOneOnly() {
		User user = AppTestSupport.signedIn("13909090011");
		Activity map = openMap();
		// The first stage's page is the one loaded from map5.html.
		WebView stage1 = page(map, 5);
		assertTrue(shadowOf(stage1).getLastLoadedUrl().endsWith("map5.html?vColor=1"));
		// built is the javascript URL the page client loads once told the page finished; it also
		// serves as the assertion message.
		String built = finished(stage1);
		// Before any study, gate 1 is the tip and every later gate shown is locked.
		assertTrue(built, built.startsWith(
				"javascript:buildMap([[\"1\",\"tip\"],[\"2\",\"lock\"],[\"3\",\"lock\"],[\"4\",\"lock\"],[\"5\",\"lock\"],"));
		assertEquals(View.VISIBLE, map.findViewById(R.id.tv_right1).getVisibility());

		// a locked gate does nothing; the next one opens its study
		tap(stage1, "1");
		assertNull(shadowOf(map).getNextStartedActivity());
		// Taps are zero-based: "0" is gate 1, which starts its study with stage 1 and groups 1.
		tap(stage1, "0");
		Intent study = shadowOf(map).getNextStartedActivity();
		assertEquals(UnitDetailDragActivity.class.getName(), study.getComponent().getClassName());
		assertEquals(1, study.getIntExtra("level", 0));
		assertEquals(1, study.getIntExtra("stage", 0));
		assertEquals(1, study.getIntExtra("groups", 0));
		assertEquals(1, study.getIntExtra("frommap", 0));
		assertEquals("TOEFL", study.getStringExtra("plantype"));

		// back from the passed gate, the map shows its stars
		State state = AppTestSupport.server().state();
		synchronized (state) {
			// Two stars for gate 1 are stored straight on the server, as if the gate had been
			// passed.
			state.perUser(user.getUserId(), State.Study.class, State.Study::new).stars.put("1-1-1", 2);
		}
		// Walking the activity through stop and restart makes the map fetch and build its pages
		// again.
		controller.pause().stop().restart().start().resume();
		AppTestSupport.idle(10000);
		AppTestSupport.waitFor("the reloaded pages", 10000, () -> find(map.findViewById(R.id.viewPager), "map5.html"));
		String again = finished(page(map, 5));
		// Gate 1 now shows its 2 stars, and the tip has moved to gate 2.
		assertTrue(again, again.startsWith("javascript:buildMap([[\"1\",\"2\"],[\"2\",\"tip\"],"));

		// the level-skip item takes the tip's stage
		map.findViewById(R.id.tv_right1).performClick();
		Intent jump = shadowOf(map).getNextStartedActivity();
		assertEquals(UnitJumpActivity.class.getName(), jump.getComponent().getClassName());
		// The stage is put as a long, so it comes back as a Long serializable extra.
		assertEquals(Long.valueOf(1), jump.getSerializableExtra("stage"));
		assertEquals(2, jump.getIntExtra("flag", 0));
		assertEquals(user.getDefaultplan().getPlanid(), jump.getLongExtra("planid", 0));
	}

	@Test
	public void passedGatesOfAnEarlierStageStayOpen() {
		User user = AppTestSupport.signedIn("13909090012");
		State state = AppTestSupport.server().state();
		synchronized (state) {
			State.Study study = state.perUser(user.getUserId(), State.Study.class, State.Study::new);
			// Gates 1 to 5 of stage 1 get three stars each before the map opens.
			for (int g = 1; g <= 5; g++) {
				study.stars.put("1-1-" + g, 3);
			}
		}
		Activity map = openMap();
		ViewPager pager = map.findViewById(R.id.viewPager);
		// On the first page the back arrow is hidden; paging forward shows it.
		assertEquals(View.GONE, map.findViewById(R.id.theLast).getVisibility());
		map.findViewById(R.id.thenext).performClick();
		// settle lets the pager finish its page change before the current item is read.
		AppTestSupport.settle(200);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, map.findViewById(R.id.theLast).getVisibility());
		WebView stage2 = page(map, 6);
		String built2 = finished(stage2);
		// Stage 2's page, map6.html, starts with its first gate as the tip, so tapping its second
		// gate starts nothing.
		assertTrue(built2, built2.startsWith("javascript:buildMap([[\"1\",\"tip\"],[\"2\",\"lock\"]"));
		tap(stage2, "1");
		assertNull(shadowOf(map).getNextStartedActivity());

		map.findViewById(R.id.theLast).performClick();
		AppTestSupport.settle(200);
		assertEquals(0, pager.getCurrentItem());
		WebView stage1 = page(map, 5);
		String built1 = finished(stage1);
		// Back on stage 1, the starred gates keep their 3 and the gate after them is locked.
		assertTrue(built1, built1.contains("[\"4\",\"3\"],[\"5\",\"3\"],[\"6\",\"lock\"]"));
		// Tap "3" is the fourth gate, which opens its study as groups 4 even though the tip is now
		// on the next stage.
		tap(stage1, "3");
		Intent study = shadowOf(map).getNextStartedActivity();
		assertEquals(1, study.getIntExtra("stage", 0));
		assertEquals(4, study.getIntExtra("groups", 0));
	}

	private Activity openMap() {
		controller = Robolectric.buildActivity(LevelMapActivity.class,
				new Intent(AppTestSupport.app(), LevelMapActivity.class).putExtra("level", 1)).setup();
		Activity map = controller.get();
		ViewPager pager = map.findViewById(R.id.viewPager);
		// The map counts as loaded only once the pager holds three stage pages; settle then lets
		// the pages load.
		AppTestSupport.waitFor("the map's stages", 10000, () -> pager.getAdapter().getCount() == 3);
		AppTestSupport.settle(200);
		return map;
	}

	/** The page of the stage with this many gates (its page file is map<gates>.html). */
	private static WebView page(Activity map, int gates) {
		WebView found = find(map.findViewById(R.id.viewPager), "map" + gates + ".html");
		if (found == null) {
			// A missing page fails here with its file name rather than as a null later on.
			throw new AssertionError("no page map" + gates + ".html");
		}
		return found;
	}

	private static WebView find(View view, String page) {
		// Depth-first: a WebView matches when its last loaded URL contains the page name, and a
		// group returns the first match among its children.
		if (view instanceof WebView) {
			String url = shadowOf((WebView) view).getLastLoadedUrl();
			return url != null && url.contains(page) ? (WebView) view : null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView web = find(((ViewGroup) view).getChildAt(i), page);
				if (web != null) {
					return web;
				}
			}
		}
		return null;
	}

	/** What the WebView does when the page has loaded: tells the page's client. */
	private static String finished(WebView page) {
		// Robolectric's WebView loads no pages, so onPageFinished is called by hand; the
		// javascript URL the client loads in response becomes the last loaded URL.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return shadowOf(page).getLastLoadedUrl();
	}

	/** What a gate link of the page does: Android.showToast(String(j)). */
	private static void tap(WebView page, String gate) {
		((LevelMapActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("Android")).showToast(gate);
	}
}
