/*
 * Stand-in for the Android support library v4 class android.support.v4.widget.SwipeRefreshLayout.
 * Its first child is the content. Pulling the content down while it is scrolled to its top shows a
 * spinner that follows the finger; letting go past the trigger distance starts a refresh (the
 * spinner stays shown and the OnRefreshListener is told) until setRefreshing(false). The spinner
 * is drawn by the layout itself, so getChildAt(0) stays the content.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Tracks only the first finger of a gesture and keeps tracking it even after a second finger lands
 * or that first one lifts, unlike the support library class, which moves tracking to another
 * finger when the active one goes up.
 */
public class SwipeRefreshLayout extends ViewGroup {
	private static final float DRAG_RATE = .5f;
	private static final int TRIGGER_DISTANCE = 64; // dp
	private static final int SPINNER_SIZE = 40; // dp

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private boolean mRefreshing = false;
	private final int mTouchSlop;
	private final float mTriggerDistance;
	private final float mSpinnerSize;
	private boolean mIsBeingDragged;
	private float mInitialDownY;
	private float mInitialMotionY;
	private int mActivePointerId = -1;
	private float mPullDistance;
	private float mRotation;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcBounds = new RectF();

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final float density = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = TRIGGER_DISTANCE * density;
		mSpinnerSize = SPINNER_SIZE * density;
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		setRefreshing(refreshing, false);
	}

	private void setRefreshing(boolean refreshing, boolean notify) {
		if (mRefreshing == refreshing) {
			return;
		}
		mRefreshing = refreshing;
		mPullDistance = refreshing ? mTriggerDistance : 0;
		invalidate();
		if (refreshing && notify && mListener != null) {
			mListener.onRefresh();
		}
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	public boolean canChildScrollUp() {
		final View target = getTarget();
		return target != null && target.canScrollVertically(-1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int childLeft = getPaddingLeft();
		final int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || canChildScrollUp()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = ev.getPointerId(0);
			mIsBeingDragged = false;
			mInitialDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			final int index = ev.findPointerIndex(mActivePointerId);
			if (index < 0) {
				return false;
			}
			startDragging(ev.getY(index));
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			mActivePointerId = -1;
			break;
		}
		return mIsBeingDragged;
	}

	private void startDragging(float y) {
		if (y - mInitialDownY > mTouchSlop && !mIsBeingDragged) {
			mInitialMotionY = mInitialDownY + mTouchSlop;
			mIsBeingDragged = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || canChildScrollUp()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = ev.getPointerId(0);
			mIsBeingDragged = false;
			mInitialDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			final int index = ev.findPointerIndex(mActivePointerId);
			if (index < 0) {
				return false;
			}
			final float y = ev.getY(index);
			startDragging(y);
			if (mIsBeingDragged) {
				final float overscroll = (y - mInitialMotionY) * DRAG_RATE;
				if (overscroll > 0) {
					mPullDistance = Math.min(overscroll, mTriggerDistance * 2);
					mRotation = 360 * mPullDistance / (mTriggerDistance * 2);
					invalidate();
				} else {
					return false;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			final boolean pulled = mIsBeingDragged && mPullDistance > mTriggerDistance;
			mIsBeingDragged = false;
			mActivePointerId = -1;
			if (pulled) {
				setRefreshing(true, true);
			} else {
				// A release short of the trigger distance drops the spinner at once, whereas the
				// support library animates it back to its resting place.
				mPullDistance = 0;
				invalidate();
			}
			return false;
		}
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			mActivePointerId = -1;
			mPullDistance = 0;
			invalidate();
			return false;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPullDistance <= 0) {
			return;
		}
		final float cx = getWidth() / 2f;
		// The spinner stops at the trigger distance however far the finger goes, while the support
		// library keeps moving it past that point with growing resistance.
		final float cy = Math.min(mPullDistance, mTriggerDistance) - mSpinnerSize / 2 + getPaddingTop();
		final float r = mSpinnerSize / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(r / 4);
		mPaint.setColor(Color.rgb(0x33, 0x99, 0xcc));
		mArcBounds.set(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2);
		canvas.drawArc(mArcBounds, mRotation, 270, false, mPaint);
	}
}
