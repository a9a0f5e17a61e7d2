package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import com.zaldavia.control.R;

import android.os.Environment;
import android.widget.AbsListView;

import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.signActivity;
import lbr.JCloudManager;

/** The start, sign-in and the version check. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Rule
	public CloudRule rule = new CloudRule();

	@Test
	public void signInOpensHomeWithTheOrganisationAndFetchesCabinetImages() {
		// Mounted storage lets the app write the cabinet images checked below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeWaterFallGridActivity home = Driver.signIn();
		assertEquals("示例电力科技有限公司", Driver.text(home, R.id.org_name_tv));
		AbsListView tiles = home.findViewById(R.id.grid_view);
		assertEquals(9, tiles.getAdapter().getCount());
		File images = new File(Environment.getExternalStorageDirectory(), "zaldavia/cabinetImage");
		// list() stays null until the folder exists, hence the null check inside the wait.
		assertTrue(Driver.until(() -> images.list() != null && images.list().length == 3, 10000));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		signActivity sign = Driver.start();
		Driver.type(sign, R.id.phone_number, Driver.PHONE);
		Driver.type(sign, R.id.password, "wrong-password");
		Driver.click(sign, R.id.signButton);
		Driver.dialogWith("密码错误");
	}

	@Test
	public void theVersionCheckAtTheStartOffersAnUpdateOnlyWhenTheCloudHasOne() {
		Driver.start();
		Driver.idle(1500);
		assertNull(Driver.dialog());

		// Newest version 1.2.0, must-update bound 1.0.0.
		rule.cloud.setVersions("1.2.0", "1.0.0");
		Driver.closeAll();
		// Closing the screens and stopping the manager makes the next start run the version check
		// again.
		JCloudManager.getInstance().stop();
		Driver.start();
		Driver.dialogWith("有新的版本可以更新");
	}
}
