/*
 * Checks the feedback form opened from the drawer: an empty send shows a toast, adds nothing to
 * the backend replacement's feedback list and leaves the form open, while a filled one closes the
 * form and stores the user id, text and contact as the newest entry.
 */
package org.galradex.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.persist.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefused() {
		User user = AppTestSupport.signedIn("13970000051");
		AppTestSupport.mainScreen().findViewById(R.id.feedback).performClick();
		Pronunciation form = (Pronunciation) AppTestSupport.next(10000);
		// Counted before the first click, so the empty send can be shown to have added no entry.
		int before = AppTestSupport.server().state().feedback().size();

		form.findViewById(R.id.input).performClick();
		// Settling lets any request the click might start finish before the list is counted again.
		AppTestSupport.settle(500);
		assertEquals("请告诉我们您的意见", ShadowToast.getTextOfLatestToast());
		assertEquals(before, AppTestSupport.server().state().feedback().size());
		assertFalse(form.isFinishing());

		((EditText) form.findViewById(R.id.feedback)).setText("例句发音太快");
		((EditText) form.findViewById(R.id.score)).setText("qq 12345");
		form.findViewById(R.id.input).performClick();
		AppTestSupport.waitFor("the form to close", 10000, form::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> all = AppTestSupport.server().state().feedback();
		// The newest entry is at the end, since each accepted send adds one.
		Map<String, Object> sent = all.get(all.size() - 1);
		assertEquals(List.of(user.getUserId(), "例句发音太快", "qq 12345"),
				List.of(sent.get("userid"), sent.get("content"), sent.get("contact")));
	}
}
