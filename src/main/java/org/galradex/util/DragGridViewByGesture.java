/*
 * A GridView whose items can be dragged to reorder them. Every touch goes first to a
 * GestureDetector. A long press, or a plain down when alwaysDrag is set, calls startMove: it
 * snapshots the touched item into a bitmap, shows it in an overlay ImageView added to the parent,
 * and switches to DRAG mode. Scroll events then move the overlay and ask the DragAdapter to move
 * data each time the finger enters a new valid cell. UP or CANCEL hides the overlay and returns to
 * COMMON. Reordering, hiding the dragged cell, tap handling and edge scrolling are all left to the
 * DragAdapter. The parent must give the overlay FrameLayout.LayoutParams.
 */
package org.galradex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import org.galradex.R;

/**
 * 自定义GridView类
 * 实现可以拖动的GridView
 * 需要长按一定时间紧接着滑动以拖动;
 */
public class DragGridViewByGesture extends GridView {
	
	

	/**
	 * When true, a drag starts on touch down; when false, a drag starts only after a long press.
	 */
	private boolean alwaysDrag = false;
	
	/**
	 * COMMON lets GridView handle touches normally; DRAG routes moves to the overlay and to
	 * reordering.
	 */
	public enum Mode {
		COMMON,
		DRAG
	}
	
	class MyGestureListener implements GestureDetector.OnGestureListener {
		
		float lastX;
		float lastY;
		
		/**
		 * Returning true makes onTouchEvent treat the down as consumed, so GridView itself does
		 * not receive it.
		 */
		public boolean onDown(MotionEvent e) {
			if (alwaysDrag) startMove(e.getX(), e.getY());
			return true;
		}

		/**
		 * Returning false lets onTouchEvent hand flings to GridView in COMMON mode.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
			if (!alwaysDrag) startMove(e.getX(), e.getY());
		}

		/**
		 * Outside DRAG this returns false, so onTouchEvent forwards the move to GridView for
		 * normal scrolling.
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean res = true;
			if (touchMode != Mode.DRAG) res = false;
			else {
				handleMove(e2.getX(), e2.getY());
			}
			return res;
		}
		public void onShowPress(MotionEvent e) {
		}

		/**
		 * A tap that lands on no item yields -1 and is not reported to the adapter.
		 */
		public boolean onSingleTapUp(MotionEvent e) {
			int tempPosition;
			if ((tempPosition = getPointPosition(e.getX(), e.getY())) >= 0 && mDragAdapter != null) {
				return mDragAdapter.onItemClick(tempPosition);
			}
			return false;
		}
	}
	
	
	private Mode touchMode = Mode.COMMON;
	/**
	 * 前一事件的触屏对应的Item索引
	 */
	private int mLastIndex;
	/**
	 * 当前事件触屏对应的Item索引
	 */
	private int mNowIndex;
	/**
	 * 点击屏幕的索引
	 */
	private int mDownIndex;
	/**
	 * 上次事件的X横坐标
	 */
	float mLastX;
	/**
	 * 按下时的XY坐标及上次事件的Y坐标.
	 */
	float mDownX,mDownY,mLastY;
	float tlastX;
	float tlastY;
	long mDownTime;
	/**
	 * 双击的最大时长间隔.
	 * */
	final static long DOUBLE_CLICK_MAX_INTERVAL = 500;
	/**
	 * 触屏离开移动位置范围，点击move，up事件都小于此范围，即判断为一个点的点击。
	 */
	final static int MOVE_SENSITIVITY = 5;
	
	/**
	 * 移动动画类
	 */
	private ImageView mDragImgView;
	/**
	 * 移动的图形
	 */
	private Bitmap mDragBmp;
	
	private GestureDetector.OnGestureListener mOnGestureListener = new MyGestureListener();
	/**
	 * Field initializers run after the superclass constructor, so getContext() is already valid
	 * here.
	 */
	private GestureDetector mGestureDetector = 
		new GestureDetector(getContext(), mOnGestureListener);
	
	/**
	 * 拖动项目适配器重建接口
	 * 将对应拖动后的项目排序定义交给开发者处理！
	 */
	public interface DragAdapter {
		/**
		 * position索引对应的项目是拖动无效项
		 * @param position
		 * @return
		 */
		boolean isInvalid(int position);

		/**
		 * 适配器完全交付开发者处理
		 * 因为本适配器界面数据并不一定是绑定数据对象
		 * @param fromIndex 原索引
		 * @param toIndex   新索引
		 */
		void changeLocation(int fromIndex,int toIndex);
		/**
		 * 开始拖拽。为适配器和Activity制作入口
		 * */
		void onStartMove();
		/**
		 * 兼容点击事件
		 * */
		boolean onItemClick(int index);
		void gridScroll(boolean flag);
		/**
		 * 开始拖动时，隐藏某项；开始拖动时，刷新某项；结束拖动时，刷新某项。
		 * @param dragView 拖拽项目ITEM
		 * @param index 索引
		 * */
		void updateItem(View dragView,int index);
	}
	
	/**
	 * Drag组件的适配器接口定义.
	 * 将对应拖动后的项目排序定义交给开发者处理！
	 */
	public static abstract class DragGridAdapter extends BaseAdapter {
		/**
		 * position索引对应的项目是拖动无效项
		 * @param position
		 * @return
		 */
		public abstract boolean isInvalid(int position);

		/**
		 * 本方法负责数据模型用
		 * @param fromIndex 原索引
		 * @param toIndex   新索引
		 */
		public abstract void changeLocation(int fromIndex,int toIndex);
		
		/**
		 * 取消拖动时，刷新对应Item，如果渲染时有区分对待的部分.开始拖动时，隐藏某项.
		 * @param view 视图缓存,如果需要复原时，取消拖动影响。
		 * @param index 索引
		 */
		public abstract void updateItem(View view,int index);
	}
	
	/**
	 * Only the XML inflation constructor is provided.
	 */
	public DragGridViewByGesture(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置拖拽项目的触屏模式的变化
	 * @param mode
	 */
	public void setTouchMode(Mode mode){
		this.touchMode = mode;
	}
	
	public Mode getTouchMode(){
		return this.touchMode;
	}

	/**
	 * 交换适配器中由fromIndex对应的模型数据和toIndex对应的模型数据.
	 * @param fromIndex
	 * @param toIndex
	 */
	private void changeLocation(int fromIndex, int toIndex) {
		mDragAdapter.changeLocation(fromIndex, toIndex);
	}
	
	public DragAdapter mDragAdapter;

	/**
	 * 拖拽视窗缓存视图对象，做拖拽过程中的视图对象复制操作.
	 * @param index 缓存的索引值，随着移动，索引值才改变时，一切从头开始。
	 * @param resView 资源视图，从resView中复制出缓存视图。
	 */
	private void createAndShowCacheImg(int index,View resView) {
		// A scale of 1 keeps the overlay the same size as the item; a larger scale would grow it
		// around the item's centre.
		float scale = 1;
		float tw,th;
		tw = resView.getWidth() * scale;
		th = resView.getHeight() * scale;
		// A fresh bitmap the size of the item is drawn on each drag start.
		mDragBmp = Bitmap.createBitmap(resView.getWidth(), resView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mDragBmp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		resView.draw(canvas);
		// The overlay is created once, appended to the parent, and reused for later drags.
		if(null == mDragImgView){
			mDragImgView = new ImageView(getContext());
			mDragImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((ViewGroup)this.getParent()).addView(mDragImgView);
		}
		mDragImgView.setImageBitmap(mDragBmp);
		FrameLayout.LayoutParams tempLp = (FrameLayout.LayoutParams) mDragImgView.getLayoutParams();
		
		float cx,cy;
		// The centre is in grid coordinates; adding getLeft/getTop converts it to parent
		// coordinates. For example, an item with left 100 and width 200 gives cx 200 and a left
		// margin of getLeft()+100.
		cx = resView.getLeft() + resView.getWidth() * 1f / 2;
		cy = resView.getTop() + resView.getHeight() * 1f / 2;
		
		// 缓存视图以原项目中心为中心显示
		tempLp.leftMargin = getLeft() + (int) (cx - tw / 2);
		tempLp.topMargin = getTop() + (int) (cy - th / 2);
		tempLp.width = (int)tw;
		tempLp.height = (int) th;
		
		mDragImgView.setLayoutParams(tempLp);
		mDragImgView.setVisibility(View.VISIBLE);

		//设置动画
		Animation shake = AnimationUtils.loadAnimation(getContext(),
				R.anim.shake);// 加载动画资源文件
		mDragImgView.startAnimation(shake); // 开始动画
	}

	/**
	 * 隐藏拖动视图.
	 *
	 */
	private void hiddenCacheImg(View targetView) {
		// The overlay is hidden and its animation cleared, but it stays attached to the parent for
		// reuse.
		if (null != mDragImgView) {
			mDragImgView.setAnimation(null);
			mDragImgView.setVisibility(INVISIBLE);
		}
		if (null != mDragBmp && !mDragBmp.isRecycled()) {
		}
	}
	
	/**
	 * 移动当前对应的拖动视图.
	 * @param moveX X轴偏移量
	 * @param moveY Y轴偏移量
	 */
	private void moveCacheImg(float moveX, float moveY) {
		FrameLayout.LayoutParams tempLp = (FrameLayout.LayoutParams) mDragImgView.getLayoutParams();
		
		// Adding 0.5 before the int cast rounds positive deltas: 10 + 3.6 + 0.5 gives 14, while 10
		// + 3.4 + 0.5 gives 13.
		tempLp.leftMargin = (int)(tempLp.leftMargin+moveX+0.5);
		tempLp.topMargin = (int)(tempLp.topMargin+moveY+0.5);
		
		mDragImgView.setLayoutParams(tempLp);
		
		HandleScroll(tempLp);
	}

	/**
	 * 当前缓存视图显示范围超出GridView，GridView自动滚动；
	 * @param tempLp
	 */
	private void HandleScroll(FrameLayout.LayoutParams tempLp) {
		// If the overlay's bottom passes the parent's height, the adapter is asked to scroll one
		// way (true); if its top goes above 0, the other way (false). For example, a top of 900
		// and height of 200 in a 1000-high parent gives 1100 > 1000, so true.
		int end = tempLp.topMargin + tempLp.height;
		int view_end = ((ViewGroup) mDragImgView.getParent()).getHeight();
		if(end > view_end){
			mDragAdapter.gridScroll(true);
		}else if(tempLp.topMargin < 0){
			mDragAdapter.gridScroll(false);
		}
	}
	
	/**
	 * Returns -1 (INVALID_POSITION) when the point lies over no item.
	 */
	private int getPointPosition(float px,float py){
		return super.pointToPosition((int)px, (int)py);
	}

	private View getPointView(int position){
		// Child views are indexed from the first visible position, so this returns null for an
		// item scrolled off screen.
		View view = this.getChildAt(position - this.getFirstVisiblePosition());
		return view;
	}

	/**
	 * Holds the dragged item's index during a drag and -1 otherwise; it is public so the adapter
	 * can read it when rendering.
	 */
	public int invisiableIndex = -1;
	
	private View dragFromView;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = true;
		boolean isGestureHandle = mGestureDetector.onTouchEvent(ev);
		// UP in DRAG mode always enters this branch, even if the detector consumed it, so a drag
		// is always ended. Other unconsumed DRAG events return false.
		if(!isGestureHandle || touchMode == Mode.DRAG && ev.getAction() == MotionEvent.ACTION_UP){
			if (touchMode == Mode.DRAG) {
				if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
					return handleUp(ev.getX(),ev.getY());
				}else if(ev.getAction() == MotionEvent.ACTION_MOVE){
					return handleMove(ev.getX(),ev.getY());
                }
			}
			res = touchMode == Mode.COMMON ? super.onTouchEvent(ev) : false;
		}
		return res;
	}
	
	private boolean handleMove(float x, float y) {
		boolean res;
		// If the drag began on an invalid item, moves are ignored and false is returned.
		if (res = !mDragAdapter.isInvalid(mDownIndex)) {
			mNowIndex = getPointPosition(x,y);
			
			float moveX = x - mLastX;
			float moveY = y - mLastY;
			moveCacheImg(moveX,moveY);
			
			// Over an invalid cell only the coordinates advance, so mLastIndex stays on the last
			// valid cell.
			if (mDragAdapter.isInvalid(mNowIndex)) {
				mLastX = x;
				mLastY = y;
			} else {
				// changeLocation is called once per newly entered cell, from the previous cell to
				// the new one. Dragging from 2 across 3 to 4 calls (2,3) and then (3,4).
				if (mNowIndex != mLastIndex) {
					changeLocation(mLastIndex,mNowIndex);
				}
				mLastX = x;
				mLastY = y;
				mLastIndex = mNowIndex;
			}
		}
		return res;
	}
	
	private boolean handleUp(float x, float y){
		View targetView = getPointView(mLastIndex);
		hiddenCacheImg(targetView);
		
		invisiableIndex = -1;
		// invisiableIndex is cleared before updateItem so that the adapter redraws the dropped
		// item as visible.
		mDragAdapter.updateItem(targetView,mLastIndex);
		touchMode = Mode.COMMON;
		return true;
	}
	
	//开始移动，重建缓存显示视图
	private boolean startMove(float x,float y){
		boolean res = true;
		mDownX = x;
		mDownY = y;
		mDownIndex = getPointPosition(mDownX,mDownY);
		// An invalid start item leaves the mode as COMMON, so no drag begins.
		if (res = !mDragAdapter.isInvalid(mDownIndex)) {
			touchMode = Mode.DRAG;
			dragFromView = getPointView(mDownIndex);
			createAndShowCacheImg(mDownIndex,dragFromView);
			
			// Set before updateItem so that the adapter can hide the cell being dragged.
			invisiableIndex = mDownIndex;
			
			mDragAdapter.updateItem(dragFromView,mDownIndex);
			if (mDragAdapter != null) mDragAdapter.onStartMove();
			
			// The last point is reset to the down point, so the first move's delta is measured
			// from here.
			mLastX = x;
			mLastY = y;
			mLastIndex = mDownIndex;
		}
		return res;
	}
	
	public void setAlwaysDrag(boolean alwaysDrag){
		this.alwaysDrag = alwaysDrag;
	}

	/**
	 * Must be set before any touch reaches startMove or handleMove, since both call the adapter
	 * directly.
	 */
	public void setDragAdapter(DragAdapter dragAdapter) {
		this.mDragAdapter = dragAdapter;
	}
}
