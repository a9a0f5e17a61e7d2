/*
 * Displays one device's sensors as a vertical list of sensor-specific views and keeps them in step
 * with network events. initView, run on every onResume, rebuilds the list from the device cached
 * in DeviceManager, and eventReceGetSensorListAck rebuilds it from a received sensor list; both
 * finish by sending a "sensor_status" request. Status notices are then routed by serial number
 * through sensorViewList to the matching view, while action responses for unlocking and sensor
 * settings raise dialogs. Each sensor view is held both in sensorViewList and in layoutSensorList,
 * and both are cleared together on every rebuild.
 */
package device.DeviceSwichBox;

import android.app.AlertDialog;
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

import quavaVia.IPDevice;

import dataManager.DeviceManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.ErrnoInfo;
import lbr.core.JFrame;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrAction;
import lbr.protocalReceive.lbrReceAppActionResponse;
import lbr.protocalReceive.lbrReceGetSensorListAck;
import lbr.protocalReceive.lbrReceNoticeToApp;
import lbr.protocalSend.lbrSendAppActionRequest;

import org.json.JSONException;
import org.json.JSONObject;

import sensor.Sensor;
import sensor.Sensor24VInput;
import sensor.Sensor24VOutput;
import sensor.SensorData;
import sensor.SensorDehumidifier;
import sensor.SensorEarthTemp;
import sensor.SensorLayout;
import sensor.SensorLock;
import sensor.SensorLoraTemperature;

import brireNor.fragment.MyFragment;
import brireNor.fragment.RemoteCtrlPageFragment;

public class RemoteCtrlSwitchBoxFragment extends RemoteCtrlPageFragment<Object> implements View.OnClickListener
{
	/**
	 * Set in onCreateView from the inflater; addDivider and the sensor views are built with it, so
	 * list building needs onCreateView to have run first.
	 */
	Context mContext;
	private LinearLayout layoutSensorList;
	/**
	 * Sensor views currently shown, searched by serial number when a status notice arrives;
	 * cleared together with layoutSensorList on each rebuild.
	 */
	private ArrayList<SensorLayout> sensorViewList; 
    public RemoteCtrlSwitchBoxFragment()
    {
    	this.sensorViewList = new ArrayList<SensorLayout>();
    }
    
    
	@Override    
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only on becoming visible, not when hidden, is the shared current device id updated to
        // this page's device.
        if (isVisibleToUser) {
            //是看见状态
        	MyFragment.setMyDid(myDevcie.getDid());
        }
    }
    
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
        // Inflate the layout for this fragment
    	View view = inflater.inflate(R.layout.fragment_remote_ctrl_switchbox, container, false);
    	
    	mContext = inflater.getContext();
    	
    	leftArrow=(ImageView)view.findViewById(R.id.left_arrow_icon);
        rightArrow=(ImageView)view.findViewById(R.id.right_arrow_icon);
    	// The arrows show whether neighbouring pages exist: with one page both are hidden; e.g.
    	// with three pages, devIndex 0 hides only the left arrow, devIndex 2 hides only the right
    	// one, and devIndex 1 shows both. Nothing is changed when myFragment is null.
    	if(myFragment!=null)
    	{
    		if(myFragment.pagelist.size() == 1)
    		{
    			leftArrow.setVisibility(View.INVISIBLE);
    			rightArrow.setVisibility(View.INVISIBLE);
    		}
    		else if(devIndex == 0)
    		{
    			leftArrow.setVisibility(View.INVISIBLE);
    			rightArrow.setVisibility(View.VISIBLE);
    		}
    		else if(myFragment.pagelist.size()-1 == devIndex)
    		{
    			leftArrow.setVisibility(View.VISIBLE);
    			rightArrow.setVisibility(View.INVISIBLE);
    		}
    		else
    		{
    			leftArrow.setVisibility(View.VISIBLE);
    			rightArrow.setVisibility(View.VISIBLE);
    		}
    	}
        
        layoutSensorList = (LinearLayout)view.findViewById(R.id.layoutSensorList);
        return view;  
    }
	
	/**
	 * Adds a separator after each sensor view: a 10-pixel blank, a 2-pixel black line and another
	 * 10-pixel blank, all as empty TextViews.
	 */
	private void addDivider(){
		TextView tv = new TextView(mContext);
		tv.setHeight(10);
		layoutSensorList.addView(tv);
		
		tv = new TextView(mContext);
		tv.setHeight(2);
		tv.setBackgroundColor(Color.BLACK);
		layoutSensorList.addView(tv);
		
		tv = new TextView(mContext);
		tv.setHeight(10);
		layoutSensorList.addView(tv);
	}
    
    @Override
	public void onResume() {
		super.onResume();
		initView();
	}


	@Override public void setMyDevice(IPDevice device)
    {
        myDevcie = device;
    }

    @Override public void setGroupDevList(ArrayList<IPDevice> gdList)
    {
        // Either value being null leaves groupDevList and devIndex unchanged.
        if ( myDevcie == null || gdList == null )
        {
            return;
        }
        
        groupDevList.clear();
        
        // A shallow clone is kept, so later additions or removals in the caller's list do not
        // alter this page's list.
        groupDevList = (ArrayList<IPDevice>) gdList.clone();
        //得到当前设备索引位置
        for ( int i = 0; i < gdList.size(); i++ )
        {
            if(myDevcie.getDid().equals( groupDevList.get(i).getDid()))
        	{
            	devIndex=i;
            	break;
        	}
        }
    }
	
	@Override public void refreshUartData(String uartData)
    {
    }
	
	private SensorLayout getSensorLayout(String sn){
		// Linear search returning the first view with the given serial number, or null when none
		// matches.
		for(SensorLayout lay : sensorViewList){
			if(lay.getSn().equals(sn))
				return lay;
		}
		return null;
	}
	

	
	@Override
	@Subscribe(threadMode = ThreadMode.MainThread)  
	public void eventReceNoticeToApp(lbrReceNoticeToApp response) {  
	    // Only "sensor_status" notices are handled; the message is JSON carrying did, type and sn,
	    // and the full string is handed to the matching view.
	    if(response.getAction().equals("sensor_status")){
	    	String strStatus = response.getMessage();
	    	JSONObject json;
			try {
				json = new JSONObject(strStatus);
				String did = json.getString("did");
		    	// The received did is upper-cased before comparison, so it matches only if this
		    	// device's stored did is in upper case.
		    	if(!did.toUpperCase().equals(myDevcie.getDid()))
		    		return;
		    	String type = json.getString("type");
		    	String sn = json.getString("sn");
		    	// The type chooses the view class to cast to; types not listed here, and serial
		    	// numbers with no view, are ignored.
		    	if(type.equals("TYPE_DOORLOCK")){
		    		SensorLock lock0 = (SensorLock) this.getSensorLayout(sn);
		    		if(lock0!=null){
		    			lock0.updateStatus(strStatus);
		    		}
		    	}else if(type.equals("TYPE_DEHUMIDIFIER")){
		    		SensorDehumidifier lock0 = (SensorDehumidifier) this.getSensorLayout(sn);
		    		if(lock0!=null){
		    			lock0.updateStatus(strStatus);
		    		}
		    	}else if(type.equals("TYPE_24V_INPUT")){
		    		Sensor24VInput lock0 = (Sensor24VInput) this.getSensorLayout(sn);
		    		if(lock0!=null){
		    			lock0.updateStatus(strStatus);
		    		}
		    	}else if(type.equals("TYPE_24V_OUTPUT")){
		    		Sensor24VOutput lock0 = (Sensor24VOutput) this.getSensorLayout(sn);
		    		if(lock0!=null){
		    			lock0.updateStatus(strStatus);
		    		}		    	
		    		}else if(type.equals("TYPE_LORA_TEMPRETRUE")){
		    		SensorLoraTemperature lock0 = (SensorLoraTemperature) this.getSensorLayout(sn);
		    		if(lock0!=null){
		    			lock0.updateStatus(strStatus);
		    		}
		    	}else if(type.equals("TYPE_EARTH_TEMPRETRUE")){
		    		SensorEarthTemp lock0 = (SensorEarthTemp) this.getSensorLayout(sn);
		    		if(lock0!=null){
		    			lock0.updateStatus(strStatus);
		    		}
		    	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	}
	
	@Subscribe(threadMode = ThreadMode.MainThread)  
	public void eventReceAppActionResponse(lbrReceAppActionResponse response) {  
	    // For "open_lock", the response message is JSON with did, sn and time, and the dialog
	    // shown depends on the response code and on time.
	    if(response.getAction().compareTo("open_lock")== 0) {
	    	String strMessage = response.getMsg();
	    	if (strMessage == null)
	    	{
	    		// Fallback title used by the 400 branch when the response carries no message text.
	    		strMessage = "未知错误";
	    	}
	    	JSONObject json;
			try {
				    String strStatus = response.getMessage();
					json = new JSONObject(strStatus);
					String did = json.getString("did");
					String sn = json.getString("sn");
					String time = json.getString("time");
					// Responses for other devices are ignored; unlike status notices, the did is
					// compared without changing its case.
					if(did.equals(myDevcie.getDid())){
						String deviceName = myDevcie.getName();
						
						// A sensor unknown to the device leaves sensorName empty, so the dialogs
						// still show but with a blank sensor part.
						Sensor sensor = myDevcie.getSensor(sn);
						String sensorName = "";
						if(sensor!=null)
							sensorName = sensor.getName();
						if (200 == response.getCode())
						{
							AlertDialog ad = null;
							// time picks the dialog: null, empty or "0" means the lock opened at
							// once; a positive value such as "5" means a pending unlock that the
							// on-site person has 5 minutes to trigger; a negative value means all
							// unlock commands were cancelled. Any other value must parse as an
							// integer.
							if (time==null||time.equals("")||time.equals("0"))
							{
								ad = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("开锁成功")
				              		    .setMessage(deviceName + " - " + sensorName + "\n\n" + "门锁已打开，现场人员按下开锁手柄再放开，开锁手柄即可弹开。")
				              		    .setPositiveButton(com.google.zxing.R.string.button_ok, null)
				              		    .create();
							}else{
								if(Integer.parseInt(time) > 0){
									ad = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("预开锁成功")
					              		    .setMessage(deviceName + " - " + sensorName + "\n\n"
				              		    		+ "现场人员在" + time + "分钟时间内按下开锁按钮，即可立即开锁。")
					              		    .setPositiveButton(com.google.zxing.R.string.button_ok, null)
					              		    .create();
									
								}else{
									ad = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("取消开锁成功")
					              		    .setMessage(deviceName + " - " + sensorName + "\n\n" + "所有开锁指令已经取消。")
					              		    .setPositiveButton(com.google.zxing.R.string.button_ok, null)
					              		    .create();								
								}
							}
						
				            if(ad!=null)
				          	  ad.show();
				          	
				          	// After a successful lock action a fresh "sensor_status" request is
				          	// sent for this device so the lock view can be brought up to date.
				          	lbrAction action = new lbrAction();
				          	action.setDid(myDevcie.getDid());
						    String jsonaction = JFrame.sGson.toJson(action);
						    lbrSendAppActionRequest requ = new lbrSendAppActionRequest("sensor_status",null,jsonaction);
						    lbrSendHandle.getInstance().sendAppActionRequest(myDevcie.getDid(), requ);
						}
						else if (400 == response.getCode())
						{
							new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(strMessage)
		              		    .setMessage(deviceName + " - " + sensorName)
		              		    .setPositiveButton(com.google.zxing.R.string.button_ok, null)
		              		    .create().show();
						}
						else{
							// Other codes take their title from the ErrnoInfo text for that code.
							ErrnoInfo errInfo = ErrnoInfo.getInstance();
							new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(errInfo.getErrStrByErrNo(response.getCode()))
		              		    .setMessage(deviceName + " - " + sensorName)
		              		    .setPositiveButton(com.google.zxing.R.string.button_ok, null)
		              		    .create().show();
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	    else if (response.getAction().compareTo("sensor_set")== 0)
	    {
	    	// For "sensor_set", the JSON carries did, sn and idx; idx selects which data item of
	    	// the sensor was set, and that item's name is added to the dialog.
	    	JSONObject json;
			try {
				String strStatus = response.getMessage();
				json = new JSONObject(strStatus);
				String did = json.getString("did");
				String sn = json.getString("sn");
				String idx = json.getString("idx");
				if (did.equals(myDevcie.getDid()))
				{
					String deviceName = myDevcie.getName();
					Sensor sensor = myDevcie.getSensor(sn);
					String sensorName = "";
					String sensorDataName = "";
					if (sensor != null)
					{
						sensorName = sensor.getName();
						ArrayList<SensorData> snsdl = sensor.getDataList();
						for (SensorData sd : snsdl)
						{
							// If several data items share idx, the last one wins; if none matches,
							// the name stays empty.
							if (sd.getIdx().equals(idx))
							{
								sensorDataName = sd.getName();
							}
						}
					}
					// Only code 200 counts as success; every other code gets the same failure
					// dialog with no error text.
					if (200 == response.getCode())
					{
						new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("设置成功")
		          		    .setMessage(deviceName + " - " + sensorName + " - " + sensorDataName)
		          		    .setPositiveButton(com.google.zxing.R.string.button_ok, null)
		          		    .create().show();
					}
					else
					{
						new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("设置失败")
		          		    .setMessage(deviceName + " - " + sensorName + " - " + sensorDataName)
		          		    .setPositiveButton(com.google.zxing.R.string.button_ok, null)
		          		    .create().show();
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	    
	}
	
	@Subscribe(threadMode = ThreadMode.MainThread)  
	public void eventReceGetSensorListAck(lbrReceGetSensorListAck response) {  
		// When the sensor list for this device arrives, the existing views are cleared and rebuilt
		// from it, so a repeated ack does not add duplicates.
		if(myDevcie.getDid().equals(response.getDid())){
			this.sensorViewList.clear();
			layoutSensorList.removeAllViews();
			TextView tv = new TextView(mContext);
			tv.setHeight(20);
			layoutSensorList.addView(tv);
			
			// The sensor list comes from the response, but the build still stops, after the
			// 20-pixel spacer and with no views and no status request, when DeviceManager has no
			// device for this did.
			IPDevice device = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
	        if ( device == null )
	        {
	            return;
	        }


	        for ( Sensor sensor : response.getList() )
	        {
	            // Each recognised type gets its own view bound to this device and serial number,
	            // is initialised, recorded in sensorViewList, added to the layout and followed by
	            // a divider; other types are skipped.
	            String type = sensor.getType();
	            if ( type.equals("TYPE_DOORLOCK") )
	            {
		    		SensorLock lock0 = new SensorLock(this.mContext);
		    		lock0.setMyDevcie(this.myDevcie);
		    		lock0.setSn(sensor.getSn());
		    		lock0.initStatus();
		    		sensorViewList.add(lock0);
		    		layoutSensorList.addView(lock0);
		    		addDivider();
	            }
	            else if ( type.equals("TYPE_DEHUMIDIFIER") )
	            {
	            	SensorDehumidifier lock0 = new SensorDehumidifier(this.mContext);
		    		lock0.setMyDevcie(this.myDevcie);
		    		lock0.setSn(sensor.getSn());
		    		lock0.initStatus();
		    		sensorViewList.add(lock0);
		    		layoutSensorList.addView(lock0);
		    		addDivider();
	            }else if ( type.equals("TYPE_24V_INPUT") )
	            {
	            	Sensor24VInput lock0 = new Sensor24VInput(this.mContext);
		    		lock0.setMyDevcie(this.myDevcie);
		    		lock0.setSn(sensor.getSn());
		    		lock0.initStatus();
		    		sensorViewList.add(lock0);
		    		layoutSensorList.addView(lock0);
		    		addDivider();
	            }else if ( type.equals("TYPE_24V_OUTPUT") )
	            {
	            	Sensor24VOutput lock0 = new Sensor24VOutput(this.mContext);
		    		lock0.setMyDevcie(this.myDevcie);
		    		lock0.setSn(sensor.getSn());
		    		lock0.initStatus();
		    		sensorViewList.add(lock0);
		    		layoutSensorList.addView(lock0);
		    		addDivider();
	            }else if ( type.equals("TYPE_LORA_TEMPRETRUE") )
	            {
	            	SensorLoraTemperature lock0 = new SensorLoraTemperature(this.mContext);
		    		lock0.setMyDevcie(this.myDevcie);
		    		lock0.setSn(sensor.getSn());
		    		lock0.initStatus();
		    		sensorViewList.add(lock0);
		    		layoutSensorList.addView(lock0);
		    		addDivider();
	            }else if ( type.equals("TYPE_EARTH_TEMPRETRUE") )
	            {
	            	SensorEarthTemp lock0 = new SensorEarthTemp(this.mContext);
		    		lock0.setMyDevcie(this.myDevcie);
		    		lock0.setSn(sensor.getSn());
		    		lock0.initStatus();
		    		sensorViewList.add(lock0);    		
		    		layoutSensorList.addView(lock0);
		    		addDivider();
	            }
	        }
	        
	        // Requests a "sensor_status" report for this device only after the views exist, so
	        // status notices that follow find views to update.
	        lbrAction action = new lbrAction();
          	action.setDid(myDevcie.getDid());
		    String json = JFrame.sGson.toJson(action);
		    lbrSendAppActionRequest requ = new lbrSendAppActionRequest("sensor_status",null,json);
		    lbrSendHandle.getInstance().sendAppActionRequest(myDevcie.getDid(), requ);
		    
		}
	}
	
	/**
	 * Builds the list from the sensors of the device cached in DeviceManager, the same way as
	 * eventReceGetSensorListAck; layoutSensorList and mContext must already be set, so it needs
	 * onCreateView to have run.
	 */
	private void initView(){
		this.sensorViewList.clear();
		layoutSensorList.removeAllViews();
		TextView tv = new TextView(mContext);
		tv.setHeight(20);
		layoutSensorList.addView(tv);
		
		// With no cached device only the spacer remains and no status request is sent.
		IPDevice device = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
        if ( device == null )
        {
            return;
        }


        for ( Sensor sensor : device.getSensorList() )
        {
            String type = sensor.getType();
            if ( type.equals("TYPE_DOORLOCK") )
            {
	    		SensorLock lock0 = new SensorLock(this.mContext);
	    		lock0.setMyDevcie(this.myDevcie);
	    		lock0.setSn(sensor.getSn());
	    		lock0.initStatus();
	    		sensorViewList.add(lock0);
	    		layoutSensorList.addView(lock0);
	    		addDivider();
            }
            else if ( type.equals("TYPE_DEHUMIDIFIER") )
            {
            	SensorDehumidifier lock0 = new SensorDehumidifier(this.mContext);
	    		lock0.setMyDevcie(this.myDevcie);
	    		lock0.setSn(sensor.getSn());
	    		lock0.initStatus();
	    		sensorViewList.add(lock0);
	    		layoutSensorList.addView(lock0);
	    		addDivider();
            }else if ( type.equals("TYPE_24V_INPUT") )
            {
            	Sensor24VInput lock0 = new Sensor24VInput(this.mContext);
	    		lock0.setMyDevcie(this.myDevcie);
	    		lock0.setSn(sensor.getSn());
	    		lock0.initStatus();
	    		sensorViewList.add(lock0);
	    		layoutSensorList.addView(lock0);
	    		addDivider();
            }else if ( type.equals("TYPE_24V_OUTPUT") )
            {
            	Sensor24VOutput lock0 = new Sensor24VOutput(this.mContext);
	    		lock0.setMyDevcie(this.myDevcie);
	    		lock0.setSn(sensor.getSn());
	    		lock0.initStatus();
	    		sensorViewList.add(lock0);
	    		layoutSensorList.addView(lock0);
	    		addDivider();
            }else if ( type.equals("TYPE_LORA_TEMPRETRUE") )
            {
            	SensorLoraTemperature lock0 = new SensorLoraTemperature(this.mContext);
	    		lock0.setMyDevcie(this.myDevcie);
	    		lock0.setSn(sensor.getSn());
	    		lock0.initStatus();
	    		sensorViewList.add(lock0);
	    		layoutSensorList.addView(lock0);
	    		addDivider();
            }else if ( type.equals("TYPE_EARTH_TEMPRETRUE") )
            {
            	SensorEarthTemp lock0 = new SensorEarthTemp(this.mContext);
	    		lock0.setMyDevcie(this.myDevcie);
	    		lock0.setSn(sensor.getSn());
	    		lock0.initStatus();
	    		sensorViewList.add(lock0);    		
	    		layoutSensorList.addView(lock0);
	    		addDivider();
            }
        }
        
        // The status request is sent once per rebuild, after all views are in place.
        lbrAction action = new lbrAction();
      	action.setDid(myDevcie.getDid());
	    String json = JFrame.sGson.toJson(action);
	    lbrSendAppActionRequest requ = new lbrSendAppActionRequest("sensor_status",null,json);
	    lbrSendHandle.getInstance().sendAppActionRequest(myDevcie.getDid(), requ);
	}
	
}
