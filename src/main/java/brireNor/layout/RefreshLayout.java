/*
 * A SwipeRefreshLayout that also starts refreshing when its ListView child has been moved at least
 * minMove pixels down at the top or up at the bottom. dispatchTouchEvent records the raw Y of the
 * down event and of the latest move. The list's scroll callbacks check those points against the
 * list position and start a refresh, and a handler ends it 5 seconds later. Each call to
 * setRefreshing clears the recorded points, so the distance has to build up again.
 */
package brireNor.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaldavia.control.R;

public class RefreshLayout extends SwipeRefreshLayout {

	private ListView mListView;
	private View lvRefreshFooterView;
	/**
	 * The needed finger travel, in raw screen pixels.
	 */
	private int minMove = 300;
	private int mYDown = 0;
	private int mLastY = 0;
	private Handler mHandler;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		lvRefreshFooterView = LayoutInflater.from(context).inflate(
				R.layout.lv_refresh_footer, null);
		// Any message this handler gets ends the refresh, whatever its what value.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setRefreshing(false);
			}
		};
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The ListView is found lazily, once layout runs and children exist; only a ListView as
		// the first child is used.
		if (mListView == null) {
			getListView();
		}
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		pullPointInit();
		super.setRefreshing(refreshing);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw Y is screen-based, so the list's own scrolling does not change the measured
			// travel.
			mYDown = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isBottom() {
		if (mListView != null && mListView.getAdapter() != null) {
			if (mListView.getLastVisiblePosition() == (mListView.getAdapter()
					.getCount() - 1)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isRefreshing() {
		return super.isRefreshing();
	}

	private boolean isPullUp() {
		// A pull up is a finger moving up: down at 900 and last at 550 gives 350, which passes
		// 300.
		return (mYDown - mLastY) >= minMove;
	}

	private boolean isPullDown() {
		return (mLastY - mYDown) >= minMove;
	}

	private void pullPointInit() {
		mYDown = 0;
		mLastY = 0;
	}

	private boolean isPullUpRefresh() {
		if (isBottom() && isPullUp()) {

			return true;
		}
		return false;
	}

	private boolean isPullDownRefresh() {

		// mListView is set here, since this is only called from that list's scroll listener.
		if (mListView.getFirstVisiblePosition() == 0 && isPullDown()) {
			return true;
		}
		return false;
	}

	private void pullUpRefresh() {
		setRefreshing(true);
		refreshTimeout();
		// Frame 2 of the current stack trace is logged, giving the class, method and line of the
		// caller.
		Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()
				+ " "
				+ Thread.currentThread().getStackTrace()[2].getMethodName()
				+ " " + Thread.currentThread().getStackTrace()[2].getLineNumber() 
				+ " 上拉刷新: ");
	}

	private void pullDownRefresh() {
		setRefreshing(true);
		refreshTimeout();
		Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()
				+ " "
				+ Thread.currentThread().getStackTrace()[2].getMethodName()
				+ " " + Thread.currentThread().getStackTrace()[2].getLineNumber() 
				+ " 下拉刷新: ");
	}

	private void refreshTimeout() {
		Message msg = new Message();
		msg.what = 1006;
		// Every refresh posts its own delayed stop, and nothing here removes earlier ones.
		mHandler.sendMessageDelayed(msg, 5000);
	}

	private void getListView() {
		int childs = getChildCount();
		if (childs > 0) {
			View childView = getChildAt(0);
			if (childView instanceof ListView) {
				mListView = (ListView) childView;
				// Both callbacks run the same checks. Pull-down is tried first; once it starts,
				// isRefreshing is true, so the pull-up check does not also fire.
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (isPullDownRefresh() && !isRefreshing()) {
							pullDownRefresh();
						}
						if (isPullUpRefresh() && !isRefreshing()) {
							pullUpRefresh();
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						if (isPullDownRefresh() && !isRefreshing()) {
							pullDownRefresh();
						}
						if (isPullUpRefresh() && !isRefreshing()) {
							pullUpRefresh();
						}
					}
				});
			}
		}
	}

}
