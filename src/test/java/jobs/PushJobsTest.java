package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.igexin.sdk.PushManager;

import dataManager.UserManager;

/**
 * Issue 16: push registration. Home registers the Getui client id with the cloud; the Baidu SDK reports its bind to
 * the app's receiver with a broadcast (as mainTabActivity's startWork makes it do), and a successful bind uploads the
 * channel id.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	@Rule
	public CloudRule rule = new CloudRule();

	@Test
	public void homeRegistersTheGetuiIdAndOnlyASuccessfulBaiduBindUploadsItsChannel() {
		Driver.signIn();
		Application app = RuntimeEnvironment.getApplication();
		String clientId = PushManager.getInstance().getClientid(app);
		assertNotNull(clientId);
		assertTrue(Driver.until(() -> clientId.equals(rule.cloud.pushId(Driver.PHONE, "4")), 5000));
		assertEquals(clientId, UserManager.getInstance().clientid);

		bind(app, 10002, "3645726400918276542");
		Driver.idle(500);
		assertNull(rule.cloud.pushId(Driver.PHONE, "1"));

		bind(app, 0, "4517039260218453371");
		assertTrue(Driver.until(() -> "4517039260218453371".equals(rule.cloud.pushId(Driver.PHONE, "1")), 5000));
		assertEquals("4517039260218453371", UserManager.getInstance().pushRegisterId);
	}

	/** The Baidu SDK's report of a bind, sent to the app's package. */
	private static void bind(Application app, int errorCode, String channelId) {
		Intent i = new Intent(PushMessageReceiver.ACTION_BIND);
		i.setPackage(app.getPackageName());
		i.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
		i.putExtra(PushMessageReceiver.EXTRA_APPID, "YOUR_BAIDU_PUSH_API_KEY");
		i.putExtra(PushMessageReceiver.EXTRA_USER_ID, "785260113342671");
		i.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		i.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, "1717171717");
		app.sendBroadcast(i);
	}
}
