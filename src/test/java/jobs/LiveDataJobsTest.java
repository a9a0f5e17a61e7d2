/*
 * Checks the live screens: real-time values under tile 1, limits set through ParamSetActivity,
 * switch-box cabinets drawn from images downloaded at sign-in, outputs and the lock under tile 2,
 * and notices shown as toasts. Helpers open a group tab by its label, swipe the pager to a device
 * page and take that page's view from the tab's fragment, then search the view tree for cells by
 * title. A value saved on the param screen is checked in the rule's cloud first, then on the page
 * after the tab is uncovered and builds its pages again.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zaldavia.control.R;

import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.ParamSetActivity;
import brireNor.activity.RealDataTabActivity;
import brireNor.activity.RemoteCtrlTabActivity;
import brireNor.activity.TabBaseActivity;
import brireNor.fragment.MyFragment;
import device.DataCell.CellParamData;
import device.DeviceSwichBox.CellSwitchBoxRealLayout;

/** Real-time data, remote control and alerts. */
@RunWith(RobolectricTestRunner.class)
public class LiveDataJobsTest {
	private static final String SWITCH_BOX = "8A1B2C20";
	private static final String HW_TERMINAL = "0A1B2C81";
	private static final String THERMOMETER = "0A1B2C01";
	private static final String DEHUMIDIFIER = "0A1B2C03";	// 除湿控制器 (cid 8002), org 我的家庭

	@Rule
	public CloudRule rule = new CloudRule();

	/** Tile 1 from Home, then the group tab with that name. */
	private static RealDataTabActivity realData(String group) {
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.tile(home, 1);
		RealDataTabActivity tab = Driver.next(RealDataTabActivity.class);
		openGroup(tab, group);
		return tab;
	}

	/**
	 * Every child of group_layout is cast to TextView and matched by exact text; the idle lets the
	 * tab load the group's pages, and a missing label fails with its name.
	 */
	private static void openGroup(Activity tab, String group) {
		ViewGroup groups = tab.findViewById(R.id.group_layout);
		for (int i = 0; i < groups.getChildCount(); i++) {
			if (((TextView) groups.getChildAt(i)).getText().toString().equals(group)) {
				groups.getChildAt(i).performClick();
				Driver.idle(300);
				return;
			}
		}
		throw new AssertionError("no group tab " + group);
	}

	/** Home → org 我的家庭 → tile 1; the tab's first page is 除湿控制器. */
	private static RealDataTabActivity familyRealData() {
		HomeWaterFallGridActivity home = Driver.signIn();
		// The org is switched on Home before the tile is opened, so the tab lists that org's
		// devices.
		Driver.choose(home, "我的家庭");
		Driver.tile(home, 1);
		return Driver.next(RealDataTabActivity.class);
	}

	/** The user swipes to the page of the device at that place in the group; its view. */
	private static View page(TabBaseActivity tab, int index) {
		ViewPager pager = tab.findViewById(R.id.viewPager_frame);
		pager.setCurrentItem(index);
		Driver.idle(300);
		// The pages sit in the fragment tagged with the first tab's text; pagelist is indexed like
		// the pager.
		MyFragment pages = (MyFragment) tab.getSupportFragmentManager().findFragmentByTag(tab.getString(tab.texts[0]));
		return pages.pagelist.get(index).getView();
	}

	/**
	 * Adds every match in pre-order, the view itself included, to found and returns that same
	 * list.
	 */
	private static List<View> find(View v, Class<?> cls, List<View> found) {
		if (cls.isInstance(v)) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), cls, found);
			}
		}
		return found;
	}

	/** Taps the set button of the page's cell with that title; ParamSetActivity opens, its extras parcelled as the system carries them across. */
	private static ParamSetActivity paramScreen(Activity tab, View page, String title) {
		// Taps the set button of the cell whose title matches.
		for (View v : find(page, CellParamData.class, new ArrayList<>())) {
			if (((CellParamData) v).mTitleText.getText().toString().equals(title)) {
				((CellParamData) v).configBtn.performClick();
			}
		}
		ParamSetActivity set = Driver.next(ParamSetActivity.class);
		// Writing the intent to a parcel fails here if an extra cannot be parcelled, as it would
		// when the system carries it; the parcel is recycled since only the write matters.
		Parcel parcel = Parcel.obtain();
		set.getIntent().writeToParcel(parcel, 0);
		parcel.recycle();
		// Pairs with Driver.uncover, which the tests call after saving to bring the tab back.
		Driver.cover(tab);
		assertEquals(title, Driver.text(set, R.id.paramName));
		return set;
	}

	/** The value shown in the data cell with that title. */
	private static String cell(View page, String title) {
		for (View v : find(page, TextView.class, new ArrayList<>())) {
			if (v.getId() == R.id.dataTitle && ((TextView) v).getText().toString().equals(title)) {
				// The value view is found under the same parent as the title.
				return ((TextView) ((View) v.getParent()).findViewById(R.id.dataValue)).getText().toString();
			}
		}
		throw new AssertionError("no cell " + title);
	}

	/** Whether a text on the page contains s. */
	private static boolean shows(View page, String s) {
		for (View v : find(page, TextView.class, new ArrayList<>())) {
			if (((TextView) v).getText().toString().contains(s)) {
				return true;
			}
		}
		return false;
	}

	private static String toastText() {
		// An empty string when no toast exists, so polled comparisons work before the first
		// notice; a custom toast reads as title, colon, content, such as "alarm:低电量", otherwise
		// its plain text is used.
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return "";
		}
		if (t.getView() != null && t.getView().findViewById(R.id.tvContent) != null) {
			return ((TextView) t.getView().findViewById(R.id.tvTitleName)).getText() + ":"
					+ ((TextView) t.getView().findViewById(R.id.tvContent)).getText();
		}
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void generalDevicesShowTheRealValueTheirUartAnswers() {
		RealDataTabActivity tab = realData("一号配电室");
		View thermometer = page(tab, 0);
		View doorController = page(tab, 1);
		// Both devices of the group answer: 26 on the first page, 1 on the second.
		assertTrue(Driver.until(() -> cell(thermometer, "实时值").equals("26"), 10000));
		assertTrue(Driver.until(() -> cell(doorController, "实时值").equals("1"), 10000));
	}

	@Test
	public void pickingAnotherGroupFromTheSecondPageShowsTheGroupsFirstDevice() {
		RealDataTabActivity tab = realData("一号配电室");
		page(tab, 1);
		assertEquals("门禁控制器", Driver.text(tab, R.id.dev_name));
		// The group is switched while page 1 is showing; the pager must drop back to the new
		// group's only page.
		openGroup(tab, "未分组");
		assertEquals("液压监测终端", Driver.text(tab, R.id.dev_name));
		ViewPager pager = tab.findViewById(R.id.viewPager_frame);
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(Driver.until(() -> cell(page(tab, 0), "温度").equals("45.25"), 10000));
	}

	@Test
	public void anHwTerminalShowsItsRegistersAndALimitSetOnTheParamScreen() {
		RealDataTabActivity tab = realData("未分组");
		View hw = page(tab, 0);
		assertTrue(Driver.until(() -> cell(hw, "温度").equals("45.25"), 10000));
		assertEquals("18.3", cell(hw, "压力"));
		assertEquals("80.0", cell(hw, "温度上限"));

		ParamSetActivity set = paramScreen(tab, hw, "温度上限");
		assertEquals("80.0", Driver.text(set, R.id.paramEdit));
		Driver.type(set, R.id.paramEdit, "9000");	// registers hold hundredths
		Driver.click(set, R.id.button_rightnavi);
		// Saving finishes the param screen straight away, before the cloud has the value.
		assertTrue(set.isFinishing());
		// 9000 in hundredths is 90.00: the cloud's register 0x4101 holds the raw 9000 and the page
		// must show 90.0 after polling again.
		assertTrue(Driver.until(() -> Long.valueOf(9000).equals(rule.cloud.uart(HW_TERMINAL, 0x4101)), 10000));

		Driver.uncover(tab);	// the tab builds its pages anew and polls again
		View again = page(tab, 0);
		assertTrue(Driver.until(() -> cell(again, "温度上限").equals("90.0"), 10000));
	}

	@Test
	public void aGeneralDeviceShowsItsLimitsAndKeepsOneSetOnTheParamScreen() {
		RealDataTabActivity tab = familyRealData();
		View dehumidifier = page(tab, 0);
		assertTrue(Driver.until(() -> cell(dehumidifier, "上限值").equals("70"), 10000));
		assertEquals("40", cell(dehumidifier, "下限值"));
		assertEquals("65", cell(dehumidifier, "实时值"));

		ParamSetActivity set = paramScreen(tab, dehumidifier, "上限值");
		assertEquals("70", Driver.text(set, R.id.paramEdit));
		Driver.type(set, R.id.paramEdit, "75");
		Driver.click(set, R.id.button_rightnavi);
		// Unlike the HW terminal, the value is stored as typed: 75 lands in register 2 with no
		// scaling.
		assertTrue(Driver.until(() -> Long.valueOf(75).equals(rule.cloud.uart(DEHUMIDIFIER, 2)), 10000));

		Driver.uncover(tab);
		View again = page(tab, 0);
		assertTrue(Driver.until(() -> cell(again, "上限值").equals("75"), 10000));
		// Setting the upper limit leaves the lower limit at 40.
		assertEquals("40", cell(again, "下限值"));
	}

	@Test
	public void aNegativeLimitSetOnTheParamScreenReadsBackNegative() {
		RealDataTabActivity tab = familyRealData();
		View dehumidifier = page(tab, 0);
		assertTrue(Driver.until(() -> cell(dehumidifier, "下限值").equals("40"), 10000));
		ParamSetActivity set = paramScreen(tab, dehumidifier, "下限值");
		Driver.type(set, R.id.paramEdit, "-5");
		Driver.click(set, R.id.button_rightnavi);
		// The negative value is stored signed in register 3 and must read back as -5 on the page,
		// not as a large positive number.
		assertTrue(Driver.until(() -> Long.valueOf(-5).equals(rule.cloud.uart(DEHUMIDIFIER, 3)), 10000));

		Driver.uncover(tab);
		View again = page(tab, 0);
		assertTrue(Driver.until(() -> cell(again, "下限值").equals("-5"), 10000));
	}

	@Test
	public void aSwitchBoxShowsItsCabinetsWithFtpImagesAndAReportedValue() {
		// Mounted storage lets the downloaded cabinet images be written under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeWaterFallGridActivity home = Driver.signIn();
		File images = new File(Environment.getExternalStorageDirectory(), "zaldavia/cabinetImage");
		// Three images must be downloaded after sign-in, before the tile is opened.
		assertTrue(Driver.until(() -> images.list() != null && images.list().length == 3, 10000));
		Driver.tile(home, 1);
		RealDataTabActivity tab = Driver.next(RealDataTabActivity.class);
		openGroup(tab, "高压区");
		View box = page(tab, 0);
		assertTrue(Driver.until(() -> shows(box, "第2个柜子   示例电气   XGN15-12"), 10000));
		Driver.idle(500);	// the page redraws once the detect items are in
		assertTrue(shows(box, "第1个柜子   示例电气   KYN28-12"));
		CellSwitchBoxRealLayout first = (CellSwitchBoxRealLayout) find(box, CellSwitchBoxRealLayout.class, new ArrayList<>()).get(0);
		ImageView drawing = first.findViewById(R.id.realDataBackImage);
		// The shadow bitmap's description names the file it was decoded from, showing the drawing
		// uses the downloaded image.
		assertTrue(shadowOf(((BitmapDrawable) drawing.getDrawable()).getBitmap()).getDescription()
				.contains("zaldavia/cabinetImage/20240501kyn28.png"));

		Drawable before = drawing.getDrawable();
		rule.cloud.report(SWITCH_BOX, "P01", "1", "300.5");
		// Identity comparison: a reported value must make the cabinet set a new drawable object.
		assertTrue(Driver.until(() -> drawing.getDrawable() != before, 10000));	// the cabinet is drawn anew
		// The first detect item of position P01 must carry the reported value.
		assertTrue(Driver.until(() -> first.getPosition("P01").getDetectItemList().get(0).getData().equals("300.5"), 10000));
	}

	/** Tile 2 from Home, then the group tab with that name. */
	private static RemoteCtrlTabActivity remoteControl(String group) {
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.tile(home, 2);
		RemoteCtrlTabActivity tab = Driver.next(RemoteCtrlTabActivity.class);
		openGroup(tab, group);
		return tab;
	}

	/** Taps the lock, types the password into the dialog that asks for it and confirms. */
	private static void openLock(View page, String password) {
		page.findViewById(R.id.image_view_lock).performClick();
		Driver.idle(100);
		AlertDialog ask = Driver.dialog();
		((EditText) ask.findViewById(R.id.passwd)).setText(password);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static String dialogTitle() {
		AlertDialog d = Driver.dialog();
		// An empty string when no dialog is showing, so polling compares without a null check.
		return d == null ? "" : String.valueOf(shadowOf(d).getTitle());
	}

	@Test
	public void remoteControlShowsSensorStatesSwitchesAnOutputAndOpensTheLock() {
		RemoteCtrlTabActivity tab = remoteControl("高压区");
		View box = page(tab, 0);
		assertTrue(Driver.until(() -> shows(box, "加热 : 关"), 10000));
		assertTrue(shows(box, "锁状态 : 已关闭"));
		assertTrue(shows(box, "12.5 A"));

		View heaterOn = null;
		for (View v : find(box, ImageView.class, new ArrayList<>())) {
			// The loop keeps the last ImageView tagged "0" whose parent is tagged "1"; with no
			// match heaterOn stays null and the click throws.
			if ("0".equals(v.getTag()) && v.getParent() instanceof View && "1".equals(((View) v.getParent()).getTag())) {
				heaterOn = v;
			}
		}
		heaterOn.performClick();
		assertTrue(Driver.until(() -> dialogTitle().equals("设置成功"), 10000));
		// The cloud receives "0" for O20 item 1, and the state text must then change to 开.
		assertEquals("0", rule.cloud.data(SWITCH_BOX, "O20", "1"));
		assertTrue(Driver.until(() -> shows(box, "加热 : 开"), 10000));

		openLock(box, "123456");
		assertTrue(Driver.until(() -> dialogTitle().equals("开锁成功"), 10000));
		// Opening the lock sets L20 item 1 to "2" in the cloud.
		assertEquals("2", rule.cloud.data(SWITCH_BOX, "L20", "1"));
		assertTrue(Driver.until(() -> shows(box, "锁状态 : 已打开"), 10000));
	}

	@Test
	public void aWrongLockPasswordShowsTheDevicesRefusalAndTheLockStaysShut() {
		RemoteCtrlTabActivity tab = remoteControl("高压区");
		View box = page(tab, 0);
		assertTrue(Driver.until(() -> shows(box, "锁状态 : 已关闭"), 10000));
		openLock(box, "654321");
		assertTrue(Driver.until(() -> dialogTitle().equals("开锁密码错误"), 10000));
		// A refused password leaves L20 at "1".
		assertEquals("1", rule.cloud.data(SWITCH_BOX, "L20", "1"));
		assertTrue(shows(box, "锁状态 : 已关闭"));
	}

	@Test
	public void noticesOfTheDevicesShowTheTopToast() {
		Driver.signIn();
		// toastText reads only the latest toast, so each wait must see the text of the notice just
		// sent.
		rule.cloud.setOnline(THERMOMETER, false);
		assertTrue(Driver.until(() -> toastText().equals("dev_status:设备断线"), 10000));
		rule.cloud.alarm(THERMOMETER, "LOWPOWER");
		assertTrue(Driver.until(() -> toastText().equals("alarm:低电量"), 10000));
		rule.cloud.event(SWITCH_BOX, "LOCKSTATUS", "2");
		assertTrue(Driver.until(() -> toastText().equals("event:电磁锁锁柄状态：开"), 10000));
	}

	@Test
	public void anOfflineDevicesAnswerShowsThatItIsOffline() {
		RemoteCtrlTabActivity tab = remoteControl("高压区");
		page(tab, 1);
		assertEquals("2#环网柜", Driver.text(tab, R.id.dev_name));
		// The page of 2#环网柜 gets the offline answer as a plain toast.
		assertTrue(Driver.until(() -> toastText().equals("设备离线"), 10000));
	}
}
