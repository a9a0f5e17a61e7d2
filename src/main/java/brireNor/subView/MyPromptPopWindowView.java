/*
 * Shows a centered wait prompt in a PopupWindow with a spinning image, dims the host activity
 * while it is up, and later closes it with a result message. showPromptPopupWindow starts the spin
 * and schedules a timeout that calls dissMiss with a timeout text. dissMiss stops the spin and
 * posts the dismissal after the given delay, then optionally finishes the activity or dismisses
 * the outer popup given to setMyPopWindow. Both paths share one Handler and clear all of its
 * callbacks, so each call cancels whatever the other had queued. Only the three-argument
 * constructor inflates the layout and builds the popup.
 */
package brireNor.subView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavia.control.R;

public class MyPromptPopWindowView extends View{
	private  Context myContext;
	private Activity myActivity = null;
	/**
	 * Chooses what a finishing dismissal closes: the activity when true, myPopWindow when false.
	 */
	private boolean isActivity = true;
	private   View mpPromptView;
	private PopupWindow mpPromptPopWindow;
	private  ImageView anim_iv;
	private  TextView prompText;
	private LinearLayout myLayout;
	/**
	 * Delay in milliseconds used by the timeout path; saved by showPromptPopupWindow and read back
	 * when the timeout fires.
	 */
	private int myDuration;
	/**
	 * Read when the delayed dismissal runs, not when it is posted, so the latest setMyIsFinish
	 * call decides whether anything is finished.
	 */
	private boolean myIsFinish = false;
	private PopupWindow myPopWindow = null;
	// 用于超时提示和延时关闭
	private Handler myHandle = new Handler();
	//创建动画
	private RotateAnimation mRotateAnimation = new RotateAnimation(0.0f, 360.0f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
			0.5f);
	
	
	
	
	public void setMyDuration(int myDuration) {
		this.myDuration = myDuration;
	}
	public int getMyDuration() {
		return myDuration;
	}
	public void setMyIsFinish(boolean myIsFinish) {
		this.myIsFinish = myIsFinish;
	}
	public boolean isMyIsFinish() {
		return myIsFinish;
	}
	/**
	 * Call this after construction, because the constructor sets isActivity back to true.
	 */
	public void setMyPopWindow(PopupWindow myPopWindow) {
		this.myPopWindow = myPopWindow;
		isActivity = false;
	}
	/**
	 * 获取视图
	 */
	public MyPromptPopWindowView(Context context,Activity _Activity,LinearLayout _LinearLayout) {
		super(context);
		isActivity = true;
		
		this.myContext = context;
		this.myActivity = _Activity;
		this.myLayout = _LinearLayout;
		// 获取视图 同时获取里面的控件
		this.mpPromptView = View.inflate(context,
				R.layout.prompt_popwindow_view1, null);
		// The inflated layout must contain text_tv and anim_iv; both are used by every show and
		// dismiss call.
		this.prompText = (TextView) mpPromptView.findViewById(R.id.text_tv);
		this.anim_iv = (ImageView) mpPromptView.findViewById(R.id.anim_iv);
		
		// Configures the shared rotation before the popup is built, so the first show already
		// spins with these settings.
		initAnim();
		initPromptPopWindow();
		
	}

	/**
	 * These constructors leave the popup, text view and activity unset; only the three-argument
	 * constructor prepares them.
	 */
	public MyPromptPopWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyPromptPopWindowView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyPromptPopWindowView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void initPromptPopWindow() {
		this.mpPromptPopWindow = new PopupWindow(mpPromptView);

		// Restores full window alpha however the popup closes, undoing the 0.7 dimming applied
		// when it was shown.
		this.mpPromptPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				// 设置背景颜色变亮
				darkenBackground(1.0f);

			}
		});

		this.mpPromptPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mpPromptPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		if (mpPromptPopWindow != null) {
			this.mpPromptPopWindow.setFocusable(true);
			/* 点击外部不消失 */
			this.mpPromptPopWindow.setOutsideTouchable(false);
		}
	}

	// 显示等待提示框，time毫秒后仍未关闭则提示超时
	public void showPromptPopupWindow(String String,int duration,boolean isFinish,int time) {

		

		// 修改提示框内容
		prompText.setText(String);
		this.anim_iv.setVisibility(View.VISIBLE);
		this.anim_iv.setImageDrawable(getResources().getDrawable(R.drawable.wait2));
		setMyIsFinish(isFinish);
		setMyDuration(duration);
		
		// The image is made visible again first, since a previous dissMiss may have hidden it.
		startAnim(anim_iv, mRotateAnimation);

		// 移除所有待执行的回调
		myHandle.removeCallbacksAndMessages(null);

		// 未显示时候显示出来
		if (!mpPromptPopWindow.isShowing()) {

			// 设置背景颜色变暗
			darkenBackground(0.7f);
			// 显示PopupWindow
			mpPromptPopWindow.showAtLocation(myLayout, Gravity.CENTER, 0, 0);
		}

		// 超时后显示超时提示
		myHandle.postDelayed(new Runnable() {

			// Fires after time ms unless a dissMiss call cancels it first; it reuses the saved
			// duration and finish flag and passes false, so the image is hidden.
			@Override
			public void run() {

				// 加载超时提示框
				dissMiss("服务器超时", getMyDuration(),isMyIsFinish() , false);
			}
		}, time);
	}

	/**
	 * 设置window的透明度
	 * 
	 * @param bgAlpha
	 */
	public void darkenBackground(Float bgAlpha) {
		// Alpha 0.7 is used when showing and 1.0 on dismiss; FLAG_DIM_BEHIND is added on every
		// call and stays set.
		WindowManager.LayoutParams lp = this.myActivity.getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		this.myActivity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.myActivity.getWindow().setAttributes(lp);
	}

	/**
	 * 初始化查询时候动画
	 */
	public void initAnim() {
		// One full turn per 1000 ms, repeated forever at constant speed because of the linear
		// interpolator.
		mRotateAnimation.setDuration(1000);
		mRotateAnimation.setFillAfter(true);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
	}

	/**
	 * 做动画
	 * @param view
	 * @param animation
	 */
	public void startAnim(View view, RotateAnimation animation) {
		view.startAnimation(animation);

	}

	/**
	 * 清除动画
	 * @param view
	 */
	public void clearAnim(View view) {
		view.clearAnimation();
	}

	/**
	 * 清除进度条
	 * @param String
	 * @param duration
	 * @param isFinish
	 * @param isNetError
	 */
	public void dissMiss(String String,int duration,boolean isFinish,boolean isNetError) {
		
		// Stored now so the delayed Runnable below can read it when it runs.
		setMyIsFinish(isFinish);
		this.prompText.setText(String);
		clearAnim(this.anim_iv);
		
		// 移除所有待执行的回调
		this.myHandle.removeCallbacksAndMessages(null);

		// A true isNetError swaps in the finish1 image and keeps it visible; otherwise the image
		// is hidden and only the text remains.
		if (isNetError) {
			
			this.anim_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.finish1));
		} else {
			this.anim_iv.setVisibility(View.GONE);
		}
		
		// The message stays on screen for duration ms before the popup closes.
		this.myHandle.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				mpPromptPopWindow.dismiss();
				if(isMyIsFinish()){
					
					if(isActivity){
						
						if(myActivity!=null){
							
							try {
								// Exceptions from finishing are caught and printed, so the delayed
								// callback itself does not throw.
								myActivity.finish();
							} catch (Exception e) {
								
								e.printStackTrace();
							}
							
						}
					}else{
						if(myPopWindow!=null){
							
							myPopWindow.dismiss();
						}
					}
				}
			}
		}, duration);
	}

}
