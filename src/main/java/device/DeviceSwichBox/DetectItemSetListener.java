/*
 * Lets a user move and resize one position while placing it. One finger drags it in steps, and two
 * fingers pinch to change the shared zoom factor percent on the LocationSetFragment. Drag steps
 * are written to the position through setxRectpos and setyRectpos. The step size grows with
 * percent, so pinching also changes how far a finger must travel per step.
 */
package device.DeviceSwichBox;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class DetectItemSetListener implements View.OnTouchListener {
	private Position mPosition;
	private LocationSetFragment mLocation =null;
	private float mStartPosX;
	private float mStartPosY;
	private float mCurrentPosX;
	private float mCurrentPosY;
	private int mOffsetx;
	private int mOffsety;

	private ScaleGestureDetector mScaleGestureDetector = null;
	private float scale;
	private float preScale = 1;
	public DetectItemSetListener(LocationSetFragment ml, Position position) {
		mPosition = position;
		mLocation = ml;
		mScaleGestureDetector = new ScaleGestureDetector(mLocation.getContext(),new ScaleGestureListener());
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized (mPosition) {
			if (event.getPointerCount() > 1) {
				// multitouches
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_MOVE:
					break;
				}
				// Multi-touch events go only to the scale detector; its result becomes this
				// listener's return value.
				return mScaleGestureDetector.onTouchEvent(event);   
			} else {
				// single touch,for moving
				switch (event.getAction()) {
				// A press resets both step counters and the position's offsets to zero, so each
				// drag counts from where it started.
				case MotionEvent.ACTION_DOWN:
					mStartPosX = event.getX();
					mStartPosY = event.getY();
					mOffsetx = 0;
					mOffsety = 0;
					mPosition.setxRectpos(0);
					mPosition.setyRectpos(0);
					break;
				case MotionEvent.ACTION_MOVE:
					mCurrentPosX = event.getX();
					mCurrentPosY = event.getY();
					// A step counts when the finger passes percent*20 pixels beyond the last step
					// point, which then moves to the current point. At percent 1, a slow 45 px
					// drag right gives two steps. One move event counts at most one step per axis.
					if (mCurrentPosX > mStartPosX + mLocation.percent * 20) {
						mOffsetx++;
						mStartPosX = mCurrentPosX;
					} else if (mCurrentPosX + mLocation.percent * 20 < mStartPosX) {
						mOffsetx--;
						mStartPosX = mCurrentPosX;
					}

					if (mCurrentPosY > mStartPosY + mLocation.percent * 20) {
						mOffsety++;
						mStartPosY = mCurrentPosY;
					} else if (mCurrentPosY + mLocation.percent * 20 < mStartPosY) {
						mOffsety--;
						mStartPosY = mCurrentPosY;
					}
					mPosition.setxRectpos(mOffsetx);
					mPosition.setyRectpos(mOffsety);
					break;
				case MotionEvent.ACTION_UP:
					mOffsetx = 0;
					mOffsety = 0;
					break;
				}
				return true;
			}
		}
	}
	public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		public boolean onScale(ScaleGestureDetector detector) {
			//获取前后两次两指间距
			final float previousSpan = detector.getPreviousSpan();
			final float currentSpan = detector.getCurrentSpan();

			// Pinching in lowers the factor from preScale by the span change divided by 1000 and
			// keeps it positive: spans 500 then 400 with preScale 1 give 0.9.
			if (currentSpan < previousSpan) {
				// 间距变小,缩小
				scale = preScale - ((previousSpan - currentSpan) / 1000);
				if (scale <= 0) {
					scale = 0.01f;
				}
			} else {
				// 间距变大,放大
				scale = preScale + ((currentSpan - previousSpan) / 1000);
			}
            // The factor goes straight to the fragment, whose text field shows it.
            mLocation.percent = scale;
			mLocation.pointPercent.setText("" + scale);
			return false;
		}

		// 结束事件
		public void onScaleEnd(ScaleGestureDetector detector) {
			// 把上次结果保存
			preScale = scale;
	        // preScale changes only here, so the next gesture starts from this value.
	        mLocation.percent = scale;
			mLocation.pointPercent.setText("" + scale);

		}

		// 开始事件
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning true accepts the gesture, so onScale calls follow.
			return true;
		}

	}
}
