/*
 * Turns a detection item's raw report into a display string made of a label and a value. A lazily
 * created singleton fills two static tables keyed by cell type: one maps an item index to a label
 * prefix, the other maps a state code to its text. getDataContent looks up both. Current and
 * voltage have no state table, so their 0–90 raw reading is instead scaled to a full-scale value
 * and given a unit. The tables stay empty until getInstance has run once.
 */
package device.DeviceSwichBox;

import java.util.HashMap;

public class ItemDataMap {
	/**
	 * Runs only through getInstance, so the static tables are filled once. Both tables are keyed
	 * by the CellConst constants, so a caller's type must equal one of those values to match.
	 */
	private ItemDataMap(){
		//相应ｓｗｉｔｃｈ编号
		//分析失败,0,手动,1,自动,2
		HashMap<String, String> sw00 = new HashMap<String, String>();
		sw00.put("0", "分析失败");
		sw00.put("1", "手动");
		sw00.put("2", "自动");
		typeMap.put(CellConst.TYPE_SWITCH, sw00);
		HashMap<String, String> sw000 = new HashMap<String, String>();
		sw000.put("1", "操作模式：");
		idxMap.put(CellConst.TYPE_SWITCH, sw000);
		
		HashMap<String, String> sw01 = new HashMap<String, String>();
		sw01.put("0", "分析失败");
		sw01.put("1", "亮");
		sw01.put("2", "灭");
		typeMap.put(CellConst.TYPE_LIGHT_RED, sw01);
		HashMap<String, String> sw011 = new HashMap<String, String>();
		sw011.put("1", "指示灯状态：");
		idxMap.put(CellConst.TYPE_LIGHT_RED, sw011);
		
		HashMap<String, String> sw02 = new HashMap<String, String>();
		sw02.put("0", "分析失败");
		sw02.put("1", "亮");
		sw02.put("2", "灭");
		typeMap.put(CellConst.TYPE_LIGHT_GREEN, sw02);
		HashMap<String, String> sw012 = new HashMap<String, String>();
		sw012.put("1", "指示灯状态：");
		idxMap.put(CellConst.TYPE_LIGHT_GREEN, sw012);
		
		// Unlike the other state tables, code 0 here is a lamp state (off) rather than an analysis
		// failure. Four indexes label the fault lamp and the three phase lamps.
		HashMap<String, String> sw03 = new HashMap<String, String>();
		sw03.put("0", "灭");
		sw03.put("1", "闪烁");
		sw03.put("2", "亮");
		typeMap.put(CellConst.TYPE_EARTH_DETECT, sw03);
		HashMap<String, String> sw013 = new HashMap<String, String>();
		sw013.put("1", "接地故障灯：");
		sw013.put("2", "A相接地指示灯：");
		sw013.put("3", "B相接地指示灯：");
		sw013.put("4", "C相接地指示灯：");
		idxMap.put(CellConst.TYPE_EARTH_DETECT, sw013);
		
		HashMap<String, String> sw04 = new HashMap<String, String>();
		sw04.put("0", "分析失败");
		sw04.put("1", "短接");
		sw04.put("2", "断开");
		typeMap.put(CellConst.TYPE_POWER_DETECT, sw04);
		HashMap<String, String> sw014 = new HashMap<String, String>();
		sw014.put("1", "A相指示灯状态：");
		sw014.put("2", "B相指示灯状态：");
		sw014.put("3", "C相指示灯状态：");
		idxMap.put(CellConst.TYPE_POWER_DETECT, sw014);
		
		// Current and voltage get a label but no state table, which is what sends them down the
		// numeric scaling path in getDataContent.
		HashMap<String, String> sw07 = new HashMap<String, String>();
		sw07.put("1", "电流：");
		idxMap.put(CellConst.TYPE_CURRENT, sw07);
		
		HashMap<String, String> sw08 = new HashMap<String, String>();
		sw08.put("1", "电压：");
		idxMap.put(CellConst.TYPE_VOLT, sw08);
		
		HashMap<String, String> sw05 = new HashMap<String, String>();
		sw05.put("0", "分析失败");
		sw05.put("1", "闭合");
		sw05.put("2", "断开");
		typeMap.put(CellConst.TYPE_SHORTCUT, sw05);
		HashMap<String, String> sw015 = new HashMap<String, String>();
		sw015.put("1", "短路片状态：");
		idxMap.put(CellConst.TYPE_SHORTCUT, sw015);
		
		HashMap<String, String> sw06 = new HashMap<String, String>();
		sw06.put("0", "分析失败");
		sw06.put("1", "正常");
		sw06.put("2", "异常");
		typeMap.put(CellConst.TYPE_AIR_PRESSURE, sw06);
		HashMap<String, String> sw016 = new HashMap<String, String>();
		sw016.put("1", "气压状态：");
		idxMap.put(CellConst.TYPE_AIR_PRESSURE, sw016);

		HashMap<String, String> sw07t = new HashMap<String, String>();
		sw07t.put("0", "分析失败");
		sw07t.put("1", "储能");
		sw07t.put("2", "未储能");
		typeMap.put(CellConst.TYPE_ENERGY_STORAGE, sw07t);
		HashMap<String, String> sw017 = new HashMap<String, String>();
		sw017.put("1", "储能状态：");
		idxMap.put(CellConst.TYPE_ENERGY_STORAGE, sw017);
		
		HashMap<String, String> sw08t = new HashMap<String, String>();
		sw08t.put("0", "分析失败");
		sw08t.put("1", "闭合");
		sw08t.put("2", "断开");
		typeMap.put(CellConst.TYPE_RECT_BLACK, sw08t);
		HashMap<String, String> sw018 = new HashMap<String, String>();
		sw018.put("1", "刀闸状态：");
		idxMap.put(CellConst.TYPE_RECT_BLACK, sw018);
		
		HashMap<String, String> sw09t = new HashMap<String, String>();
		sw09t.put("0", "分析失败");
		sw09t.put("1", "闭合");
		sw09t.put("2", "断开");
		typeMap.put(CellConst.TYPE_RECT_RED, sw09t);
		HashMap<String, String> swtext = new HashMap<String, String>();
		swtext.put("1", "刀闸状态：");
		idxMap.put(CellConst.TYPE_RECT_RED, swtext);
		
		HashMap<String, String> swflagtext = new HashMap<String, String>();
		swflagtext.put("1", "柜子标签：");
		idxMap.put(CellConst.TYPE_FLAG_TEXT, swflagtext);
	}
	/**
	 * Synchronized so that two first callers cannot both build an instance and fill the shared
	 * tables twice.
	 */
	public static synchronized ItemDataMap getInstance() {
		if (sInstance == null) {
			sInstance = new ItemDataMap();
		}
		return sInstance;
	}
	private static ItemDataMap sInstance;
	/**
	 * Raw HashMap values that getDataContent reads back as String-to-String maps, so every inner
	 * map put here must hold String keys and values.
	 */
	private static HashMap<String,HashMap> typeMap = new HashMap<String,HashMap>();
	private static HashMap<String,HashMap> idxMap = new HashMap<String,HashMap>();
	
	/**
	 * Plain type names. The tables above are filled under the CellConst constants, so a lookup
	 * matches only when the passed type equals one of those keys.
	 */
	public static String TYPE_SWITCH = "TYPE_SWITCH";
	public static String TYPE_LIGHT_RED = "TYPE_LIGHT_RED";
	public static String TYPE_LIGHT_GREEN = "TYPE_LIGHT_GREEN";
	public static String TYPE_EARTH_DETECT = "TYPE_EARTH_DETECT";
	public static String TYPE_POWER_DETECT = "TYPE_POWER_DETECT";
	public static String TYPE_SHORTCUT = "TYPE_SHORTCUT";
	public static String TYPE_RECT_RED = "TYPE_RECT_RED";
	public static String TYPE_RECT_BLACK = "TYPE_RECT_BLACK";
	public static String TYPE_CURRENT = "TYPE_CURRENT";
	public static String TYPE_VOLT = "TYPE_VOLT";
	public static String TYPE_PROTECT = "TYPE_PROTECT";
	public static String TYPE_AIR_PRESSURE = "TYPE_AIR_PRESSURE";
	public static String TYPE_ENERGY_STORAGE = "TYPE_ENERGY_STORAGE";
	public static String TYPE_FLAG_TEXT = "TYPE_FLAG_TEXT";

	/*通过编号获得相应的字符串*/
	public String getDataContent(String succne,String uptype, String updata, String allfulldata){
		String upcontent = null;
		// A null type or data returns null before any lookup. A null index is allowed and yields
		// the unknown-title label when the type has a label table.
		if(uptype==null || updata==null ) return null;
		
		HashMap<String, String> hmap = idxMap.get(uptype);
		if(hmap!=null){
			upcontent = hmap.get(succne);
			// An index missing from the type's label table, for example "5" for a switch, gives
			// the placeholder label.
			if(upcontent==null) upcontent = "未知标题";
		}
		
		HashMap<String, String> protocalmap = typeMap.get(uptype);
		if(protocalmap!=null){
			String datavalue = protocalmap.get(updata);
			// A code with no entry, such as "7", is shown as the raw code.
			if(datavalue!=null) updata = datavalue;
		}else{
			if(uptype.equals(CellConst.TYPE_CURRENT)){
				float numDate = Float.parseFloat(updata);
				// Raw readings are clamped to 0–90 and treated as a fraction of 90 of the full
				// scale.
				if(numDate<0) numDate = 0;
				if(numDate>90) numDate = 90;
				int fulldata = 800;
				try {
					// A non-numeric full scale is caught and printed, and the default stays.
					// updata itself must parse as a float, since parseFloat above throws
					// otherwise.
					if(allfulldata!=null) fulldata = Integer.parseInt(allfulldata);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Example: raw "45" with no full scale gives 45*800/90 = 400.0, so with index "1"
				// the result is "电流：400.0A".
				updata = Float.toString(numDate*fulldata/90) + "A";
			}else if(uptype.equals(CellConst.TYPE_VOLT)){
				float numDate = Float.parseFloat(updata);
				if(numDate<0) numDate = 0;
				if(numDate>90) numDate = 90;
				int fulldata = 12;
				try {
					if(allfulldata!=null) fulldata = Integer.parseInt(allfulldata);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Example: raw "120" with full scale "10" is clamped to 90 and gives 90*10/90 =
				// 10.0, shown as "10.0KV".
				updata = Float.toString(numDate*fulldata/90) + "KV";
			}else if(uptype.equals(CellConst.TYPE_FLAG_TEXT)){
				// 柜子标签的数据原样显示
			}
		}
			
		return upcontent + updata;
	}
}
