/*
 * Checks the avatar change from the profile and personal-information screens. A click opens
 * ProfileChangeLogoDialogActivity, pick answers that chooser, and the camera, gallery and crop
 * intents are then answered by hand with receiveResult, after writeImage has put a small JPEG
 * where each expects a picture. assertAvatarSet waits for the success toast, then compares the
 * server's stored photo path with the app's current user and checks the stored file's type and
 * owner. drained must run before the first click so earlier for-result intents are not taken for
 * the chooser.
 */
package org.galradex.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.persist.User;
import org.galradex.util.ProfileChangeLogoDialogActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void cameraPhotoIsSavedUploadedAndSetFromTheProfile() throws Exception {
		User user = AppTestSupport.signedIn("13970000031");
		// Registered before the profile opens so a provider answers under MediaStore.AUTHORITY
		// when the camera result is handled; the gallery-only test below does without it.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		Information info = ProfileTest.openProfile(AppTestSupport.mainScreen());
		ShadowActivity screen = drained(info);

		info.findViewById(R.id.photo).performClick();
		pick(screen, R.id.bt_mhp_takingpictures);
		IntentForResult camera = screen.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app names the output Uri, so the test writes the JPEG there itself before reporting
		// RESULT_OK, as a camera would.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeImage(shot);
		screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = screen.getNextStartedActivityForResult();
		// The crop must work on the same file the camera wrote, so its data Uri has to equal the
		// camera's output Uri.
		assertEquals(shot, crop.intent.getData());
		screen.receiveResult(crop.intent, Activity.RESULT_OK, null);

		assertAvatarSet(user);
		// The logo URL is also kept in the "username" preferences under userLogoURL, and must
		// match the one set on the user.
		assertEquals(user.getUserLogoURL(),
				info.getSharedPreferences("username", 0).getString("userLogoURL", null));

		// a cancelled camera crops nothing, though the last photo is still at its path
		info.findViewById(R.id.photo).performClick();
		pick(screen, R.id.bt_mhp_takingpictures);
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(screen.getNextStartedActivityForResult());
	}

	@Test
	public void galleryPictureThePickerReturnsIsUploadedFromTheProfile() throws Exception {
		User user = AppTestSupport.signedIn("13970000033");
		Information info = ProfileTest.openProfile(AppTestSupport.mainScreen());
		ShadowActivity screen = drained(info);

		info.findViewById(R.id.photo).performClick();
		pick(screen, R.id.bt_mhp_choosephotos);
		// the picker leaves the output alone and returns the picture's own Uri
		Uri picked = Uri.fromFile(new File(info.getCacheDir(), "picked.jpg"));
		writeImage(picked);
		// No crop result is answered in this test, so the upload assertAvatarSet waits for follows
		// from the gallery result alone on this screen.
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertAvatarSet(user);
	}

	@Test
	public void galleryPhotoIsUploadedFromPersonalInformationAndCancelUploadsNothing() throws Exception {
		User user = AppTestSupport.signedIn("13970000032");
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		Information info = ProfileTest.openProfile(AppTestSupport.mainScreen());
		info.findViewById(R.id.personal_information_icon).performClick();
		Personal_information personal = (Personal_information) AppTestSupport.next(10000);
		ShadowActivity screen = drained(personal);

		personal.findViewById(R.id.ll_pi_headportrait).performClick();
		// Cancel on the chooser returns its result code to the screen, and the screen must start
		// nothing for result after it.
		pick(screen, R.id.bt_mhp_cancel);
		assertNull(screen.getNextStartedActivityForResult());

		personal.findViewById(R.id.ll_pi_headportrait).performClick();
		pick(screen, R.id.bt_mhp_choosephotos);
		IntentForResult gallery = screen.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// the picker leaves the output alone and returns the picture's own Uri
		Uri picked = Uri.fromFile(new File(personal.getCacheDir(), "picked.jpg"));
		writeImage(picked);
		screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = screen.getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// A picture is put at the crop's output path first, so the cancel below is tested with a
		// file ready to upload.
		writeImage(crop.intent.getParcelableExtra("output"));
		screen.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		// 500 ms gives a cancelled crop time to upload if it did; the account's photopath must
		// still be the empty string.
		AppTestSupport.settle(500);
		assertEquals("", AppTestSupport.server().state().user(user.getUserId()).photopath);

		// The same crop intent answered with RESULT_OK uploads the picture already at the output
		// path.
		screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertAvatarSet(user);

		// a cancelled camera or gallery crops nothing, though the last picture is still at its path
		for (int button : new int[] { R.id.bt_mhp_takingpictures, R.id.bt_mhp_choosephotos }) {
			personal.findViewById(R.id.ll_pi_headportrait).performClick();
			pick(screen, button);
			screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			assertNull(screen.getNextStartedActivityForResult());
		}
	}

	/**
	 * The device's media scanner, as far as a camera intent with a file Uri needs it (the app
	 * targets API 22, so the platform has the file scanned): it answers the file's own Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Returns a Bundle with EXTRA_STREAM set to a file Uri made from arg read as a path,
		 * whatever the method name or extras.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as created so it can answer calls.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The other operations answer nothing: no rows here, and below no type, no inserted
			// Uri and zero changed rows.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The screen's shadow, with the screens started before it taken off the started list. */
	private static ShadowActivity drained(Activity activity) {
		ShadowActivity screen = shadowOf(activity);
		// getNextStartedActivityForResult removes each entry as it returns it, so the empty loop
		// just empties the queue until it gives null.
		while (screen.getNextStartedActivityForResult() != null) {
			// started before this screen
		}
		return screen;
	}

	/** Answers the avatar chooser the screen opened by clicking one of its buttons. */
	private static void pick(ShadowActivity screen, int button) {
		IntentForResult chooser = screen.getNextStartedActivityForResult();
		// The screen must have opened the chooser first; it is then launched as a real activity so
		// its button handler sets the result code.
		assertEquals(ProfileChangeLogoDialogActivity.class.getName(), chooser.intent.getComponent().getClassName());
		Activity dialog = AppTestSupport.start(chooser.intent);
		dialog.findViewById(button).performClick();
		// The chooser's own result code goes back to the screen with no data, which makes the
		// screen start the camera or gallery intent.
		screen.receiveResult(chooser.intent, shadowOf(dialog).getResultCode(), null);
	}

	/** What the camera, gallery or crop leaves at the Uri it was given: a small JPEG. */
	private static void writeImage(Uri uri) throws Exception {
		// A 40 by 40 RGB image with one red pixel at 10,10, written as JPEG to the Uri's path, so
		// only file Uris can be used here.
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0xff0000);
		ImageIO.write(image, "jpg", new File(uri.getPath()));
	}

	/** The upload reached the server and became the user's photo, on both sides. */
	private static void assertAvatarSet(User user) {
		AppTestSupport.waitFor("the avatar to be set", 10000,
				() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		State state = AppTestSupport.server().state();
		String photo = state.user(user.getUserId()).photopath;
		assertEquals(photo, ((MyApplication) AppTestSupport.app()).getCurrentUser().getUserLogoURL());
		State.StoredFile file = state.file(photo);
		assertNotNull(file);
		// The stored file must have filetype 3 and belong to the signed-in user.
		assertEquals(3, file.filetype);
		assertEquals(user.getUserId(), file.ownerid);
	}
}
