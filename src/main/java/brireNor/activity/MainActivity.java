/*
 * Startup activity that fills global settings (app version, debug flag, server address), installs
 * the crash handler and reads the device MAC, then hands off to signActivity and finishes. When it
 * stops, it replaces any earlier cloud client and, if the shared JCloudManager is not connected,
 * starts a new connection in the GETVERSION state.
 */
package brireNor.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import dataManager.ClientInfo;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.JCloudClient;
import lbr.JCloudManager;
import lbr.JConstants;
import lbr.protocalReceive.lbrReceGetVersionAck;

import util.CrashHandler;
import util.NetWorkUtils;
import util.UpdateUtil;
import util.Utility;

import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;

public class MainActivity extends BaseFragmentActivity {
	private JCloudClient mClient;
	private JCloudManager mManager;

	/***************************Activity生命周期*******************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JConstants.APP_VERSION= UpdateUtil.getVerName(this);

		// The debug flag comes from FLAG_DEBUGGABLE in the installed application info, and is
		// false when that info is null.
		Utility.isDebug = getApplicationInfo() != null && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if(Utility.isDebug)
		{
			// A "cloud.server" system property overrides the built-in server address when it is
			// set.
			JConstants.CODE_SERVER_ALI = System.getProperty("cloud.server", "203.0.113.1");
		}
		else
		{
			JConstants.CODE_SERVER_ALI = System.getProperty("cloud.server", "203.0.113.1");
		}


		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		NetWorkUtils.initMac(this);

		// Called last, so all global settings and the crash handler are in place before
		// signActivity starts.
		jumpToSignActivity( );
	}
	@Override
	public void onStart()
	{
		super.onStart();
		AlertGeneralView.getInstance().setActivity(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Any earlier client is stopped and cleared before a new one may be created, so two
		// clients never run from this activity.
		if(mClient != null) {
			mClient.stop();
			mClient = null;
		}

		String codeServer = JConstants.CODE_SERVER_ALI;
		mManager = mManager.getInstance();
		// A new client is created only when the manager reports no connection; otherwise the
		// existing connection is kept.
		if(!mManager.isClientConnected())
		{
			mClient = new JCloudClient(codeServer, 9081, new ClientInfo(null,
					null), mManager);
			mManager.setClient(mClient);
			mManager.managerStatus = JCloudManager.CloudManagerStatus.GETVERSION;
			mClient.connectThreadStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceGetVersionAck(lbrReceGetVersionAck cloudPacketVersionAck) {
	}
	/*************************一些功能*******************************************/
	private void jumpToSignActivity() {
		// The background thread only posts back to the UI thread, so the switch to signActivity
		// happens after onCreate has returned.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(MainActivity.this, signActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
		}).start();
	}
}
