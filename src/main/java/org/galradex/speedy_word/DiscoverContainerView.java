/*
 * Shows review words as a stack of SlidingCard views fed from a queue of QuickWord items, and
 * reports each card that leaves the stack to a ContainerInterface listener. initCardView deals up
 * to four cards. After a card leaves, either by a swipe (onPageSelectedAfterAnimation) or by a
 * button-driven animation (selectNextPage), one more word is polled into the bottom of the stack.
 * operatType carries the last direction, from scrolling or from the button, into onOperat. The
 * queue is shared with whoever calls setDataList, so words added there later are dealt as cards
 * leave.
 */
package org.galradex.speedy_word;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.galradex.R;

public class DiscoverContainerView extends RelativeLayout implements SlidingCard.OnPageChangeListener {

	public static int TYPE_RIGHT = 1;// 右滑
	public static int TYPE_LEFT = -1;// 左滑，顶上的cardview滑出去

	/**
	 * Words not yet dealt as cards. setDataList replaces this reference, so the caller's queue and
	 * this view poll and add to the same object.
	 */
	private ConcurrentLinkedQueue<QuickWord> dataList = new ConcurrentLinkedQueue<QuickWord>();

	private Activity activity;

	/**
	 * Defaults to right. onPageScrolled keeps the previous direction when the offset is zero, and
	 * selectNextPage sets it before animating.
	 */
	private int operatType = TYPE_RIGHT;// 当前卡片的滑动方向
	private ContainerInterface containerInterface;

	/**
	 * Card chosen by selectNextPage, kept so the animation end removes and reports that card
	 * rather than whatever is on top by then.
	 */
	private SlidingCard currentSlidingCard;
	public DiscoverContainerView(Context context) {
		super(context);
	}

	public DiscoverContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inserts at index 0, the bottom of the drawing order, so a new card goes under those already
	 * shown and the last child stays the top card.
	 */
	private void addToView(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		super.addView(view, 0, params);
	}

	/**
	 * Same placement as addToView; the refill after a card leaves uses this to slide the
	 * replacement under the stack.
	 */
	@Override
	public void addView(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		super.addView(view, 0, params);
	}

	public void initCardView(Activity activity) {
		this.activity = activity;
		QuickWord word = null;
		if (dataList != null && dataList.size() > 0) {
			// Takes up to four words (i runs 1 to 4). The first card polled ends as the last
			// child, on top, because each later one is inserted below it. With two words queued,
			// two cards are added and the remaining passes get null from poll.
			for (int i = 1; i < 5; i++) {
				word = dataList.poll();
				if (word != null) {
					SlidingCard mSlidingCard = new SlidingCard(this.activity);
					mSlidingCard.setContent(R.layout.quick_word_card);
					mSlidingCard.initView(word);
					mSlidingCard.setListIndex(i);
					mSlidingCard.setSlidingMode(2);
					mSlidingCard.setCurrentItem(1, false);
					mSlidingCard.setOnPageChangeListener(this);
					addToView(mSlidingCard);
				}
			}
		}
	}

	/**
	 * The top card is the last child, the one drawn last; returns null when the stack is empty.
	 */
	public SlidingCard getCurrentView() {
		return getChildCount() > 0 ? (SlidingCard) getChildAt(getChildCount() - 1) : null;
	}

	@Override
	public void onPageScrolled(SlidingCard mSlidingCard, int position, float positionOffset, int positionOffsetPixels) {
		// A positive offset counts as a left move and a negative one as a right move; zero keeps
		// the earlier direction.
		if (positionOffset > 0) {
			operatType = TYPE_LEFT;
		} else if (positionOffset < 0) {
			operatType = TYPE_RIGHT;
		}
		// A zero offset is passed on as 1, so tilt never receives 0.
		if (positionOffset == 0)
			positionOffset = 1;
		if (mSlidingCard != null)
			mSlidingCard.tilt(Math.abs(positionOffset), operatType);
		if (Math.abs(positionOffsetPixels) != 0) {
			for (int i = (getChildCount() - 2); i > 0; i--) {
				SlidingCard mCard = (SlidingCard) getChildAt(i);

			}
		}
	}

	@Override
	public void onPageSelectedAfterAnimation(SlidingCard mSlidingCard, int prevPosition, int curPosition) {

		if (activity != null) {
			// Drops the top card, the one just swiped away.
			removeViewAt(getChildCount() - 1);
			// When the stack has emptied but words remain, a fresh deal of up to four replaces the
			// single refill, and this branch makes no listener call.
			if (getChildCount() == 0 && dataList.size() > 0) {
				initCardView(activity);
			} else {
				// 从队列里取一个添加到视图
				QuickWord word = dataList.poll();
				if (word != null) {
					SlidingCard slidingCard = new SlidingCard(activity);
					slidingCard.setContent(R.layout.quick_word_card);
					slidingCard.initView(word);
					slidingCard.setSlidingMode(2);
					slidingCard.setCurrentItem(1, false);
					slidingCard.setOnPageChangeListener(this);
					addView(slidingCard);
				}
				if (containerInterface != null) {
					// 把上次的卡片点击状态告诉Activity, first, so that loadEmpty uploads it too
					containerInterface.onOperat(mSlidingCard.getData(), operatType);
					// 当卡片的数量不足3张时，要动态加载卡片
					if (dataList.size() < 3) {
						containerInterface.loadMore();
					}
					if (getChildCount() == 0) {
						// 卡片已全部移除
						containerInterface.loadEmpty();
					}
				}
				Log.e("当前的卡片颜色", "" + mSlidingCard.getData());
				Log.e("test", "onPageSelectedAfterAnimation:" + curPosition + "," + getChildCount());

			}
		}
	}
	
	/**
	 * type 1 slides the top card off to the left by the screen width; any other type takes the
	 * right path. A card must be showing, since currentSlidingCard is used without a null check.
	 */
	public void selectNextPage(int type)
	{
		  DisplayMetrics dm = new DisplayMetrics();  
		  WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);  
		  wm.getDefaultDisplay().getMetrics(dm); 
		  int mScreenWidth=dm.widthPixels;
		  TranslateAnimation animation = null;
		  currentSlidingCard = getCurrentView();
		  if(type==1)
		  {
			  operatType = TYPE_LEFT;
			  animation = new TranslateAnimation(0, -mScreenWidth, 0, 0);
			  
		  }else
		  {
			  operatType = TYPE_RIGHT;
			  TextView word_commen = (TextView) currentSlidingCard.findViewById(R.id.word_commen);
			  // On the right path, a card with state 0 and its comment still hidden is only turned
			  // over: the comment and image appear and nothing moves. A second call finds the
			  // comment visible, slides the card right and resets its state to 0.
			  if(currentSlidingCard.state==0&&word_commen.getVisibility()==View.INVISIBLE)
			  {
				  word_commen.setVisibility(View.VISIBLE);
				  currentSlidingCard.findViewById(R.id.imageview).setVisibility(View.VISIBLE);
				  return;
			  }
			  animation = new TranslateAnimation(0, mScreenWidth, 0, 0);
			  currentSlidingCard.state = 0;
		  }
			
		  animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Mirrors onPageSelectedAfterAnimation, but removes the saved card by reference
				// instead of the top child.
				if (activity != null) {
					removeView(currentSlidingCard);
					if (getChildCount() == 0 && dataList.size() > 0) {
						initCardView(activity);
					} else {
						// 从队列里取一个添加到视图
						QuickWord word = dataList.poll();
						if (word != null) {
							SlidingCard slidingCard = new SlidingCard(activity);
							slidingCard.setContent(R.layout.quick_word_card);
							slidingCard.initView(word);
							slidingCard.setSlidingMode(2);
							slidingCard.setCurrentItem(1, false);
							slidingCard.setOnPageChangeListener(DiscoverContainerView.this);
							addView(slidingCard);
						}
						if (containerInterface != null) {
							// 把上次的卡片点击状态告诉Activity, first, so that loadEmpty uploads it too
							containerInterface.onOperat(currentSlidingCard.getData(), operatType);
							// 当卡片的数量不足3张时，要动态加载卡片
							if (dataList.size() < 3) {
								containerInterface.loadMore();
							}
							if (getChildCount() == 0) {
								// 卡片已全部移除
								containerInterface.loadEmpty();
							}
						}
					}
				}
			}
		});
	  // Lasts 300 ms; the activity re-enables its buttons only after 600 ms, so a second press
	  // cannot start during this animation.
	  animation.setDuration(300);
	  currentSlidingCard.startAnimation(animation);
	}

	@Override
	public void onPageSelected(SlidingCard mSlidingCard, int prevPosition, int curPosition) {
		Log.e("test", "onPageSelected:" + curPosition);
	}

	@Override
	public void onPageScrollStateChanged(SlidingCard mSlidingCard, int state) {
		Log.e("test", "state change:" + state);
	}

	public interface ContainerInterface {
		/**
		 * position receives TYPE_LEFT or TYPE_RIGHT, the direction in which the card left.
		 */
		public void onOperat(QuickWord word, int position);

		public void loadEmpty();

		public void loadMore();
	}

	public ConcurrentLinkedQueue<QuickWord> getDataList() {
		return dataList;
	}

	public void setDataList(ConcurrentLinkedQueue<QuickWord> dataList) {
		this.dataList = dataList;
	}

	public ContainerInterface getContainerInterface() {
		return containerInterface;
	}

	public void setContainerInterface(ContainerInterface containerInterface) {
		this.containerInterface = containerInterface;
	}

}
