/*
 * Collects the record files reported for one device, with status, ends and total kept alongside a
 * list of RecordInfo entries. getRecordInfoList, setRecordInfoList and clone all work on shallow
 * copies of that list, while getOriginalRecordInfoList exposes the live one.
 */
package quavaVia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 录像文件信息数据结构
 */
public class IpcamRecordFileInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private String did;// 设备ID
	private String status;// 状态
	private String ends;
	private int total;// 总数
	private Object recordInfoListLock = new Object[0];// an array, so it serializes with the list
	public ArrayList<RecordInfo> recordInfoList = new ArrayList<>();

	public IpcamRecordFileInfo(String did) {
		this.did = did;
	}

	/**
	 * The list is replaced by its own shallow copy, so adding or removing on the clone leaves this
	 * list alone; if cloning fails, the trace is printed and null is returned.
	 */
	@Override
	public Object clone() {
		IpcamRecordFileInfo ipcamRecordFileInfo = null;
		try {
			ipcamRecordFileInfo = (IpcamRecordFileInfo) super.clone();
			ipcamRecordFileInfo.recordInfoList = (ArrayList<RecordInfo>) this.recordInfoList.clone();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ipcamRecordFileInfo;
	}

	public String getDeviceDid() {
		return did;
	}

	public void setDeviceDid(String did) {
		this.did = did;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEnds() {
		return ends;
	}

	public void setEnds(String ends) {
		this.ends = ends;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void addRecordInfo(RecordInfo info) {
		recordInfoList.add(info);
	}

	public ArrayList<RecordInfo> getRecordInfoList() {
		if (recordInfoList != null) {
			return (ArrayList<RecordInfo>) this.recordInfoList.clone();
		}
		return recordInfoList;
	}

	public ArrayList<RecordInfo> getOriginalRecordInfoList() {
		return recordInfoList;
	}

	/**
	 * Any out-of-range index, e.g. 3 on a list of size 3, is caught and gives null.
	 */
	public RecordInfo getRecordInfoByIndex(int index) {
		if (recordInfoList != null) {
			try {
				return recordInfoList.get(index);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Only indexes below the size are removed; index 5 on a list of size 5 does nothing.
	 */
	public void remove(int object) {
		if (object < recordInfoList.size()) {
			recordInfoList.remove(object);
		}
	}

	/**
	 * Passing null leaves the list null, after which add, clear, addAll, size, remove and sort
	 * throw NullPointerException.
	 */
	public void setRecordInfoList(ArrayList<RecordInfo> recordInfoList) {
		if (recordInfoList != null) {
			this.recordInfoList = (ArrayList<RecordInfo>) recordInfoList.clone();
		} else {
			this.recordInfoList = null;
		}
	}

	public void clearRecordInfoList() {
		recordInfoList.clear();
	}

	public void addAll(ArrayList<RecordInfo> tmplist) {
		if (tmplist != null) {
			recordInfoList.addAll(tmplist);
		}
	}

	public int getRecordInfoListSize() {
		return recordInfoList.size();
	}

	/**
	 * 按时间排序
	 */
	public void sortByStartTime() {

		// Collections.sort is stable, so records with equal start times keep their relative order.
		Comparator<RecordInfo> comparator = new Comparator<RecordInfo>() {
			public int compare(RecordInfo recordBean0, RecordInfo recordBean1) {
				return recordBean0.getDateStartTime().compareTo(recordBean1.getDateStartTime());
			}
		};
		Collections.sort(recordInfoList, comparator);
	}

}
