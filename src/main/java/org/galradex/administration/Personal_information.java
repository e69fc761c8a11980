/*
 * Lets the signed-in user change the avatar, open the password screen or log out. An avatar change
 * is a chain of results through onActivityResult. The choice dialog returns a camera or gallery
 * code. The camera or picker writes to localurl or returns a Uri. The crop writes a square JPEG
 * back to localurl. The decoded bitmap is then saved and posted on the EventBus as an upload
 * request. The answer arrives as EventUploadFileRes, matched by mylogoid, after which
 * sendHeadPortrait posts the file URL to the API server and redraws the avatar, so the activity
 * must stay registered on the bus between onCreate and onDestroy.
 */
package org.galradex.administration;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galradex.R;
import org.galradex.common.EventIdRender;
import org.galradex.common.MyApplication;
import org.galradex.common.event.EventUploadFileReq;
import org.galradex.common.event.EventUploadFileRes;
import org.galradex.common.event.EventUserLogoutReq;
import org.galradex.common.persist.User;
import org.galradex.common.response.Result;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.main.LoginActivity;
import org.galradex.util.Pd;
import org.galradex.util.ProfileChangeLogoDialogActivity;
import org.galradex.util.RoundedImageView;
import org.galradex.util.finish;

public class Personal_information extends Activity implements View.OnClickListener {

	private TextView fanhui;
	private EditText phone_text;
	private EditText nickname_text;
	private EditText qq_text;
	private EditText wechat_text;
	private EditText weibo_text;
	private TextView new_pwd;
	private TextView exit;

	/**
	 * Request code for the avatar-source dialog; the dialog answers with result code
	 * DIALOG_RESULT_CAMERA (33) or DIALOG_RESULT_LOCAL_IMG (35), so those two values are compared
	 * as result codes, not request codes.
	 */
	private final int DIALOG_RESULT = 34;
	@SuppressWarnings("unused")
	private final int DIALOG_RESULT_CAMERA = 33;
	@SuppressWarnings("unused")
	private final int DIALOG_RESULT_LOCAL_IMG = 35;

	/**
	 * Request codes for the camera, picker and crop steps; each differs from the others and from
	 * DIALOG_RESULT so onActivityResult can tell the steps apart.
	 */
	private final int TAKE_PICTURE = 2088;
	private final int IMAGE_SELECT = 2089;
	@SuppressWarnings("unused")
	private final int CHOOSE_PICTURE = 2087;
	private final int PHOTO_RESULT = 18;
	/**
	 * Scratch file path shared by every step: the camera, the picker and the crop all write here,
	 * and PHOTO_RESULT reads the cropped image back from it.
	 */
	private String localurl = "";
	String mylogo = "";
	/**
	 * Fixed per activity instance and attached to each upload request, so only answers carrying
	 * the same id are acted on; answers for other uploads posted on the shared bus are ignored.
	 */
	String mylogoid = String.valueOf(EventIdRender.render());
	/**
	 * Static, so it is shared by all instances and holds the last decoded avatar until replaced.
	 */
	private static Bitmap bitmapSelected;
	private TextView photo;
	private User user;
	private MyApplication m_application;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		// Registered here so the EventUploadFileRes answer finds a subscriber; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		m_application = (MyApplication) getApplication();
		// May be null; each use of user below sits behind a null check, and sendHeadPortrait is
		// only reached from inside one.
		user = m_application.getCurrentUser();
		localurl = m_application.getUserImageFilePath();
		fanhui = (TextView) findViewById(R.id.fanhui);
		Pd.dismissPd();

		fanhui.setOnClickListener(this);

		phone_text = (EditText) findViewById(R.id.b_text);
		nickname_text = (EditText) findViewById(R.id.c_text);
		qq_text = (EditText) findViewById(R.id.d_text);
		wechat_text = (EditText) findViewById(R.id.e_text);
		weibo_text = (EditText) findViewById(R.id.f_text);
		new_pwd = (TextView) findViewById(R.id.new_pwd);
		new_pwd.setOnClickListener(this);

		exit = (TextView) findViewById(R.id.exit);
		exit.setOnClickListener(this);
		// finish.longin values 0 to 3 each stop one field from taking focus on touch, so that
		// field cannot be edited by tapping; any other value leaves all fields editable.
		switch (finish.longin) {
		case 0:
			phone_text.setFocusableInTouchMode(false);
			break;
		case 1:
			wechat_text.setFocusableInTouchMode(false);
			break;
		case 2:
			weibo_text.setFocusableInTouchMode(false);
			break;
		case 3:
			qq_text.setFocusableInTouchMode(false);
			break;

		default:
			break;
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			Personal_information.this.finish();
			break;
		case R.id.new_pwd:
			startActivity(new Intent(Personal_information.this, New_pwd.class));
			break;
		case R.id.exit:
			// Logout posts the logout request, opens LoginActivity, and sets autoLogin to false in
			// the "username" preferences; commit writes synchronously before this screen finishes.
			EventBus.getDefault().post(new EventUserLogoutReq(true));
			Intent intent = new Intent(Personal_information.this, LoginActivity.class);
			startActivity(intent);
			SharedPreferences spdata = getSharedPreferences("username", 0);
			SharedPreferences.Editor edit1 = spdata.edit();
			edit1.putBoolean("autoLogin", false);
			edit1.commit();
			finish();
			break;
		case R.id.ll_pi_headportrait:
			// Opens the avatar-source dialog; its answer comes back to onActivityResult under
			// DIALOG_RESULT.
			Intent it = new Intent();

			it.setClass(Personal_information.this, ProfileChangeLogoDialogActivity.class);

			startActivityForResult(it, DIALOG_RESULT);
			break;
		}

	}

	// 返回头像
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Each case handles one step of the avatar chain and starts the next; resultCode 0 is
		// RESULT_CANCELED, so a cancelled step ends the chain without a message.
		switch (requestCode) {
		case DIALOG_RESULT:
			// The dialog's result code selects the source; any other code, such as a cancel,
			// starts nothing.
			if (resultCode == DIALOG_RESULT_CAMERA) {
				// 拍照
				startCamera();
			} else if (resultCode == DIALOG_RESULT_LOCAL_IMG) {
				// 选择本地照片
				startSelectPic();
			}

			break;
		case TAKE_PICTURE: {
			// Crop only runs if the capture succeeded and left a non-empty file, so a cancelled
			// capture does nothing, even when an earlier image is still at localurl.
			if (resultCode != 0 && new File(localurl).exists() && new File(localurl).length() > 0) {
				Uri uri = Uri.fromFile(new File(localurl));
				startPhotoCrop(uri);
			}
		}
			break;
		case IMAGE_SELECT: {
			// A picker that returns the chosen image's Uri instead of writing to localurl has that
			// Uri cropped.
			if (resultCode != 0 && data != null && data.getData() != null) {
				startPhotoCrop(data.getData());
			} else if (resultCode != 0 && new File(localurl).exists() && new File(localurl).length() > 0) {
				Uri uri = Uri.fromFile(new File(localurl));
				startPhotoCrop(uri);
			}
		}
			break;
		case PHOTO_RESULT: {
			if (resultCode != 0) {
				// The crop was told to write to localurl with return-data false, so the bitmap is
				// read from that file rather than from the returned intent.
				Uri uri = Uri.fromFile(new File(localurl));

				bitmapSelected = decodeUriAsBitmap(uri);
				// A null bitmap, from a failed read or undecodable data, skips the save and upload
				// with no message.
				if (bitmapSelected != null) {
					Pd.showPd(Personal_information.this);
					saveBitmap(bitmapSelected);

				}
			}

		}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 保存图片并上传
	 * 
	 * @param bm
	 */
	private void saveBitmap(Bitmap bm) {
		// The save target is fetched again from the application instead of reusing localurl; any
		// existing file is deleted and rewritten as JPEG at quality 90.
		mylogo = m_application.getUserImageFilePath();
		File f = new File(mylogo);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			if (user != null) {

				// The request names one file with type 3 and carries mylogoid, which
				// onEventMainThread compares to recognize its answer.
				EventUploadFileReq eventUploadFileReq = new EventUploadFileReq();
				eventUploadFileReq.setUserId(user.getUserId());
				eventUploadFileReq.setEventId(mylogoid);
				eventUploadFileReq.setFileType(3);
				List<String> mlist = new ArrayList<String>();
				mlist.add(mylogo);
				eventUploadFileReq.setFilePaths(mlist);
				EventBus.getDefault().post(eventUploadFileReq);
			}

		} catch (FileNotFoundException e) {
			// Both failure paths call Pd.dismissPd to pair with the Pd.showPd made in
			// onActivityResult, and a toast reports the failed save.
			Pd.dismissPd();
			e.printStackTrace();
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Pd.dismissPd();
			e.printStackTrace();
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns null when the Uri cannot be opened or read, and also when BitmapFactory cannot
	 * decode the data.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	// 本地照片选择
	private void startSelectPic() {

		// The crop and output extras ask the picker to crop into localurl; a picker that ignores
		// them returns the image Uri instead, which is why IMAGE_SELECT checks both.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);

		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(localurl)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, IMAGE_SELECT);
	}

	// 拍照
	private void startCamera() {

		// The camera is asked to write the full photo to localurl, so TAKE_PICTURE checks that
		// file rather than the returned intent.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						localurl)));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);

	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoCrop(Uri uri) {

		// aspectX and aspectY of 1 ask for a square crop. After a camera capture the source is
		// localurl itself, and the output always is, so the crop overwrites the file it read.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", Uri.fromFile(new File(localurl)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	// 头像上传结果
	public void onEventMainThread(EventUploadFileRes res) {
		// EventBus calls this on the main thread for every EventUploadFileRes, and Pd.dismissPd
		// runs before the id check, so answers for other uploads also reach it. Code 1 means
		// success and 0 failure; any other code does nothing beyond the dismiss.
		Pd.dismissPd();
		if (res.getResultCode() == 1) {
			if (mylogoid.equals(res.getEventId())) {
				Toast.makeText(Personal_information.this, "头像发送成功", Toast.LENGTH_SHORT)
						.show();
				if (user != null) {
					// The loop keeps the value of the last entry the map yields, so a single
					// uploaded file gives that file's URL and an empty map leaves an empty string.
					Map<String, String> map = res.getFileMap();
					String userLogoURL = "";
					for (Map.Entry<String, String> entry : map.entrySet()) {
						userLogoURL = entry.getValue();
					}
					// Set here and again in the success callback, so the local user object holds
					// the new URL even if the server call fails.
					user.setUserLogoURL(userLogoURL);
					sendHeadPortrait(userLogoURL);

				}
			}

		} else if (res.getResultCode() == 0) {
			if (mylogoid.equals(res.getEventId())) {
				Toast.makeText(Personal_information.this,
						"头像发送失败:" + res.getResultMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	// 显示头像
	private void showHeadPortrait() {

		if (user != null) {

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build();

			String s = StringUtils.NotEmpty(user.getUserLogoURL())? m_application.getFileURL(user.getUserLogoURL(), 1):"drawable://" + R.drawable.default_avatar;
			
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(
					s,
					(RoundedImageView) findViewById(R.id.photo), options);
				
		}
	}

	private void sendHeadPortrait(final String userLogoURL) {

		Pd.showPd(Personal_information.this, "修改头像");
		// Posts to /users/userPhoto/{userId} with an empty nickname and the uploaded file URL as
		// iconfile, and the reply is parsed as a Result.
		String url = m_application.getApiServerURL() + "/users/userPhoto/"
				+ user.getUserId();
		SmartParams params = new SmartParams();
		params.put("nickname", "");
		params.put("iconfile", userLogoURL);
		SmartClient m_smartclient = new SmartClient(m_application);
		m_smartclient.post(url, params, new SmartCallback<Result>() {
			@Override
			public void onSuccess(int statusCode, Result result) {
				Pd.dismissPd();
				// Only once the server accepts is the user stored in the application through
				// setUser and the avatar view reloaded.
				user.setUserLogoURL(userLogoURL);
				m_application.setUser(user);
				showHeadPortrait();
				Toast.makeText(Personal_information.this, "头像修改成功",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				Pd.dismissPd();
				Toast.makeText(Personal_information.this, errorMessage,
						Toast.LENGTH_SHORT).show();

			}
		}, Result.class);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no upload answer is delivered to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

}
