/*
 * Base for one history-curve page bound to an IPDevice. setMyDevice and setGroupDevList each look
 * up the device's did in the group list to set devIndex, so they can be called in either order.
 * While started, the page is registered on the default EventBus. refreshUartObjDid copies the
 * device's did and cid into the UartComm object.
 */
package brireNor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import quavaVia.ClassCollection;
import quavaVia.IPDevice;

import de.greenrobot.event.EventBus;

import device.DataCell.UartComm;

import java.util.ArrayList;

public abstract class CurvePageFragment<T> extends Fragment implements View.OnClickListener {
	public MyFragment myFragment;
	public ImageView leftArrow, rightArrow;
	public IPDevice myDevcie;
	public ClassCollection<UartComm> uartObj;
	public int devIndex = 0;
	private ArrayList<IPDevice> groupDevList = new ArrayList<IPDevice>();
	public ClassCollection<RealDataPageFragment> realDataObj;

	public void setMyFragment(MyFragment myFragment) {
		this.myFragment = myFragment;
	}

	public void setGroupDevList(ArrayList<IPDevice> IPList) {
		// Does nothing until a device is set, or when the list is null; otherwise the list is kept
		// as a shallow clone.
		if (myDevcie == null || IPList == null) {
			return;
		}
		groupDevList.clear();
		groupDevList = (ArrayList<IPDevice>) IPList.clone();
		for (int i = 0; i < IPList.size(); i++) {
			// Example: dids [a, b, c] with this device's did b give devIndex 1; with no match,
			// devIndex keeps its previous value.
			if (myDevcie.getDid().equals(IPList.get(i).getDid()) == true) {
				devIndex = i;
				break;
			}
		}

	}

	public void setMyDevice(IPDevice device) {
		myDevcie = device;
		if (myDevcie == null || groupDevList == null) {
			return;
		}
		for (int i = 0; i < groupDevList.size(); i++) {
			if (myDevcie.getDid().equals(groupDevList.get(i).getDid()) == true) {
				devIndex = i;
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public abstract void refreshUartData(String buffer);

	public void refreshUartObjDid() {
		// Requires myDevcie to be set whenever uartObj is non-null.
		if (uartObj != null) {
			uartObj.getMyClassObj().UartCommSetDid(myDevcie.getDid());
			uartObj.getMyClassObj().UartCommSetCid(myDevcie.getCid());
		}
	}

	@Override
	public void onClick(View v) {
		LinearLayout linear = (LinearLayout) v;

	}

	public String getDevName() {
		return myDevcie.getName();
	}
}
