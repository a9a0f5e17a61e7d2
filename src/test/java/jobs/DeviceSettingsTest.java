/*
 * Walks the device settings screens the way a user does, through Driver, and checks each change
 * both on screen and in the values the cloud rule stores for the device. Each test reaches a
 * device's config screen with config, opens a sub-screen with Driver.next, waits for the device's
 * answer with Driver.until, and returns with Driver.back, which destroys screens that are
 * finishing and resumes the one below. The devices field keeps the device list screen so later
 * rows in the same test reuse it. Helpers read parameter rows, the wait prompt and dialog titles,
 * and wrap the editor, lock, reset and version-check steps the tests repeat.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zaldavia.control.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import brireNor.activity.DeviceConfigActivity;
import brireNor.activity.DeviceParamActivity;
import brireNor.activity.DeviceTabActivity;
import brireNor.activity.DoorLockConfigActivity;
import brireNor.activity.FirmwareUpgradeActivity;
import brireNor.activity.MyParamConfigActivity;
import brireNor.activity.NetworkConfigActivity;
import brireNor.activity.NewDeviceLocationConfigActivity;
import brireNor.activity.RemoteCtrlTabActivity;
import brireNor.activity.SensorConfigActivity;
import brireNor.activity.UpgradeConfigActivity;
import brireNor.activity.UpgradeListActivity;
import brireNor.activity.VisionConfigActivity;
import brireNor.activity.VisionUpgradeActivity;
import brireNor.layout.ParamCell;
import brireNor.subView.UpgradeProgressBar;
import device.DeviceRasIpcam.RasIpcamConfigActivity;

/** A device's settings, reached from Home → devices → a device's "设置". */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
	/**
	 * Key passed to rule.cloud.param to look up the switch box's stored values after the app
	 * writes them.
	 */
	private static final String SWITCH_BOX = "8A1B2C20";	// 1#开关柜 in 高压区
	private static final String DOOR = "0A1B2C02";	// 门禁控制器 in 一号配电室

	/**
	 * Supplies the cloud whose parameters and data the assertions read back after the app changes
	 * them.
	 */
	@Rule
	public CloudRule rule = new CloudRule();

	/**
	 * Device list screen, opened by row on first use and reused for later rows; JUnit makes a new
	 * instance per test, so it starts null and each test signs in again.
	 */
	private DeviceTabActivity devices;

	/**
	 * Reads the switch box's parameter rows, changes its vision server on the vision screen, and
	 * checks that the cloud keeps the new values and the reopened screen shows them.
	 */
	@Test
	public void deviceParametersShowAndAChangedVisionAddressIsKeptByTheDevice() {
		// a debuggable build, which is what turns the app's debug rows on
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		Activity config = config("高压区", "1#开关柜", DeviceConfigActivity.class);
		Driver.click(config, R.id.deviceParam_layout);
		DeviceParamActivity params = Driver.next(DeviceParamActivity.class);
		// Only the first row is awaited, for up to 10 s; the other rows are read at once, so they
		// must arrive in the same answer.
		assertTrue(Driver.until(() -> "2.0.9".equals(rows(params).get("固件版本")), 10000));
		assertEquals("13912340020", rows(params).get("SIM卡号"));
		assertEquals("203.0.113.10", rows(params).get("指令服务器地址"));
		assertEquals("10", rows(params).get("检测周期"));

		// The row is found by its parameter type, not its title, and kept, because the same cell
		// is clicked again after returning to this screen.
		ParamCell vision = cell(params, "httpserverip");
		vision.performClick();
		VisionConfigActivity vc = Driver.next(VisionConfigActivity.class);
		assertTrue(Driver.until(() -> Driver.text(vc, R.id.addr_tv).equals("203.0.113.10:8001"), 10000));
		assertEquals("3.0.0", Driver.text(vc, R.id.version_tv));
		((Spinner) vc.findViewById(R.id.server)).setSelection(3);
		// Spinner selection callbacks run on the looper, so this idle lets the screen react to
		// position 3 before the address fields are filled.
		Driver.idle(100);
		Driver.type(vc, R.id.other_ip_tv, "198.51.100.7");
		Driver.type(vc, R.id.other_port_tv, "9000");
		Driver.type(vc, R.id.other_path_tv, "/imageai");
		Driver.click(vc, R.id.local_radio);
		Driver.click(vc, R.id.other_config_confirm_tv);
		// Only the IP is awaited; port, local flag and path are read at once, so they must be
		// stored by the same save as the IP.
		assertTrue(Driver.until(() -> "198.51.100.7".equals(rule.cloud.param(SWITCH_BOX, "visionip")), 10000));
		assertEquals("9000", rule.cloud.param(SWITCH_BOX, "visionport"));
		assertEquals("1", rule.cloud.param(SWITCH_BOX, "visionislocal"));
		assertEquals("/imageai", rule.cloud.param(SWITCH_BOX, "visionpath"));

		// The vision screen is finished first so that back finds it finishing, destroys it, and
		// resumes the parameter screen below.
		vc.finish();
		Driver.back(DeviceParamActivity.class);
		// The cell kept from before is clicked again; the new vision screen must load the saved
		// values, showing the typed IP and port joined by a colon in addr_tv.
		vision.performClick();
		VisionConfigActivity again = Driver.next(VisionConfigActivity.class);
		assertTrue(Driver.until(() -> Driver.text(again, R.id.addr_tv).equals("198.51.100.7:9000"), 10000));
		assertEquals(3, ((Spinner) again.findViewById(R.id.server)).getSelectedItemPosition());
		assertEquals("/imageai", Driver.text(again, R.id.other_path_tv));
	}

	/**
	 * Reads and changes the door lock password, then tries the old and the new one on the
	 * remote-control lock and counts successful openings in the cloud's data.
	 */
	@Test
	public void theDoorLockPasswordIsReadAndSetAndOnlyTheNewOneOpensTheLock() {
		Activity config = config("一号配电室", "门禁控制器", DeviceConfigActivity.class);
		Driver.click(config, R.id.door_lock_layout);
		DoorLockConfigActivity lock = Driver.next(DoorLockConfigActivity.class);
		assertTrue(Driver.until(() -> Driver.text(lock, R.id.lock_password_tv).equals("123456"), 10000));

		Driver.click(lock, R.id.lock_password_layout);
		MyParamConfigActivity edit = Driver.next(MyParamConfigActivity.class);
		assertEquals("开锁密码配置", Driver.text(edit, R.id.title_name_tv));
		assertEquals("123456", Driver.text(edit, R.id.config_et));
		Driver.type(edit, R.id.config_et, "246810");
		Driver.click(edit, R.id.confirm_tv);
		// The cloud is read only once the success prompt has shown, so the save has had its chance
		// to land.
		assertTrue(Driver.until(() -> "修改成功".equals(prompt()), 10000));
		assertEquals("246810", rule.cloud.param(DOOR, "lockpassword"));
		// The editor finishes itself after saving; back then closes it and resumes the lock
		// screen, which must show the new password.
		assertTrue(Driver.until(edit::isFinishing, 10000));
		Driver.back(DoorLockConfigActivity.class);
		assertTrue(Driver.until(() -> Driver.text(lock, R.id.lock_password_tv).equals("246810"), 10000));

		Driver.click(lock, R.id.lock_open_layout);
		RemoteCtrlTabActivity remote = Driver.next(RemoteCtrlTabActivity.class);
		// The L01 value is 1 after the refused attempt and 2 after the accepted one, so only an
		// accepted password adds to it.
		openLock(remote, "123456");
		assertTrue(Driver.until(() -> dialogTitled("开锁密码错误"), 10000));
		assertEquals("1", rule.cloud.data(DOOR, "L01", "1"));
		openLock(remote, "246810");
		assertTrue(Driver.until(() -> dialogTitled("开锁成功"), 10000));
		assertEquals("2", rule.cloud.data(DOOR, "L01", "1"));
	}

	/**
	 * Edits a sensor's name and three limits one after another, then checks the cloud and the
	 * sensor screen after it resumes.
	 */
	@Test
	public void aSensorsNewNameAndLimitsAreShownAfterReload() {
		// The sensor row lives in the device's expanded sensor list, not in the device list
		// itself.
		View row = sensorRow("高压区", "1#开关柜", "接地温度");
		Driver.find(row, "设置").performClick();
		SensorConfigActivity sensor = Driver.next(SensorConfigActivity.class);
		assertTrue(Driver.until(() -> Driver.text(sensor, R.id.short_limit_tv).equals("30"), 10000));
		assertEquals("5", Driver.text(sensor, R.id.earth_limit_tv));
		assertEquals("80", Driver.text(sensor, R.id.temp_limit_tv));
		assertEquals("0", Driver.text(sensor, R.id.remote_ctrl_tv));

		// Order matters only in that each edit ends with Driver.back for the sensor screen, which
		// therefore must still be open and not finishing.
		edit(sensor, R.id.sensorNameLayout, "修改监测点名称", "接地温度", "进线接地温度");
		edit(sensor, R.id.short_limit_layout, "修改短路电流阈值", "30", "35");
		edit(sensor, R.id.earth_limit_layout, "修改接地电流阈值", "5", "6");
		edit(sensor, R.id.temp_limit_layout, "修改高温阈值", "80", "85");
		// Limits are stored under the sensor key E01 and read without waiting, so each must have
		// reached the cloud by the time its editor finished.
		assertEquals("35", rule.cloud.param(SWITCH_BOX, "E01", "MODEL_SHORT_LIMIT"));
		assertEquals("6", rule.cloud.param(SWITCH_BOX, "E01", "MODEL_EARTH_LIMIT"));
		assertEquals("85", rule.cloud.param(SWITCH_BOX, "E01", "MODEL_TEMP_LIMIT"));

		// back on the sensor's screen, which reads the name and asks the device for the limits again
		assertEquals("进线接地温度", Driver.text(sensor, R.id.sensorName));
		assertTrue(Driver.until(() -> Driver.text(sensor, R.id.short_limit_tv).equals("35"), 10000));
		assertEquals("6", Driver.text(sensor, R.id.earth_limit_tv));
		assertEquals("85", Driver.text(sensor, R.id.temp_limit_tv));
	}

	/**
	 * Saves a new lock password, reboots the door controller and checks the password stays, then
	 * does a factory reset and checks the seeded password returns in the cloud and on the lock
	 * screen.
	 */
	@Test
	public void aRebootKeepsTheSettingsAndAFactoryResetRestoresTheSeededOnes() {
		Activity config = config("一号配电室", "门禁控制器", DeviceConfigActivity.class);
		Driver.click(config, R.id.door_lock_layout);
		DoorLockConfigActivity lock = Driver.next(DoorLockConfigActivity.class);
		Driver.click(lock, R.id.lock_password_layout);
		MyParamConfigActivity edit = Driver.next(MyParamConfigActivity.class);
		Driver.type(edit, R.id.config_et, "246810");
		Driver.click(edit, R.id.confirm_tv);
		assertTrue(Driver.until(edit::isFinishing, 10000));
		// The lock screen is finished here so this back closes both it and the editor; the
		// following back resumes the config screen that reset clicks on.
		Driver.back(DoorLockConfigActivity.class).finish();
		Driver.back(DeviceConfigActivity.class);

		// BUTTON_POSITIVE of the reset dialog must be labelled 重启设备; reset also waits for the
		// config screen to finish after the answer.
		reset(config, DialogInterface.BUTTON_POSITIVE, "重启设备", "重启成功");
		assertEquals("246810", rule.cloud.param(DOOR, "lockpassword"));

		// The config screen has finished, so the device list is resumed and config opens a fresh
		// config screen from the cached list.
		Driver.back(DeviceTabActivity.class);
		config = config("一号配电室", "门禁控制器", DeviceConfigActivity.class);
		// BUTTON_NEUTRAL carries 恢复出厂设置; after it the stored password is the seeded one read at
		// the start of the password test.
		reset(config, DialogInterface.BUTTON_NEUTRAL, "恢复出厂设置", "恢复出厂设置成功");
		assertEquals("123456", rule.cloud.param(DOOR, "lockpassword"));
		Driver.back(DeviceTabActivity.class);
		config = config("一号配电室", "门禁控制器", DeviceConfigActivity.class);
		Driver.click(config, R.id.door_lock_layout);
		DoorLockConfigActivity reloaded = Driver.next(DoorLockConfigActivity.class);
		assertTrue(Driver.until(() -> Driver.text(reloaded, R.id.lock_password_tv).equals("123456"), 10000));
	}

	/**
	 * Upgrades the door controller's main program from 1.0.4 to 1.0.5, following the progress bar
	 * to 50 and 100, then turns auto upgrade off and checks the toggle stays off when reopened.
	 */
	@Test
	public void aFirmwareUpgradeRunsToSuccessAndAutoUpgradeCanBeTurnedOff() {
		Activity config = config("一号配电室", "门禁控制器", DeviceConfigActivity.class);
		Driver.click(config, R.id.device_upgrade_layout);
		UpgradeListActivity list = Driver.next(UpgradeListActivity.class);
		Driver.click(list, R.id.main_upgrade_layout);
		FirmwareUpgradeActivity upgrade = Driver.next(FirmwareUpgradeActivity.class);
		// The bar is taken before the version check so its progress can be polled while the
		// upgrade runs.
		UpgradeProgressBar bar = upgrade.findViewById(R.id.pgsBar);
		versionCheck();
		assertTrue(Driver.until(() -> Driver.text(upgrade, R.id.tv_update_ver).equals("可更新版本:1.0.5"), 10000));
		assertEquals("1.0.4", Driver.text(upgrade, R.id.cur_version));

		// With a newer version offered, a tap on the bar asks for confirmation before anything
		// starts.
		bar.performClick();
		AlertDialog confirm = Driver.dialogWith("升级主程序");
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Progress is polled at two points: at 50 the status reads as downloading, at 100 as done,
		// with the current version and the cloud's firmwareversion both at 1.0.5.
		assertTrue(Driver.until(() -> bar.getProgress() == 50, 10000));
		assertEquals("正在下载！", Driver.text(upgrade, R.id.upgrade_status));
		assertTrue(Driver.until(() -> bar.getProgress() == 100, 10000));
		assertEquals("升级成功，等待设备自动重启！", Driver.text(upgrade, R.id.upgrade_status));
		assertEquals("1.0.5", Driver.text(upgrade, R.id.cur_version));
		assertEquals("1.0.5", rule.cloud.param(DOOR, "firmwareversion"));

		Driver.click(upgrade, R.id.config);
		UpgradeConfigActivity auto = Driver.next(UpgradeConfigActivity.class);
		ToggleButton toggle = auto.findViewById(R.id.autoUpgrade_toggle);
		// The toggle becomes checked once the device's setting arrives; after the tap the half
		// second lets the change be handled on the looper before the screen finishes.
		assertTrue(Driver.until(toggle::isChecked, 10000));
		toggle.performClick();
		Driver.idle(500);
		auto.finish();
		Driver.back(FirmwareUpgradeActivity.class);
		Driver.click(upgrade, R.id.config);
		UpgradeConfigActivity reloaded = Driver.next(UpgradeConfigActivity.class);
		Driver.idle(500);
		// The new screen reads the setting again, so an unchecked toggle shows the change was
		// kept.
		assertFalse(((ToggleButton) reloaded.findViewById(R.id.autoUpgrade_toggle)).isChecked());

		// back on the device's screen, its address is still there after the auto-upgrade answer
		reloaded.finish();
		// All three finished screens are closed by the single back that follows, which resumes the
		// config screen.
		upgrade.finish();
		list.finish();
		Driver.back(DeviceConfigActivity.class);
		assertEquals("科技园路1号", Driver.text(config, R.id.device_address_tv));
	}

	/**
	 * Checks that versions compare part by part as numbers: 1.0.10 is newer than 1.0.9 even
	 * though, as text, 1.0.10 sorts before 1.0.9.
	 */
	@Test
	public void aFirmwareWhosePartHasMoreDigitsIsOfferedAsNewer() {
		// 温度监测仪 runs 1.0.9 and is offered 1.0.10
		Activity config = config("一号配电室", "温度监测仪", DeviceConfigActivity.class);
		Driver.click(config, R.id.device_upgrade_layout);
		Driver.click(Driver.next(UpgradeListActivity.class), R.id.main_upgrade_layout);
		FirmwareUpgradeActivity upgrade = Driver.next(FirmwareUpgradeActivity.class);
		versionCheck();
		assertTrue(Driver.until(() -> Driver.text(upgrade, R.id.cur_version).equals("1.0.9"), 10000));
		assertEquals("可更新版本:1.0.10", Driver.text(upgrade, R.id.tv_update_ver));
	}

	/**
	 * The camera already runs the offered vision version 3.0.1, so the screen reports it is up to
	 * date, and a tap on the bar starts a new check instead of a dialog.
	 */
	@Test
	public void aDeviceOnTheOfferedVisionVersionIsToldItIsUpToDate() {
		Activity config = config("一号配电室", "巡检摄像机", RasIpcamConfigActivity.class);
		Driver.click(config, R.id.device_upgrade_layout);
		UpgradeListActivity list = Driver.next(UpgradeListActivity.class);
		Driver.click(list, R.id.vision_upgrade_layout);
		VisionUpgradeActivity upgrade = Driver.next(VisionUpgradeActivity.class);
		versionCheck();
		assertTrue(Driver.until(() -> Driver.text(upgrade, R.id.tv_update_ver).equals("已是最新版本"), 10000));
		assertEquals("3.0.1", Driver.text(upgrade, R.id.cur_version));

		// a tap checks again instead of offering an upgrade
		upgrade.findViewById(R.id.pgsBar).performClick();
		// Driver.dialog returns null both when no dialog was made and when the latest one is no
		// longer showing.
		assertNull(Driver.dialog());
		assertEquals("正在检查...", Driver.text(upgrade, R.id.tv_update_ver));
	}

	/**
	 * Reads the monitor's network settings, changes the IP and gateway, saves, and checks that the
	 * reopened screen loads the saved values.
	 */
	@Test
	public void networkSettingsAreSetThroughTheDeviceAndShownAfterReload() {
		Activity config = config("一号配电室", "温度监测仪", DeviceConfigActivity.class);
		Driver.click(config, R.id.networkConfig_layout);
		NetworkConfigActivity network = Driver.next(NetworkConfigActivity.class);
		assertTrue(Driver.until(() -> Driver.text(network, R.id.network_ip_et).equals("192.168.1.51"), 10000));
		assertEquals("255.255.255.0", Driver.text(network, R.id.network_netmask_et));
		assertFalse(((CheckBox) network.findViewById(R.id.network_dhcp_cb)).isChecked());

		Driver.type(network, R.id.network_ip_et, "192.168.1.61");
		Driver.type(network, R.id.network_gateway_et, "192.168.1.254");
		Driver.click(network, R.id.network_save_tv);
		// The screen is closed only after the success prompt, so the save has been answered first.
		assertTrue(Driver.until(() -> "设置成功".equals(prompt()), 10000));

		// Finished before back so back destroys it and resumes the config screen, from which a
		// fresh network screen is opened.
		network.finish();
		Driver.back(DeviceConfigActivity.class);
		Driver.click(config, R.id.networkConfig_layout);
		NetworkConfigActivity reloaded = Driver.next(NetworkConfigActivity.class);
		assertTrue(Driver.until(() -> Driver.text(reloaded, R.id.network_ip_et).equals("192.168.1.61"), 10000));
		assertEquals("192.168.1.254", Driver.text(reloaded, R.id.network_gateway_et));
	}

	/**
	 * Checks that a blank address is refused with a field error and no prompt, and that a real one
	 * is saved and shown on both the location and config screens.
	 */
	@Test
	public void theDeviceLocationIsSetButAnEmptyAddressIsRefused() {
		Activity config = config("一号配电室", "温度监测仪", DeviceConfigActivity.class);
		assertEquals("科技园路1号", Driver.text(config, R.id.device_address_tv));
		Driver.click(config, R.id.device_location_layout);
		NewDeviceLocationConfigActivity location = Driver.next(NewDeviceLocationConfigActivity.class);
		assertEquals("广东省 深圳市 科技园路1号", Driver.text(location, R.id.location_current_tv));

		// A single space must be refused as empty, not only a truly empty field.
		Driver.type(location, R.id.location_address_et, " ");
		Driver.click(location, R.id.location_save_tv);
		assertEquals("不能为空", String.valueOf(((TextView) location.findViewById(R.id.location_address_et)).getError()));
		// No popup window at all means the refused save never got as far as the wait prompt.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		Driver.type(location, R.id.location_address_et, "科技园路9号");
		Driver.click(location, R.id.location_save_tv);
		assertTrue(Driver.until(() -> "设置成功".equals(prompt()), 10000));
		// The current location line is province, city and the new address joined by single spaces.
		assertEquals("广东省 深圳市 科技园路9号", Driver.text(location, R.id.location_current_tv));

		location.finish();
		Driver.back(DeviceConfigActivity.class);
		assertEquals("科技园路9号", Driver.text(config, R.id.device_address_tv));
	}

	/**
	 * The camera gets its own config screen without the door lock row, and its parameter list has
	 * its own rows but neither server address row.
	 */
	@Test
	public void theCameraOpensItsOwnConfigWithItsParametersAndNoServerRows() {
		Activity config = config("一号配电室", "巡检摄像机", RasIpcamConfigActivity.class);
		assertEquals("巡检摄像机", Driver.text(config, R.id.device_name_tv));
		assertEquals(View.GONE, config.findViewById(R.id.door_lock_layout).getVisibility());
		Driver.click(config, R.id.deviceParam_layout);
		DeviceParamActivity params = Driver.next(DeviceParamActivity.class);
		assertTrue(Driver.until(() -> "1.2.0".equals(rows(params).get("固件版本")), 10000));
		assertEquals("52", rows(params).get("CPU温度"));
		assertEquals("123456", rows(params).get("开锁密码"));
		// cell returns null when no row has the type, so these assert that both server rows are
		// left out.
		assertNull(cell(params, "cmdserverip"));
		assertNull(cell(params, "httpserverip"));
	}

	/**
	 * The 2# device is offline, so a reboot is refused with 设备不在线 and, unlike a successful reset,
	 * the config screen does not finish.
	 */
	@Test
	public void aResetOfAnOfflineDeviceIsRefusedAndTheScreenStays() {
		Activity config = config("高压区", "2#环网柜", DeviceConfigActivity.class);
		Driver.click(config, R.id.device_reset_layout);
		Driver.dialogWith("请选择重启设备或恢复出厂设置").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Driver.until(() -> "设备不在线".equals(prompt()), 10000));
		// Gives a delayed finish 1.5 s to run before checking that none happened.
		Driver.idle(1500);
		assertFalse(config.isFinishing());
	}

	// ---- the way there ----

	/** Home → the devices tile → the group's tab → the device's "设置". */
	private <T extends Activity> T config(String group, String device, Class<T> screen) {
		// The 设置 text view inside the device's row is clicked; next then waits for the given
		// class, so a device that opens another kind of screen fails here.
		Driver.find(row(group, device), "设置").performClick();
		return Driver.next(screen);
	}

	/**
	 * Signs in and opens the device list only on first use; later calls just pick the group tab.
	 * It polls the list for up to 3 s for a row whose text contains the device name and fails
	 * naming the group and device if none appears.
	 */
	private View row(String group, String device) {
		if (devices == null) {
			Driver.tile(Driver.signIn(), 7);
			devices = Driver.next(DeviceTabActivity.class);
		}
		Driver.find(devices.findViewById(R.id.group_layout), group).performClick();
		View[] row = new View[1];
		Driver.until(() -> {
			ListView list = devices.findViewById(R.id.myList);
			// Only rows laid out as children are searched, not the whole adapter; the list may
			// still be null before the tab has built it.
			for (int i = 0; list != null && i < list.getChildCount(); i++) {
				if (Driver.find(list.getChildAt(i), device) != null) {
					// There is no break, so when several rows contain the name, the last one wins.
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		}, 3000);
		if (row[0] == null) {
			throw new AssertionError("no device " + device + " in " + group);
		}
		return row[0];
	}

	/** The device's "+" opens its sensors; the sensor's row. */
	private View sensorRow(String group, String device, String sensor) {
		// The first child of the row's first child is taken as the control that expands sensors;
		// the 200 ms idle lets the nested sensor list fill, and its children are then searched
		// once with no further wait.
		ViewGroup row = (ViewGroup) row(group, device);
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
		Driver.idle(200);
		ListView sensors = row.findViewById(R.id.listView_sensor);
		for (int i = 0; i < sensors.getChildCount(); i++) {
			if (Driver.find(sensors.getChildAt(i), sensor) != null) {
				return sensors.getChildAt(i);
			}
		}
		throw new AssertionError("no sensor " + sensor + " on " + device);
	}

	// ---- what the screens show ----

	/** The parameter rows: title → value. */
	private static Map<String, String> rows(DeviceParamActivity params) {
		// LinkedHashMap keeps screen order; a repeated title keeps only its last value, and any
		// child that is not a ParamCell makes the cast fail.
		Map<String, String> m = new LinkedHashMap<>();
		LinearLayout rows = params.findViewById(R.id.layoutDeviceParam);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ParamCell c = (ParamCell) rows.getChildAt(i);
			m.put(c.mParamTitle.getText().toString(), c.getParamvalue());
		}
		return m;
	}

	/**
	 * Matches the parameter type exactly and returns the first such row, or null when there is
	 * none.
	 */
	private static ParamCell cell(DeviceParamActivity params, String type) {
		LinearLayout rows = params.findViewById(R.id.layoutDeviceParam);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((ParamCell) rows.getChildAt(i)).getParamType().equals(type)) {
				return (ParamCell) rows.getChildAt(i);
			}
		}
		return null;
	}

	/** The text of the wait prompt last shown. */
	private static String prompt() {
		// Unlike Driver.prompt, this does not check isShowing, so a prompt that showed briefly and
		// closed still matches.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return w == null ? null : ((TextView) w.getContentView().findViewById(R.id.text_tv)).getText().toString();
	}

	private static boolean dialogTitled(String title) {
		// A dialog that is no longer showing gives false because Driver.dialog returns null for
		// it.
		return Driver.dialog() != null && title.equals(String.valueOf(shadowOf(Driver.dialog()).getTitle()));
	}

	// ---- what the user does ----

	/** Opens the editor from the row, checks what it offers, saves the new value and waits for the device. */
	private static void edit(Activity screen, int row, String title, String old, String value) {
		// The editor is awaited until it finishes, because back looks for the screen's class and
		// resumes it only after the finishing editor is destroyed.
		Driver.click(screen, row);
		MyParamConfigActivity edit = Driver.next(MyParamConfigActivity.class);
		assertEquals(title, Driver.text(edit, R.id.title_name_tv));
		assertEquals(old, Driver.text(edit, R.id.config_et));
		Driver.type(edit, R.id.config_et, value);
		Driver.click(edit, R.id.confirm_tv);
		assertTrue(Driver.until(edit::isFinishing, 10000));
		Driver.back(screen.getClass());
	}

	/** Taps the lock on the remote-control page and opens it now with the password. */
	private static void openLock(Activity remote, String password) {
		// Expects the tap to show the password dialog at once, with no idle; nothing is awaited
		// after OK, so callers wait for the result dialog.
		remote.findViewById(R.id.image_view_lock).performClick();
		AlertDialog d = Driver.dialog();
		assertNotNull(d);
		((TextView) d.findViewById(R.id.passwd)).setText(password);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The reset row's dialog; the button, the device's answer in the prompt, and the screen closing after it. */
	private static void reset(Activity config, int button, String label, String answer) {
		// The label check makes sure the chosen button is the wanted action before it is pressed;
		// the answer comes from the latest wait prompt.
		Driver.click(config, R.id.device_reset_layout);
		AlertDialog d = Driver.dialogWith("请选择重启设备或恢复出厂设置");
		assertEquals(label, d.getButton(button).getText().toString());
		d.getButton(button).performClick();
		assertTrue(Driver.until(() -> answer.equals(prompt()), 10000));
		assertTrue(Driver.until(config::isFinishing, 10000));
	}

	/** The upgrade screens check the versions 2 s after they show and again 2 s later; the clock is moved on past both. */
	private static void versionCheck() {
		// Two 2 s steps of looper time cover the first check and its repeat; the short real idle
		// gives the answers time to arrive, and the final second lets the screen show them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Driver.idle(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}
}
