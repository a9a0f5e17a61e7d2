/*
 * Holds one device's descriptive fields as strings, plus two guarded collections: sensors keyed by
 * serial number, and switch cabinets keyed by index, where each cabinet holds positions keyed by
 * serial number. Sensor methods synchronize on sensorLock and cabinet methods on cabinetLock. The
 * position helpers first find a position through getPositionBySn, then change it after that lock
 * is released. copy refreshes this instance from another device, cloning its sensors but sharing
 * its cabinet list and other references.
 */
package quavaVia;

import device.DataCell.DeviceInfo;
import device.DeviceSwichBox.DetectItem;
import device.DeviceSwichBox.Position;
import device.DeviceSwichBox.SwitchCabinet;

import hbr.core.HbrPosition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import sensor.Sensor;
import sensor.SensorData;

import brireNor.adapter.SensorListAdapter;
import brireNor.bean.CabinetBackElements;

/**
 * 设备数据结构
 */
public class IPDevice implements Serializable {
	// 唯一id
	String did = "";
	// 类型id
	String cid = "";
	// 名字可修改
	String name = "";
	// 能力
	String ability = "";
	// 在线状态，2在线
	String lineState = "2";
	// 运行状态
	String runstate = "1";
	// 报警 1低电
	String alarm = "";
	// 设备信息
	public ClassCollection<DeviceInfo> deviceInfo;
	// 规则
	String rule = "";
	// 描述
	String description;
	// 地理位置
	String location = "";
	// 设备的sim卡号
	String simnumber = "";
	// 是否收藏
	String isfollowed = "";
	// 所属的组id
	String groupid = "";
	// 组下顺序
	String groupindex = "";
	// 所属组名
	String groupname = "";
	// 传感器列表
	private final String sensorLock = "";
	/**
	 * Read from outside only through getSensorList, which hands out a copy, so the list itself
	 * changes only through addSensor, clearSensorList and copy.
	 */
	private ArrayList<Sensor> sensorList = new ArrayList<Sensor>();
	// 是否展开传感器列表
	public boolean isExpandSensor = false;

	// 传感器列表adapter
	public transient SensorListAdapter sensorListAdapter = null;

	// 设备的配电柜列表
	private final String cabinetLock = "";
	/**
	 * addCabinet keeps this in ascending getIndex order with one cabinet per index;
	 * getDevCabinetList and getCabinetListWithBackElement return this list itself, not a copy.
	 */
	private ArrayList<SwitchCabinet> cabinetList = new ArrayList<SwitchCabinet>();

	public IPDevice() {
	}

	public String getRunstate() {
		return runstate;
	}

	public void setRunstate(String runstate) {
		this.runstate = runstate;
	}
	
	public String getIsfollowed() {
		return isfollowed;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupindex() {
		return groupindex;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDid() {
		return did;
	}

	public String getCid() {
		return cid;
	}

	public String getAbility() {
		return ability;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLineState() {
		return lineState;
	}

	// 2在线
	public void setLineState(String lineState) {
		this.lineState = lineState;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public String getSimnumber() {
		return simnumber;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Online only when lineState is exactly "2"; since that is the default, a new device counts as
	 * online until told otherwise.
	 */
	public boolean isOnline() {
		if ("2".equals(lineState))
			return true;
		return false;
	}

	/**
	 * Low power only when alarm is exactly "1"; the default empty alarm counts as not low.
	 */
	public boolean isLowPower() {
		if ("1".equals(alarm))
			return true;
		return false;
	}

	/**
	 * Keeps the first sensor added for a serial number; a later one with the same serial is
	 * dropped silently.
	 */
	public void addSensor(Sensor sensor) {
		synchronized (sensorLock) {
			for (Sensor sor : sensorList) {
				if (sor.getSn().equals(sensor.getSn())) {
					return;
				}
			}
			sensorList.add(sensor);
		}
	}

	public void clearSensorList() {
		synchronized (sensorLock) {
			sensorList.clear();
		}
	}

	/**
	 * The new list holds the same Sensor objects, so adding or removing on it leaves this device
	 * alone, while changes made to a Sensor are shared.
	 */
	public ArrayList<Sensor> getSensorList() {
		ArrayList<Sensor> copyLst;
		synchronized (sensorLock) {
			copyLst = new ArrayList<Sensor>(sensorList);
		}
		return copyLst;
	}

	public Sensor getSensor(String sn) {
		synchronized (sensorLock) {
			for (Sensor sor : sensorList) {
				if (sor.getSn().equals(sn)) {
					return sor;
				}
			}
		}
		return null;

	}

	/**
	 * Finds the sensor by serial number, then its data entry by idx; null when either lookup
	 * fails.
	 */
	public SensorData getSensorData(String sn, String idx) {
		synchronized (sensorLock) {
			for (Sensor sor : sensorList) {
				if (sor.getSn().equals(sn)) {
					for (SensorData dt : sor.getDataList()) {
						if (dt.getIdx().equals(idx)) {
							return dt;
						}
					}
				}
			}
		}
		return null;
	}

	public String getAlarm() {
		return alarm;
	}

	/**
	 * Scalar fields are replaced, while deviceInfo, the adapter and the cabinet list become shared
	 * with other; group id, index and name keep their current values.
	 */
	public void copy(IPDevice other) {
		this.did = other.getDid();
		this.cid = other.getCid();
		this.name = other.getName();
		this.ability = other.getAbility();
		this.lineState = other.getLineState();
		this.runstate = other.getRunstate();
		this.alarm = other.getAlarm();
		this.rule = other.getRule();
		this.description = other.getDescription();
		this.location = other.getLocation();
		this.simnumber = other.getSimnumber();
		this.isfollowed = other.getIsfollowed();
		this.isExpandSensor = other.isExpandSensor;
		this.deviceInfo=other.deviceInfo;
		this.sensorListAdapter = other.sensorListAdapter;
		this.cabinetList=other.cabinetList;
		// 深拷贝传感器列表
		synchronized (sensorLock) {
			// Clearing first makes the sensors match other's exactly rather than merging; the
			// source is read through getSensorList, so it is taken as a snapshot under other's
			// lock.
			sensorList.clear();
			for (Sensor sensor : other.getSensorList()) {
				Sensor copy = sensor.clone();
				sensorList.add(copy);
			}
		}
	}

	/**
	 * For each cabinet, asks the CabinetBackElements singleton for a type under the cabinet's id
	 * and, when the returned type has that same id, copies its model into the cabinet in place.
	 */
	public ArrayList<SwitchCabinet> getCabinetListWithBackElement() {
		synchronized (cabinetLock) {
			for (SwitchCabinet cabinet : cabinetList) {
				String sn = cabinet.getCabinetId();
				SwitchCabinet cabinetType = CabinetBackElements.getInstance().getCabinetType(sn);
				if (cabinetType != null) {
					if (sn.equals(cabinetType.getCabinetId())) {
						// 使用柜体类型的背景元素
						cabinet.cloneModel(cabinetType);
					}
				}
			}
		}
		return cabinetList;
	}

	public void clearCabinet() {
		synchronized (cabinetLock) {
			cabinetList.clear();
		}
	}

	/**
	 * 配电柜列表按index排序
	 */
	private void sortCabinetListByIndex() {
		synchronized (cabinetLock) {
			// Ascending by getIndex, e.g. indexes 3, 1, 2 become 1, 2, 3; the comparator never
			// returns 0 and relies on addCabinet keeping indexes unique.
			Collections.sort(cabinetList, new Comparator<SwitchCabinet>() {
				public int compare(SwitchCabinet swb1, SwitchCabinet swb2) {
					if (swb1.getIndex() > swb2.getIndex()) {
						return 1;
					}
					return -1;
				}
			});
		}
	}

	/**
	 * A cabinet whose index is already present is ignored; otherwise it is appended and the list
	 * is re-sorted, which takes cabinetLock again after this block releases it.
	 */
	public void addCabinet(SwitchCabinet cabinet) {
		synchronized (cabinetLock) {
			// 消除index重复的项
			for (SwitchCabinet cab : cabinetList) {
				if (cab.getIndex() == cabinet.getIndex()) {
					return;
				}
			}
			cabinetList.add(cabinet);
		}
		sortCabinetListByIndex();
	}

	public SwitchCabinet getCabinetByIndex(int index) {
		synchronized (cabinetLock) {
			if (cabinetList == null || cabinetList.size() == 0)
				return null;
			for (SwitchCabinet cab : cabinetList) {
				if (index == cab.getIndex()) {
					return cab;
				}
			}
		}
		return null;
	}

	public ArrayList<SwitchCabinet> getDevCabinetList() {
		return cabinetList;
	}

	/**
	 * Returns the first position, across all cabinets in list order, whose serial equals sn; a
	 * null sn or an empty list gives null.
	 */
	public Position getPositionBySn(String sn) {
		synchronized (cabinetLock) {
			if (sn == null || cabinetList == null || cabinetList.size() == 0)
				return null;
			for (SwitchCabinet cab : cabinetList) {
				for (Position pos : cab.getPositionList()) {
					if (sn.compareTo(pos.getSn()) == 0) {
						return pos;
					}
				}
			}
			return null;
		}
	}

	/**
	 * The non-short-circuit & makes both pointx and pointy be parsed on every position even when x
	 * already differs, so a non-numeric coordinate anywhere before a match throws
	 * NumberFormatException.
	 */
	public Position getPositionByPos(HbrPosition hbrPos) {
		synchronized (cabinetLock) {
			for (SwitchCabinet cab : cabinetList) {
				for (Position pos : cab.getPositionList()) {
					if (Integer.parseInt(pos.getPointx()) == hbrPos.getX()
							& Integer.parseInt(pos.getPointy()) == hbrPos.getY()) {

						return pos;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Like the helpers below, looks the position up under cabinetLock and uses it after the lock
	 * is released; a missing position yields null, no change or false.
	 */
	public DetectItem getDetectItem(String sn, String poitSn) {
		Position pos = getPositionBySn(sn);
		if (pos != null) {
			return pos.getDetecItem(poitSn);
		}
		return null;
	}

	public void addCabinetPositionItems(String sn, ArrayList<DetectItem> detectItemList) {
		Position pos = getPositionBySn(sn);
		if (pos != null) {
			pos.addItems(detectItemList);
		}
	}

	public void setPositionName(String sn, String name) {
		Position pos = getPositionBySn(sn);
		if (pos != null) {
			pos.setName(name);
		}
	}

	public boolean setPositionItemData(String sn, String itemSn, String value) {
		Position pos = getPositionBySn(sn);
		if (pos == null)
			return false;
		return pos.setPositionItemData(itemSn, value);
	}

	public boolean delPositionBySn(String sn) {
		// Locks on cabinetLock, so this excludes addCabinet and clearCabinet.
		synchronized (cabinetLock) {
			if (sn == null || cabinetList == null || cabinetList.size() == 0)
				return false;
			for (SwitchCabinet cab : cabinetList) {
				for (Position pos : cab.getPositionList()) {
					if (sn.compareTo(pos.getSn()) == 0) {
						// Returning at once means the loop never continues over a position list
						// that delPosition may have changed.
						return cab.delPosition(sn);
					}
				}
			}
			return false;
		}
	}

}
