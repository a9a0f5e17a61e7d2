package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaldavia.control.R;

import brireNor.activity.DeviceConfigActivity;
import brireNor.activity.DeviceTabActivity;
import brireNor.activity.EventTabActivity;
import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.MotorObjConfigActivity;
import brireNor.activity.MyParamConfigActivity;
import brireNor.activity.OrganizationsActivity;
import brireNor.activity.VideoTabActivity;
import brireNor.subView.RectangleFenceView;
import device.DeviceSwichBox.LocationCell;
import device.DeviceSwichBox.LocationListActivity;
import device.DeviceSwichBox.LocationSetActivity;
import device.DeviceSwichBox.PositionNameSaveActivity;
import standin.cloud.MediaRelay;

/** Live video, playback and patrol points. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
	/**
	 * Not marked as a rule itself: the chain below runs it outermost, so rule.cloud exists before
	 * the relay hook uses it and outlives the relay.
	 */
	public CloudRule rule = new CloudRule();

	private MediaRelay relay;
	/**
	 * One entry per media request, as "did action message"; the cloud's listener adds them while
	 * the test thread reads them, so a copy-on-write list lets the test index and stream it
	 * without locks.
	 */
	private final List<String> media = new CopyOnWriteArrayList<>();

	/** The cloud, and inside it the media relay that 3074 names. */
	@Rule
	public RuleChain chain = RuleChain.outerRule(rule).around(new ExternalResource() {
		@Override
		protected void before() throws Throwable {
			// 9084 is the relay port the cloud hands out by default, so the app's video request
			// lands here.
			relay = MediaRelay.start(9084);
			rule.cloud.setMediaListener((did, action, message) -> media.add(did + " " + action + " " + message));
		}

		@Override
		protected void after() {
			relay.stop();
		}
	});

	@Test
	public void liveVideoShowsTheDecodedClipUntilStopped() {
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.tile(home, 0);
		VideoTabActivity video = Driver.next(VideoTabActivity.class);
		ImageView view = video.findViewById(R.id.image_view);
		// the page of the group's camera plays by itself
		assertTrue(Driver.until(() -> frame(view) != null, 10000));
		// The relay's clip is 640 by 480; a frame of that size shows the decoded picture reached
		// the view.
		assertEquals(640, frame(view).getWidth());
		assertEquals(480, frame(view).getHeight());
		// colours samples 80 pixels of the middle row (every eighth of 640); more than four
		// distinct values rules out a blank, undecoded buffer.
		assertTrue(colours(frame(view)) > 4);
		assertEquals(1, relay.registeredClients());
		assertTrue(media.get(0).startsWith("0A1B2C21 start_media"));

		Driver.click(video, R.id.videoclose);
		// Stopping is asynchronous, so the test waits for the relay to drop the client before
		// checking the last recorded action.
		assertTrue(Driver.until(() -> relay.registeredClients() == 0, 10000));
		assertTrue(media.get(media.size() - 1).startsWith("0A1B2C21 stop_media"));
		// frame returns null once the view holds no bitmap, so the closed player has cleared its
		// picture.
		assertEquals(null, frame(view));

		Driver.click(video, R.id.image_view_icon);
		assertTrue(Driver.until(() -> frame(view) != null, 10000));
		// Two registrations: the automatic start and this restart from the play icon.
		assertEquals(2, relay.registrations());
	}

	@Test
	public void pickingAnotherGroupStopsTheOldVideoAndShowsTheGroupsFirstDevice() {
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.tile(home, 0);
		VideoTabActivity video = Driver.next(VideoTabActivity.class);
		// Waits for the first stream so the group switch below has one to stop.
		assertTrue(Driver.until(() -> relay.registeredClients() == 1, 10000));

		ViewGroup groups = video.findViewById(R.id.group_layout);
		Driver.find(groups, "高压区").performClick();
		Driver.idle(300);
		// The device name switches to the first device of the picked group.
		assertEquals("1#开关柜", Driver.text(video, R.id.dev_name));
		// The stop may be followed by other entries, so any position counts; the new start must be
		// the latest.
		assertTrue(media.stream().anyMatch(m -> m.startsWith("0A1B2C21 stop_media")));
		assertTrue(Driver.until(() -> media.get(media.size() - 1).startsWith("8A1B2C20 start_media"), 10000));
	}

	@Test
	public void fromTheDeviceListTheCameraToggleAndArrowsSendTheirActions() {
		// the box transformer with two cameras is in the family organisation
		HomeWaterFallGridActivity home = family();
		Driver.tile(home, 7);
		DeviceTabActivity devices = Driver.next(DeviceTabActivity.class);
		View name = Driver.find(Driver.rowView(devices, R.id.myList, "3#箱变"), "3#箱变");
		((ViewGroup) name.getParent()).getChildAt(1).performClick();
		VideoTabActivity video = Driver.next(VideoTabActivity.class);
		ImageView view = video.findViewById(R.id.image_view);
		assertTrue(Driver.until(() -> frame(view) != null, 10000));

		// the other camera: the stream of the first stops and the second's starts
		Driver.click(video, R.id.camera_select_btn);
		assertTrue(Driver.until(() -> relay.registrations() == 2, 10000));
		// Exactly three entries: the first camera's start, its stop, then the second camera's
		// start.
		assertEquals(3, media.size());
		assertTrue(media.get(1).startsWith("0A1B2C23 stop_media"));
		assertTrue(media.get(2).startsWith("0A1B2C23 start_media") && media.get(2).contains("\"cameraindex\":\"2\""));
		// The toggle's label changes once the second camera plays.
		assertTrue(Driver.until(() -> Driver.text(video, R.id.camera_select_btn).equals("监控"), 10000));

		Driver.click(video, R.id.videoShiftRight);
		// Each arrow sends a location action; after the down press the cloud holds 0,300, not
		// 50,300, so the x offset does not carry over.
		assertTrue(Driver.until(() -> rule.cloud.pointing("0A1B2C23").equals("50,0"), 10000));
		Driver.click(video, R.id.videoShiftDown);
		assertTrue(Driver.until(() -> rule.cloud.pointing("0A1B2C23").equals("0,300"), 10000));
	}

	@Test
	public void playbackListsTheRecordingsOfTheRangeAndPlaysOne() {
		ReplayFragmentScreen replay = openPlayback();
		// the last eight hours hold the camera's two recordings; the latest, ten minutes old, is chosen
		assertTrue(Driver.until(() -> replay.bars.size() == 2, 10000));
		// strTimeToLong yields seconds, hence the factor 1000 to compare with the clock in
		// milliseconds.
		long age = System.currentTimeMillis() - replay.bars.strTimeToLong(Driver.text(replay.tab, R.id.trigger_time)) * 1000;
		// Nine to eleven minutes brackets the latest recording's ten-minute age, allowing for test
		// run time.
		assertTrue(age > 9 * 60000 && age < 11 * 60000);

		Driver.click(replay.tab, R.id.image_view_icon);
		ImageView view = replay.tab.findViewById(R.id.image_view);
		assertTrue(Driver.until(() -> frame(view) != null, 10000));
		assertEquals(640, frame(view).getWidth());
		// Playback asks the cloud for a file stream (start_file_media), not live media.
		assertTrue(media.get(0).startsWith("0A1B2C21 start_file_media") && media.get(0).contains("\"index\":\"2\""));

		Driver.click(replay.tab, R.id.videoclose);
		assertTrue(Driver.until(() -> relay.registeredClients() == 0, 10000));
		// The stop action may arrive after the relay drops the client, so it is awaited too.
		assertTrue(Driver.until(() -> media.get(media.size() - 1).startsWith("0A1B2C21 stop_file_media"), 10000));
	}

	@Test
	public void aRangeWithoutRecordingsShowsNoneAndPlaysNothing() {
		ReplayFragmentScreen replay = openPlayback();
		assertTrue(Driver.until(() -> replay.bars.size() == 2, 10000));

		// the picker, closed with Back, opens again
		Driver.click(replay.tab, R.id.image_calendar);
		// Back dismisses the picker without changing the range; the second open below proves it
		// can be shown again.
		Driver.dialog().onBackPressed();
		Driver.idle(100);
		// the eight hours up to an hour ago: both recordings are younger
		Driver.click(replay.tab, R.id.image_calendar);
		AlertDialog picker = Driver.dialog();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.HOUR_OF_DAY, -1);
		DatePicker date = picker.findViewById(R.id.date_picker);
		// Calendar and DatePicker both count months from zero, so the month passes through
		// unchanged.
		date.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		TimePicker time = picker.findViewById(R.id.time_picker);
		// setHour takes the 24-hour hour, matching HOUR_OF_DAY.
		time.setHour(end.get(Calendar.HOUR_OF_DAY));
		time.setMinute(end.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Driver.idle(500);
		// Both recordings lie after the new range's end, so no bars are drawn and no trigger time
		// is shown.
		assertEquals(0, replay.bars.size());
		assertEquals("", Driver.text(replay.tab, R.id.trigger_time));

		Driver.click(replay.tab, R.id.image_view_icon);
		Driver.idle(500);
		// With nothing chosen the play icon must neither request a file stream nor open a relay
		// connection.
		assertTrue(media.stream().noneMatch(m -> m.contains("start_file_media")));
		assertEquals(0, relay.registrations());
	}

	@Test
	public void aPatrolPointIsAddedRenamedAndRemoved() {
		MotorObjConfigActivity patrol = openPatrol();
		Driver.click(patrol, R.id.motor_obj_layout);
		LocationListActivity list = Driver.next(LocationListActivity.class);
		assertNotNull(Driver.find(list.getWindow().getDecorView(), "变压器温度"));

		// add: the point-setting screen with the camera's picture, confirmed as it points now
		Driver.click(list, R.id.button_rightnavi);
		LocationSetActivity set = Driver.next(LocationSetActivity.class);
		ImageView view = set.findViewById(R.id.image_view);
		assertTrue(Driver.until(() -> frame(view) != null, 10000));
		// Confirming saves the camera's current pointing as a new point; the confirmation dialog
		// shows the default name it got.
		set.findViewById(R.id.button_rightnavi).performClick();
		Driver.dialogWith("unKnowName - ");
		// New points are appended after the existing ones in the cloud's list.
		assertEquals(List.of("变压器温度", "unKnowName"), rule.cloud.positionNames("0A1B2C23"));
		Driver.click(set, R.id.button_leftnavi);
		Driver.back(LocationListActivity.class);
		// The list reloads asynchronously after returning, hence the wait.
		assertTrue(Driver.until(() -> Driver.find(list.getWindow().getDecorView(), "unKnowName") != null, 10000));

		// rename: tap the row, type the name, confirm
		rowOf(list, "unKnowName").layoutItem.performClick();
		PositionNameSaveActivity name = Driver.next(PositionNameSaveActivity.class);
		Driver.type(name, R.id.deviceEdit, "油位");
		name.findViewById(R.id.button_rightnavi).performClick();
		// Waiting for the screen to finish gives the save time to reach the cloud before the
		// checks below.
		assertTrue(Driver.until(name::isFinishing, 10000));
		Driver.back(LocationListActivity.class);
		assertTrue(Driver.until(() -> Driver.find(list.getWindow().getDecorView(), "油位") != null, 10000));
		// The rename keeps the point's place in the list.
		assertEquals(List.of("变压器温度", "油位"), rule.cloud.positionNames("0A1B2C23"));

		// remove
		rowOf(list, "油位").mDetectButton.performClick();
		assertTrue(Driver.until(() -> Driver.find(list.getWindow().getDecorView(), "油位") == null, 10000));
		assertEquals(List.of("变压器温度"), rule.cloud.positionNames("0A1B2C23"));
	}

	@Test
	public void thePatrolIntervalIsSetThroughTheParamEditor() {
		MotorObjConfigActivity patrol = openPatrol();
		// The screen fills the interval in asynchronously, so the seeded 15 is awaited.
		assertTrue(Driver.until(() -> Driver.text(patrol, R.id.motor_interval_tv).equals("15"), 10000));
		Driver.click(patrol, R.id.motor_interval_layout);
		MyParamConfigActivity edit = Driver.next(MyParamConfigActivity.class);
		// The editor opens prefilled with the current value.
		assertEquals("15", Driver.text(edit, R.id.config_et));
		Driver.type(edit, R.id.config_et, "20");
		Driver.click(edit, R.id.confirm_tv);
		assertTrue(Driver.until(edit::isFinishing, 10000));
		// The cloud keeps the interval as the agent param detectperiod.
		assertEquals("20", rule.cloud.param("0A1B2C23", "detectperiod"));
		Driver.back(MotorObjConfigActivity.class);
		assertTrue(Driver.until(() -> Driver.text(patrol, R.id.motor_interval_tv).equals("20"), 10000));
	}

	/** Events tile, then its second tab: the playback page of the first group's camera. */
	private ReplayFragmentScreen openPlayback() {
		HomeWaterFallGridActivity home = Driver.signIn();
		// Tile 4 is the events page; its second tab holds playback.
		Driver.tile(home, 4);
		EventTabActivity events = Driver.next(EventTabActivity.class);
		TabWidget tabs = events.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(1).performClick();
		// Lets the tab switch create the playback fragment before its views are looked up.
		Driver.idle(300);
		return new ReplayFragmentScreen(events);
	}

	/**
	 * Pairs the events screen with the recording bar view of its playback fragment.
	 */
	private static final class ReplayFragmentScreen {
		final EventTabActivity tab;
		final RectangleFenceView bars;

		ReplayFragmentScreen(EventTabActivity tab) {
			this.tab = tab;
			this.bars = tab.findViewById(R.id.file_bars);
			// Fails at once if the playback fragment's view is not in place.
			assertNotNull(bars);
		}
	}

	/** The family organisation's box transformer: device list, its settings, patrol settings. */
	private MotorObjConfigActivity openPatrol() {
		HomeWaterFallGridActivity home = family();
		Driver.tile(home, 7);
		DeviceTabActivity devices = Driver.next(DeviceTabActivity.class);
		// Clicks the settings text inside the 3#箱变 row.
		Driver.find(Driver.rowView(devices, R.id.myList, "3#箱变"), "设置").performClick();
		DeviceConfigActivity config = Driver.next(DeviceConfigActivity.class);
		Driver.click(config, R.id.motor_detect_layout);
		return Driver.next(MotorObjConfigActivity.class);
	}

	/** Signs in and switches to the family organisation, as the user does from the name on Home. */
	private HomeWaterFallGridActivity family() {
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.click(home, R.id.org_name_tv);
		OrganizationsActivity orgs = Driver.next(OrganizationsActivity.class);
		// Picking the family organisation returns to Home, now showing that organisation.
		Driver.row(orgs, R.id.organization_list_lv, "我的家庭");
		return Driver.back(HomeWaterFallGridActivity.class);
	}

	/**
	 * Finds the list cell holding a point's name by walking up from the name's text view, so a
	 * test can reach the cell's row layout and delete button.
	 */
	private static LocationCell rowOf(LocationListActivity list, String name) {
		View v = Driver.find(list.getWindow().getDecorView(), name);
		while (!(v instanceof LocationCell)) {
			v = (View) v.getParent();
		}
		return (LocationCell) v;
	}

	/** Colours met along the middle row: the clip's test pattern has many, an undecoded buffer one. */
	private static int colours(Bitmap b) {
		Set<Integer> seen = new HashSet<>();
		// Every eighth pixel is enough to tell a patterned frame from a flat one.
		for (int x = 0; x < b.getWidth(); x += 8) {
			seen.add(b.getPixel(x, b.getHeight() / 2));
		}
		return seen.size();
	}

	/**
	 * The bitmap on show, or null when the view has no drawable or a non-bitmap one.
	 */
	private static Bitmap frame(ImageView v) {
		Drawable d = v.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}
}
