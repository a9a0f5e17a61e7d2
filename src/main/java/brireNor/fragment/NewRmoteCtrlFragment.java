/*
 * Picks the remote-control page class for a device by its parsed cid: cids 8001, 8002 and 8020 to
 * 8023 get the switch-box page, and every other value gets the general page, so a page is always
 * returned. The caller must give the device to the returned page itself; the constructor sets
 * fragment type 3.
 */
package brireNor.fragment;

import quavaVia.IPDevice;

import device.DeviceGeneral.RemoteCtrlGeneralFragment;
import device.DeviceSwichBox.RemoteCtrlSwitchBoxFragment;

import java.util.ArrayList;

import util.Util;

public class NewRmoteCtrlFragment extends MyFragment{
	private ArrayList<IPDevice> ipDeviceList;
	
	public static RemoteCtrlPageFragment creatRemoteCtrlFragment(IPDevice ipDevice){
		RemoteCtrlPageFragment fragment = null;
		int cid = Util.StringToInt(ipDevice.getCid());
		switch (cid)
		{
			case 8000:
			case 8101: 
				fragment = new RemoteCtrlGeneralFragment();
				break;
				
			case 8001:
			case 8002:
			case 8020:
			case 8021:
			case 8022:
			case 8023:
				fragment = new RemoteCtrlSwitchBoxFragment();
				break;
				
			default:
				fragment = new RemoteCtrlGeneralFragment();
				break;
		}
		
		return fragment;
	}
	
	public NewRmoteCtrlFragment(){
		super();
		super.setmFragmentType(3);
	}
	
	
}
