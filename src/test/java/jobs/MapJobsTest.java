/*
 * Checks that the map screen (home tile 3) lists only those group devices that have a location,
 * and that each name is coloured by online state. It also checks that choosing a device in the
 * popup picker checks its list row and shows its name in the header. One device is set offline in
 * the fake cloud before sign-in so that both colours appear.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zaldavia.control.R;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.LocationTabActivity;

/** The map (tile 3) lists the group's located devices; the device picker selects one. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	@Rule
	public CloudRule rule = new CloudRule();

	@Test
	public void theMapListsTheGroupsLocatedDevicesAndThePickerSelectsOne() {
		// Set before sign-in so the list is built with this device offline.
		rule.cloud.setOnline("0A1B2C21", false);
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.tile(home, 3);
		LocationTabActivity map = Driver.next(LocationTabActivity.class);
		ListView rows = map.findViewById(R.id.location_lv);
		// group 一号配电室 holds three devices; the door controller has no location ability
		assertTrue(Driver.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2, 10000));
		assertEquals("温度监测仪", rowText(rows, 0, R.id.location_dev_name_tv).getText().toString());
		assertEquals("广东省 深圳市 科技园路1号", rowText(rows, 0, R.id.location_address_tv).getText().toString());
		assertEquals("巡检摄像机", rowText(rows, 1, R.id.location_dev_name_tv).getText().toString());
		int online = map.getResources().getColor(R.color.pop_lv_text_color_on_line);
		int offline = map.getResources().getColor(R.color.button_general_text_disable_color);
		assertEquals(online, rowText(rows, 0, R.id.location_dev_name_tv).getCurrentTextColor());
		assertEquals(offline, rowText(rows, 1, R.id.location_dev_name_tv).getCurrentTextColor());
		assertEquals("温度监测仪", Driver.text(map, R.id.dev_name));

		Driver.click(map, R.id.dev_more_button);
		// The picker is the latest popup window the application showed.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(picker.isShowing());
		ListView devices = picker.getContentView().findViewById(R.id.lv);
		assertEquals(2, devices.getAdapter().getCount());
		// Clicks the second row, at position and id 1, as a tap would.
		devices.performItemClick(devices.getAdapter().getView(1, null, devices), 1, 1);
		Driver.idle(100);

		assertFalse(picker.isShowing());
		// Picking in the popup also checks the matching row of the main list.
		assertEquals(1, rows.getCheckedItemPosition());
		assertEquals("巡检摄像机", Driver.text(map, R.id.dev_name));
		assertEquals(offline, ((TextView) map.findViewById(R.id.dev_name)).getCurrentTextColor());
	}

	private static TextView rowText(ListView rows, int position, int id) {
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition. With both rows on screen the shift is 0.
		View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
		return row.findViewById(id);
	}
}
