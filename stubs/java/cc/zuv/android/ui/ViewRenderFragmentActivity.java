/*
 * Stand-in for the cc.zuv ViewRenderFragmentActivity library class, written from this app's
 * callers: a FragmentActivity that builds its screen through fixed steps.
 */
package cc.zuv.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * onCreate runs prev, find, bind, rend and post once, in that order; onDestroy runs destroy
 * before the activity is torn down. The base sets no content view, so prev may still request
 * window features.
 */
public abstract class ViewRenderFragmentActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prev(savedInstanceState);
		find();
		bind();
		rend();
		post();
	}

	@Override
	protected void onDestroy()
	{
		destroy();
		super.onDestroy();
	}

	/** Sets the layout and reads what the screen was started with. */
	public abstract void prev(Bundle savedInstanceState);

	/** Looks up the views. */
	public abstract void find();

	/** Sets the listeners on the views. */
	public abstract void bind();

	/** Fills the views. */
	public abstract void rend();

	/** Starts the work that follows once the screen is built. */
	public abstract void post();

	/** Releases what prev and post took. */
	public abstract void destroy();
}
