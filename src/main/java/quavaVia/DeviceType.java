/*
 * Maps numeric device type codes to Android string resource ids that describe them. The map is
 * static but filled only by the constructor, so it is empty until getInstance or the constructor
 * has run; before that, getDeviceTypeDes returns the unknown-device resource for any input.
 */
package quavaVia;

import com.zaldavia.control.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceType
{
	/**
	 * Keyed by String.valueOf of each code, so 8001 is stored under "8001".
	 */
	static private HashMap<String, Integer> typeNames = new HashMap<String, Integer>();

	// 设备类型
	public final static int DeviceGeneral = 8000; // 普通lbr设备(如中央空调)
	public final static int DeviceCC3200 = 8001; //ＩＰ摄像头
	public final static int Device8266 = 8002;   //ＩＰ摄像头

	public final static int DeviceSwitchBox = 8020;
	public final static int DeviceRasIpcam = 8021;   //ＩＰ摄像头
	public final static int DeviceDataGateway = 8022;
	public final static int DeviceSwitchBox2Camera = 8023;

	public final static int DeviceHwGprs = 8101;

	public DeviceType()
	{

		// 设备类型对应的描述
		typeNames.put(String.valueOf(DeviceType.DeviceGeneral), R.string.devicedes_cid_0x8000);
		typeNames.put(String.valueOf(DeviceType.DeviceCC3200), R.string.devicedes_cid_0x8001);
		typeNames.put(String.valueOf(DeviceType.Device8266), R.string.devicedes_cid_0x8002);

		typeNames.put(String.valueOf(DeviceType.DeviceSwitchBox), R.string.devicedes_cid_0x8020);
		typeNames.put(String.valueOf(DeviceType.DeviceRasIpcam), R.string.devicedes_cid_0x8021);
		typeNames.put(String.valueOf(DeviceType.DeviceHwGprs), R.string.devicedes_cid_0x8101);
		typeNames.put(String.valueOf(DeviceType.DeviceDataGateway), R.string.devicedes_cid_0x8022);
		typeNames.put(String.valueOf(DeviceType.DeviceSwitchBox2Camera), R.string.devicedes_cid_0x8023);

	}

	// 单列模式
	private static DeviceType sInstance;

	/**
	 * Creates the instance lazily under the class lock; a further construction through the public
	 * constructor only re-puts the same entries.
	 */
	public static synchronized DeviceType getInstance()
	{
		if (sInstance == null)
			sInstance = new DeviceType();

		return sInstance;
	}

	/**
	 * Scans every entry and compares keys as exact strings, so "8021" finds the DeviceRasIpcam
	 * text, while "0x8021" or " 8021" finds nothing and falls through to the unknown-device id.
	 */
	public static int getDeviceTypeDes(String typesn)
	{
		Iterator itor = typeNames.entrySet().iterator();
		while (itor.hasNext())
		{
			@SuppressWarnings("unchecked")
			Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) itor.next();
			String sn = entry.getKey();
			Integer value = entry.getValue();
			if (sn.compareTo(typesn) == 0)
			{
				return value; // 返回描述
			}
		}

		return R.string.devicedes_cid_0x0000;// 返回未知设备描述
	}

}
