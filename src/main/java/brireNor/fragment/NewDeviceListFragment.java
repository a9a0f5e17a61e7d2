/*
 * Runs MyFragment as type 8: every device, one device-list page per group.
 */
package brireNor.fragment;

import quavaVia.IPDevice;

import java.util.ArrayList;

public class NewDeviceListFragment extends MyFragment {
    public NewDeviceListFragment(){
        super.setmFragmentType(8);

    }
    private ArrayList<IPDevice> ipDeviceList;
}
