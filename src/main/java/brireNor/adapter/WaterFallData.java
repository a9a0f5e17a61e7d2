/*
 * Builds the fixed home menu of nine tiles, each with an id, title, icon and the same background.
 * WaterFallAdapter shows them in list order.
 */
package brireNor.adapter;

import com.zaldavia.control.R;

import java.util.ArrayList;

public class WaterFallData {

    /**
     * The home tiles in display order. The ids are the cases of
     * HomeWaterFallGridActivity.onGridItemClicked: 0 video, 1 real data, 2 remote control,
     * 3 location, 4 events, 5 history curves, 6 lock manager, 7 devices, 8 introduction.
     */
    public static ArrayList<WaterfallGridItem> generateWaterfallGridItems() {
        // A new list is built on each call, so a caller can reorder or remove tiles without
        // affecting other callers.
        ArrayList<WaterfallGridItem> waterfallGridItems = new ArrayList<>();

        waterfallGridItems.add(new WaterfallGridItem(0, R.string.insta_video, R.drawable.tab_video, R.drawable.app_bg));
        waterfallGridItems.add(new WaterfallGridItem(1, R.string.realdata, R.drawable.tab_activity_tracker, R.drawable.app_bg));
        waterfallGridItems.add(new WaterfallGridItem(2, R.string.remote_control, R.drawable.tab_automation, R.drawable.app_bg));
        waterfallGridItems.add(new WaterfallGridItem(3, R.string.devicelocation, R.drawable.tab_locator, R.drawable.app_bg));
        waterfallGridItems.add(new WaterfallGridItem(4, R.string.eventrecord, R.drawable.tab_event, R.drawable.app_bg));
        // The history tile reuses the real-data tile's icon, so the two tiles differ only by
        // title.
        waterfallGridItems.add(new WaterfallGridItem(5, R.string.historydata, R.drawable.tab_activity_tracker, R.drawable.app_bg));
        // Unlike the other tiles, the lock tile's icon comes from a mipmap resource.
        waterfallGridItems.add(new WaterfallGridItem(6, R.string.lock_manager, R.mipmap.door_lock, R.drawable.app_bg));
        waterfallGridItems.add(new WaterfallGridItem(7, R.string.set_device, R.drawable.tab_device, R.drawable.app_bg));
        waterfallGridItems.add(new WaterfallGridItem(8, R.string.introduction, R.drawable.tab_myprofile, R.drawable.app_bg));

        return waterfallGridItems;
    }
}
