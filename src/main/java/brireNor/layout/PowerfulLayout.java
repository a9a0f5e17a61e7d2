/*
 * A LinearLayout that zooms its children with a pinch and pans the zoomed content with one finger
 * or with a ViewDragHelper drag. Zoom is applied by setting scaleX and scaleY on every child, and
 * pan by scrolling this layout. The fields x and y follow the scroll offset, and preScale holds
 * the committed zoom. Touches are refused in portrait. A tap at scale 1 zooms to ratio and shifts
 * the view toward the tapped side. When zoomBtn is set, it is shown only while the scale is above
 * 1.
 */
package brireNor.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class PowerfulLayout extends LinearLayout {
	private ScaleGestureDetector mScaleGestureDetector = null;
	/**
	 * Set when a second pointer goes down and cleared by a multi-pointer event whose action is
	 * ACTION_DOWN; one-finger panning runs only while it is true.
	 */
	private boolean needToHandle = true;
	/**
	 * The committed zoom, where 1 means not zoomed. It gates tap-to-zoom, drag capture and
	 * blocking the parent from intercepting.
	 */
	private float preScale = 1;
	private float x = 0;
	private float y = 0;
	private float scale;
	private int screenWidth;
	private int screenHeight;
	private int moveX, moveY, downX, downY;
	/**
	 * Set on a second pointer down and at the end of a scale gesture. One-finger panning waits 300
	 * ms after it, and recording a tap point waits 500 ms.
	 */
	private long lastMultiTouchTime;
	public boolean isLock = false;
	private float clickX, clickY;
	private Timer timer = null;
	private ViewDragHelper mDragHelper;
	/**
	 * The scale a tap zooms to; bitmap_height and bitmap_width give the content size used to work
	 * out the tap offset.
	 */
	public float ratio = 1;
	public float bitmap_height = 0;
	public float bitmap_width = 0;
	public Button zoomBtn;

	public PowerfulLayout(Context context) {
		super(context);
		init(context);
	}

	public PowerfulLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PowerfulLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mDragHelper = ViewDragHelper.create(this, callback);
		mScaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleGestureListener());

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				float tansY;
				float tansX;
				// Vertical offset is half the height by which the bitmap exceeds the view, negated
				// for taps in the upper half. Horizontal offset grows with the tap's distance from
				// centre plus 10/128 of the width, times (ratio - 1), and snaps to the half-excess
				// dX when it passes dX or comes within 5/24 of the width of it. For example, width
				// 1280, bitmap_width 1920, ratio 2 and clickX 700 give dX 320 and dxS (60 + 100) *
				// 1 = 160; since 320 - 160 is less than 266.7, tansX becomes 320.
				if (preScale == 1) {
					tansY = (bitmap_height - v.getHeight()) / 2;
					if (clickY <= v.getHeight() / 2) {
						tansY = -tansY;
					}
					if (bitmap_width <= v.getWidth()) {
						tansX = 0;
					} else {
						float dX = (bitmap_width - v.getWidth()) / 2;
						if (clickX <= v.getWidth() / 2) {
							float dxS = (v.getWidth() / 2.0f - clickX + (float)v.getWidth()*(float)10/(float)128) * (ratio - 1);
							if (dxS > dX || dX - dxS < (float)v.getWidth()*(float)5/(float)24) {
								dxS = dX;
							}
							tansX = -dxS;
							
						} else {
							float dxS = (clickX - v.getWidth() / 2.0f + (float)v.getWidth()*(float)10/(float)128) * (ratio - 1);
							if (dxS > dX || dX - dxS < (float)v.getWidth()*(float)5/(float)24) {
								dxS = dX;
							}
							tansX = dxS;
						}
					}
					setScaleTranslate(tansX, tansY, ratio);
					if (zoomBtn != null) {
						zoomBtn.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	public float getScale() {
		return preScale;
	}

	public void setInitScale(float initscale) {
		preScale = initscale;
	}

	public float getTansX() {
		return x;
	}

	public void setInitX(float initX) {
		x = initX;
	}

	public float getTansY() {
		return y;
	}

	public void setInitY(float initY) {
		y = initY;
	}

	public void setScaleTo1() {
		scale = 1;
		preScale = 1;
		scrollTo(0, 0);
		x = 0;
		y = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			getChildAt(i).setScaleX(scale);
			getChildAt(i).setScaleY(scale);
		}
		if (zoomBtn != null)
			zoomBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Setting preScale as well as scale means the next pinch or pan starts from targetscale.
	 * scrollTo truncates the offsets to int, while x and y keep the float values.
	 */
	public void setScaleTranslate(float tansX, float tansY, float targetscale) {
		this.scale = targetscale;
		this.preScale = targetscale;
		scrollTo((int) tansX, (int) tansY);
		x = tansX;
		y = tansY;
		for (int i = 0; i < this.getChildCount(); i++) {
			getChildAt(i).setScaleX(scale);
			getChildAt(i).setScaleY(scale);
		}
		if (zoomBtn != null) {
			if (targetscale > 1) {
				zoomBtn.setVisibility(View.VISIBLE);
			} else {
				zoomBtn.setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// These measured sizes set the clamp range for ViewDragHelper drags.
		screenWidth = getMeasuredWidth();
		screenHeight = getMeasuredHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {	
		// While zoomed, the parent is asked not to intercept, so pans stay in this layout.
		if (preScale > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:

			break;

		case MotionEvent.ACTION_UP:

			break;
		case MotionEvent.ACTION_CANCEL:

			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		// ViewDragHelper decides interception, and its callback captures a child only when
		// preScale is above 1.
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		// Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so no touch is handled in portrait.
		if (this.getResources().getConfiguration().orientation == 1) {
			return false;
		}
		isLock = true;
		int pointerCount = event.getPointerCount();
		long currentTime = System.currentTimeMillis();
		// At scale 1 and more than 500 ms after the last multi-touch, the touch point is recorded
		// and the event goes to the superclass, which lets the click listener see a tap.
		if (preScale == 1 && currentTime - lastMultiTouchTime > 500) {
			clickX = event.getX();
			clickY = event.getY();
			super.onTouchEvent(event);
		}
		if (pointerCount > 1) {
			boolean linearLayoutBoolean=false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_POINTER_2_DOWN:
				lastMultiTouchTime = System.currentTimeMillis();
				needToHandle = true;
				break;
			case MotionEvent.ACTION_DOWN:
				needToHandle = false;
				break;
			}
			// Multi-pointer events go to the scale detector, and isLock is cleared at once.
			linearLayoutBoolean=mScaleGestureDetector.onTouchEvent(event);
			isLock = false;
			return linearLayoutBoolean;
		} else {
			long multiTouchInterval = currentTime - lastMultiTouchTime;
			if (multiTouchInterval > 300 && needToHandle) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getX();
					downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (timer != null) {
						timer.cancel();
					}
					Log.e("fzq", "------move");
					moveX = (int) event.getX();
					moveY = (int) event.getY();
					View contentView = getChildAt(0);
					if (contentView == null) {
						isLock = false;
						return false;
					}
					int contentWidth = contentView.getWidth();
					int contentHeight = contentView.getHeight();
					// The offset moves against the finger and is clamped to plus or minus half the
					// scaled excess, because scaling about the centre adds that much on each side.
					// For example, width 1000 at preScale 2 allows -500 to 500.
					float tempX = x + downX - moveX;
					float tempY = y + downY - moveY;
					if (tempX < (contentWidth - contentWidth * preScale) / 2) {
						tempX = ((int) (contentWidth - contentWidth * preScale) / 2);
					}
					if (tempX > (contentWidth * preScale - contentWidth) / 2) {
						tempX = ((int) (contentWidth * preScale - contentWidth) / 2);
					}
					if (tempY < (contentHeight - contentHeight * preScale) / 2) {
						tempY = ((int) (contentHeight - contentHeight * preScale) / 2);
					}
					if (tempY > (contentHeight * preScale - contentHeight) / 2) {
						tempY = ((int) (contentHeight * preScale - contentHeight) / 2);
					}
					// Only the change is scrolled; the down point is then moved to the current
					// point so each move adds its own delta.
					scrollBy((int) (tempX - x), (int) (tempY - y));
					x = tempX;
					y = tempY;
					downX = moveX;
					downY = moveY;
					// fall through: restart the unlock timer after each move
				case MotionEvent.ACTION_UP:
					if (timer != null) {
						timer.cancel();
					}
					// isLock is cleared on the Timer's thread 100 ms after the last move or up.
					timer = new Timer();
					timer.schedule(new timerHandle(), 100);
					break;

				case MotionEvent.ACTION_CANCEL:

					break;
				}
				// Returning true keeps the rest of the gesture coming to this view.
				return true;
			} else {
				return false;
			}
		}
	}

	public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float spanBigger = detector.getPreviousSpan();// 初始跨度
			float spanSmall = detector.getCurrentSpan();// 当前跨度
			// A shrinking span snaps straight back to scale 1 with no scroll. Because onScale
			// returns false, the detector keeps the previous span from the last handled event, so
			// the growth builds up over the gesture. For example, spans 200 to 500 with preScale
			// 1.5 give 1.8.
			if (spanSmall < spanBigger) {
				scale = 1;
				scrollTo(0, 0);
				x = 0;
				y = 0;
			} else {
				scale = preScale + (spanSmall - spanBigger) / 1000;
			}
			// Children are rescaled only when the scale is within (0, 5], but the scale field
			// keeps any value and is committed at the end of the gesture.
			if (scale > 0 && scale <= 5)
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).setScaleX(scale);
					getChildAt(i).setScaleY(scale);
				}
			if (zoomBtn != null) {
				if (scale > 1) {
					zoomBtn.setVisibility(View.VISIBLE);
				} else {
					zoomBtn.setVisibility(View.INVISIBLE);
				}
			}

			return false;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// The pinch result becomes the base for later pinches and pans, and the panning delay
			// restarts.
			preScale = scale;
			lastMultiTouchTime = System.currentTimeMillis();
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

	}

	class timerHandle extends TimerTask {

		@Override
		public void run() {
			isLock = false;
		}

	}

	private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return preScale > 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// The drag clamp uses this layout's own size: a width of 1000 at preScale 2 limits
			// left to between -500 and 500.
			if (left < ((float) screenWidth - screenWidth * preScale) / 2) {
				left = ((int) (screenWidth - screenWidth * preScale) / 2);
			}
			if (left > ((float) screenWidth * preScale - screenWidth) / 2) {
				left = ((int) (screenWidth * preScale - screenWidth) / 2);
			}
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (top < ((float) screenHeight - screenHeight * preScale) / 2) {
				top = ((int) (screenHeight - screenHeight * preScale) / 2);
			}
			if (top > ((float) screenHeight * preScale - screenHeight) / 2) {
				top = ((int) (screenHeight * preScale - screenHeight) / 2);
			}
			return top;
		}
	};

}
