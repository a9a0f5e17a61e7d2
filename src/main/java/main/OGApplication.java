/*
 * Application singleton that tracks live activities and drives reconnection and background
 * detection. onCreate stores the instance, the application context and a background detector, then
 * registers a lifecycle handler. The handler keeps a static list of created or started activities.
 * On each resume it reconnects to the cloud server when the user is logged in but not connected.
 * When the list becomes empty on stop, it schedules a check three seconds later that reports
 * backgrounding only if there is still no activity and the manager status is NORMAL.
 */
package main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dataManager.UserManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lbr.JCloudManager;
import lbr.JConstants;

import util.UpdateUtil;

import brireNor.activity.ForgotPasswordActivity;
import brireNor.activity.RegisterActivity;
import brireNor.activity.signActivity;

public class OGApplication extends Application {

	private Context mContext;
	private static OGApplication sMe;
	/**
	 * Static, duplicate-free list in insertion order; its last element is treated as the current
	 * activity.
	 */
	private static ArrayList<Activity> activities = new ArrayList<>();
	ApplicationEnterBackgroundDetector mBackgroundDetector;
	private Timer timer = null;

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized OGApplication getInstance() {
		return sMe;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sMe = (OGApplication) this;
		mContext = getApplicationContext();
		mBackgroundDetector = new ApplicationEnterBackgroundDetector();
		registerActivityLifecycleCallbacks(new MyLifecycleHandler());
	}

	public static boolean isActivityAlive() {
		return activities.size() > 0;
	}

	/**
	 * Returns the most recently added activity still in the list, or null when the list is empty.
	 */
	public Activity getCurrentActivity() {
		if (activities.size() > 0) {
			return activities.get(activities.size() - 1);
		}
		return null;
	}

	public Context getAppContext() {
		return this.mContext;
	}

	private class MyLifecycleHandler implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			add(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
			add(activity);
		}

		@Override
		public void onActivityResumed(Activity activity) {
			boolean isLogin = JCloudManager.getInstance().isLogin;
			boolean isClientConnect = JCloudManager.getInstance().isClientConnected();
			// The app version constant is refreshed on every resume.
			JConstants.APP_VERSION = UpdateUtil.getVerName(activity);
			if(isLogin && !isClientConnect){
				Class activityCl = activity.getClass();
				// The sign-in, register and forgot-password screens are skipped. On any other
				// screen, stored client info that has both a phone number and a password triggers
				// connectStart to the configured server on port 9083. With no client info, the
				// user is sent to the sign-in screen instead.
				if(activityCl.equals(signActivity.class) || activityCl.equals(RegisterActivity.class)
						|| activityCl.equals(ForgotPasswordActivity.class)){

				}else{
					String ip = JConstants.CODE_SERVER_ALI;
					if((UserManager.getInstance().clientInfo != null) && (!JCloudManager.getInstance().isClientConnected())){
						String userManagePhoneNumber = UserManager.getInstance().clientInfo.getPhoneNumber();
						String userManagePassword = UserManager.getInstance().clientInfo.getPassword();
						if(userManagePhoneNumber != null && userManagePassword != null)
							JCloudManager.getInstance().connectStart(ip, 9083, UserManager.getInstance().clientInfo);
					}else {
						Intent intent = new Intent(activity, signActivity.class);
						activity.startActivity(intent);
					}
				}
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {
			remove(activity);
			if (0 == getActivityCount() && null != mBackgroundDetector) {
				// A single Timer is created lazily and reused for every scheduled check.
				if (null == timer) {
					timer = new Timer();
				}
				// The task checks the count again after 3000 ms, so if an activity starts in that
				// window, switching screens is not reported as leaving the app.
				timer.schedule(new timerHandle(), 3000);
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			remove(activity);
		}

		private void remove(Activity activity) {
			if (activities.contains(activity)) {
				activities.remove(activity);
			}
		}

		private void add(Activity activity) {
			// Both onActivityCreated and onActivityStarted call add, so the contains check keeps
			// each activity in the list only once.
			if (!activities.contains(activity)) {
				activities.add(activity);
			}
		}

		private int getActivityCount() {
			if (null != activities) {
				return activities.size();
			}
			return 0;
		}

		/**
		 * Runs on the Timer's own thread, not on the main thread.
		 */
		class timerHandle extends TimerTask {
			@Override
			public void run() {

				// 如果activity的数量为0
				if (0 == getActivityCount()) {
					// Backgrounding is reported only while the manager status is NORMAL; any other
					// status skips the report.
					if (JCloudManager.getInstance().managerStatus == JCloudManager.CloudManagerStatus.NORMAL) {
						mBackgroundDetector.appEnteringBackground();
					}
				}
			}
		}

	}
}
