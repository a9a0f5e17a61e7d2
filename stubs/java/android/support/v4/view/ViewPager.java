/*
 * Stand-in for the Android support library v4 class android.support.v4.view.ViewPager.
 * Pages from a PagerAdapter sit side by side, one pager width each; the pager scrolls to show
 * exactly one of them, keeps the pages within the offscreen limit of the current one made, and
 * lets the user swipe horizontally between them.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter pages are kept as ItemInfo entries sorted by position: populate makes and drops them,
 * and onLayout places each one at its position times the client width. Scrolling may be direct,
 * settled by the Scroller in posted animation steps, or dragged, and each kind reports through
 * pageScrolled to the listeners. Unlike the library class, every page here is one full client
 * width, so the adapter's page width, page margins and page transformers play no part.
 */
public class ViewPager extends ViewGroup {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	private static final int DEFAULT_OFFSCREEN_PAGES = 1;
	private static final int MAX_SETTLE_DURATION = 600; // ms
	private static final int MIN_DISTANCE_FOR_FLING = 25; // dips
	private static final int INVALID_POINTER = -1;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	static class ItemInfo {
		Object object;
		int position;
	}

	private static final Comparator<ItemInfo> COMPARATOR = new Comparator<ItemInfo>() {
		@Override
		public int compare(ItemInfo lhs, ItemInfo rhs) {
			return lhs.position - rhs.position;
		}
	};

	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private PagerAdapter mAdapter;
	private int mCurItem;
	private int mOffscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;
	private PagerObserver mObserver;
	private OnPageChangeListener mOnPageChangeListener;
	private List<OnPageChangeListener> mOnPageChangeListeners;

	private boolean mFirstLayout = true;
	private boolean mInLayout;
	private int mScrollState = SCROLL_STATE_IDLE;
	private Scroller mScroller;
	private final Runnable mSettleRunnable = new Runnable() {
		@Override
		public void run() {
			settleStep();
		}
	};

	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private float mLastMotionX;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private int mActivePointerId = INVALID_POINTER;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mFlingDistance;

	public ViewPager(Context context) {
		super(context);
		initViewPager();
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewPager();
	}

	private void initViewPager() {
		// The pager draws nothing of its own here, so unlike the library class it shows no
		// overscroll glow at the ends and no page margin drawable.
		setWillNotDraw(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		// No key handling follows, so arrow keys do not turn pages here as they do in the library
		// class.
		setFocusable(true);
		final Context context = getContext();
		mScroller = new Scroller(context, new DecelerateInterpolator());
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		final float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = configuration.getScaledPagingTouchSlop();
		mMinimumVelocity = (int) (400 * density);
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
			mAdapter.startUpdate(this);
			for (int i = 0; i < mItems.size(); i++) {
				final ItemInfo ii = mItems.get(i);
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
			removeAllViews();
			mCurItem = 0;
			stopSettling();
			scrollTo(0, 0);
		}

		// The stub saves and restores no instance state, so unlike the library class a recreated
		// pager starts again at page 0 instead of the saved page.
		mAdapter = adapter;
		if (mAdapter != null) {
			if (mObserver == null) {
				mObserver = new PagerObserver();
			}
			mAdapter.registerDataSetObserver(mObserver);
			final boolean wasFirstLayout = mFirstLayout;
			mFirstLayout = true;
			if (!wasFirstLayout) {
				populate();
			}
			requestLayout();
		}
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		if (mOnPageChangeListeners == null) {
			mOnPageChangeListeners = new ArrayList<OnPageChangeListener>();
		}
		mOnPageChangeListeners.add(listener);
	}

	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		if (mOnPageChangeListeners != null) {
			mOnPageChangeListeners.remove(listener);
		}
	}

	public void setCurrentItem(int item) {
		setCurrentItemInternal(item, !mFirstLayout, false, 0);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll, false, 0);
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public int getOffscreenPageLimit() {
		return mOffscreenPageLimit;
	}

	public void setOffscreenPageLimit(int limit) {
		if (limit < DEFAULT_OFFSCREEN_PAGES) {
			limit = DEFAULT_OFFSCREEN_PAGES;
		}
		if (limit != mOffscreenPageLimit) {
			mOffscreenPageLimit = limit;
			populate();
		}
	}

	private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		if (!always && mCurItem == item && mItems.size() != 0) {
			return;
		}
		if (item < 0) {
			item = 0;
		} else if (item >= mAdapter.getCount()) {
			item = mAdapter.getCount() - 1;
		}
		final boolean dispatchSelected = mCurItem != item;
		if (mFirstLayout) {
			// Not laid out yet: the pages are made on the coming measure pass.
			mCurItem = item;
			if (dispatchSelected) {
				dispatchOnPageSelected(item);
			}
			requestLayout();
		} else {
			mCurItem = item;
			populate();
			scrollToItem(item, smoothScroll, velocity, dispatchSelected);
		}
	}

	private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
		final int destX = getClientWidth() * item;
		if (smoothScroll) {
			smoothScrollTo(destX, velocity);
			if (dispatchSelected) {
				dispatchOnPageSelected(item);
			}
		} else {
			if (dispatchSelected) {
				dispatchOnPageSelected(item);
			}
			stopSettling();
			scrollTo(destX, 0);
			pageScrolled(destX);
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	private void smoothScrollTo(int x, int velocity) {
		final int sx = getScrollX();
		final int dx = x - sx;
		if (dx == 0) {
			stopSettling();
			pageScrolled(x);
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		final int width = Math.max(1, getClientWidth());
		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
		} else {
			duration = (int) (((float) Math.abs(dx) / width + 1) * 100);
		}
		duration = Math.min(duration, MAX_SETTLE_DURATION);
		mScroller.startScroll(sx, 0, dx, 0, duration);
		removeCallbacks(mSettleRunnable);
		postOnAnimation(mSettleRunnable);
	}

	private void settleStep() {
		if (mScroller.isFinished()) {
			return;
		}
		mScroller.computeScrollOffset();
		final int x = mScroller.getCurrX();
		scrollTo(x, 0);
		pageScrolled(x);
		if (mScroller.isFinished()) {
			setScrollState(SCROLL_STATE_IDLE);
		} else {
			postOnAnimation(mSettleRunnable);
		}
	}

	private void stopSettling() {
		removeCallbacks(mSettleRunnable);
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	private void setScrollState(int newState) {
		if (mScrollState == newState) {
			return;
		}
		mScrollState = newState;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(newState);
		}
		if (mOnPageChangeListeners != null) {
			for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
				mOnPageChangeListeners.get(i).onPageScrollStateChanged(newState);
			}
		}
	}

	private void dispatchOnPageSelected(int position) {
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(position);
		}
		if (mOnPageChangeListeners != null) {
			for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
				mOnPageChangeListeners.get(i).onPageSelected(position);
			}
		}
	}

	private void pageScrolled(int xpos) {
		final int width = getClientWidth();
		if (width <= 0) {
			return;
		}
		final int position = xpos / width;
		final int offsetPixels = xpos - position * width;
		final float offset = (float) offsetPixels / width;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrolled(position, offset, offsetPixels);
		}
		if (mOnPageChangeListeners != null) {
			for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
				mOnPageChangeListeners.get(i).onPageScrolled(position, offset, offsetPixels);
			}
		}
	}

	private int getClientWidth() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	private ItemInfo infoForPosition(int position) {
		for (int i = 0; i < mItems.size(); i++) {
			final ItemInfo ii = mItems.get(i);
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (int i = 0; i < mItems.size(); i++) {
			final ItemInfo ii = mItems.get(i);
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	/**
	 * Makes the pages within the offscreen limit of the current one, drops the others, and tells
	 * the adapter which page is the primary one.
	 */
	void populate() {
		// The library class throws IllegalStateException when the adapter's count has changed
		// without notifyDataSetChanged; this stub simply takes the new count.
		if (mAdapter == null) {
			return;
		}
		// Pages are made only once the pager is in a window, after its view state is restored.
		if (getWindowToken() == null) {
			return;
		}
		final int count = mAdapter.getCount();
		mAdapter.startUpdate(this);
		final int start = Math.max(0, mCurItem - mOffscreenPageLimit);
		final int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			final ItemInfo ii = mItems.get(i);
			if (ii.position < start || ii.position > end) {
				mItems.remove(i);
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int pos = start; pos <= end; pos++) {
			if (infoForPosition(pos) == null) {
				final ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = mAdapter.instantiateItem(this, pos);
				mItems.add(ii);
			}
		}
		Collections.sort(mItems, COMPARATOR);
		final ItemInfo curItem = infoForPosition(mCurItem);
		mAdapter.setPrimaryItem(this, mCurItem, curItem != null ? curItem.object : null);
		mAdapter.finishUpdate(this);
	}

	void dataSetChanged() {
		final int adapterCount = mAdapter.getCount();
		int newCurrItem = mCurItem;
		boolean isUpdating = false;
		for (int i = 0; i < mItems.size(); i++) {
			final ItemInfo ii = mItems.get(i);
			final int newPos = mAdapter.getItemPosition(ii.object);
			if (newPos == PagerAdapter.POSITION_UNCHANGED) {
				continue;
			}
			if (newPos == PagerAdapter.POSITION_NONE) {
				mItems.remove(i);
				i--;
				if (!isUpdating) {
					mAdapter.startUpdate(this);
					isUpdating = true;
				}
				mAdapter.destroyItem(this, ii.position, ii.object);
				if (mCurItem == ii.position) {
					newCurrItem = Math.max(0, Math.min(mCurItem, adapterCount - 1));
				}
				continue;
			}
			if (ii.position != newPos) {
				if (ii.position == mCurItem) {
					newCurrItem = newPos;
				}
				ii.position = newPos;
			}
		}
		if (isUpdating) {
			mAdapter.finishUpdate(this);
		}
		Collections.sort(mItems, COMPARATOR);
		if (adapterCount > 0) {
			setCurrentItemInternal(Math.min(newCurrItem, adapterCount - 1), false, true, 0);
		}
		requestLayout();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Pages arrive while the pager is measuring; adding them must not ask for another layout.
		if (mInLayout) {
			addViewInLayout(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mFirstLayout = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopSettling();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		final int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		final int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

		mInLayout = true;
		populate();
		mInLayout = false;

		final int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
		final int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
		// Every child that is not gone, page or not, is measured to the full client size, whereas
		// the library class sizes decor views by their own layout params.
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(widthSpec, heightSpec);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			stopSettling();
			scrollTo(mCurItem * getClientWidth(), 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = getClientWidth();
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final ItemInfo ii = infoForChild(child);
			if (ii == null) {
				// Not a page of the adapter: it gets no place on screen.
				continue;
			}
			final int childLeft = paddingLeft + ii.position * width;
			child.layout(childLeft, paddingTop, childLeft + child.getMeasuredWidth(),
					paddingTop + child.getMeasuredHeight());
		}
		if (mFirstLayout) {
			scrollToItem(mCurItem, false, 0, false);
		}
		mFirstLayout = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			resetTouch();
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN) {
			if (mIsBeingDragged) {
				return true;
			}
			if (mIsUnableToDrag) {
				return false;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = mInitialMotionX = ev.getX();
			mInitialMotionY = ev.getY();
			mActivePointerId = ev.getPointerId(0);
			mIsUnableToDrag = false;
			if (mScrollState == SCROLL_STATE_SETTLING) {
				// Catch the page that is still settling.
				stopSettling();
				startDrag();
			} else {
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = ev.findPointerIndex(mActivePointerId);
			if (pointerIndex < 0) {
				break;
			}
			final float x = ev.getX(pointerIndex);
			final float dx = x - mLastMotionX;
			final float xDiff = Math.abs(dx);
			final float y = ev.getY(pointerIndex);
			final float yDiff = Math.abs(y - mInitialMotionY);
			if (dx != 0 && canScroll(this, false, (int) dx, (int) x, (int) y)) {
				// A child that scrolls sideways itself gets the gesture.
				mLastMotionX = x;
				mIsUnableToDrag = true;
				return false;
			}
			if (xDiff > mTouchSlop && xDiff * 0.5f > yDiff) {
				startDrag();
				mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
			} else if (yDiff > mTouchSlop) {
				mIsUnableToDrag = true;
			}
			if (mIsBeingDragged) {
				performDrag(x);
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopSettling();
			mLastMotionX = mInitialMotionX = ev.getX();
			mInitialMotionY = ev.getY();
			mActivePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = ev.findPointerIndex(mActivePointerId);
			if (pointerIndex < 0) {
				break;
			}
			final float x = ev.getX(pointerIndex);
			if (!mIsBeingDragged) {
				final float xDiff = Math.abs(x - mLastMotionX);
				final float yDiff = Math.abs(ev.getY(pointerIndex) - mInitialMotionY);
				if (xDiff > mTouchSlop && xDiff > yDiff) {
					startDrag();
					mLastMotionX = x - mInitialMotionX > 0 ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
				}
			}
			if (mIsBeingDragged) {
				performDrag(x);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				final int initialVelocity = (int) mVelocityTracker.getXVelocity(mActivePointerId);
				final int width = Math.max(1, getClientWidth());
				final int scrollX = getScrollX();
				final int currentPage = scrollX / width;
				final float pageOffset = (float) (scrollX - currentPage * width) / width;
				final int pointerIndex = ev.findPointerIndex(mActivePointerId);
				final float x = pointerIndex >= 0 ? ev.getX(pointerIndex) : mLastMotionX;
				final int totalDelta = (int) (x - mInitialMotionX);
				final int nextPage = determineTargetPage(currentPage, pageOffset, initialVelocity, totalDelta);
				setCurrentItemInternal(nextPage, true, true, initialVelocity);
			}
			resetTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				scrollToItem(mCurItem, true, 0, false);
			}
			resetTouch();
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			final int index = ev.getActionIndex();
			mLastMotionX = ev.getX(index);
			mActivePointerId = ev.getPointerId(index);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			final int index = ev.findPointerIndex(mActivePointerId);
			if (index >= 0) {
				mLastMotionX = ev.getX(index);
			}
			break;
		}
		return true;
	}

	private void startDrag() {
		mIsBeingDragged = true;
		final ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	private void performDrag(float x) {
		final float deltaX = mLastMotionX - x;
		mLastMotionX = x;
		final int width = getClientWidth();
		float scrollX = getScrollX() + deltaX;
		float leftBound = 0;
		float rightBound = 0;
		if (!mItems.isEmpty()) {
			leftBound = width * mItems.get(0).position;
			rightBound = width * mItems.get(mItems.size() - 1).position;
		}
		// Dragging stops hard at the first and last made pages; the library class also shows its
		// overscroll edge effect there.
		if (scrollX < leftBound) {
			scrollX = leftBound;
		} else if (scrollX > rightBound) {
			scrollX = rightBound;
		}
		// Keep the fraction lost to the int scroll for the next move.
		mLastMotionX += scrollX - (int) scrollX;
		scrollTo((int) scrollX, getScrollY());
		pageScrolled((int) scrollX);
	}

	private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
		int targetPage;
		if (Math.abs(deltaX) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
			targetPage = velocity > 0 ? currentPage : currentPage + 1;
		} else {
			// Without a fling, the stub turns the page once half of it has passed. The library
			// class adds 0.4 or 0.6 by the drag's direction, which in both directions asks for six
			// tenths of a page. For example, a forward drag released at offset 0.55 goes to the
			// next page here but stays put in the library class.
			targetPage = currentPage + (pageOffset >= 0.5f ? 1 : 0);
		}
		if (!mItems.isEmpty()) {
			final int first = mItems.get(0).position;
			final int last = mItems.get(mItems.size() - 1).position;
			targetPage = Math.max(first, Math.min(targetPage, last));
		}
		return targetPage;
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = ev.getActionIndex();
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == mActivePointerId) {
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mLastMotionX = ev.getX(newPointerIndex);
			mActivePointerId = ev.getPointerId(newPointerIndex);
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
			}
		}
	}

	private void resetTouch() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		mActivePointerId = INVALID_POINTER;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Whether a view under (x, y) inside v can itself scroll sideways by dx.
	 */
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) v;
			final int scrollX = v.getScrollX();
			final int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		return checkV && v.canScrollHorizontally(-dx);
	}

	private class PagerObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			dataSetChanged();
		}

		@Override
		public void onInvalidated() {
			dataSetChanged();
		}
	}
}
