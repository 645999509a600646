/*
 * Lays its children out in a row, each exactly the pager's size, and shows one at a time by
 * scrolling its own content sideways. onInterceptTouchEvent watches each gesture and takes it from
 * the children once startDragIfHorizontal sees a sideways move past the slop. onTouchEvent then
 * scrolls with the finger and, on release, picks a page from fling velocity or from position.
 * setCurrentScreen either jumps or starts the Scroller, whose steps computeScroll applies on each
 * redraw. mCurrentScreen, mLastMotionX/Y and mIsDragging are shared by the intercept and touch
 * paths.
 */
package com.calletec.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, each the size of the pager, one shown at a time. While
 * mInterceptHorizontalScrolling is true, horizontal drags and flings move between pages. The
 * listener hears of each page reached by a swipe or an animated switch, once the scroll is over.
 */
public class HorizontalPager extends ViewGroup {

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	/** False leaves every touch with the children. */
	public boolean mInterceptHorizontalScrolling = true;

	/**
	 * Runs the animated page switches; computeScroll steps it, and onLayout checks it so an
	 * animation in progress is not cut short.
	 */
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private VelocityTracker mVelocityTracker;
	private OnScreenSwitchListener mOnScreenSwitchListener;
	private int mCurrentScreen;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsDragging;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public void setCurrentScreen(int screen, boolean animate) {
		// Clamped to 0..childCount-1; with no children this gives max(0, -1) = 0. The target
		// offset is page times width, so page 2 of a 480-px pager scrolls to x = 960.
		mCurrentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int target = mCurrentScreen * getWidth();
		if (animate) {
			mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 400);
			invalidate();
			// The announcement fires 400 ms later, matching the 400 ms scroll. Removing any
			// pending one first means rapid calls produce a single report of whatever page is
			// current when it runs. A jump without animation notifies no one.
			removeCallbacks(mNotifySwitch);
			postDelayed(mNotifySwitch, 400);
		} else {
			mScroller.forceFinished(true);
			scrollTo(target, 0);
		}
	}

	private final Runnable mNotifySwitch = new Runnable() {
		public void run() {
			if (mOnScreenSwitchListener != null) mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
		}
	};

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		mOnScreenSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is forced to the pager's full width and height with EXACTLY, whatever its
			// own layout params ask.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// While an animation runs, its offset is left alone. Otherwise the scroll is re-pinned to
		// the current page, which keeps that page in view after the width changes.
		if (mScroller.isFinished()) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			// Requesting another redraw keeps computeScroll being called until the Scroller
			// reports that it has finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mInterceptHorizontalScrolling) return false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				// A down that lands while a page animation is still running is taken at once,
				// letting the finger catch the moving pages.
				mIsDragging = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfHorizontal(ev);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsDragging = false;
				break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent and sends the touched child
		// a cancel.
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mInterceptHorizontalScrolling) return false;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Stopping the Scroller freezes the pages where the finger caught them.
				mScroller.forceFinished(true);
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsDragging || startDragIfHorizontal(ev)) {
					int maxScroll = (getChildCount() - 1) * getWidth();
					// The offset moves opposite to the finger and is clamped between the first and
					// last page. For example, three 480-px pages allow 0..960, and a 30-px
					// leftward move from 900 gives 930.
					int scrollX = (int) Math.max(0, Math.min(maxScroll, getScrollX() + mLastMotionX - ev.getX()));
					scrollTo(scrollX, 0);
					mLastMotionX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsDragging) {
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocity = mVelocityTracker.getXVelocity();
					// By default the chosen page is the one whose halfway point the offset has
					// passed: offset 700 in a 480-px pager gives (700 + 240) / 480 = 1. The
					// max(..., 1) avoids dividing by zero before layout.
					int screen = (getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1);
					// A fling faster than the system minimum overrides position. Positive velocity
					// (finger moving right) goes one page back from mCurrentScreen, and negative
					// velocity goes one forward, each only when that page exists.
					if (velocity > mMinimumVelocity && mCurrentScreen > 0) {
						screen = mCurrentScreen - 1;
					} else if (velocity < -mMinimumVelocity && mCurrentScreen < getChildCount() - 1) {
						screen = mCurrentScreen + 1;
					}
					setCurrentScreen(screen, true);
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				mIsDragging = false;
				// ACTION_UP falls through to here, so both ways a gesture ends release the
				// tracker; the next event obtains a new one.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		return true;
	}

	// A move past the touch slop, more sideways than up or down, starts a drag.
	private boolean startDragIfHorizontal(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mLastMotionX), dy = Math.abs(ev.getY() - mLastMotionY);
		// Resetting mLastMotionX when the drag starts keeps the slop distance already travelled
		// from being applied as a jump in the first scroll step.
		if (!mIsDragging && dx > mTouchSlop && dx > dy) {
			mIsDragging = true;
			mLastMotionX = ev.getX();
		}
		return mIsDragging;
	}
}
