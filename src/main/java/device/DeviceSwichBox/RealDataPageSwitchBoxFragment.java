/*
 * Shows a switch cabinet device as a vertical list of value cells, one CellRealData for each
 * detect item of each position in every cabinet. A gray bar separates one position from the next.
 * refreshRealDataView rebuilds the list from the device's cabinets. Real-data JSON updates both
 * the matching cell and the device's DetectItem, so later rebuilds show the latest values.
 * Position, detect item and element list acks each trigger a full rebuild, for any device.
 * setMyDevice sets up the UartSwitchBox and the ClassCollection wrappers once, on its first call.
 */
package device.DeviceSwichBox;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.ClassCollection;
import quavaVia.IPDevice;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DataCell.CellRealData;

import java.util.ArrayList;

import lbr.protocalReceive.lbrReceGetDetectItemListAck;
import lbr.protocalReceive.lbrReceGetElementListAck;
import lbr.protocalReceive.lbrReceGetPositionListAck;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brireNor.fragment.MyFragment;
import brireNor.fragment.RealDataPageFragment;

public class RealDataPageSwitchBoxFragment extends RealDataPageFragment {

	Context mContext;

	LinearLayout deviceDataView;		//设备详细数据表
	public UartSwitchBox myUart= new UartSwitchBox();

	public SwitchBoxDeviceInfo myData= new SwitchBoxDeviceInfo();
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		// Needs myDevcie to be set before the page becomes visible.
		if (isVisibleToUser){
			//用户界面可见时，设置当前设备did
			MyFragment.setMyDid(myDevcie.getDid());
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = inflater.getContext();

		View viewSwitchbox;

		LinearLayout RealDataPage = new LinearLayout(mContext);		//实时参数页面

		LinearLayout.LayoutParams lp =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,17);

		viewSwitchbox = View.inflate(mContext, R.layout.fragment_real_data_page_switch_box, null);

		deviceDataView = (LinearLayout)viewSwitchbox.findViewById(R.id.layoutDeviceData);  //详细参数表
		//左右翻页箭头
		leftArrow = (ImageView)viewSwitchbox.findViewById(R.id.left_arrow_icon);
		rightArrow = (ImageView)viewSwitchbox.findViewById(R.id.right_arrow_icon);
		// Same arrow rule as the landscape variant: none for a single page, no left arrow on the
		// first page, no right arrow on the last.
		if (null != myFragment) {
			if (myFragment.pagelist.size() == 1) {
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			}else {
				if (0 == devIndex) {
					leftArrow.setVisibility(View.INVISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
				} else if (myFragment.pagelist.size() - 1 == devIndex) {
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.INVISIBLE);
				} else {
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
				}
			}
		}
		RealDataPage.addView(viewSwitchbox, lp);

		return RealDataPage;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Builds the list as soon as the activity exists; deviceDataView comes from onCreateView
		// and myDevcie from setMyDevice, so both must be set by then.
		refreshRealDataView();
	}


	/************************************************************************
	 * 函数功能：实时数据返回
	 * 参数：
	 *		    数据来源
	 ***********************************************************************/
	@Override
	public void refreshRealData(String realData){

		try {
			JSONObject jsonObject = new JSONObject(realData);
			// did, name and type are only checked for presence, and a missing key throws
			// JSONException, which drops the whole report. The did is not compared with this
			// device's.
			jsonObject.getString("did");
			String sn = jsonObject.getString("sn");
			jsonObject.getString("name");
			jsonObject.getString("type");
			String data = jsonObject.getString("data");
			JSONArray dataJSArray= new JSONArray(data);
			for (int i=0 ;i<dataJSArray.length() ;i++) {
				JSONObject object = dataJSArray.getJSONObject(i);
				// Each entry must hold idx, data and idxerror as strings; idxerror is read but not
				// used.
				String subIdx = (String)object.get("idx");
				String subValue = (String)object.get("data");
				String subIdxError = (String)object.get("idxerror");

				CellRealData cell = getCellData(sn, subIdx);
				if (cell!= null)
					cell.cellValueSet(subValue);

				//从点表中寻找subidx对应的点
				DetectItem detectItem = myDevcie.getDetectItem(sn,subIdx);
				// Also stores the value in the device model, because refreshRealDataView fills new
				// cells from detectItem.getData().
				if( detectItem != null )
				{
					detectItem.setData(subValue);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshUartData(String uartData) {

	}


	@Override
	public void startUartSendTimer() {

	}

	/************************************************************************
	 * 函数功能：设置本页面设备
	 * 函数说明：设置设备参数，初始化数据缓冲管理器，并查找设备在组内的索引
	 * 参数：    device:设备对象
	 ***********************************************************************/
	@Override
	public void setMyDevice(IPDevice device)
	{
		myDevcie = device;
		// The uart object gets this device's did and is wrapped only once, while uartObj is still
		// null; later calls only change myDevcie and devIndex.
		if( uartObj == null )
		{
			myUart.UartCommSetDid(myDevcie.getDid());
			uartObj = new ClassCollection<>(myUart);
			realDataObj = new ClassCollection<>(this);

		}
		if( myDevcie != null && groupDevList != null ) {
			ArrayList<IPDevice> deviceList = groupDevList;
			//设置索引
			for (int i = 0; i < groupDevList.size(); i++) {
				if (myDevcie.getDid().equals(deviceList.get(i).getDid())) {
					devIndex = i;
					return;
				}
			}
		}
	}


	@Override
	public void setGroupDevList(ArrayList devList)
	{
		if( myDevcie != null && devList != null ) {
			// Empties the old list object, then keeps a shallow clone of devList; devIndex is
			// unchanged if this did is not found.
			groupDevList.clear();
			groupDevList = (ArrayList<IPDevice>)devList.clone();
			//查找索引对应关系
			ArrayList<IPDevice> deviceList = groupDevList;
			//设置索引
			for (int i = 0; i < devList.size(); i++) {
				if (myDevcie.getDid().equals(deviceList.get(i).getDid())) {
					devIndex = i;
					return;
				}
			}
		}

	}



	/************************************************************************
	 * 函数功能：根据sn和idx获得指定参数cell
	 * 函数说明：未找到返回null
	 ***********************************************************************/
	CellRealData getCellData(String sn,String idx)
	{
		CellRealData cellData;

		if( sn == null|| idx == null)
			return null;

		// Linear search over the inherited cellDataList; cells with a null sn or idx never match,
		// and the first exact match of both strings wins.
		int dataNum = cellDataList.size();
		for( int i = 0 ; i < dataNum ;i++ )
		{
			cellData = (CellRealData)cellDataList.get(i);
			String snString = cellData.getSn();
			String idxString = cellData.getIdx();
			if( snString == null)
				continue;

			if (idxString == null )
				continue;

			if( (sn.compareTo(snString) == 0) && (idx.compareTo(idxString) == 0 ) )
				return cellData;
		}
		return null;
	}

	/************************************************************************
	 * 函数功能：刷新实时数据视图
	 * 函数说明：删除已有视图，并为每个参数添加一个视图cell，同时将cell都添加至缓冲池
	 ***********************************************************************/
	public void refreshRealDataView(){

		// cellDataList is cleared first, so getCellData below only finds cells made earlier in
		// this same rebuild. A second detect item with the same sn and idx shares one cell, which
		// ends up with the last value.
		cellDataList.clear();
		deviceDataView.removeAllViews();      //移除原有视图

		//获得开关柜列表
		ArrayList<SwitchCabinet> aCabinetArrayList = myDevcie.getDevCabinetList();
		ArrayList<Position>   aPositionArrayList ;      //正面位置图
		int positionNum ;
		for(int j = 0 ;j < aCabinetArrayList.size() ;j++ ){

			//对找到的空间进行遍历，将传感器值显示出来
			aPositionArrayList = aCabinetArrayList.get(j).getPositionList();      //获得正面传感器及控制点

			positionNum = aPositionArrayList.size();        //获取数目

			for(int i = 0 ;i < positionNum ;i++ ) {

				Position position = aPositionArrayList.get(i);
				String sn = position.getSn();
				ArrayList<DetectItem> detectItemList = position.getDetectItemList();

				if( detectItemList.size() > 0 ) {       //有参数监测点

					for (int k = 0; k < detectItemList.size(); k++) {       //获取该传感器的所有参数
						DetectItem detectItem = detectItemList.get(k);
						String idx = detectItem.getIdx();

						CellRealData cell = getCellData(sn, idx);
						if( cell == null ) {

							cell = new CellRealData(mContext);
							cell.setSn(sn);
							cell.setIdx(idx);


							cell.cellTitleSet(position.getName() + "-" + detectItem.getName());
							cell.cellUtilSet( detectItem.getModel());

							cellDataList.add(cell);            //放入缓存池

							deviceDataView.addView(cell);
						}


						// A detect item with no data yet shows "0".
						if( detectItem.getData() == null ){
							cell.cellValueSet("0");
						}else
							cell.cellValueSet(detectItem.getData());

					}
				}else      //此传感器处无参数监测点
				{
					// A position without detect items still gets a placeholder cell, with idx
					// "-1", so it stays visible in the list.
					CellRealData cellRealData = new CellRealData(mContext);
					cellRealData.setSn(sn);
					cellRealData.setIdx("-1");


					cellRealData.cellTitleSet("无任何检测项");

					cellDataList.add(cellRealData);            //放入缓存池

					deviceDataView.addView(cellRealData);
				}
				//位置之间的分隔条
				TextView s = new TextView(mContext);
				// The bar is 20 pixels high and takes deviceDataView's width as it is at this
				// moment.
				s.setWidth(deviceDataView.getWidth());
				s.setHeight(20);

				s.setBackgroundColor(Color.GRAY);
				deviceDataView.addView(s);
			}
		}
		return;
	}


	/************************************************************************
	 * 函数功能：消息接收函数
	 * 函数说明：收到点表信息，刷新实时数据显示界面
	 ***********************************************************************/
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventPositionListReceived(lbrReceGetPositionListAck msg)
	{
		// Rebuilds on every position list ack, whatever its did.
		refreshRealDataView();
	}


	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceGetDetectItemListAck(lbrReceGetDetectItemListAck msg) {
		// Rebuilds at once on every detect item list ack, with no debounce and no did check.
		refreshRealDataView();
	}



	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceGetElementListAck(lbrReceGetElementListAck msg) {

		// Rebuilds at once on every element list ack, with no debounce and no did check.
		refreshRealDataView();
	}

}
