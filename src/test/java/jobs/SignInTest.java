package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaldavia.control.R;

import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.signActivity;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private static CloudStandIn cloud;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = CloudStandIn.start();
	}

	@AfterClass
	public static void stopCloud() {
		cloud.stop();
	}

	@Test
	public void signInOpensHomeWithTheOrganisation() {
		signActivity sign = Driver.start();
		Driver.type(sign, R.id.phone_number, Driver.PHONE);
		Driver.type(sign, R.id.password, Driver.PASSWORD);
		Driver.click(sign, R.id.signButton);
		HomeWaterFallGridActivity home = Driver.next(HomeWaterFallGridActivity.class);
		Driver.idle(2000);
		assertEquals("示例电力科技有限公司", Driver.text(home, R.id.org_name_tv));
	}
}
