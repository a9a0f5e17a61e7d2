/*
 * A MyFragment whose constructor only sets its fragment type to 6.
 */
package brireNor.fragment;

import quavaVia.IPDevice;

import java.util.ArrayList;

public class NewReplayFragment extends MyFragment{
	private ArrayList<IPDevice> ipDeviceList;
	public NewReplayFragment(){
		super();
		super.setmFragmentType(6);		
	}
}
