/*
 * MyFragment subclass whose constructor sets the inherited fragment type to 4.
 */
package brireNor.bean;

import quavaVia.IPDevice;

import java.util.ArrayList;

import brireNor.fragment.MyFragment;

public class NewLocationFragment extends MyFragment {
    private ArrayList<IPDevice> ipDeviceList;

    public NewLocationFragment() {
        super.setmFragmentType(4);
    }

}
