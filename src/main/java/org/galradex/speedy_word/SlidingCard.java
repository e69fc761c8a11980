package org.galradex.speedy_word;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.galradex.R;

/**
 * One word card of the quick review. It holds the layout given to setContent and can be swiped
 * off the screen, like a pager of three pages: 1 is the card in place, 2 the card gone to the left
 * ("know", DiscoverContainerView.TYPE_LEFT) and 0 the card gone to the right ("don't know",
 * TYPE_RIGHT). A swipe past a quarter of the screen width leaves, a shorter one springs back.
 * Scroll offsets are measured from page 1 in screen widths: positive while the card moves left,
 * negative while it moves right.
 */
public class SlidingCard extends FrameLayout {

	/** The card may leave to the left only, to the right only, or both ways. */
	public static final int SLIDING_MODE_LEFT = 0;
	public static final int SLIDING_MODE_RIGHT = 1;
	public static final int SLIDING_MODE_LEFT_RIGHT = 2;

	public static final int ITEM_GONE_RIGHT = 0;
	public static final int ITEM_CENTER = 1;
	public static final int ITEM_GONE_LEFT = 2;

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	/** Largest tilt, in degrees, while the card is dragged. */
	private static final float MAX_TILT = 15;

	/**
	 * Reveal state kept for DiscoverContainerView; 0 for a new card.
	 */
	public int state = 0;

	private QuickWord data;
	private int listIndex;
	private int slidingMode = SLIDING_MODE_LEFT_RIGHT;
	private int currentItem = ITEM_CENTER;
	private int scrollState = SCROLL_STATE_IDLE;
	private OnPageChangeListener listener;
	private final int touchSlop;
	private float downX;
	private boolean dragging = false;

	public SlidingCard(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(int layoutRes) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
	}

	/**
	 * Shows the word on the content set by setContent (TextView R.id.word) and its meaning in the
	 * hidden R.id.word_commen, which the container reveals.
	 */
	public void initView(QuickWord word) {
		data = word;
		((TextView) findViewById(R.id.word)).setText(word.getWord());
		((TextView) findViewById(R.id.word_commen)).setText(word.getInterpretation());
	}

	public QuickWord getData() {
		return data;
	}

	/** Position of the card in the batch it was built with (1 = first, on top). */
	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}

	public void setSlidingMode(int slidingMode) {
		this.slidingMode = slidingMode;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Tilts the card toward the side it moves to (type is DiscoverContainerView.TYPE_LEFT or
	 * TYPE_RIGHT) by percent of MAX_TILT; at 1 (gone, or at rest, which the container passes as 1)
	 * it stands straight.
	 */
	public void tilt(float percent, int type) {
		setRotation(percent < 1 ? type * percent * MAX_TILT : 0);
	}

	/**
	 * Moves the card to page item (see the class comment); smooth animates it there. A page
	 * change calls onPageSelected at once and onPageSelectedAfterAnimation once the card is there.
	 */
	public void setCurrentItem(int item, boolean smooth) {
		final int prev = currentItem;
		currentItem = item;
		if (prev != item && listener != null)
			listener.onPageSelected(this, prev, item);
		float target = (ITEM_CENTER - item) * screenWidth();
		if (!smooth) {
			setTranslationX(target);
			pageReached(prev);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		ValueAnimator anim = ValueAnimator.ofFloat(getTranslationX(), target);
		anim.setDuration(300);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveTo((Float) animation.getAnimatedValue());
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setScrollState(SCROLL_STATE_IDLE);
				pageReached(prev);
			}
		});
		anim.start();
	}

	private void pageReached(int prev) {
		if (prev != currentItem && listener != null)
			listener.onPageSelectedAfterAnimation(this, prev, currentItem);
	}

	private int screenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	private void moveTo(float x) {
		setTranslationX(x);
		if (listener != null)
			listener.onPageScrolled(this, ITEM_CENTER, -x / screenWidth(), (int) -x);
	}

	private void setScrollState(int newState) {
		if (newState != scrollState) {
			scrollState = newState;
			if (listener != null)
				listener.onPageScrollStateChanged(this, newState);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getRawX();
			dragging = false;
		}
		// Takes the touch from the content once it turns into a horizontal drag.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (currentItem != ITEM_CENTER || scrollState == SCROLL_STATE_SETTLING)
			return false;
		// Raw coordinates, as the card itself moves under the finger.
		float dx = ev.getRawX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(dx) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			if (dragging) {
				if ((dx < 0 && slidingMode == SLIDING_MODE_RIGHT) || (dx > 0 && slidingMode == SLIDING_MODE_LEFT))
					dx = 0;
				moveTo(dx);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP)
					performClick();
				return true;
			}
			dragging = false;
			float x = getTranslationX();
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(x) > screenWidth() / 4f)
				setCurrentItem(x < 0 ? ITEM_GONE_LEFT : ITEM_GONE_RIGHT, true);
			else
				setCurrentItem(ITEM_CENTER, true);
			return true;
		}
		return false;
	}

	/**
	 * Page callbacks, in the manner of a ViewPager's, each with the card they come from.
	 */
	public interface OnPageChangeListener {
		void onPageScrolled(SlidingCard card, int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(SlidingCard card, int prevPosition, int curPosition);

		void onPageSelectedAfterAnimation(SlidingCard card, int prevPosition, int curPosition);

		void onPageScrollStateChanged(SlidingCard card, int state);
	}
}
