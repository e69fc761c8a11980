/*
 * Stand-in for the cc.zuv WinMan library class, written from this app's callers: screen facts
 * read from the WindowManager's display metrics.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class WinMan
{
	private final Context context;

	public WinMan(Context context)
	{
		this.context = context;
	}

	/** Size and density, e.g. "1080x2400,420dpi". */
	public String getScreenInfo()
	{
		DisplayMetrics dm = getMetrics();
		return dm.widthPixels + "x" + dm.heightPixels + "," + dm.densityDpi + "dpi";
	}

	/** One "name=value" line per display metric, for the crash log. */
	public String getScreenDebugInfo()
	{
		DisplayMetrics dm = getMetrics();
		StringBuilder sb = new StringBuilder();
		sb.append("widthPixels=").append(dm.widthPixels).append('\n');
		sb.append("heightPixels=").append(dm.heightPixels).append('\n');
		sb.append("density=").append(dm.density).append('\n');
		sb.append("densityDpi=").append(dm.densityDpi).append('\n');
		sb.append("scaledDensity=").append(dm.scaledDensity).append('\n');
		sb.append("xdpi=").append(dm.xdpi).append('\n');
		sb.append("ydpi=").append(dm.ydpi).append('\n');
		return sb.toString();
	}

	@SuppressWarnings("deprecation")
	private DisplayMetrics getMetrics()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null)
			wm.getDefaultDisplay().getMetrics(dm);
		else
			dm.setTo(context.getResources().getDisplayMetrics());
		return dm;
	}
}
