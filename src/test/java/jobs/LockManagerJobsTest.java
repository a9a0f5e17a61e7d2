/*
 * Drives the lock-manager screens under Robolectric against the fake cloud held by CloudRule. Each
 * test signs in, opens home tile 6, and walks the area list, the request tabs and the detail
 * screens through Driver. It then checks both what the screens show and what the cloud recorded.
 * Lock fakes a bonded Bluetooth controller whose socket lets a test read what the phone wrote and
 * feed back a reply, so opening a lock is a round trip of an sn going out and OK or NO coming
 * back. The apply_lock counts assume the cloud starts with two such requests.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import com.zaldavia.control.R;

import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.LockManagerActivity;
import brireNor.activity.LockManagerApproveActivity;
import brireNor.activity.LockManagerOpenMyAreaActivity;
import brireNor.activity.LockManagerOpenOtherAreaActivity;
import brireNor.activity.LockManagerOpenSponsorActivity;
import brireNor.activity.RemoteCtrlTabActivity;
import lbr.JCloudManager;

/** Lock areas, lock requests, lock repairs and open records (tile 6, LockManagerActivity). */
@RunWith(RobolectricTestRunner.class)
public class LockManagerJobsTest {
	/**
	 * Credentials of a second account. The cloud records its requests with sponsor 10002, while
	 * the account that the no-argument Driver.signIn() uses records 10001.
	 */
	static final String OTHER_PHONE = "13800000001";
	static final String OTHER_PASSWORD = "87654321";

	/**
	 * JUnit makes a new test instance for each test method, and with it a new CloudRule, whose
	 * cloud field is what the assertions read back.
	 */
	@Rule
	public CloudRule rule = new CloudRule();

	/** The lock controller of 1#开关柜, paired with the phone: it opens when the sn of its lock comes over the link. */
	static final class Lock {
		final BluetoothDevice device;
		final BluetoothSocket socket;
		final String sn;

		/**
		 * Each test builds its Lock before signing in, so the adapter is already enabled and this
		 * device is bonded by the time a lock screen looks for a controller to connect to.
		 */
		Lock(String mac, String sn) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			shadowOf(adapter).setEnabled(true);
			device = ShadowBluetoothDevice.newInstance(mac);
			// Replaces the whole bonded set with this one device, so a second Lock built in the
			// same test would displace the first.
			shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device)));
			try {
				// the one serial-port socket the phone gets for the device
				socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			} catch (IOException e) {
				// Wrapping the checked exception lets the final socket field be set in the
				// constructor without a throws clause.
				throw new AssertionError(e);
			}
			this.sn = sn;
		}

		/** Waits for what the phone writes and returns it. */
		String written() {
			// The sink holds the bytes the app wrote to the socket's output stream, which is the
			// phone's side of the link.
			InputStream written = shadowOf(socket).getOutputStreamSink();
			// Polls for up to 5000 ms. A read error counts as nothing written yet, so it does not
			// end the poll early.
			assertTrue("nothing written to the lock", Driver.until(() -> {
				try {
					return written.available() > 0;
				} catch (IOException e) {
					return false;
				}
			}, 5000));
			try {
				// Reads whatever has arrived in one go, so two writes that landed before this
				// point come back joined, and a later write is left for the next call.
				byte[] b = new byte[written.available()];
				written.read(b);
				return new String(b, StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

		/** Waits for what the phone writes, answers "OK" for its own lock and "NO" otherwise; returns what was written. */
		String answer() {
			String got = written();
			try {
				// The feeder supplies the bytes the app reads from the socket's input stream, so
				// writing here is the controller speaking.
				OutputStream reply = shadowOf(socket).getInputStreamFeeder();
				// Compares the whole written text with sn. A Lock built with L20 answers OK to a
				// write of L20, while one built with L99 answers NO to the same write.
				reply.write((got.equals(sn) ? "OK" : "NO").getBytes(StandardCharsets.UTF_8));
				reply.flush();
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			return got;
		}
	}

	/**
	 * Driver.next returns the activity started by the tile tap, here the lock manager.
	 */
	private static LockManagerActivity openLocks(HomeWaterFallGridActivity home) {
		Driver.tile(home, 6);
		return Driver.next(LockManagerActivity.class);
	}

	/** Opens 高压区 in the area list and waits for its devices. */
	private static void openHighVoltageArea(LockManagerActivity locks) {
		Driver.row(locks, R.id.area_lv, "高压区");
		// Only the 1#开关柜 row is waited for, for up to 10 s. Callers then read other rows of the
		// same list, such as 2#环网柜, without waiting again.
		assertTrue(Driver.until(() -> Driver.rowView(locks, R.id.area_lv, "1#开关柜") != null, 10000));
	}

	private static void tab(LockManagerActivity locks, int id) {
		// The 300 ms of looper time after the click gives the tab time to swap in its list before
		// callers query it.
		Driver.click(locks, id);
		Driver.idle(300);
	}

	/**
	 * Searches the fake cloud's requests of one action by id. It returns null when none matches,
	 * so a chained get fails until the request exists.
	 */
	private JsonObject request(String action, String id) {
		for (JsonObject r : rule.cloud.lockRequests(action)) {
			if (r.get("id").getAsString().equals(id)) {
				return r;
			}
		}
		return null;
	}

	private void signOut() {
		// Closes every activity and then stops the cloud manager singleton, so that a second
		// account can sign in within the same test.
		Driver.closeAll();
		JCloudManager.getInstance().stop();
	}

	@Test
	public void areasListDevicesWithStateAndAnOwnLockOpensOverBluetooth() {
		// The sn matches what the screen sends for 1#开关柜, so this controller answers OK.
		Lock lock = new Lock("00:1A:2B:3C:00:20", "L20");
		HomeWaterFallGridActivity home = Driver.signIn();
		LockManagerActivity locks = openLocks(home);
		assertNotNull(Driver.rowView(locks, R.id.area_lv, "一号配电室"));
		openHighVoltageArea(locks);
		TextView online = Driver.find(Driver.rowView(locks, R.id.area_lv, "1#开关柜"), "1#开关柜");
		TextView offline = Driver.find(Driver.rowView(locks, R.id.area_lv, "2#环网柜"), "2#环网柜");
		// The name's text colour carries the online state: my_base_color for the online 1#开关柜 and
		// my_text_title_colo1r1 for the offline 2#环网柜.
		assertEquals(locks.getColor(R.color.my_base_color), online.getCurrentTextColor());
		assertEquals(locks.getColor(R.color.my_text_title_colo1r1), offline.getCurrentTextColor());
		assertNotNull(Driver.find(Driver.rowView(locks, R.id.area_lv, "1#开关柜"), "正常运行"));

		Driver.row(locks, R.id.area_lv, "1#开关柜");
		LockManagerOpenMyAreaActivity open = Driver.next(LockManagerOpenMyAreaActivity.class);
		assertEquals("在线", Driver.text(open, R.id.open_lock_dev_online_tv));
		assertEquals("正常运行", Driver.text(open, R.id.open_lock_dev_run_state_tv));
		// The screen connects to the bonded device by itself. Clicking before the socket is
		// connected would leave nothing for answer() to read.
		assertTrue(Driver.until(lock.socket::isConnected, 10000));
		Driver.click(open, R.id.open_lock_bluetooth_confirm_tv);
		assertEquals("L20", lock.answer());
		assertTrue(Driver.until(() -> Driver.shows("开锁成功"), 10000));
		// Once the round trip ends, the button's label is back to 开锁.
		assertEquals("开锁", Driver.text(open, R.id.open_lock_bluetooth_confirm_tv));
	}

	@Test
	public void aLockThatRefusesOrStaysSilentIsNotOpened() {
		// Same MAC as the real controller but a different sn, so the phone still connects and
		// sends L20, and the reply is NO.
		Lock other = new Lock("00:1A:2B:3C:00:20", "L99");
		HomeWaterFallGridActivity home = Driver.signIn();
		LockManagerActivity locks = openLocks(home);
		openHighVoltageArea(locks);
		Driver.row(locks, R.id.area_lv, "1#开关柜");
		LockManagerOpenMyAreaActivity open = Driver.next(LockManagerOpenMyAreaActivity.class);
		assertTrue(Driver.until(other.socket::isConnected, 10000));
		Driver.click(open, R.id.open_lock_bluetooth_confirm_tv);
		assertEquals("L20", other.answer());
		assertTrue(Driver.until(() -> Driver.shows("开锁失败"), 10000));

		Driver.idle(1200);
		// On the second attempt, only written() is called and no reply is fed, so the phone is
		// left waiting on a silent controller.
		Driver.click(open, R.id.open_lock_bluetooth_confirm_tv);
		assertEquals("L20", other.written());
		// Advances the main looper by 61 s with still no reply, which brings up the dialog sending
		// the user to open the lock on site.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		AlertDialog d = Driver.dialogWith("开锁失败，请到设备现场开锁");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Driver.idle(50);
		// Confirming that dialog closes the open screen.
		assertTrue(open.isFinishing());
	}

	@Test
	public void reportingAFaultPutsTheDeviceUnderRepair() {
		HomeWaterFallGridActivity home = Driver.signIn();
		LockManagerActivity locks = openLocks(home);
		openHighVoltageArea(locks);
		Driver.row(locks, R.id.area_lv, "1#开关柜");
		LockManagerOpenMyAreaActivity open = Driver.next(LockManagerOpenMyAreaActivity.class);
		Driver.click(open, R.id.open_lock_report_repair_tv);
		Driver.type(open, R.id.open_lock_report_repair_et, "柜门锁舌卡滞");
		Driver.click(open, R.id.open_lock_report_repair_commit_tv);
		Driver.dialogWith("设备报修上报").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Waits until the screen shows 报修中 for the device.
		assertTrue(Driver.until(() -> Driver.text(open, R.id.open_lock_dev_run_state_tv).equals("报修中"), 10000));
		assertTrue(Driver.shows("操作成功"));
		List<JsonObject> repairs = rule.cloud.lockRequests("repair_lock");
		// The new report is expected to be appended, so the last repair_lock entry is the one just
		// sent.
		JsonObject r = repairs.get(repairs.size() - 1);
		assertEquals("8A1B2C20", r.get("did").getAsString());
		assertEquals("10001", r.get("sponsor").getAsString());
		assertEquals("柜门锁舌卡滞", r.get("annotion").getAsString());
		assertEquals("1", r.get("status").getAsString());
		// The cloud's run state for the device becomes 2 after the report. Finishing a repair in
		// repairsAreCommentedCompletedAndWithdrawn sets it back to 1.
		assertEquals("2", rule.cloud.runState("8A1B2C20"));
	}

	/** The applicant's screen for 1#开关柜, reached through the other areas of the second account. */
	private LockManagerOpenOtherAreaActivity applyScreen() {
		HomeWaterFallGridActivity home = Driver.signIn(OTHER_PHONE, OTHER_PASSWORD);
		LockManagerActivity locks = openLocks(home);
		// The second account reaches the device through the other-areas list, which leads to the
		// apply screen instead of the own-area open screen.
		Driver.click(locks, R.id.area_other_tv);
		openHighVoltageArea(locks);
		Driver.row(locks, R.id.area_lv, "1#开关柜");
		return Driver.next(LockManagerOpenOtherAreaActivity.class);
	}

	/** Picks tomorrow in the time picker opened from the field, keeping the time of day. */
	private static void pickTomorrow(LockManagerOpenOtherAreaActivity apply, int field) {
		Driver.click(apply, field);
		DatePicker date = (DatePicker) Driver.shown(R.id.date_picker);
		// DatePicker months are zero-based while LocalDate's are one-based, hence the +1 and -1.
		// Going through LocalDate makes plusDays roll over: month 11, day 31 becomes year+1, month
		// 0, day 1.
		LocalDate next = LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDayOfMonth()).plusDays(1);
		date.updateDate(next.getYear(), next.getMonthValue() - 1, next.getDayOfMonth());
		// Confirm writes the picked date back into the field, and the 50 ms idle lets it land
		// before the field is read.
		Driver.shown(R.id.confirm_tv).performClick();
		Driver.idle(50);
	}

	@Test
	public void applyingForAnotherOrgsLockSendsTheTimeWindow() {
		LockManagerOpenOtherAreaActivity apply = applyScreen();
		assertEquals("8A1B2C20", Driver.text(apply, R.id.open_req_dev_id_tv));
		assertEquals("在线", Driver.text(apply, R.id.open_req_dev_online_tv));
		assertEquals("正常运行", Driver.text(apply, R.id.open_req_dev_run_state_tv));
		// Only the end moves to tomorrow and the start keeps its default, so the window is valid.
		pickTomorrow(apply, R.id.end_time_tv);
		String start = Driver.text(apply, R.id.start_time_tv);
		String end = Driver.text(apply, R.id.end_time_tv);
		Driver.type(apply, R.id.comment_et, "更换进线柜避雷器");
		Driver.click(apply, R.id.open_lock_req_confirm_tv);

		// A count of 3 means exactly one request was added to the two the cloud starts with.
		assertTrue(Driver.until(() -> rule.cloud.lockRequests("apply_lock").size() == 3, 10000));
		List<JsonObject> applies = rule.cloud.lockRequests("apply_lock");
		JsonObject r = applies.get(applies.size() - 1);
		assertEquals("8A1B2C20", r.get("did").getAsString());
		assertEquals("10002", r.get("sponsor").getAsString());
		assertEquals("1", r.get("status").getAsString());
		// The cloud must store the window exactly as the two fields display it.
		assertEquals(start, r.get("validstarttime").getAsString());
		assertEquals(end, r.get("validendtime").getAsString());
		assertEquals("更换进线柜避雷器", r.get("annotion").getAsString());
		// The apply screen closes itself after a successful send.
		assertTrue(Driver.until(apply::isFinishing, 10000));
	}

	@Test
	public void anApplyWindowEndingBeforeItStartsIsNotSent() {
		LockManagerOpenOtherAreaActivity apply = applyScreen();
		// Moving the start to tomorrow while the end keeps its default puts the end before the
		// start.
		pickTomorrow(apply, R.id.start_time_tv);
		Driver.click(apply, R.id.open_lock_req_confirm_tv);
		Driver.idle(500);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.time_err_tv).getVisibility());
		// Still the two starting requests, so nothing was sent.
		assertEquals(2, rule.cloud.lockRequests("apply_lock").size());
		assertFalse(apply.isFinishing());
	}

	@Test
	public void anApprovedRequestLetsTheApplicantOpenTheLock() {
		Lock lock = new Lock("00:1A:2B:3C:00:20", "L20");
		HomeWaterFallGridActivity home = Driver.signIn();
		LockManagerActivity locks = openLocks(home);
		tab(locks, R.id.work_tab);
		// The approve list under the work tab shows requests awaiting this account's decision.
		Driver.click(locks, R.id.approve_tv);
		assertTrue(Driver.until(() -> Driver.rowView(locks, R.id.req_lv, "李工") != null, 10000));
		assertNotNull(Driver.find(Driver.rowView(locks, R.id.req_lv, "李工"), "待审核"));
		Driver.row(locks, R.id.req_lv, "李工");
		LockManagerApproveActivity approve = Driver.next(LockManagerApproveActivity.class);
		assertEquals("待审批", Driver.text(approve, R.id.req_proc_state_tv));
		assertNotNull(Driver.find(approve.findViewById(R.id.req_proc_comment_ll), "需要进柜检修。"));
		Driver.click(approve, R.id.agree_open_lock_req_tv);
		// Request 6001 is the starting application. Agreeing sets its status to 2 and its approver
		// to 10001, the signed-in account.
		assertTrue(Driver.until(() -> request("apply_lock", "6001").get("status").getAsString().equals("2"), 10000));
		assertEquals("10001", request("apply_lock", "6001").get("approver").getAsString());
		assertTrue(Driver.until(() -> Driver.shows("操作成功"), 10000));

		// The same test continues as the applicant, and the Lock built at the start stays bonded
		// across the sign-out.
		signOut();
		home = Driver.signIn(OTHER_PHONE, OTHER_PASSWORD);
		LockManagerActivity mine = openLocks(home);
		Driver.click(mine, R.id.area_other_tv);
		openHighVoltageArea(mine);
		tab(mine, R.id.work_tab);
		assertTrue(Driver.until(() -> Driver.rowView(mine, R.id.req_lv, "已批准") != null, 10000));
		Driver.row(mine, R.id.req_lv, "已批准");
		LockManagerOpenSponsorActivity sponsor = Driver.next(LockManagerOpenSponsorActivity.class);
		assertEquals("已批准", Driver.text(sponsor, R.id.req_proc_state_tv));
		assertEquals("张工", Driver.text(sponsor, R.id.req_proc_approve_tv));
		// The applicant opens over Bluetooth with the same L20 round trip as an own-area open.
		assertTrue(Driver.until(lock.socket::isConnected, 10000));
		Driver.click(sponsor, R.id.open_lock_bluetooth_confirm_tv);
		assertEquals("L20", lock.answer());
		assertTrue(Driver.until(() -> Driver.shows("开锁成功"), 10000));
	}

	@Test
	public void anApproverCommentsOnARequestAndRejectsIt() {
		HomeWaterFallGridActivity home = Driver.signIn();
		LockManagerActivity locks = openLocks(home);
		tab(locks, R.id.work_tab);
		Driver.click(locks, R.id.approve_tv);
		assertTrue(Driver.until(() -> Driver.rowView(locks, R.id.req_lv, "李工") != null, 10000));
		Driver.row(locks, R.id.req_lv, "李工");
		LockManagerApproveActivity approve = Driver.next(LockManagerApproveActivity.class);
		Driver.click(approve, R.id.req_proc_comment_add_tv);
		Driver.type(approve, R.id.req_proc_comment_et, "请先办理工作票");
		Driver.click(approve, R.id.req_proc_comment_commit_tv);
		assertTrue(Driver.until(() -> Driver.find(approve.findViewById(R.id.req_proc_comment_ll), "请先办理工作票") != null, 10000));
		assertEquals("1", request("apply_lock", "6001").get("status").getAsString());
		// Two comments, the one already on the request and the new one. Commenting alone leaves
		// the status at 1.
		assertEquals(2, request("apply_lock", "6001").getAsJsonArray("comments").size());

		Driver.click(approve, R.id.reject_open_lock_req_tv);
		// Rejecting sets status 3, which the list shows as 已驳回 after going back.
		assertTrue(Driver.until(() -> request("apply_lock", "6001").get("status").getAsString().equals("3"), 10000));
		Driver.click(approve, R.id.back);
		LockManagerActivity list = Driver.back(LockManagerActivity.class);
		assertTrue(Driver.until(() -> Driver.rowView(list, R.id.req_lv, "已驳回") != null, 10000));
	}

	@Test
	public void repairsAreCommentedCompletedAndWithdrawn() {
		HomeWaterFallGridActivity home = Driver.signIn();
		LockManagerActivity locks = openLocks(home);
		// repair_tab with approve_tv lists repair reports this account handles.
		tab(locks, R.id.repair_tab);
		Driver.click(locks, R.id.approve_tv);
		assertTrue(Driver.until(() -> Driver.rowView(locks, R.id.req_lv, "2#环网柜") != null, 10000));
		assertNotNull(Driver.find(Driver.rowView(locks, R.id.req_lv, "2#环网柜"), "报修中"));
		Driver.row(locks, R.id.req_lv, "2#环网柜");
		assertEquals("报修中", ((TextView) Driver.shown(R.id.repair_proc_state_tv)).getText().toString());
		assertTrue(Driver.shows("锁舌卡住。"));
		Driver.shown(R.id.repair_proc_comment_add_tv).performClick();
		((TextView) Driver.shown(R.id.repair_proc_comment_et)).setText("明天上午更换锁舌");
		Driver.shown(R.id.repair_proc_comment_commit_tv).performClick();
		assertTrue(Driver.until(() -> Driver.find(Driver.shown(R.id.repair_proc_comment_ll), "明天上午更换锁舌") != null, 10000));
		Driver.shown(R.id.finish_repair_lock_req_tv).performClick();
		// Finishing sets request 6003 to status 4 and puts device 0A1B2C22 back to run state 1.
		assertTrue(Driver.until(() -> request("repair_lock", "6003").get("status").getAsString().equals("4"), 10000));
		assertEquals("1", rule.cloud.runState("0A1B2C22"));
		assertTrue(Driver.until(() -> Driver.rowView(locks, R.id.req_lv, "已完成") != null, 10000));

		Driver.idle(1200);
		// sponsor_tv switches the list to this account's own repair reports, which open under the
		// title 我的报修申请.
		Driver.click(locks, R.id.sponsor_tv);
		assertTrue(Driver.until(() -> Driver.rowView(locks, R.id.req_lv, "门禁控制器") != null, 10000));
		Driver.row(locks, R.id.req_lv, "门禁控制器");
		assertEquals("我的报修申请", ((TextView) Driver.shown(R.id.title_name_tv)).getText().toString());
		Driver.shown(R.id.reject_repair_lock_req_tv).performClick();
		// Withdrawing sets status 3, the same code a rejected apply gets, and the list shows it as
		// 已撤销.
		assertTrue(Driver.until(() -> request("repair_lock", "6004").get("status").getAsString().equals("3"), 10000));
		assertTrue(Driver.until(() -> Driver.rowView(locks, R.id.req_lv, "已撤销") != null, 10000));
	}

	@Test
	public void openRecordsShowWhoOpenedWhichLockWhen() {
		HomeWaterFallGridActivity home = Driver.signIn();
		// Opening the door lock from the remote-control screen (tile 2) is what produces today's
		// open record.
		Driver.tile(home, 2);
		RemoteCtrlTabActivity remote = Driver.next(RemoteCtrlTabActivity.class);
		assertTrue(Driver.until(() -> remote.findViewById(R.id.image_view_lock) != null, 10000));
		remote.findViewById(R.id.image_view_lock).performClick();
		Driver.idle(100);
		AlertDialog d = Driver.dialog();
		((TextView) d.findViewById(R.id.passwd)).setText("123456");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the cloud holds "2" for that device, L01 and "1". This confirms the open
		// reached the cloud before the record list is read.
		assertTrue(Driver.until(() -> "2".equals(rule.cloud.data("0A1B2C02", "L01", "1")), 10000));
		// Finishing the remote screen lets Driver.back return to home.
		remote.finish();

		LockManagerActivity locks = openLocks(Driver.back(HomeWaterFallGridActivity.class));
		tab(locks, R.id.openRecord_tab);
		// Record rows are matched by their date text. Today's row comes from the open above.
		String today = LocalDate.now().toString();
		assertTrue(Driver.until(() -> Driver.rowView(locks, R.id.open_record_lv, today) != null, 10000));
		View opened = Driver.rowView(locks, R.id.open_record_lv, today);
		assertNotNull(Driver.find(opened, "门禁控制器"));
		assertNotNull(Driver.find(opened, "张工"));
		assertNotNull(Driver.find(opened, "运维部"));
		// An older record with a fixed time is listed as well.
		assertNotNull(Driver.rowView(locks, R.id.open_record_lv, "2024-05-04 09:10:00"));
	}
}
