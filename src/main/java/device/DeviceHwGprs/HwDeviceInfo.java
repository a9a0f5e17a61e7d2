/*
 * Holds one hardware device's latest readings, their upper limits and its alarm bits as text, with
 * null meaning "not received". The parser clears the readings with dataInit before decoding a
 * frame. refresh then merges another instance into this one field by field, so values missing from
 * a newer frame keep their older text. The alarm bits live in a nested object that follows the
 * same clear-then-merge pattern.
 */
package device.DeviceHwGprs;

import device.DataCell.DeviceInfo;

import java.io.Serializable;

public class HwDeviceInfo extends DeviceInfo {
	
	public String  tempreture;
	public String  tempretureUplimit;

	public String  presure;
	public String  presureUplimit;

	public String  displacement;
	public String  displacementUplimit;
	
	public String  residuallife;
	
	/**
	 * Created with the instance, so dataInit and refresh can call into it without a null check as
	 * long as nothing replaces it.
	 */
	public AlarmFlag alarmFlag = new AlarmFlag();
	
	class AlarmFlag implements Serializable {
		public String levelFlag1;
		public String levelFlag2;
		public String levelFlag3;
		public String tempretureAlarm;
		public String presureAlarm;
		public String displaceMentAlarm;
		public String LevelAlarm;
		public String tempSensorAlarm;
		public String presureSensorAlarm;
		public String displaceSensorAlarm;
		
		public void AlarmFlagInit() {
			levelFlag1 = null;
			levelFlag2 = null;
			levelFlag3 = null;
			tempretureAlarm = null;
			presureAlarm = null;
			displaceMentAlarm = null;
			LevelAlarm = null;
			tempSensorAlarm = null;
			presureSensorAlarm = null;
			displaceSensorAlarm = null;
		}
		
		/**
		 * Copies only non-null flags, so a frame that carried no alarm register leaves every flag
		 * as it was.
		 */
		public void refresh(AlarmFlag refreshdata) {
			if (refreshdata.levelFlag1 != null) {
				levelFlag1 = refreshdata.levelFlag1;
			}
			if (refreshdata.levelFlag2 != null) {
				levelFlag2 = refreshdata.levelFlag2;
			}
			if (refreshdata.levelFlag3 != null) {
				levelFlag3 = refreshdata.levelFlag3;
			}
			if (refreshdata.tempretureAlarm != null) {
				tempretureAlarm = refreshdata.tempretureAlarm;
			}
			if (refreshdata.presureAlarm != null) {
				presureAlarm = refreshdata.presureAlarm;
			}
			if (refreshdata.displaceMentAlarm != null) {
				displaceMentAlarm = refreshdata.displaceMentAlarm;
			}
			if (refreshdata.LevelAlarm != null) {
				LevelAlarm = refreshdata.LevelAlarm;
			}
			if (refreshdata.tempSensorAlarm != null) {
				tempSensorAlarm = refreshdata.tempSensorAlarm;
			}
			if (refreshdata.presureSensorAlarm != null) {
				presureSensorAlarm = refreshdata.presureSensorAlarm;
			}
			if (refreshdata.displaceSensorAlarm != null) {
				displaceSensorAlarm = refreshdata.displaceSensorAlarm;
			}
		}
	}
	
	public HwDeviceInfo() {
		super();

	}
	public void dataInit() {
		tempreture = null;
		presure = null;
		displacement = null;
		residuallife = null;
		alarmFlag.AlarmFlagInit();
	};
	@Override
	public void refresh(DeviceInfo refreshdata) {
		// The cast assumes the caller passes an HwDeviceInfo; any other DeviceInfo subtype throws
		// ClassCastException here.
		HwDeviceInfo single = (HwDeviceInfo) refreshdata;
		if (single.tempreture != null)
			tempreture = single.tempreture;
		if (single.presure != null)
			presure = single.presure;
		if (single.displacement != null)
			displacement = single.displacement;
		if (single.residuallife != null)
			residuallife = single.residuallife;
		
		alarmFlag.refresh(single.alarmFlag);
	};

}
