package org.galradex.zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView with load-more: after startLoadMore() the footer shows at the end of the list, and
 * once the end is in view the OnStartListener set by setOnLoadMoreStartListener is called. It is
 * not called again until setLoadMoreSuccess(); stopLoadMore() removes the footer (no more items).
 * Rows that scroll in at the top or bottom play the animations given by setItemAnimFor*In.
 */
public class ZrcListView extends ListView {

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private SimpleHeader header;
	private SimpleFooter footer;
	private OnStartListener loadMoreListener;
	private boolean loadMoreOn = false;
	private boolean loading = false;
	private int topInAnim = 0;
	private int bottomInAnim = 0;
	private int lastFirst = -1;
	private int lastLast = -1;

	public ZrcListView(Context context) {
		this(context, null);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				animateNewRows(first, first + visible - 1);
				if (loadMoreOn && !loading && loadMoreListener != null && total > 0 && first + visible >= total) {
					loading = true;
					post(new Runnable() {
						@Override
						public void run() {
							loadMoreListener.onStart();
						}
					});
				}
			}
		});
	}

	private void animateNewRows(int first, int last) {
		if (lastLast >= 0 && getChildCount() > 0) {
			if (topInAnim != 0 && first < lastFirst)
				getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), topInAnim));
			View bottom = getChildAt(getChildCount() - 1);
			if (bottomInAnim != 0 && last > lastLast && bottom != footer)
				bottom.startAnimation(AnimationUtils.loadAnimation(getContext(), bottomInAnim));
		}
		lastFirst = first;
		lastLast = last;
	}

	public void setHeadable(SimpleHeader header) {
		this.header = header;
	}

	public void setFootable(SimpleFooter footer) {
		this.footer = footer;
	}

	public void setItemAnimForTopIn(int animRes) {
		topInAnim = animRes;
	}

	public void setItemAnimForBottomIn(int animRes) {
		bottomInAnim = animRes;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		loadMoreListener = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(ZrcListView.this, view, position, id);
			}
		});
	}

	/**
	 * Turns load-more on; the listener fires once the end of the list is in view.
	 */
	public void startLoadMore() {
		loadMoreOn = true;
		if (footer != null && getFooterViewsCount() == 0)
			addFooterView(footer, null, false);
		requestLayout();
	}

	/**
	 * The load that the listener started is done; the next time the end is in view loads again.
	 */
	public void setLoadMoreSuccess() {
		loading = false;
	}

	/**
	 * Turns load-more off and removes the footer.
	 */
	public void stopLoadMore() {
		loadMoreOn = false;
		loading = false;
		if (footer != null)
			removeFooterView(footer);
	}
}
