/*
 * Drives the app under Robolectric through the event list of tile 4 and the history curves of tile
 * 5, and checks what the screens show against the events and samples held by the rule's cloud.
 * Each test signs in through Driver, opens a tab activity, then takes the current device page from
 * the tab fragment's pager and reads its event rows, report table or curve view. Event rows are
 * built through the list's adapter, so rows that are not laid out still count. The sample helpers
 * rebuild from the cloud the exact rows a span should show: they parse the page's end time and
 * keep the cloud's samples in the window before it.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zaldavia.control.R;

import brireNor.activity.CurveTabActivity;
import brireNor.activity.EventTabActivity;
import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.OrganizationsActivity;
import brireNor.fragment.MyFragment;
import brireNor.fragment.MyViewPager;
import dataManager.HistoryDataManager;
import dataManager.Organization;
import device.DeviceGeneral.CurveLayout;
import lbr.protocalCommom.lbrHistoryData;

/** A device's events by type (tile 4) and history curves over a span (tile 5). */
@RunWith(RobolectricTestRunner.class)
public class EventCurveJobsTest {
	/**
	 * Both the page's end time and the cloud's sample times are parsed with this pattern; because
	 * it is fixed width with the largest unit first, string order of these times is also time
	 * order, which the sort in samplesShown relies on.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String MONITOR = "0A1B2C01";	// 温度监测仪, the first page of tile 4
	private static final String DEHUMIDIFIER = "0A1B2C03";	// 除湿控制器 (cid 8002), the curve page of org 我的家庭
	private static final String HW_TERMINAL = "0A1B2C81";	// 液压监测终端 (cid 8101) in 未分组, a general curve page

	/**
	 * JUnit needs a public field for a rule; tests and the sample helpers read rule.cloud, which
	 * is why those helpers are instance methods.
	 */
	@Rule
	public CloudRule rule = new CloudRule();

	/** A spinner tells its listener of a pick once, after layout, as on a device (Robolectric's own tells it at once, and again after layout). */
	@BeforeClass
	public static void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void shadowSpinners() {
		// Cleared so that test classes run later in the same JVM get Robolectric's default spinner
		// behaviour again.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void eventsOfADeviceAreListedNewestFirstAndFilteredByType() {
		EventTabActivity events = openEvents(Driver.signIn());
		View page = currentPage(events, R.string.eventrecord);
		// eventIds reads row ids top to bottom, so equals checks both which events are listed and
		// that 5001 comes before 5002.
		assertTrue(Driver.until(() -> eventIds(page).equals(Arrays.asList("5001", "5002")), 10000));
		assertEquals("告警", ((TextView) rows(page).get(0).findViewById(R.id.event_name_tv)).getText().toString());

		page.findViewById(R.id.event_type).performClick();
		// The type picker opens in a PopupWindow, so it is reached through the application's
		// shadow rather than the activity's view tree.
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = types.getContentView().findViewById(R.id.listview);
		// Position and id are both 3; the row view is built from the adapter because the popup's
		// list may have no laid-out children in the test.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);	// 告警
		assertTrue(Driver.until(() -> eventIds(page).equals(Arrays.asList("5001")), 10000));
		// After filtering, the devName view shows the picked type's name.
		assertEquals("告警", ((TextView) page.findViewById(R.id.devName)).getText().toString());
	}

	@Test
	public void aDeletedEventIsGoneFromTheListAndTheCloudAndStaysGoneAfterReloading() {
		HomeWaterFallGridActivity home = Driver.signIn();
		EventTabActivity events = openEvents(home);
		View page = currentPage(events, R.string.eventrecord);
		// Both rows must be in before edit mode, or rows(page).get(1) would be out of range.
		assertTrue(Driver.until(() -> eventIds(page).size() == 2, 10000));

		// Edit mode makes a delete Button visible on each row; find returns the first Button in
		// row 1's tree.
		page.findViewById(R.id.editButton).performClick();
		Button delete = find(rows(page).get(1), Button.class);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		AlertDialog confirm = Driver.dialogWith("确定要删除本条告警记录吗");
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Driver.until(() -> eventIds(page).equals(Arrays.asList("5001")), 10000));
		// The cloud is checked too, so a list that only hid the row locally would fail here.
		assertFalse(rule.cloud.eventIds(MONITOR).contains("5002"));

		events.findViewById(R.id.back_button).performClick();
		// Reopening tile 4 from Home builds a new page that fetches again, so seeing only 5001
		// shows the deletion held in the cloud.
		View reloaded = currentPage(openEvents(Driver.back(HomeWaterFallGridActivity.class)), R.string.eventrecord);
		assertTrue(Driver.until(() -> eventIds(reloaded).equals(Arrays.asList("5001")), 10000));
	}

	@Test
	public void scrollingToTheEndOfTheEventsFetchesTheNextPage() {
		// With the two events already there this gives 25: a first page of 20 and a second fetch
		// bringing 5 more.
		for (int i = 0; i < 23; i++)
			rule.cloud.event(MONITOR, "INPUTSTATUS", "输入1 高电平");
		EventTabActivity events = openEvents(Driver.signIn());
		View page = currentPage(events, R.string.eventrecord);
		assertTrue(Driver.until(() -> eventIds(page).size() == 20, 10000));

		ListView list = page.findViewById(R.id.eventList);
		// A drag of 6000 pixels upward moves the list to its end, which is what starts the next
		// fetch.
		drag(list, -6000);
		assertTrue(Driver.until(() -> eventIds(page).size() == 25, 10000));
		List<String> all = eventIds(page);
		// containsAll rather than equals: only that every cloud event is listed is checked, not
		// the order of the merged pages.
		assertTrue(all.containsAll(rule.cloud.eventIds(MONITOR)));
	}

	@Test
	public void aCurvePlotsTheCloudsSamplesOfTheChosenItemAndSpanWholeAndInTimeOrder() {
		View page = currentPage(openCurvesAtHome(Driver.signIn()), R.string.historydata);
		// The first curve must show item 1's samples in a 10-minute span ending at the page's end
		// time, and nothing else.
		assertTrue(Driver.until(() -> showsSamples(page, "1", 10), 10000));
		assertEquals("D01 - 除湿机 - 温度 - MODEL_TEMPRETURE", text(page, R.id.nameTitle));
		// A non-null bitmap means the curve was drawn into the ImageView.
		assertNotNull(((BitmapDrawable) curveOf(page).mCurveImage.getDrawable()).getBitmap());

		((Spinner) page.findViewById(R.id.spinner)).setSelection(2);	// 60 minutes: more samples than the cloud sends in one reply
		assertTrue(Driver.until(() -> showsSamples(page, "1", 60), 10000));
		// More than 20 rows shows the 60-minute table was put together from more than one reply.
		assertTrue(tableRows(page).size() > 20);

		((Spinner) page.findViewById(R.id.spinner_item)).setSelection(1);
		// The item spinner's index 1 switches to item "2" while the 60-minute span stays picked.
		assertTrue(Driver.until(() -> showsSamples(page, "2", 60), 10000));
		assertEquals("D01 - 除湿机 - 湿度 - MODEL_HUMINITY", text(page, R.id.nameTitle));
	}

	@Test
	public void aCurveGoesBackASpanButNotForwardPastNow() {
		// a cabinet point (1#开关柜's 进线电流, the first in 高压区) goes back a span as a sensor does
		CurveTabActivity cabinets = curvesOfGroup("高压区");
		// The page appears before its title is filled in, so the wait covers both.
		assertTrue(Driver.until(() -> pageNow(cabinets, R.string.historydata) != null
				&& text(pageNow(cabinets, R.string.historydata), R.id.nameTitle).contains("进线电流"), 10000));
		View cabinet = pageNow(cabinets, R.string.historydata);
		String now = text(cabinet, R.id.endTime);
		curveOf(cabinet).preView.performClick();
		// Only a change of the end time is checked for the cabinet point, not its samples.
		assertTrue(Driver.until(() -> !now.equals(text(cabinet, R.id.endTime)), 10000));
		// Finishing the cabinet tabs brings the test back to Home for the second part.
		cabinets.finish();

		View page = currentPage(openCurvesAtHome(Driver.back(HomeWaterFallGridActivity.class)), R.string.historydata);
		assertTrue(Driver.until(() -> showsSamples(page, "1", 10), 10000));
		String latest = text(page, R.id.endTime);

		curveOf(page).preView.performClick();
		// After going back a span, the end time must differ and the table must match the cloud's
		// samples of the new window.
		assertTrue(Driver.until(() -> !latest.equals(text(page, R.id.endTime)) && showsSamples(page, "1", 10), 10000));
		curveOf(page).nextView.performClick();
		// nextView from one span back returns to the latest end time.
		assertTrue(Driver.until(() -> latest.equals(text(page, R.id.endTime)) && showsSamples(page, "1", 10), 10000));

		CurveLayout shown = curveOf(page);
		List<String> rows = tableRows(page);
		shown.nextView.performClick();	// its span would end after now: nothing is asked
		// Waits 800 ms and then checks nothing was rebuilt: the same CurveLayout instance, the
		// same end time and the same table rows.
		Driver.idle(800);
		assertSame(shown, curveOf(page));
		assertEquals(latest, text(page, R.id.endTime));
		assertEquals(rows, tableRows(page));
	}

	@Test
	public void aGeneralDevicesCurvePlotsTheCloudsSamplesOfTheSpan() {
		CurveTabActivity curves = curvesOfGroup("未分组");
		assertTrue(Driver.until(() -> pageNow(curves, R.string.historydata) != null
				&& curveOf(pageNow(curves, R.string.historydata)) != null, 10000));
		View page = pageNow(curves, R.string.historydata);
		assertEquals("P81", curveOf(page).pos.getSn());
		assertNotNull(((BitmapDrawable) curveOf(page).mCurveImage.getDrawable()).getBitmap());
		List<String> plotted = new ArrayList<>();
		// The cached history is what the curve is drawn from; each sample becomes "time data", the
		// format samplesShown and tableRows use, so the lists compare directly.
		for (lbrHistoryData d : HistoryDataManager.getInstance().getHistoryData(HW_TERMINAL, "P81", "1").getDataArrayList())
			plotted.add(d.time + " " + d.data);
		List<String> span = samplesShown(page, HW_TERMINAL, "P81", "1", 10);
		// Exactly four of the cloud's samples fall in the 10-minute window, so the equality below
		// is not between empty lists.
		assertEquals(4, span.size());
		assertEquals(span, plotted);
	}

	// ---- the screens ----

	/** Home → tile 5 → the group's tab. */
	private static CurveTabActivity curvesOfGroup(String group) {
		Driver.tile(Driver.signIn(), 5);
		CurveTabActivity curves = Driver.next(CurveTabActivity.class);
		// Driver.find picks the tab whose text is the group name; clicking it loads that group's
		// pages.
		Driver.find(curves.findViewById(R.id.group_layout), group).performClick();
		return curves;
	}

	private static EventTabActivity openEvents(HomeWaterFallGridActivity home) {
		Driver.tile(home, 4);
		return Driver.next(EventTabActivity.class);
	}

	/** Switches to the family org (its device 除湿控制器 has curves) and opens tile 5. */
	private static CurveTabActivity openCurvesAtHome(HomeWaterFallGridActivity signedIn) {
		Driver.click(signedIn, R.id.org_name_tv);
		OrganizationsActivity orgs = Driver.next(OrganizationsActivity.class);
		ListView list = orgs.findViewById(R.id.organization_list_lv);
		// Only laid-out children are checked, so the org with id "102" must be among the visible
		// rows; the loop has no break and clicks every matching row.
		for (int i = 0; i < list.getChildCount(); i++)
			if (((Organization) list.getChildAt(i).getTag()).getOrgid().equals("102"))
				list.performItemClick(list.getChildAt(i), i, i);
		// Picking an org returns to Home, whose title must then show the org's name.
		HomeWaterFallGridActivity home = Driver.back(HomeWaterFallGridActivity.class);
		assertEquals("我的家庭", Driver.text(home, R.id.org_name_tv));
		Driver.tile(home, 5);
		return Driver.next(CurveTabActivity.class);
	}

	/** The view of the device page the first tab shows now. */
	private static View currentPage(android.support.v4.app.FragmentActivity a, int tab) {
		// The result of the wait is ignored; the assertNotNull below reports the failure instead.
		Driver.until(() -> pageNow(a, tab) != null, 10000);
		View page = pageNow(a, tab);
		assertNotNull(page);
		return page;
	}

	private static View pageNow(android.support.v4.app.FragmentActivity a, int tab) {
		// The tab's fragment is tagged with the tab's string, so the tab resource picks which
		// fragment is read.
		MyFragment f = (MyFragment) a.getSupportFragmentManager().findFragmentByTag(a.getString(tab));
		// Null while the fragment is not yet made, its view not inflated or its pages not yet
		// built; callers poll on this.
		if (f == null || f.getView() == null || f.pagelist.isEmpty())
			return null;
		MyViewPager pager = f.getView().findViewById(R.id.viewPager_frame);
		// The page is picked by the pager's current item, so it follows swipes.
		return f.pagelist.get(pager.getCurrentItem()).getView();
	}

	private static List<View> rows(View page) {
		ListView list = page.findViewById(R.id.eventList);
		List<View> l = new ArrayList<>();
		// Iterating the adapter's count rather than the list's children counts loaded rows off
		// screen too; each getView with a null convertView inflates a new row.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(list.getAdapter().getView(i, null, list));
		return l;
	}

	/** The ids of the event rows, top to bottom (a row's id is its event's). */
	private static List<String> eventIds(View page) {
		List<String> l = new ArrayList<>();
		for (View row : rows(page))
			l.add(String.valueOf(row.getId()));
		return l;
	}

	/**
	 * Depth-first, checking the view itself before its children; returns the first match, or null
	 * when there is none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** A finger drags the list by dy pixels, slowly enough that it stops where it is let go. */
	private static void drag(View v, int dy) {
		// Twenty moves one second apart are slow enough that the list does not fling: for dy of
		// -6000 each step moves 300 pixels and the finger lifts two seconds after the last move.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 22000, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Lets the list settle and its scroll handling run before the caller polls.
		Driver.idle(100);
	}

	private static CurveLayout curveOf(View page) {
		// The curve is the first child of layoutDeviceCurve; the cast fails if anything else is
		// there.
		return (CurveLayout) ((ViewGroup) page.findViewById(R.id.layoutDeviceCurve)).getChildAt(0);
	}

	/** The report table under the curve, one "time data" a row. */
	private static List<String> tableRows(View page) {
		TableLayout table = page.findViewById(R.id.layout_table);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			// Time and value cells joined by a space, the same format as samplesShown builds.
			l.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
		}
		return l;
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Whether the table shows just the cloud's samples of the dehumidifier's item idx in the span. */
	private boolean showsSamples(View page, String idx, int minutes) {
		List<String> samples = samplesShown(page, idx, minutes);
		// An empty window gives false, so an empty table before samples arrive cannot match an
		// empty expectation.
		return !samples.isEmpty() && samples.equals(tableRows(page));
	}

	/** The cloud's samples of the dehumidifier's item idx that lie in the span ending at the time the page shows, in time order. */
	private List<String> samplesShown(View page, String idx, int minutes) {
		// D01 is the dehumidifier's position, the one whose title the tests check.
		return samplesShown(page, DEHUMIDIFIER, "D01", idx, minutes);
	}

	/** The cloud's samples of the device's item that lie in the span ending at the time the page shows, in time order. */
	private List<String> samplesShown(View page, String did, String sn, String idx, int minutes) {
		// The end time is shown with two spaces and no seconds, so one space and ":00" are put in
		// to fit TIME.
		LocalDateTime end = LocalDateTime.parse(text(page, R.id.endTime).replace("  ", " ") + ":00", TIME);
		LocalDateTime start = end.minusMinutes(minutes);
		List<String[]> in = new ArrayList<>();
		for (String[] s : rule.cloud.samples(did, sn, idx)) {
			LocalDateTime t = LocalDateTime.parse(s[0], TIME);
			// Both ends of the window are inclusive: a sample exactly at start or at end is kept.
			if (!t.isBefore(start) && !t.isAfter(end))
				in.add(s);
		}
		// String order equals time order for TIME's fixed-width format.
		in.sort((a, b) -> a[0].compareTo(b[0]));
		List<String> l = new ArrayList<>();
		for (String[] s : in)
			l.add(s[0] + " " + s[1]);
		return l;
	}
}
