/*
 * Runs MyFragment as type 5: alarm-capable devices, one event page each.
 */
package brireNor.fragment;

import quavaVia.IPDevice;

import java.util.ArrayList;

public class NewEventFragment extends MyFragment {

    public NewEventFragment(){
        super.setmFragmentType(5);

    }
    private ArrayList<IPDevice> ipDeviceList;




}
