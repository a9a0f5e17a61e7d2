/*
 * Stand-in for the Android support library v4 class android.support.v4.widget.ViewDragHelper.
 * It watches the touches a parent ViewGroup sees and tells the parent to intercept once a child
 * that the Callback lets it capture is dragged past the touch slop to a place the Callback allows.
 */
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Follows only the first pointer of each gesture and never moves the captured child itself, unlike
 * the support library helper, which checks every pointer when deciding to intercept and drags the
 * view in processTouchEvent.
 */
public class ViewDragHelper {
	public static final int INVALID_POINTER = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAGGING = 1;

	public static abstract class Callback {
		public abstract boolean tryCaptureView(View child, int pointerId);

		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return 0;
		}

		public int clampViewPositionVertical(View child, int top, int dy) {
			return 0;
		}
	}

	private final ViewGroup mParentView;
	private final Callback mCallback;
	private final int mTouchSlop;
	private int mDragState = STATE_IDLE;
	private int mActivePointerId = INVALID_POINTER;
	private float mInitialX;
	private float mInitialY;
	private View mCapturedView;

	private ViewDragHelper(ViewGroup forParent, Callback cb) {
		mParentView = forParent;
		mCallback = cb;
		mTouchSlop = ViewConfiguration.get(forParent.getContext()).getScaledTouchSlop();
	}

	public static ViewDragHelper create(ViewGroup forParent, Callback cb) {
		return new ViewDragHelper(forParent, cb);
	}

	public int getViewDragState() {
		return mDragState;
	}

	public View getCapturedView() {
		return mCapturedView;
	}

	public boolean shouldInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = ev.getPointerId(0);
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mDragState = STATE_IDLE;
			mCapturedView = null;
			break;
		case MotionEvent.ACTION_MOVE: {
			if (mDragState == STATE_DRAGGING) {
				break;
			}
			final int index = ev.findPointerIndex(mActivePointerId);
			if (index < 0) {
				break;
			}
			final float x = ev.getX(index);
			final float y = ev.getY(index);
			final int dx = (int) (x - mInitialX);
			final int dy = (int) (y - mInitialY);
			if (dx * dx + dy * dy <= mTouchSlop * mTouchSlop) {
				break;
			}
			final View toCapture = findTopChildUnder((int) mInitialX, (int) mInitialY);
			if (toCapture == null || !mCallback.tryCaptureView(toCapture, mActivePointerId)) {
				break;
			}
			// Capture only a drag that can move the child.
			final int newLeft = mCallback.clampViewPositionHorizontal(toCapture, toCapture.getLeft() + dx, dx);
			final int newTop = mCallback.clampViewPositionVertical(toCapture, toCapture.getTop() + dy, dy);
			if (newLeft != toCapture.getLeft() || newTop != toCapture.getTop()) {
				mCapturedView = toCapture;
				mDragState = STATE_DRAGGING;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = INVALID_POINTER;
			mDragState = STATE_IDLE;
			mCapturedView = null;
			break;
		}
		return mDragState == STATE_DRAGGING;
	}

	public View findTopChildUnder(int x, int y) {
		for (int i = mParentView.getChildCount() - 1; i >= 0; i--) {
			final View child = mParentView.getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}
}
