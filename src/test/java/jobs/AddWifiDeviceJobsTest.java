/*
 * Runs the add-device wizard end to end under Robolectric. Each test sets the network the phone is
 * on and drives the flow through the side menu. connected() broadcasts a state change, and the
 * tests check which broadcasts move the screen on. The status text and rule.cloud are checked at
 * each stage: whether the cloud accepts an activation, which org the device lands in, and whether
 * it appears in the device list afterwards.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import com.zaldavia.control.R;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import brireNor.activity.DeviceTabActivity;
import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.MenuDrawerBaseFragmentActivity;
import brireNor.cda.CdaAddWifiDeviceActivity;

/**
 * Adding a Wi-Fi device from the side menu. Robolectric's Wi-Fi shadows are the phone's radio (scan results,
 * the network it is on); the stand-in cloud's cdaActivate is the new device coming on line.
 */
@RunWith(RobolectricTestRunner.class)
public class AddWifiDeviceJobsTest {
	/**
	 * Serial of the device being activated. It shows up in the success text and in the cloud's org
	 * lookup.
	 */
	private static final String NEW_DEVICE = "0A1B2CA0";

	@Rule
	public CloudRule rule = new CloudRule();

	private WifiManager wifi;

	@Before
	public void radio() {
		wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Two scan results: "Office", whose capabilities include WPA2-PSK, and "Guest", which
		// lists only ESS. chooseWifiAndJoin expects the list to show these two plus a third "其他网络"
		// row.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Office", "11:22:33:44:55:66", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
				ShadowScanResult.newInstance("Guest", "11:22:33:44:55:77", "[ESS]", -60, 2437)));
	}

	@Test
	public void aDeviceActivatedOnTheChosenWifiJoinsTheOrgAndTheDeviceList() {
		shadowOf(wifi).setConnectionInfo(network("Office", "11:22:33:44:55:66"));
		HomeWaterFallGridActivity home = Driver.signIn();
		CdaAddWifiDeviceActivity add = chooseWifiAndJoin(home, "Office", "officepass");
		// already on it, the phone joins again with the typed key before the cloud is asked
		assertEquals("正在连接 Office", Driver.text(add, R.id.cda_state_tv));
		// Before the phone has rejoined and the cloud has been prepared, the cloud refuses the
		// activation.
		assertFalse(rule.cloud.cdaActivate(NEW_DEVICE));

		// This broadcast is what lets the wizard report the join and go on to the prepare and
		// router-settings steps.
		connected("Office", "11:22:33:44:55:66");
		assertTrue(Driver.until(() -> Driver.text(add, R.id.cda_state_tv).equals("请给设备上电，等待设备上线"), 10000));
		assertTrue(rule.cloud.cdaActivate(NEW_DEVICE));
		assertTrue(Driver.until(() -> Driver.text(add, R.id.cda_state_tv).equals("激活成功 " + NEW_DEVICE), 10000));
		// The activated device is recorded under org "101".
		assertEquals("101", rule.cloud.deviceOrg(NEW_DEVICE));
		assertEquals(View.VISIBLE, add.findViewById(R.id.cda_action_btn).getVisibility());
		// After the result, the visible action button closes the wizard.
		Driver.click(add, R.id.cda_action_btn);
		assertTrue(add.isFinishing());

		// Tile 7 opens the device tab. The list must reach four rows and include the new device's
		// default name.
		Driver.tile(home, 7);
		DeviceTabActivity devices = Driver.next(DeviceTabActivity.class);
		ListView list = devices.findViewById(R.id.myList);
		assertTrue(Driver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 10000));
		assertTrue(Driver.until(() -> Driver.find(list, "新设备") != null, 10000));
	}

	@Test
	public void onAnotherWifiThePhoneJoinsTheChosenOneFirstAndABoundDeviceIsRefused() {
		// Here the phone starts on Guest, not on the network the user will choose.
		shadowOf(wifi).setConnectionInfo(network("Guest", "11:22:33:44:55:77"));
		HomeWaterFallGridActivity home = Driver.signIn();
		CdaAddWifiDeviceActivity add = chooseWifiAndJoin(home, "Office", "officepass");
		assertEquals("正在连接 Office", Driver.text(add, R.id.cda_state_tv));

		// the radio reports a network other than the chosen one: still waiting, nothing asked of the cloud
		connected("Guest", "11:22:33:44:55:77");
		Driver.idle(500);
		assertEquals("正在连接 Office", Driver.text(add, R.id.cda_state_tv));
		assertFalse(rule.cloud.cdaActivate(NEW_DEVICE));

		connected("Office", "11:22:33:44:55:66");
		assertTrue(Driver.until(() -> Driver.text(add, R.id.cda_state_tv).equals("请给设备上电，等待设备上线"), 10000));
		// a device that already belongs to an org cannot be added
		assertTrue(rule.cloud.cdaActivate("0A1B2C02"));
		// A refused activation ends with the generic failure text, and the device keeps its
		// existing org.
		assertTrue(Driver.until(() -> Driver.text(add, R.id.cda_state_tv).equals("添加设备失败"), 10000));
		assertEquals("101", rule.cloud.deviceOrg("0A1B2C02"));
		assertEquals("", rule.cloud.deviceOrg(NEW_DEVICE));
	}

	/** From Home's side menu: add device, tap the network in the scan list, type its password, tap join. */
	private CdaAddWifiDeviceActivity chooseWifiAndJoin(HomeWaterFallGridActivity home, String ssid, String password) {
		// Opens the wizard from the drawer's add-device item.
		Driver.drawer(home, MenuDrawerBaseFragmentActivity.DRAWER_ITEM_ADDDEVICE);
		CdaAddWifiDeviceActivity add = Driver.next(CdaAddWifiDeviceActivity.class);
		ListView aps = add.findViewById(R.id.ap_list);
		// Waits for three rows: both scan results and the "其他网络" entry.
		assertTrue(Driver.until(() -> aps.getChildCount() == 3, 10000));
		assertEquals("其他网络", ((TextView) aps.getChildAt(2).findViewById(R.id.ap_list_ssid)).getText().toString());
		// Finds the adapter position whose item text equals the SSID. The SSID must be in the list
		// for this loop to stop.
		int p = 0;
		while (!aps.getAdapter().getItem(p).toString().equals(ssid)) {
			p++;
		}
		// Tapping the row moves the wizard to the password page, which shows the SSID and a "加入"
		// button.
		aps.performItemClick(aps.getChildAt(p), p, p);
		Driver.idle(200);
		assertEquals(ssid, Driver.text(add, R.id.ap_ssid));
		assertEquals("加入", Driver.text(add, R.id.cda_action_btn));
		Driver.type(add, R.id.ap_key, password);
		Driver.click(add, R.id.cda_action_btn);
		// Gives the join time to start, so callers can read the "正在连接" status at once.
		Driver.idle(300);
		return add;
	}

	private static WifiInfo network(String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		return info;
	}

	/** The radio's broadcast that the phone is now on the network. */
	private static void connected(String ssid, String bssid) {
		// The broadcast carries a CONNECTED Wi-Fi NetworkInfo, the BSSID and a WifiInfo built by
		// network(), which are the extras a NETWORK_STATE_CHANGED_ACTION receiver reads.
		Intent i = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		i.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		i.putExtra(WifiManager.EXTRA_BSSID, bssid);
		i.putExtra(WifiManager.EXTRA_WIFI_INFO, network(ssid, bssid));
		RuntimeEnvironment.getApplication().sendBroadcast(i);
	}
}
