/*
 * Runs end-to-end scenarios on the device screens under Robolectric: browsing the device tab,
 * renaming, managing groups, following public devices, sharing, handing over and deleting, and
 * what an ordinary member may not do. Each test signs in through Driver and moves between
 * activities with Driver.open and backTo. It checks both the visible rows and the state that
 * rule.cloud reports: names, group ids, orgs, share rules and online state. The UI waits use
 * Driver.until with a 10000 ms limit because the screens change only after replies arrive. The
 * helpers at the end build the shared navigation paths (deviceTab, devices, config, groups,
 * shareScreen) and find views in rows by position (part) or by text (row).
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zaldavia.control.R;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import brireNor.activity.DeviceConfigActivity;
import brireNor.activity.DeviceGiveActivity;
import brireNor.activity.DeviceGroupActvity;
import brireNor.activity.DeviceGroupConfigActivity;
import brireNor.activity.DeviceGroupInsertActivity;
import brireNor.activity.DeviceGroupSetActivity;
import brireNor.activity.DeviceShareActivity;
import brireNor.activity.DeviceShareEditActivity;
import brireNor.activity.DeviceTabActivity;
import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.MyParamConfigActivity;
import brireNor.activity.PublicDeviceActivity;
import brireNor.subView.MenuDrawerItem;
import dataManager.DeviceManager;
import device.DeviceRasIpcam.RasIpcamConfigActivity;
import quavaVia.IPDevice;

/** Browsing devices, renaming one, groups, public devices and sharing. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	@Rule
	public CloudRule rule = new CloudRule();

	/**
	 * Covers the device tab: rows per group, expanding a device's sensors, an offline icon, and
	 * which config screen each kind of device opens.
	 */
	@Test
	public void devicesShowPerGroupWithTheirStateExpandTheirSensorsAndOpenTheirConfig() {
		HomeWaterFallGridActivity home = Driver.signIn();
		DeviceTabActivity tab = deviceTab(home);
		ListView list = devices(tab, "温度监测仪");
		// The group bar shows "一号配电室". "1#开关柜" belongs to another group, so it is absent from this
		// list.
		assertTrue(Driver.says(tab.findViewById(R.id.group_layout), "一号配电室"));
		assertNotNull(Driver.rowSaying(list, "门禁控制器"));
		assertNull(Driver.rowSaying(list, "1#开关柜"));
		// Icons are compared by the drawable resource they were created from, which tells a plain
		// device from a camera.
		assertEquals(R.drawable.device_ipcam, icon(list, "温度监测仪"));
		assertEquals(R.drawable.surveillance_camera, icon(list, "巡检摄像机"));

		// Part 0 is the "+" toggle. The first click shows the sensor lines ("大门电锁", "开关量输出") and
		// the second hides them again.
		part(Driver.rowSaying(list, "门禁控制器"), 0).performClick();
		assertTrue(Driver.until(() -> Driver.says(Driver.rowSaying(list, "门禁控制器"), "大门电锁"), 10000));
		assertTrue(Driver.says(Driver.rowSaying(list, "门禁控制器"), "开关量输出"));
		part(Driver.rowSaying(list, "门禁控制器"), 0).performClick();
		assertTrue(Driver.until(() -> !Driver.says(Driver.rowSaying(list, "门禁控制器"), "大门电锁"), 10000));

		// Marking a device offline in the cloud must reach the open list and switch its icon to
		// the offline drawable.
		rule.cloud.setOnline("0A1B2C01", false);
		assertTrue(Driver.until(() -> icon(list, "温度监测仪") == R.drawable.device_sound_ipcam_offline, 10000));

		// Part 3 opens the config screen. An ordinary device gets DeviceConfigActivity, while the
		// camera gets RasIpcamConfigActivity.
		part(Driver.rowSaying(list, "温度监测仪"), 3).performClick();
		DeviceConfigActivity config = Driver.open(tab, DeviceConfigActivity.class);
		assertEquals("温度监测仪", Driver.text(config, R.id.device_name_tv));
		Driver.backTo(tab);
		// The list is looked up again after returning to the tab, waiting until it shows the
		// camera.
		part(Driver.rowSaying(devices(tab, "巡检摄像机"), "巡检摄像机"), 3).performClick();
		RasIpcamConfigActivity camera = Driver.open(tab, RasIpcamConfigActivity.class);
		assertEquals("巡检摄像机", Driver.text(camera, R.id.device_name_tv));
	}

	/**
	 * A rename must reach the cloud, the config screen that is still open, and the device list.
	 */
	@Test
	public void aRenamedDeviceShowsItsNewNameInItsConfigAndTheList() {
		HomeWaterFallGridActivity home = Driver.signIn();
		// Drawer item 0 opens the same device tab as tile 7.
		DeviceTabActivity tab = Driver.drawer(home, 0, DeviceTabActivity.class);
		ListView list = devices(tab, "温度监测仪");
		DeviceConfigActivity config = config(tab, list, "温度监测仪");
		Driver.click(config, R.id.device_name_layout);
		MyParamConfigActivity rename = Driver.open(config, MyParamConfigActivity.class);
		assertEquals("温度监测仪", Driver.text(rename, R.id.config_et));
		Driver.type(rename, R.id.config_et, "一号温度计");
		Driver.tap(rename.findViewById(R.id.confirm_tv));
		Driver.waitPrompt("修改成功");
		assertTrue(Driver.until(rename::isFinishing, 10000));
		assertEquals("一号温度计", rule.cloud.deviceName("0A1B2C01"));

		Driver.backTo(config);
		// The config screen underneath shows the new name without being reopened.
		assertEquals("一号温度计", Driver.text(config, R.id.device_name_tv));
		Driver.backTo(tab);
		devices(tab, "一号温度计");
	}

	/**
	 * Creates a group, renames it from its config screen, and deletes it.
	 */
	@Test
	public void aGroupIsCreatedRenamedAndDeleted() {
		DeviceGroupActvity groups = groups(Driver.signIn());
		ListView list = groups.findViewById(R.id.group_list_lv);
		Driver.click(groups, R.id.title_ad1_tv);
		DeviceGroupConfigActivity create = Driver.open(groups, DeviceGroupConfigActivity.class);
		// A new group starts with the default name "我的分组" filled in.
		assertEquals("我的分组", Driver.text(create, R.id.group_name_et));
		Driver.type(create, R.id.group_name_et, "备用间");
		Driver.tap(create.findViewById(R.id.confirm_tv));
		Driver.waitPrompt("创建成功");
		assertTrue(Driver.until(create::isFinishing, 10000));
		Driver.backTo(groups);
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "备用间") != null, 10000));

		Driver.clickRow(list, "备用间");
		DeviceGroupConfigActivity group = Driver.open(groups, DeviceGroupConfigActivity.class);
		assertEquals("备用间", Driver.text(group, R.id.group_name_tv));
		Driver.click(group, R.id.group_name_config_layout);
		MyParamConfigActivity rename = Driver.open(group, MyParamConfigActivity.class);
		assertEquals("修改分组名称", Driver.text(rename, R.id.title_name_tv));
		Driver.type(rename, R.id.config_et, "备品间");
		Driver.tap(rename.findViewById(R.id.confirm_tv));
		Driver.waitPrompt("修改成功");
		// A successful rename opens a fresh group config screen from the rename screen, showing
		// the new name.
		DeviceGroupConfigActivity renamed = Driver.open(rename, DeviceGroupConfigActivity.class);
		assertEquals("备品间", Driver.text(renamed, R.id.group_name_tv));

		Driver.click(renamed, R.id.title_ad1_tv);
		Driver.confirm("删除分组");
		Driver.waitPrompt("删除成功");
		assertTrue(Driver.until(renamed::isFinishing, 10000));
		Driver.backTo(groups);
		// After deletion neither name remains, while an existing group is still listed.
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "备用间") == null && Driver.rowSaying(list, "备品间") == null
				&& Driver.rowSaying(list, "一号配电室") != null, 10000));
	}

	/**
	 * Clearing the name field and confirming must show no prompt and leave the create screen open.
	 */
	@Test
	public void anEmptyGroupNameCannotBeSent() {
		DeviceGroupActvity groups = groups(Driver.signIn());
		Driver.click(groups, R.id.title_ad1_tv);
		DeviceGroupConfigActivity create = Driver.open(groups, DeviceGroupConfigActivity.class);
		Driver.click(create, R.id.words_clear_iv);
		assertEquals("", Driver.text(create, R.id.group_name_et));
		Driver.tap(create.findViewById(R.id.confirm_tv));
		Driver.idle(500);
		assertNull(Driver.prompt());
		assertFalse(create.isFinishing());
	}

	/**
	 * Moves an ungrouped device into "一号配电室" and takes a member out of it through the member
	 * popup.
	 */
	@Test
	public void aDeviceIsMovedIntoAGroupAndAnotherTakenOutOfIt() {
		DeviceGroupActvity groups = groups(Driver.signIn());
		ListView list = groups.findViewById(R.id.group_list_lv);
		// The "未分组" row shows a count of 1 before anything is moved.
		assertTrue(Driver.until(() -> Driver.says(Driver.rowSaying(list, "未分组"), "1"), 10000));
		Driver.clickRow(list, "一号配电室");
		DeviceGroupConfigActivity group = Driver.open(groups, DeviceGroupConfigActivity.class);
		assertEquals("3", Driver.text(group, R.id.group_devices_count_tv));
		Driver.click(group, R.id.group_devices_count_layout);
		DeviceGroupSetActivity set = Driver.open(group, DeviceGroupSetActivity.class);
		// the home key, then back to the app: the members page stays, nothing is put over it
		Driver.cover(set);
		Driver.uncover(set);
		// After returning to the app, no group config screen may have been started over the member
		// page.
		assertFalse(Driver.started(DeviceGroupConfigActivity.class));
		Driver.click(set, R.id.title_ad1_tv);
		DeviceGroupInsertActivity insert = Driver.open(set, DeviceGroupInsertActivity.class);
		// The group bar on the insert screen leaves out the group being filled.
		assertFalse(Driver.says(insert.findViewById(R.id.group_layout), "一号配电室"));
		ViewGroup picks = insert.findViewById(R.id.insert_dev_list_layout);
		// A source group is chosen first, then devices from it. The confirm label counts the
		// picks: one pick gives "确认(1)".
		row(insert.findViewById(R.id.group_layout), "未分组").performClick();
		row(picks, "液压监测终端").performClick();
		assertEquals("确认(1)", Driver.text(insert, R.id.confirm_tv));
		Driver.tap(insert.findViewById(R.id.confirm_tv));
		Driver.waitPrompt("转移成功");
		// In the cloud, "一号配电室" has group id "1".
		assertEquals("1", rule.cloud.deviceGroup("0A1B2C81"));

		DeviceGroupSetActivity moved = Driver.open(insert, DeviceGroupSetActivity.class);
		ViewGroup members = moved.findViewById(R.id.dev_list_layout);
		// The member page now has the three original members plus the one just moved, four rows in
		// all.
		assertEquals(4, members.getChildCount());
		// Tapping a member opens a popup. Its move action lists target groups, and choosing "未分组"
		// leaves the device with no group in the cloud.
		row(members, "门禁控制器").performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.move_action_tv).performClick();
		ListView targets = popup.findViewById(R.id.group_list_lv);
		Driver.until(() -> Driver.rowSaying(targets, "未分组") != null, 10000);
		Driver.clickRow(targets, "未分组");
		Driver.waitPrompt("转移成功");
		assertNull(rule.cloud.deviceGroup("0A1B2C02"));
		assertNull(row(members, "门禁控制器"));
		assertEquals(3, members.getChildCount());
	}

	/**
	 * Moving two devices in one confirm must open the member page once and list each device once.
	 */
	@Test
	public void twoDevicesMovedTogetherOpenTheGroupsMembersOnceEachListedOnce() {
		DeviceGroupActvity groups = groups(Driver.signIn());
		ListView list = groups.findViewById(R.id.group_list_lv);
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "一号配电室") != null, 10000));
		Driver.clickRow(list, "一号配电室");
		DeviceGroupConfigActivity group = Driver.open(groups, DeviceGroupConfigActivity.class);
		Driver.click(group, R.id.group_devices_count_layout);
		DeviceGroupSetActivity set = Driver.open(group, DeviceGroupSetActivity.class);
		Driver.click(set, R.id.title_ad1_tv);
		DeviceGroupInsertActivity insert = Driver.open(set, DeviceGroupInsertActivity.class);
		ViewGroup picks = insert.findViewById(R.id.insert_dev_list_layout);
		row(insert.findViewById(R.id.group_layout), "高压区").performClick();
		row(picks, "1#开关柜").performClick();
		row(picks, "2#环网柜").performClick();
		Driver.tap(insert.findViewById(R.id.confirm_tv));
		assertTrue(Driver.until(() -> "1".equals(rule.cloud.deviceGroup("8A1B2C20"))
				&& "1".equals(rule.cloud.deviceGroup("0A1B2C22")), 10000));

		DeviceGroupSetActivity moved = Driver.open(insert, DeviceGroupSetActivity.class);
		// The three original members plus the two moved give five rows.
		assertEquals(5, ((ViewGroup) moved.findViewById(R.id.dev_list_layout)).getChildCount());
		Driver.idle(500);
		// Drains every started intent and checks that none targets the member page again.
		// filterEquals compares action, data, type, class and categories, not extras.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			assertFalse(i.filterEquals(moved.getIntent().cloneFilter()));
	}

	/**
	 * A public device is followed from the personal org "我的家庭" and must then count as followed.
	 */
	@Test
	public void aPublicDeviceFollowedFromAPersonalOrganisationLeavesThePublicListForTheFollowedOnes() {
		HomeWaterFallGridActivity home = Driver.signIn();
		// Opens the menu to check that it has no item 4 in the default org, then closes it.
		Driver.click(home, R.id.leftMenu_iv);
		assertFalse(hasMenuItem(home, 4));
		Driver.click(home, R.id.leftMenu_iv);
		Driver.choose(home, "我的家庭");

		PublicDeviceActivity pub = Driver.drawer(home, 4, PublicDeviceActivity.class);
		ListView list = pub.findViewById(R.id.myList);
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "公共气象站") != null, 10000));
		assertTrue(Driver.says(Driver.rowSaying(list, "公共气象站"), "关注"));
		// In a public row, part 2 is the follow control.
		part(Driver.rowSaying(list, "公共气象站"), 2).performClick();
		Driver.dialogWith("关注设备 公共气象站 成功");
		// The cloud records a share rule of "5" for the signed-in phone on that device.
		assertEquals("5", rule.cloud.shareRule("0A1B2C90", Driver.PHONE));
		// Either end state passes: the row leaves the public list or it reads "已关注".
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "公共气象站") == null || Driver.says(Driver.rowSaying(list, "公共气象站"), "已关注"), 10000));

		Driver.backTo(home);
		// The followed device must appear in DeviceManager's list with its followed flag set.
		assertTrue(Driver.until(() -> followed("公共气象站"), 10000));
	}

	/**
	 * Shares a device with a second account, then takes the share back through the user's popup.
	 */
	@Test
	public void aDeviceIsSharedWithAUserAndTheShareTakenBack() {
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.choose(home, "我的家庭");
		DeviceShareActivity share = shareScreen(home, "除湿控制器");
		ListView users = share.findViewById(R.id.share_user_lv);
		assertTrue(Driver.until(() -> Driver.rowSaying(users, "张工") != null, 10000));
		// Before sharing, only the owner "张工" is listed, with "所有权".
		assertTrue(Driver.says(Driver.rowSaying(users, "张工"), "所有权"));
		assertNull(Driver.rowSaying(users, "李工"));

		Driver.click(share, R.id.dev_share_tv);
		DeviceShareEditActivity edit = Driver.open(share, DeviceShareEditActivity.class);
		Driver.type(edit, R.id.account_et, "13800000001");
		// The rule_customer option is picked before confirming. The cloud then stores rule "5" and
		// the list shows "浏览权".
		edit.findViewById(R.id.rule_customer).performClick();
		Driver.tap(edit.findViewById(R.id.confirm_tv));
		Driver.waitPrompt("分享成功");
		assertTrue(Driver.until(edit::isFinishing, 10000));
		assertEquals("5", rule.cloud.shareRule("0A1B2C03", "13800000001"));
		Driver.backTo(share);
		assertTrue(Driver.until(() -> Driver.rowSaying(users, "李工") != null, 10000));
		assertTrue(Driver.says(Driver.rowSaying(users, "李工"), "浏览权"));

		Driver.clickRow(users, "李工");
		View grant = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		grant.findViewById(R.id.remove_dev_rb).performClick();
		grant.findViewById(R.id.confirm_tv).performClick();
		Driver.confirm("该设备");
		assertTrue(Driver.until(() -> rule.cloud.shareRule("0A1B2C03", "13800000001") == null, 10000));
		// After removal the shared user's row goes away while the owner's row stays.
		assertTrue(Driver.until(() -> Driver.rowSaying(users, "李工") == null && Driver.rowSaying(users, "张工") != null, 10000));
	}

	/**
	 * Hands one device over to another org and deletes another, checking the cloud and the device
	 * tab after each.
	 */
	@Test
	public void aDeviceIsHandedToAnotherOrganisationAndAnotherRemoved() {
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.choose(home, "我的家庭");
		DeviceShareActivity share = shareScreen(home, "除湿控制器");
		Driver.click(share, R.id.dev_give_tv);
		DeviceGiveActivity give = Driver.open(share, DeviceGiveActivity.class);
		Driver.click(give, R.id.org_choose_tv);
		ListView orgs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.user_list_lv);
		assertTrue(Driver.until(() -> Driver.rowSaying(orgs, "示例电力科技有限公司") != null, 10000));
		// The org picker leaves out the current org, and picking an org fills its id "101".
		assertNull(Driver.rowSaying(orgs, "我的家庭"));
		Driver.clickRow(orgs, "示例电力科技有限公司");
		assertEquals("101", Driver.text(give, R.id.org_id_et));
		Driver.tap(give.findViewById(R.id.confirm_tv));
		// Confirming the handover warns that every sharer loses access.
		Driver.confirm("分享者都将被解除分享");
		Driver.waitPrompt("转移成功");
		assertTrue(Driver.until(give::isFinishing, 10000));
		assertEquals("101", rule.cloud.deviceOrg("0A1B2C03"));
		Driver.backTo(home);
		// gone() is polled against a single tab opened here, until the groups show and the device
		// is absent.
		assertTrue(Driver.until(gone(deviceTab(home), "除湿控制器"), 10000));

		Driver.backTo(home);
		DeviceShareActivity other = shareScreen(home, "3#箱变");
		Driver.click(other, R.id.dev_delete_tv);
		Driver.confirm("删除该设备");
		Driver.waitPrompt("删除成功");
		assertTrue(Driver.until(other::isFinishing, 10000));
		assertEquals("", rule.cloud.deviceOrg("0A1B2C23"));
		Driver.backTo(home);
		assertTrue(Driver.until(gone(deviceTab(home), "3#箱变"), 10000));
	}

	/**
	 * A member of the company org sees the rename control hidden, and tapping the name starts no
	 * rename screen.
	 */
	@Test
	public void anOrdinaryMemberCanNeitherRenameNorShareNorHandOverADevice() {
		HomeWaterFallGridActivity home = Driver.signIn("13800000001", "87654321");
		assertEquals("示例电力科技有限公司", Driver.text(home, R.id.org_name_tv));
		DeviceTabActivity tab = deviceTab(home);
		DeviceConfigActivity config = config(tab, devices(tab, "液压监测终端"), "液压监测终端");
		assertEquals(View.GONE, config.findViewById(R.id.device_name_action_tv).getVisibility());
		Driver.click(config, R.id.device_name_layout);
		assertFalse(Driver.started(MyParamConfigActivity.class));

		// The share screen is started directly, as shareScreen does. Its share and handover
		// controls must be hidden for this member.
		config.startActivity(new Intent(config, DeviceShareActivity.class).putExtra("IPDEVICE", config.getMyDevice()));
		DeviceShareActivity share = Driver.open(config, DeviceShareActivity.class);
		assertEquals(View.GONE, share.findViewById(R.id.dev_share_tv).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.dev_give_tv).getVisibility());
	}

	// ---- helpers ----

	/** Home → the devices tile. */
	private static DeviceTabActivity deviceTab(HomeWaterFallGridActivity home) {
		// Tile 7 on Home is the devices tile.
		Driver.tile(home, 7);
		return Driver.open(home, DeviceTabActivity.class);
	}

	/** The device list of the device tab, once it shows the device. */
	private static ListView devices(DeviceTabActivity tab, String device) {
		// Waits until the list exists and has a row for the device, then looks the list up again
		// to return it.
		assertTrue(Driver.until(() -> tab.findViewById(R.id.myList) != null && Driver.rowSaying(tab.findViewById(R.id.myList), device) != null, 10000));
		return tab.findViewById(R.id.myList);
	}

	/** Whether the device tab, once it shows its groups, lists the device in none (an empty group shows no list). */
	private static BooleanSupplier gone(DeviceTabActivity tab, String device) {
		// The "家里" group in the bar is taken as the sign that groups have loaded. A missing list
		// counts as the device being absent.
		return () -> Driver.says(tab.findViewById(R.id.group_layout), "家里")
				&& (tab.findViewById(R.id.myList) == null || Driver.rowSaying(tab.findViewById(R.id.myList), device) == null);
	}

	/** The n-th view of a device row's line: 0 "+", 1 icon, 2 name, 3 config (a public device row: 0 icon, 1 name, 2 follow). */
	private static View part(View row, int n) {
		// Some rows wrap their controls in a first child ViewGroup and others hold them directly.
		// For example, part(row, 3) on a device row is the config control either way.
		ViewGroup r = (ViewGroup) row;
		ViewGroup line = r.getChildAt(0) instanceof ViewGroup ? (ViewGroup) r.getChildAt(0) : r;
		return line.getChildAt(n);
	}

	private static int icon(ListView list, String device) {
		// Reads the resource id the ImageView's drawable was built from, through Robolectric's
		// shadow.
		return shadowOf(((ImageView) part(Driver.rowSaying(list, device), 1)).getDrawable()).getCreatedFromResId();
	}

	private static DeviceConfigActivity config(DeviceTabActivity tab, ListView list, String device) {
		part(Driver.rowSaying(list, device), 3).performClick();
		return Driver.open(tab, DeviceConfigActivity.class);
	}

	/** Home → devices → the group icon. */
	private static DeviceGroupActvity groups(HomeWaterFallGridActivity home) {
		DeviceTabActivity tab = deviceTab(home);
		// Waits for the device list first so the tab has loaded before the group icon is tapped.
		devices(tab, "温度监测仪");
		Driver.click(tab, R.id.device_group_iv);
		DeviceGroupActvity groups = Driver.open(tab, DeviceGroupActvity.class);
		ListView list = groups.findViewById(R.id.group_list_lv);
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "一号配电室") != null, 10000));
		return groups;
	}

	/** A row of a plain layout of rows showing text, or null. */
	private static View row(ViewGroup rows, String text) {
		// Returns the first child whose text includes the given text, or null when none does.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (Driver.says(rows.getChildAt(i), text)) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/** Home → devices → a device's config → its share screen, started as the hidden share row's handler does. */
	private static DeviceShareActivity shareScreen(HomeWaterFallGridActivity home, String device) {
		DeviceTabActivity tab = deviceTab(home);
		DeviceConfigActivity config = config(tab, devices(tab, device), device);
		// The device is passed under the "IPDEVICE" extra taken from the open config screen.
		config.startActivity(new Intent(config, DeviceShareActivity.class).putExtra("IPDEVICE", config.getMyDevice()));
		return Driver.open(config, DeviceShareActivity.class);
	}

	private static boolean hasMenuItem(HomeWaterFallGridActivity home, int itemId) {
		ListView menu = home.findViewById(R.id.left_drawer);
		// Scans every drawer entry and compares its mId with the item id.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (((MenuDrawerItem) menu.getAdapter().getItem(i)).mId == itemId) {
				return true;
			}
		}
		return false;
	}

	private static boolean followed(String name) {
		// The first device with that name decides the result: true only when its followed value is
		// "1". If no device has that name, the result is false.
		for (IPDevice d : DeviceManager.getInstance().getIpDeviceList()) {
			if (d.getName().equals(name)) {
				return "1".equals(d.getIsfollowed());
			}
		}
		return false;
	}
}
