/*
 * Maps sensor type names to R.string ids, falling back to R.string.devicedes_cid_0x0000 for names
 * not in the map.
 */
package quavaVia;

import com.zaldavia.control.R;

import java.util.HashMap;
import java.util.Map;

public class SensorType {
	private static SensorType sInstance;
	private static HashMap<String,Integer>typeNames = new HashMap<String,Integer>();

	public static synchronized SensorType getInstance(){
		if (null == sInstance){
			sInstance = new SensorType();
		}
		return sInstance;
	}
	
	public SensorType(){	
		typeNames.put("TYPE_DEHUMIDIFIER",R.string.sensor_type_dehumidifier);
		typeNames.put("TYPE_DOORLOCK",R.string.sensor_type_doorlock);
		typeNames.put("TYPE_EARTH_TEMPRETRUE",R.string.sensor_type_earth_temp);
	}
	/**
	 * The static map is filled only by the constructor, so before getInstance or new SensorType
	 * runs, every lookup returns the fallback. A null str makes compareTo throw
	 * NullPointerException.
	 */
	public static int getSensorTypeDes(String str){
		for(Map.Entry<String, Integer> entry : typeNames.entrySet()){
		  String mapKey = entry.getKey();
		  Integer mapValue = entry.getValue();
		   if(mapKey.compareTo(str) == 0){  
			   return mapValue;
		   }
		}
		return R.string.devicedes_cid_0x0000;
	}
	
	

}
