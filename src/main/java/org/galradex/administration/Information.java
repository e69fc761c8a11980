/*
 * Shows the signed-in user's profile (avatar, level, points, a seven-day sign-in strip and the
 * login type) and lets the user log out or replace the avatar. Tapping the avatar opens a choice
 * dialog. Its result starts the camera or a gallery picker, and the image passes through a crop
 * step before being decoded, saved as JPEG and uploaded by posting an EventUploadFileReq on
 * EventBus. The matching EventUploadFileRes, recognised by mylogoid, triggers a POST of the new
 * URL to the API server, which on success updates the application user, the preferences and the
 * displayed avatar. The activity stays registered on EventBus from onCreate until onDestroy so the
 * upload reply can reach it.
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
import android.widget.ImageView;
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
import org.galradex.common.event.Eventnewwords;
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

/**
 * One onClick handler serves every registered view and dispatches on the view id.
 */
public class Information extends Activity implements View.OnClickListener {

	// 返回
	private TextView fanhui;
	// 个人信息
	private TextView vip;
	private TextView integral;
	private TextView user_id;
	private RoundedImageView photo;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	// 登陆类型
	private TextView login_text;
	// 修改密码
	private TextView new_pwd;
	// 功能按钮
	private TextView exit;
	// 七日签到
	private TextView qiandao_1;

	private TextView qiandao_2;

	private TextView qiandao_3;

	private TextView qiandao_4;

	private TextView qiandao_5;

	private TextView qiandao_6;

	private TextView qiandao_7;

	private ImageView dian_1;

	private ImageView dian_2;

	private ImageView dian_3;

	private ImageView dian_4;

	private ImageView dian_5;

	private ImageView dian_6;

	private ImageView dian_7;

	/**
	 * 更换头像的对话框
	 */
	private final int DIALOG_RESULT = 34;
	/**
	 * These two are result codes, not request codes: they are compared with the resultCode that
	 * ProfileChangeLogoDialogActivity returns under request DIALOG_RESULT.
	 */
	private final int DIALOG_RESULT_CAMERA = 33;
	private final int DIALOG_RESULT_LOCAL_IMG = 35;

	/**
	 * 拍照的requestCode
	 */
	private final int TAKE_PICTURE = 2088;
	/**
	 * 图库图片选取的requestCode
	 */
	private final int IMAGE_SELECT = 2089;
	/**
	 * 选取图片的requestCode
	 */
	private final int CHOOSE_PICTURE = 2087;
	/**
	 * 头像选取的requestCode
	 */
	private final int PHOTO_RESULT = 0x0012;
	/**
	 * One file path is shared by the camera output, the crop input and output, and the picker
	 * output, so each step overwrites the previous image there.
	 */
	private String localurl = "";

	private MyApplication m_application;

	/**
	 * Static field, so the last decoded avatar is shared by every instance of this activity.
	 */
	private static Bitmap bitmapSelected;

	/**
	 * Reused for every launch of Personal_information from onClick.
	 */
	private Intent in = new Intent();

	private User user;

	/**
	 * Profile snapshot taken from the "data" extra in onCreate and read there without a null
	 * check, so the extra must be present.
	 */
	private Personal_management.data data;

	/**
	 * Generated once per activity instance; it tags the upload request so onEventMainThread can
	 * tell its own reply from replies to other uploads.
	 */
	String mylogoid = String.valueOf(EventIdRender.render());

	/**
	 * Path of the JPEG written by saveBitmap, which is also the path sent for upload.
	 */
	String mylogo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		// Registration comes first so that no upload reply posted while this screen is open can be
		// missed.
		EventBus.getDefault().register(this);

		m_application = (MyApplication) getApplication();
		user = m_application.getCurrentUser();
		localurl = m_application.getUserImageFilePath();

		// Precondition: getLhList() must hold at least seven entries, because indexes 0 to 6 are
		// read below.
		data = (Personal_management.data) getIntent().getSerializableExtra("data");
		// Closes any progress dialog from Pd that was left open before this screen was shown.
		Pd.dismissPd();
		m_application = (MyApplication) getApplication();
		// 返回
		fanhui = (TextView) findViewById(R.id.fanhui);
		// 个人信息
		integral = (TextView) findViewById(R.id.jf_text);
		vip = (TextView) findViewById(R.id.vip_text);
		user_id = (TextView) findViewById(R.id.name_text);
		photo = (RoundedImageView) findViewById(R.id.photo);
		// The default avatar is used while loading, for an empty URI and on failure, and the
		// loaded image is cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).build();
		String logourl = user.getUserLogoURL();
		imageLoader = ImageLoader.getInstance();
		if (logourl != null && logourl.contains("http")) {
			imageLoader.displayImage(logourl, photo,
					options);
		} else {
			String s = StringUtils.NotEmpty(logourl) ? m_application.getFileURL(logourl, 1) : "drawable://" + R.drawable.default_avatar;
			imageLoader.displayImage(s, photo,
				options);
		}
		
		// 登陆类型
		login_text = (TextView) findViewById(R.id.login_text);

		// 密码
		new_pwd = (TextView) findViewById(R.id.new_pwd);

		exit = (TextView) findViewById(R.id.exit);

		// 签到
		qiandao_1 = (TextView) findViewById(R.id.qiandao_1);

		qiandao_2 = (TextView) findViewById(R.id.qiandao_2);

		qiandao_3 = (TextView) findViewById(R.id.qiandao_3);

		qiandao_4 = (TextView) findViewById(R.id.qiandao_4);

		qiandao_5 = (TextView) findViewById(R.id.qiandao_5);

		qiandao_6 = (TextView) findViewById(R.id.qiandao_6);

		qiandao_7 = (TextView) findViewById(R.id.qiandao_7);

		dian_1 = (ImageView) findViewById(R.id.dian_1);

		dian_2 = (ImageView) findViewById(R.id.dian_2);

		dian_3 = (ImageView) findViewById(R.id.dian_3);

		dian_4 = (ImageView) findViewById(R.id.dian_4);

		dian_5 = (ImageView) findViewById(R.id.dian_5);

		dian_6 = (ImageView) findViewById(R.id.dian_6);

		dian_7 = (ImageView) findViewById(R.id.dian_7);

		// 点击事件
		exit.setOnClickListener(this);
		new_pwd.setOnClickListener(this);
		photo.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		// vip
		vip.setText(data.getUserlevel());
		// 积分
		integral.setText(data.getUserintegral());

		// 签到 月 日
		qiandao_1.setText(data.getLhList()[0].getDateString() + "");
		qiandao_2.setText(data.getLhList()[1].getDateString() + "");
		qiandao_3.setText(data.getLhList()[2].getDateString() + "");
		qiandao_4.setText(data.getLhList()[3].getDateString() + "");
		qiandao_5.setText(data.getLhList()[4].getDateString() + "");
		qiandao_6.setText(data.getLhList()[5].getDateString() + "");
		qiandao_7.setText(data.getLhList()[6].getDateString() + "");

		// 已签到
		if (data.getLhList()[0].getIslogin() == 1) {
			qiandao_1.setBackgroundResource(R.drawable.has_signed_icon);
			dian_1.setImageResource(R.drawable.has_sign_small_icon);
		}
		if (data.getLhList()[1].getIslogin() == 1) {
			qiandao_2.setBackgroundResource(R.drawable.has_signed_icon);
			dian_2.setImageResource(R.drawable.has_sign_small_icon);
		}
		if (data.getLhList()[2].getIslogin() == 1) {
			qiandao_3.setBackgroundResource(R.drawable.has_signed_icon);
			dian_3.setImageResource(R.drawable.has_sign_small_icon);
		}
		if (data.getLhList()[3].getIslogin() == 1) {
			qiandao_4.setBackgroundResource(R.drawable.has_signed_icon);
			dian_4.setImageResource(R.drawable.has_sign_small_icon);
		}
		if (data.getLhList()[4].getIslogin() == 1) {
			qiandao_5.setBackgroundResource(R.drawable.has_signed_icon);
			dian_5.setImageResource(R.drawable.has_sign_small_icon);
		}
		if (data.getLhList()[5].getIslogin() == 1) {
			qiandao_6.setBackgroundResource(R.drawable.has_signed_icon);
			dian_6.setImageResource(R.drawable.has_sign_small_icon);
		}
		if (data.getLhList()[6].getIslogin() == 1) {
			qiandao_7.setBackgroundResource(R.drawable.has_signed_icon);
			dian_7.setImageResource(R.drawable.has_sign_small_icon);
		}

		// 登陆类型
		switch (finish.longin) {
		case 0:
			login_text.setText("手机");
			// Phone numbers are masked by replacing characters 3 to 6. For example, "13812345678"
			// loses "1234" and becomes "138****5678". A username shorter than seven characters
			// makes delete throw.
			StringBuffer sb = new StringBuffer(data.getUsername());
			sb.delete(3, 7);
			sb.insert(3, "****");
			user_id.setText(sb);
			// Only phone logins expose the change-password entry.
			new_pwd.setVisibility(View.VISIBLE);
			break;
		case 1:
			login_text.setText("微信");
			user_id.setText(data.getUsername());
			break;
		case 2:
			login_text.setText("微博");
			user_id.setText(data.getUsername());
			break;
		case 3:
			login_text.setText("QQ");
			user_id.setText(data.getUsername());
			break;

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.fanhui:
			finish();
			break;
		// 个人信息修改
		case R.id.personal_information_icon:
			in.setClass(Information.this, Personal_information.class);
			startActivity(in);
			break;
		// 通知
		case R.id.notice:
			// New_words needs the first page as its "data" extra: NewMainActivity opens it with
			// that page when the reply arrives.
			Pd.showPd(this);
			EventBus.getDefault().post(new Eventnewwords(0));
			break;
		// 更换头像
		case R.id.photo:
			// The choice dialog replies through onActivityResult under DIALOG_RESULT with a camera
			// or local-image result code.
			Intent it = new Intent();
			it.setClass(Information.this, ProfileChangeLogoDialogActivity.class);
			this.startActivityForResult(it, DIALOG_RESULT);
			break;
		case R.id.new_pwd:
			Intent new_pwd = new Intent(Information.this, New_pwd.class);
			startActivity(new_pwd);
			break;
		// 退出
		case R.id.exit:
			// Logout is posted first, then the login screen opens, then autoLogin is cleared with
			// a synchronous commit, so that a later start does not sign in again.
			EventBus.getDefault().post(new EventUserLogoutReq(true));
			Intent intent = new Intent(Information.this, LoginActivity.class);
			startActivity(intent);
			SharedPreferences spdata = getSharedPreferences("username", MODE_PRIVATE);
			SharedPreferences.Editor edit = spdata.edit();
			edit.putBoolean("autoLogin", false);
			edit.commit();
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request flow: DIALOG_RESULT starts the camera or the picker, TAKE_PICTURE leads to
		// PHOTO_RESULT (crop), and both PHOTO_RESULT and IMAGE_SELECT end in decode and upload.
		switch (requestCode) {
		// 选择头像来源
		case DIALOG_RESULT:
			if (resultCode == DIALOG_RESULT_CAMERA) {
				startCamera();
			} else if (resultCode == DIALOG_RESULT_LOCAL_IMG) {
				startSelectPic();
			}
			break;
		case TAKE_PICTURE: {
			// The crop step starts only if the camera succeeded and left a non-empty file at
			// localurl, so a cancel does nothing, even when an earlier image is still there.
			File file = new File(localurl);
			if (resultCode != 0 && file.exists() && file.length() > 0) {
				startPhotoCrop(Uri.fromFile(file));
			}
		}
			break;
		case PHOTO_RESULT:
			// resultCode 0 is RESULT_CANCELED, so any other code, RESULT_OK included, continues.
			if (resultCode != 0) {
				// The crop step wrote its output to localurl, so the result is read back from that
				// file.
				bitmapSelected = decodeUriAsBitmap(Uri.fromFile(new File(localurl)));
				if (bitmapSelected != null) {
					// 上传
					Pd.showPd(this);
					// The progress dialog shown here is closed by saveBitmap on a write error, or
					// by onEventMainThread when the upload replies.
					saveBitmap(bitmapSelected);
				}
			}
			break;
		case IMAGE_SELECT:
			if (resultCode != 0) {
				// A picker that returns the chosen image's Uri instead of writing to localurl has
				// that Uri decoded.
				bitmapSelected = decodeUriAsBitmap(data != null && data.getData() != null ? data.getData() : Uri.fromFile(new File(localurl)));
				if (bitmapSelected != null) {
					Pd.showPd(this);
					saveBitmap(bitmapSelected);
				}
			}
			break;
		default:
			break;
		}
		// The superclass is called for every request code after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 启动照相
	 */
	private void startCamera() {
		// Because EXTRA_OUTPUT is set, the camera writes the full image to localurl, and the
		// result intent is not used.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(new File(localurl));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	private void startSelectPic() {
		// The crop extras ask for a 1:1 JPEG written to localurl. A picker that ignores these
		// extras returns the chosen Uri instead, which IMAGE_SELECT handling covers.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		// aspectX,aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(localurl)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, IMAGE_SELECT);
	}

	/**
	 * 照片裁剪
	 * 
	 * @param uri
	 *            图片的地址
	 */
	public void startPhotoCrop(Uri uri) {
		// When called from the camera path, the input and output are the same localurl file, so
		// the crop overwrites the original photo.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);// 是否保留比例
		// 下面两个属性是宽不变，高按照宽的比例裁剪，图片不变形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 这里输出的是file
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(localurl)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * Returns null when the stream cannot be opened or read, or when BitmapFactory cannot decode
	 * it; both callers skip the upload on null.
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

	private void saveBitmap(Bitmap bm) {

		// The image is written to the application's user image path, the same path localurl was
		// given in onCreate. An existing file is deleted first, then replaced by a JPEG at quality
		// 90.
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

			// With no current user nothing is uploaded. Otherwise one request with file type 3 and
			// a single path is posted, tagged with mylogoid.
			if (user != null) {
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
			// On a write failure the progress dialog is closed here, because no upload reply will
			// come to close it.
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
	 * EventBus delivers this on the main thread. The progress dialog closes for every reply, but
	 * only replies carrying mylogoid act: code 1 is success, code 0 shows the server message, and
	 * any other code does nothing more.
	 */
	public void onEventMainThread(EventUploadFileRes res) {
		Pd.dismissPd();
		if (res.getResultCode() == 1 && mylogoid.equals(res.getEventId())) {
			Toast.makeText(this, "头像发送成功", Toast.LENGTH_SHORT).show();

			if (user != null) {
				Map<String, String> map = res.getFileMap();
				String userLogoURL = "";
				// The loop keeps the value of the last map entry. One uploaded file gives one
				// entry, and an empty map leaves the URL as "".
				for (Map.Entry<String, String> entry : map.entrySet()) {
					userLogoURL = entry.getValue();
				}
				// The local user takes the new URL before the server confirms it; onSuccess sets
				// it again once the POST succeeds.
				user.setUserLogoURL(userLogoURL);
				sendHeadPortrait(userLogoURL);
			}

		} else if (res.getResultCode() == 0 && mylogoid.equals(res.getEventId())) {
			Toast.makeText(this, "头像发送失败:" + res.getResultMsg(), Toast.LENGTH_SHORT).show();

		}

	}

	private void showHeadPortrait() {
		if (user != null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build();
			// Unlike onCreate, a non-empty URL is always resolved through getFileURL(url, 1), with
			// no "http" check.
			String s = StringUtils.NotEmpty(user.getUserLogoURL()) ? m_application.getFileURL(user.getUserLogoURL(), 1) : "drawable://" + R.drawable.default_avatar;
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(s,
					(RoundedImageView) findViewById(R.id.photo), options);
		}
	}

	private void sendHeadPortrait(final String userLogoURL) {
		Pd.showPd(this, "修改头像");
		// The new avatar is POSTed to /users/userPhoto/{userId}, with nickname sent empty and
		// iconfile set to the uploaded URL.
		String url = m_application.getApiServerURL() + "/users/userPhoto/" + user.getUserId();
		SmartParams params = new SmartParams();
		params.put("nickname", "");
		params.put("iconfile", userLogoURL);
		SmartClient m_smartclient = new SmartClient(m_application);
		m_smartclient.post(url, params, new SmartCallback<Result>() {

			@Override
			public void onFailure(int statusCode, String message) {
				Pd.dismissPd();
				Toast.makeText(Information.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Result result) {
				Pd.dismissPd();
				// On success the URL is stored on the user, the application user is replaced, the
				// URL is saved as userLogoURL in the "username" preferences, and the avatar view
				// is reloaded.
				user.setUserLogoURL(userLogoURL);
				m_application.setUser(user);
				SharedPreferences spdata = getSharedPreferences("username", MODE_PRIVATE);
				SharedPreferences.Editor edit = spdata.edit();
				edit.putString("userLogoURL", userLogoURL);
				edit.commit();
				showHeadPortrait();
				Toast.makeText(Information.this, "头像修改成功", Toast.LENGTH_SHORT).show();
			}
		} ,Result.class);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops EventBus from delivering upload replies to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
