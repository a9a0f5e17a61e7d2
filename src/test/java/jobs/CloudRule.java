package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import lbr.JCloudManager;
import standin.cloud.CloudStandIn;

/** A fresh stand-in cloud for each test, and the app's connection dropped after it. */
public class CloudRule extends ExternalResource {
	public CloudStandIn cloud;

	@Override
	protected void before() throws Throwable {
		// A new cloud per test, so devices, groups, shares and comments changed by one test never
		// reach the next.
		cloud = CloudStandIn.start();
	}

	@Override
	protected void after() {
		// Screens close first and the cloud stops last, after the app's connection.
		Driver.closeAll();
		JCloudManager.getInstance().stop();
		// the app's process ends with the test: the next test's first screen must not find a session to resume
		JCloudManager.getInstance().isLogin = false;
		cloud.stop();
		// deliver what is still queued, so EventBus's main-thread poster is not left stuck for later tests
		shadowOf(Looper.getMainLooper()).idle();
	}
}
