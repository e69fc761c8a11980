/*
 * Shows the current user's avatar in a drawer menu and, each time the fragment resumes, shows a
 * progress dialog and posts an EventRspNavigationInfo request on the EventBus for that user's id.
 * onCreateView fills every field before onResume runs, since the fragment lifecycle calls them in
 * that order, so flashHeadImg can rely on the user, view, options and loader being set.
 */
package org.galradex.main.new_main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zuv.lang.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.event.EventRspNavigationInfo;
import org.galradex.common.persist.User;
import org.galradex.util.Pd;
import org.galradex.util.RoundedImageView;

public class MenuLeftFragment extends Fragment{

	private ImageLoader imageLoader;// 加载图片的获取控件
	private DisplayImageOptions options;
	private User user;
	private MyApplication m_application;
	private RoundedImageView photo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_menu, container, false);// 关联布局文件
		m_application = (MyApplication) getActivity().getApplication();
		user = m_application.getCurrentUser();
		photo=(RoundedImageView) view.findViewById(R.id.photo);
		// The default avatar covers loading, an empty URI and a failed load, and results are
		// cached in memory and on disk so repeated resumes reuse the image.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
		.cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		return view;// 返回该布局文件
	}

	@Override
	public void onResume() {

		Pd.showPd(getActivity());
		EventBus.getDefault().post(new EventRspNavigationInfo(user.getUserId()));
		flashHeadImg();
		super.onResume();
	}

	// 加载头像
	private void flashHeadImg() {
		String logourl = user.getUserLogoURL();
		if (logourl!=null && logourl.contains("http")) {
			imageLoader.displayImage(logourl,
					photo, options);
		} else {
			String newPath;
			if (StringUtils.NotEmpty(logourl))
				newPath = m_application.getFileURL(logourl, 1);
			else
				newPath = "drawable://" + R.drawable.default_avatar;
			imageLoader.displayImage(newPath,
					photo, options);

		}
	}
}
