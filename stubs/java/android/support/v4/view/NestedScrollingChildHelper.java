/*
 * Stand-in for the Android support library v4 class android.support.v4.view.NestedScrollingChildHelper.
 * It carries out a view's nested-scrolling calls against the framework's nested-scrolling parents
 * (ViewParent.onStartNestedScroll and the rest), for a view that routes those calls here.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewParent;

/**
 * Unlike the library, there is no onDetachedFromWindow or onStopNestedScroll(View) here, so
 * nothing in this class ends a nested scroll when the view goes away.
 */
public class NestedScrollingChildHelper {
	private final View mView;
	private ViewParent mNestedScrollingParent;
	private boolean mIsNestedScrollingEnabled;
	private int[] mTempNestedScrollConsumed;

	public NestedScrollingChildHelper(View view) {
		mView = view;
	}

	public void setNestedScrollingEnabled(boolean enabled) {
		if (mIsNestedScrollingEnabled) {
			// This calls the helper's own stopNestedScroll; the library goes through the view, so
			// an override of stopNestedScroll on the view runs there but not here.
			stopNestedScroll();
		}
		mIsNestedScrollingEnabled = enabled;
	}

	public boolean isNestedScrollingEnabled() {
		return mIsNestedScrollingEnabled;
	}

	public boolean hasNestedScrollingParent() {
		return mNestedScrollingParent != null;
	}

	public boolean startNestedScroll(int axes) {
		if (hasNestedScrollingParent()) {
			return true;
		}
		if (isNestedScrollingEnabled()) {
			ViewParent p = mView.getParent();
			View child = mView;
			while (p != null) {
				// The framework ViewParent methods are called directly, and they exist from API
				// 21; the library goes through ViewParentCompat, which also reaches support
				// NestedScrollingParent views on older versions.
				if (p.onStartNestedScroll(child, mView, axes)) {
					mNestedScrollingParent = p;
					p.onNestedScrollAccepted(child, mView, axes);
					return true;
				}
				if (p instanceof View) {
					child = (View) p;
				}
				p = p.getParent();
			}
		}
		return false;
	}

	public void stopNestedScroll() {
		if (mNestedScrollingParent != null) {
			mNestedScrollingParent.onStopNestedScroll(mView);
			mNestedScrollingParent = null;
		}
	}

	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		if (isNestedScrollingEnabled() && mNestedScrollingParent != null) {
			if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
				int startX = 0;
				int startY = 0;
				if (offsetInWindow != null) {
					mView.getLocationInWindow(offsetInWindow);
					startX = offsetInWindow[0];
					startY = offsetInWindow[1];
				}
				mNestedScrollingParent.onNestedScroll(mView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
				if (offsetInWindow != null) {
					mView.getLocationInWindow(offsetInWindow);
					offsetInWindow[0] -= startX;
					offsetInWindow[1] -= startY;
				}
				return true;
			} else if (offsetInWindow != null) {
				offsetInWindow[0] = 0;
				offsetInWindow[1] = 0;
			}
		}
		return false;
	}

	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		if (isNestedScrollingEnabled() && mNestedScrollingParent != null) {
			if (dx != 0 || dy != 0) {
				int startX = 0;
				int startY = 0;
				if (offsetInWindow != null) {
					mView.getLocationInWindow(offsetInWindow);
					startX = offsetInWindow[0];
					startY = offsetInWindow[1];
				}
				if (consumed == null) {
					if (mTempNestedScrollConsumed == null) {
						mTempNestedScrollConsumed = new int[2];
					}
					consumed = mTempNestedScrollConsumed;
				}
				consumed[0] = 0;
				consumed[1] = 0;
				mNestedScrollingParent.onNestedPreScroll(mView, dx, dy, consumed);
				if (offsetInWindow != null) {
					mView.getLocationInWindow(offsetInWindow);
					offsetInWindow[0] -= startX;
					offsetInWindow[1] -= startY;
				}
				return consumed[0] != 0 || consumed[1] != 0;
			} else if (offsetInWindow != null) {
				offsetInWindow[0] = 0;
				offsetInWindow[1] = 0;
			}
		}
		return false;
	}

	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		if (isNestedScrollingEnabled() && mNestedScrollingParent != null) {
			return mNestedScrollingParent.onNestedFling(mView, velocityX, velocityY, consumed);
		}
		return false;
	}

	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		if (isNestedScrollingEnabled() && mNestedScrollingParent != null) {
			return mNestedScrollingParent.onNestedPreFling(mView, velocityX, velocityY);
		}
		return false;
	}
}
