package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.igexin.sdk.PushManager;

import com.zaldavia.control.R;

import brireNor.activity.DeviceTabActivity;
import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.mainTabActivity;
import brireNor.activity.topScreenNotification;
import brireNor.fragment.VideoPageFragment;
import brireNor.fragment.VideoTabFragment;
import dataManager.UserManager;

/**
 * Push registration. Home registers the Getui client id with the cloud. The Baidu SDK is started by
 * mainTabActivity, which the user reaches by accepting a camera's call; the SDK reports its bind to the app's receiver
 * with a broadcast, and a successful bind uploads the channel id.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	@Rule
	public CloudRule rule = new CloudRule();

	@Test
	public void homeRegistersTheGetuiIdAndAcceptingACallBindsBaiduAndUploadsItsChannel() {
		Application app = RuntimeEnvironment.getApplication();
		// the phone has no ringtone to play for the call
		Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		// Registered before sign-in, so the call screen's setDataSource on the default ringtone
		// throws this IOException, which the app has to get past to show the call.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, ring), new IOException("no ringtone"));
		HomeWaterFallGridActivity home = Driver.signIn();
		String clientId = PushManager.getInstance().getClientid(app);
		assertNotNull(clientId);
		// The Getui id reaches the cloud after sign-in, not during it, so this polls for up to 10
		// s. Key "4" is Getui and "1" is Baidu.
		assertTrue(Driver.until(() -> clientId.equals(rule.cloud.pushId(Driver.PHONE, "4")), 10000));
		assertEquals(clientId, UserManager.getInstance().clientid);

		Driver.tile(home, 7);
		Driver.next(DeviceTabActivity.class);
		// This start_media notice about the camera is what brings up the call screen.
		rule.cloud.notice("0A1B2C21", "start_media", "{\"did\":\"0A1B2C21\"}");
		// the call screen flickers its buttons without end: no frames are drawn from here on
		ShadowChoreographer.setPaused(true);
		topScreenNotification call = Driver.next(topScreenNotification.class);
		View accept = call.findViewById(R.id.acceptmsg);
		long t = SystemClock.uptimeMillis();
		accept.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// UP comes 80 ms after DOWN at the same point and shares its down time, so the view sees
		// one tap.
		accept.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
		mainTabActivity tabs = Driver.next(mainTabActivity.class);
		// its video tab lists the organisation's cameras, and each tab opens
		VideoTabFragment video = (VideoTabFragment) tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.insta_video));
		// pagelist holds VideoPageFragment pages; the name must match the seeded camera.
		assertTrue(video.pagelist.stream().anyMatch(p -> ((VideoPageFragment) p).getMyDevice().getName().equals("巡检摄像机")));
		// Starts at 1 because tab 0 is already current, and setting it again would open nothing.
		// The 300 ms idle lets each tab's fragment start.
		for (int i = 1; i < tabs.m_tabHost.getTabWidget().getTabCount(); i++) {
			tabs.m_tabHost.setCurrentTab(i);
			Driver.idle(300);
		}

		// The Baidu channel can only arrive after accepting the call started the SDK.
		assertTrue(Driver.until(() -> rule.cloud.pushId(Driver.PHONE, "1") != null, 10000));
		assertEquals(UserManager.getInstance().pushRegisterId, rule.cloud.pushId(Driver.PHONE, "1"));
	}

	@Test
	public void aFailedBaiduBindUploadsNoChannel() {
		Driver.signIn();
		Application app = RuntimeEnvironment.getApplication();
		// A non-zero error code is a failed bind. The idle gives an upload time to happen, so the
		// null below means none was sent.
		bind(app, 10002, "3645726400918276542");
		Driver.idle(500);
		assertNull(rule.cloud.pushId(Driver.PHONE, "1"));

		// The same report with code 0 uploads, so the first was refused only for its error code.
		bind(app, 0, "4517039260218453371");
		assertTrue(Driver.until(() -> "4517039260218453371".equals(rule.cloud.pushId(Driver.PHONE, "1")), 10000));
	}

	/** The Baidu SDK's report of a bind, sent to the app's package. */
	private static void bind(Application app, int errorCode, String channelId) {
		Intent i = new Intent(PushMessageReceiver.ACTION_BIND);
		// Limits delivery to receivers in the app's own package, as the SDK's report is.
		i.setPackage(app.getPackageName());
		i.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
		i.putExtra(PushMessageReceiver.EXTRA_APPID, "YOUR_BAIDU_PUSH_API_KEY");
		i.putExtra(PushMessageReceiver.EXTRA_USER_ID, "785260113342671");
		i.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		i.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, "1717171717");
		app.sendBroadcast(i);
	}
}
