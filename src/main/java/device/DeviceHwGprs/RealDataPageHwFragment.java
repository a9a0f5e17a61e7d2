/*
 * Shows one hardware device's live readings as rows built from a string-array resource, and polls
 * the device for them. setMyDevice binds the device did to a UartHw instance and wraps it and this
 * page in ClassCollection holders. onCreateView builds the rows and fills them once from the UART
 * data, which needs the device already set. refreshUartData copies parsed values into the rows and
 * hands the data to DeviceManager, while startUartSendTimer starts a repeating read of seven
 * registers and does nothing until setMyDevice has run.
 */
package device.DeviceHwGprs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavia.control.R;

import quavaVia.ClassCollection;
import quavaVia.IPDevice;

import dataManager.DeviceManager;

import device.DataCell.CellData;
import device.DataCell.CellParamData;
import device.DataCell.CellRealData;

import java.util.ArrayList;

import brireNor.fragment.MyFragment;
import brireNor.fragment.RealDataPageFragment;

public class RealDataPageHwFragment extends RealDataPageFragment {

	private MyFragment myFragment;
	public UartHw myUart = new UartHw();
	@Override
	public void setMyFragment(MyFragment innerFragment) {
		myFragment = innerFragment;
		super.setMyFragment(innerFragment);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			// Each time the page becomes visible, its device did is stored through MyFragment's
			// static setter.
			MyFragment.setMyDid(myDevcie.getDid());
		}
	}
	@Override
	public void refreshUartData(String addDid) {
		UartHw uart = (UartHw) uartObj.getMyClassObj();
		HwDeviceInfo data = uart.myData;
		// Values in the row order of R.array.deviceDataHw; a null value keeps what the cell shows.
		String[] values = {data.tempreture, data.presure, data.displacement, data.residuallife,
				data.tempretureUplimit, data.presureUplimit, data.displacementUplimit};
		// Both bounds matter: the cell list can be shorter than seven when the resource has fewer
		// rows or rows of an unknown type.
		for (int i = 0; i < values.length && i < cellDataList.size(); i++) {
			if (values[i] != null)
				((CellData) cellDataList.get(i)).cellValueSet(values[i]);
		}

		ClassCollection classCollection = new ClassCollection(data);
		DeviceManager.getInstance().dataRefreshIpDevice(addDid, classCollection);
	}
	@Override
	public void refreshRealData(String addDid) {

	}
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout rootView = new LinearLayout(inflater.getContext());
		View view = View.inflate(inflater.getContext(), R.layout.fragment_real_data_page_hw, null);
		LinearLayout layoutDeviceData = (LinearLayout)view.findViewById(R.id.layoutDeviceData);
		leftArrow = (ImageView)view.findViewById(R.id.left_arrow_icon);
		rightArrow = (ImageView)view.findViewById(R.id.right_arrow_icon);
		// Arrows show whether there are neighbouring pages: one page hides both, the first shows
		// only the right arrow, the last only the left, and a middle page both, so with three
		// pages and devIndex 2 only the left arrow shows. Without a MyFragment the icons keep
		// their layout defaults.
		if (myFragment != null) {
			if (myFragment.pagelist.size() == 1 ) {
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			}else {
				if (devIndex == 0) {
					leftArrow.setVisibility(View.INVISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
				}else if (myFragment.pagelist.size()-1 == devIndex){
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.INVISIBLE);
				}else {
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
				}
			}
		}
		cellDataArray = getResources().getStringArray(R.array.deviceDataHw);
		myUart.UartCommSetDataArray(cellDataArray);
		cellDataList.clear();
		for (int i = 0; i < cellDataArray.length; i++) {
			CellData cellData = null;
			// Each entry is comma-separated with the row type first; the same entries go to the
			// UART so it can look up register addresses by title.
			String[] cellSrc = cellDataArray[i].split(",");
			String pageType = cellSrc[0];
			if (pageType.compareTo("data") == 0) {
				CellRealData cellRealData = new CellRealData(inflater.getContext());
				cellRealData.cellDefaultSet(cellDataArray[i]);
				cellData = cellRealData;
			}else if (pageType.compareTo("param") == 0) {
				CellParamData cellParamData = new CellParamData(inflater.getContext());
				cellParamData.cellDefaultSet(cellDataArray[i]);
				cellData = cellParamData;
				// The button id is the row index, so the shared click listener can tell which
				// parameter row was pressed.
				cellParamData.configBtn.setId(i);
				cellParamData.configBtn.setOnClickListener(this);

			}else if (pageType.compareTo("bool") == 0) {
				CellRealData cellRealData = new CellRealData(inflater.getContext());
				cellRealData.cellDefaultSet(cellDataArray[i]);
				cellData = cellRealData;
			}
			// Entries of any other type get no row, which shifts the list positions of later rows
			// relative to the resource.
			if (cellData != null) {
				cellDataList.add(cellData);
				layoutDeviceData.addView(cellData);
			}
		}

		rootView.addView(view);
		// Fills the new rows from whatever the UART instance has already parsed.
		refreshUartData(myDevcie.getDid());

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void setMyDevice(IPDevice myDevcie) {
		this.myDevcie = myDevcie;
		// The collections are made only once; a later call changes the device but does not rebind
		// the UART did.
		if (uartObj == null) {
			myUart.UartCommSetDid(myDevcie.getDid());
			uartObj = new ClassCollection<>(myUart);
			realDataObj = new ClassCollection<>(this);
			
		}
		if (myDevcie != null && groupDevList != null) {
			ArrayList<IPDevice> list = groupDevList;
			for (int j = 0; j < groupDevList.size(); j++) {
				if (myDevcie.getDid().equals(list.get(j).getDid())) {
					devIndex = j;
					break;
				}
			}
		}
	}
	@Override
	public void setGroupDevList(ArrayList deviceList) {
		// Does nothing unless the device is already set, so it must follow setMyDevice to update
		// devIndex; the clone keeps later additions or removals in the caller's list from
		// affecting this one.
		if (myDevcie != null && deviceList != null) {
			groupDevList.clear();
			groupDevList = (ArrayList<IPDevice>)deviceList.clone();
			ArrayList<IPDevice> list = groupDevList;
			for (int j = 0; j < deviceList.size(); j++) {
				if (myDevcie.getDid().equals(list.get(j).getDid())) {
					devIndex = j;
					break;
				}
			}
		}
	}
	
	@Override
	public void startUartSendTimer() {
		if (uartObj != null) {

			// Stopping first keeps repeated calls from stacking polling tasks on one timer; the
			// read of the seven values then repeats every 5000 ms.
			myUart.stopUartSendTimer();
			myUart.uartSendMultiRead(new short[] {UartHw.UART_TEMPRETURE_ADRESS, UartHw.UART_PRESURE_ADRESS,
					UartHw.UART_DISPLACEMENT_ADRESS, UartHw.UART_RESIDUALLIFE_ADRESS, UartHw.UART_TEMPRETURE_UPLIMIT_ADRESS,
					UartHw.UART_PRESURE_UPLIMIT_ADRESS, UartHw.UART_DISPLACEMENT_UPLIMIT_ADRESS}, 5 * 1000);
		} 
	}
}
