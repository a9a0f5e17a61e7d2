/*
 * Stand-in for the Android support library v4 class android.support.v4.widget.DrawerLayout.
 * The first children are the content; a child whose layout_gravity is start/left (or end/right)
 * is a drawer. A drawer stays hidden off its edge until it is opened by openDrawer or by a swipe
 * in from that edge; it slides back on closeDrawer, a tap beside it or a swipe back.
 */
package android.support.v4.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Each drawer keeps its shown fraction and open flag in its LayoutParams; setOffset moves it by
 * translationX and reports the slide, while settleTo animates the fraction to 0 or 1. Unlike the
 * library class, no dimming scrim is drawn over the content while a drawer is out.
 */
public class DrawerLayout extends FrameLayout {
	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAGGING = 1;
	public static final int STATE_SETTLING = 2;

	private static final int EDGE_SIZE = 20; // dp
	private static final int SETTLE_DURATION = 250; // ms

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}

	private DrawerListener mListener;
	private int mDrawerState = STATE_IDLE;
	private final int mTouchSlop;
	private final int mEdgeSize;

	// touch: the drawer being dragged or tapped beside, where the gesture began
	private View mTouchDrawer;
	private boolean mDragging;
	private boolean mTapBeside;
	private float mDownX;
	private float mDownY;
	private float mDownOffset;
	private ValueAnimator mAnimator;

	public DrawerLayout(Context context) {
		this(context, null);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final float density = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mEdgeSize = (int) (EDGE_SIZE * density + 0.5f);
	}

	public void setDrawerListener(DrawerListener listener) {
		mListener = listener;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
		if (p instanceof FrameLayout.LayoutParams) {
			return new LayoutParams((FrameLayout.LayoutParams) p);
		}
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Unlike the library class, a second drawer on the same edge raises no exception here;
		// findEdgeDrawer and findOpenDrawer simply take the first in child order.
		if (isDrawerView(child)) {
			// Drawers lie above the content and start closed.
			child.setElevation(10 * getResources().getDisplayMetrics().density);
			child.setVisibility(INVISIBLE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (isDrawerView(child)) {
				applyOffset(child);
			}
		}
	}

	private int absoluteGravity(View child) {
		final int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private boolean isDrawerView(View child) {
		final int g = absoluteGravity(child);
		return g == Gravity.LEFT || g == Gravity.RIGHT;
	}

	private boolean isLeftDrawer(View drawer) {
		return absoluteGravity(drawer) == Gravity.LEFT;
	}

	public boolean isDrawerOpen(View drawer) {
		return ((LayoutParams) drawer.getLayoutParams()).isOpen;
	}

	public boolean isDrawerVisible(View drawer) {
		return ((LayoutParams) drawer.getLayoutParams()).onScreen > 0;
	}

	public void openDrawer(View drawer) {
		settleTo(drawer, 1f);
	}

	public void closeDrawer(View drawer) {
		settleTo(drawer, 0f);
	}

	private void settleTo(final View drawer, final float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		final LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
		if (lp.onScreen == target) {
			setDrawerState(STATE_IDLE);
			return;
		}
		setDrawerState(STATE_SETTLING);
		final ValueAnimator animator = ValueAnimator.ofFloat(lp.onScreen, target);
		animator.setDuration((long) (SETTLE_DURATION * Math.abs(target - lp.onScreen)));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset(drawer, (Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean mCanceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimator == animation) {
					mAnimator = null;
				}
				if (!mCanceled) {
					setOffset(drawer, target);
					setDrawerState(STATE_IDLE);
				}
			}
		});
		mAnimator = animator;
		animator.start();
	}

	private void setOffset(View drawer, float offset) {
		final LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
		if (offset == lp.onScreen) {
			return;
		}
		lp.onScreen = offset;
		applyOffset(drawer);
		if (mListener != null) {
			mListener.onDrawerSlide(drawer, offset);
		}
		if (offset == 1f && !lp.isOpen) {
			lp.isOpen = true;
			if (mListener != null) {
				mListener.onDrawerOpened(drawer);
			}
		} else if (offset == 0f && lp.isOpen) {
			lp.isOpen = false;
			if (mListener != null) {
				mListener.onDrawerClosed(drawer);
			}
		}
	}

	private void applyOffset(View drawer) {
		final LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
		final int width = drawer.getWidth();
		final float hidden = width * (1f - lp.onScreen);
		drawer.setTranslationX(isLeftDrawer(drawer) ? -hidden : hidden);
		drawer.setVisibility(lp.onScreen > 0 ? VISIBLE : INVISIBLE);
	}

	private void setDrawerState(int state) {
		if (mDrawerState != state) {
			mDrawerState = state;
			if (mListener != null) {
				mListener.onDrawerStateChanged(state);
			}
		}
	}

	private View findOpenDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (isDrawerView(child) && ((LayoutParams) child.getLayoutParams()).onScreen > 0) {
				return child;
			}
		}
		return null;
	}

	private View findEdgeDrawer(float x) {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (isDrawerView(child)) {
				if (isLeftDrawer(child) ? x <= mEdgeSize : x >= getWidth() - mEdgeSize) {
					return child;
				}
			}
		}
		return null;
	}

	private boolean isInside(View v, float x, float y) {
		return x >= v.getLeft() + v.getTranslationX() && x < v.getRight() + v.getTranslationX()
				&& y >= v.getTop() && y < v.getBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			mDownX = x;
			mDownY = y;
			mDragging = false;
			mTapBeside = false;
			final View open = findOpenDrawer();
			if (open != null) {
				mTouchDrawer = open;
				if (!isInside(open, x, y)) {
					// A touch beside an open drawer goes to no content: it closes the drawer.
					mTapBeside = true;
				}
			} else {
				// The library class also peeks the drawer out a little when the edge is held
				// still; this stub waits for a drag.
				mTouchDrawer = findEdgeDrawer(x);
			}
			if (mTouchDrawer != null) {
				mDownOffset = ((LayoutParams) mTouchDrawer.getLayoutParams()).onScreen;
			}
			return mTapBeside;
		}
		case MotionEvent.ACTION_MOVE:
			if (mTouchDrawer != null && !mDragging && checkDrag(x, y)) {
				return true;
			}
			return mDragging || mTapBeside;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchDrawer = null;
			break;
		}
		return false;
	}

	private boolean checkDrag(float x, float y) {
		final float dx = x - mDownX;
		final float dy = y - mDownY;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			final boolean toOpen = isLeftDrawer(mTouchDrawer) ? dx > 0 : dx < 0;
			final boolean open = ((LayoutParams) mTouchDrawer.getLayoutParams()).onScreen > 0;
			if (toOpen != open) {
				mDragging = true;
				mTapBeside = false;
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				setDrawerState(STATE_DRAGGING);
			}
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchDrawer == null) {
			return false;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkDrag(x, y);
			}
			if (mDragging) {
				final int width = Math.max(1, mTouchDrawer.getWidth());
				final float dx = isLeftDrawer(mTouchDrawer) ? x - mDownX : mDownX - x;
				setOffset(mTouchDrawer, Math.max(0f, Math.min(1f, mDownOffset + dx / width)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				final float offset = ((LayoutParams) mTouchDrawer.getLayoutParams()).onScreen;
				// The drawer opens or closes only by whether more than half of it is out; the
				// library class also heeds the fling velocity, so a quick flick settles in its
				// direction.
				settleTo(mTouchDrawer, offset > 0.5f ? 1f : 0f);
			} else if (mTapBeside) {
				closeDrawer(mTouchDrawer);
			}
			mDragging = false;
			mTapBeside = false;
			mTouchDrawer = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				settleTo(mTouchDrawer, mDownOffset > 0.5f ? 1f : 0f);
			}
			mDragging = false;
			mTapBeside = false;
			mTouchDrawer = null;
			break;
		}
		return true;
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		float onScreen;
		boolean isOpen;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(FrameLayout.LayoutParams source) {
			super(source);
		}

		public LayoutParams(android.view.ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
