/*
 * Callback that receives a platform together with the share parameters for it.
 */
package org.galradex.onekeyshare;

import cn.sharesdk.framework.Platform;

/**设置图片在平台显示的内容回调接口*/
public interface ShareContentCustomizeCallback{
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
