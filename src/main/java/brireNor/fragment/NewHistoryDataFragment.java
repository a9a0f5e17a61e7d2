/*
 * Runs MyFragment as type 7, keeping devices whose ability contains "history", and picks each
 * device's curve page class by its cid.
 */
package brireNor.fragment;

import quavaVia.IPDevice;

import device.DeviceGeneral.CurvePageGeneralFragment;
import device.DeviceSwichBox.CurvePageSwitchBoxFragment;

import java.util.ArrayList;

import util.Util;

public class NewHistoryDataFragment extends MyFragment {
    public NewHistoryDataFragment(){
        super.setmFragmentType(7);

    }
    private ArrayList<IPDevice> ipDeviceList;
    /**
     * Cids 8001, 8002 and 8020–8023 get CurvePageSwitchBoxFragment. Cids 8000, 8101 and any other
     * cid get CurvePageGeneralFragment; for example, cid 8021 gives the switch-box page.
     */
    public static CurvePageFragment creatCurvePageFragment(IPDevice device){
		int cid = Util.StringToInt(device.getCid());
		switch (cid) {
			case 8000:
				return new CurvePageGeneralFragment();
			case 8101:
				return new CurvePageGeneralFragment();
			case 8001:
				return new CurvePageSwitchBoxFragment();
			case 8002:
				return new CurvePageSwitchBoxFragment();
			case 8020:
				return new CurvePageSwitchBoxFragment();
			case 8021:
				return new CurvePageSwitchBoxFragment();
			case 8022:
				return new CurvePageSwitchBoxFragment();
			case 8023:
				return new CurvePageSwitchBoxFragment();

		}

		return new CurvePageGeneralFragment();
	}

}
