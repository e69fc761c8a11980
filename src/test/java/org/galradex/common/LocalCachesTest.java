/*
 * Checks that a user, babies, contacts and a class saved through one application object are read
 * back by a second MyApplication created over the same base context, as a process restart would
 * create it. startAgain attaches that context by reflection before calling onCreate.
 */
package org.galradex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;
import java.util.Collections;

import org.galradex.AppTestSupport;
import org.galradex.common.persist.Baby;
import org.galradex.common.persist.Clazz;
import org.galradex.common.persist.ContactItem;
import org.galradex.common.persist.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalCachesTest {

	private final MyApplication app = (MyApplication) AppTestSupport.app();

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/** A second application on the same files, started as the process would start it. */
	private MyApplication startAgain() throws ReflectiveOperationException {
		MyApplication again = new MyApplication();
		// attachBaseContext is protected on ContextWrapper, so it is called by reflection; it must
		// run before onCreate, because a ContextWrapper has no context to work with until its base
		// is attached.
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(again, app.getBaseContext());
		again.onCreate();
		return again;
	}

	@Test
	public void savedUserAndCachesComeBackWhenTheApplicationStartsAgain() throws Exception {
		User user = new User();
		user.setUserId(77001);
		user.setUserAccount("13911070021");
		user.setActive(true);
		app.setUser(user);
		// Saving the same user a second time must update the row for userId 77001, not add
		// another.
		user.setUserNickName("saved twice");
		app.setUser(user);
		assertEquals(1, app.getDbHelper().findAllByWhere(User.class, "userId=77001").size());

		Baby baby = new Baby();
		baby.setBabyId(501);
		baby.setHolderId(77001);
		app.setBabyList(Collections.singletonList(baby));
		ContactItem contact = new ContactItem();
		contact.setHolderId(77001);
		contact.setGroupId(12);
		contact.setUserId(7);
		contact.setUserRole(1);
		app.setContactList(Collections.singletonList(contact));

		Clazz clazz = new Clazz();
		clazz.setClassId(31);
		app.updateClazz(clazz);

		MyApplication again = startAgain();
		assertNotNull(again.getClazz(31));
		// The new application must restore 77001 as the current user, with the nickname from the
		// second save.
		assertEquals(77001, again.getCurrentUserId());
		assertEquals("saved twice", again.getCurrentUser().getUserNickName());
		assertEquals(501, again.getBabies(77001).get(0).getBabyId());
		// Contacts are found by holder, group and role: group 12 with role 1 finds the one saved
		// contact, while the same user under group 13 finds nothing.
		assertEquals(1, again.getContactList(77001, 12, 1).size());
		assertNotNull(again.getContactItem(77001, 12, 7, false));
		assertNull(again.getContactItem(77001, 13, 7, false));
	}
}
