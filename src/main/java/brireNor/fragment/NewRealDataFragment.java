/*
 * Builds the real-data page for one device. creatRealDataFragment parses the device's cid and
 * picks a page class: cids 8020, 8022 and 8023 choose between two switch-box pages by
 * JConstants.ISDEBUG, and any unlisted cid falls to the general page. It then hands the device to
 * the page. The constructor only tags the instance with fragment type 2.
 */
package brireNor.fragment;

import quavaVia.IPDevice;

import device.DeviceGeneral.RealDataPageGeneralFragment;
import device.DeviceHwGprs.RealDataPageHwFragment;
import device.DeviceSwichBox.RealDataPageSwitchBoxExFragment;
import device.DeviceSwichBox.RealDataPageSwitchBoxFragment;

import java.util.ArrayList;

import lbr.JConstants;

import util.Util;

public class NewRealDataFragment extends MyFragment{
	private ArrayList<IPDevice> ipDeviceList;
	
	public static RealDataPageFragment creatRealDataFragment(IPDevice ipDevice){	
		RealDataPageFragment fragment;
		int cid = Util.StringToInt(ipDevice.getCid());
		switch (cid)
		{
			case 8000:
			case 8001:
			case 8002:			
				fragment = new RealDataPageGeneralFragment();
				break;
				
			case 8020:
			case 8022:
			case 8023:
				if(JConstants.ISDEBUG){
					fragment = new RealDataPageSwitchBoxFragment();					
				}
				else{
					fragment = new RealDataPageSwitchBoxExFragment();
				}
				break;
				
			case 8101:
				fragment = new RealDataPageHwFragment();	
				break;				
				
			case 8021:				
			default:
				fragment = new RealDataPageGeneralFragment();		
				break;
		}
		
		//返回给Fragment数据
		fragment.setMyDevice(ipDevice);
		return fragment;
	}
	
	
	public NewRealDataFragment(){	
		super();
		super.setmFragmentType(2);		
	}
}
