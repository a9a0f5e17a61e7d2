/*
 * Carries one batch of lbrHistoryData for a did, sn and idx, along with type, end time, time
 * length, total and an is_last flag. The two constructors give different starting states, as their
 * comments show.
 */
package lbr.protocalReceive;

import java.util.ArrayList;

import lbr.protocalCommom.lbrHistoryData;

public class lbrReceAppHistoryData {
	String did;
	String type;
	String sn;
	String idx;
	String endtime;
	String timelength;
	String total;
	String is_last;
	ArrayList<lbrHistoryData> list;

	/**
	 * Leaves every field null, so islast() returns false and getList() returns null until the
	 * fields are set.
	 */
	public lbrReceAppHistoryData() {

	}

	/**
	 * Copies the six arguments and presets the rest. is_last "1" makes islast() true, total is
	 * "0", and a new empty list means getList() is not null.
	 */
	public lbrReceAppHistoryData(String did, String sn, String idx,
			String type, String endtime, String timelength) {
		this.did = did;
		this.sn = sn;
		this.idx = idx;
		this.type = type;
		this.endtime = endtime;
		this.timelength = timelength;
		this.is_last = "1";
		this.total = "0";
		this.list = new ArrayList<lbrHistoryData>();
	}

	public boolean islast() {
		return "1".equals(is_last);
	}

	public ArrayList<lbrHistoryData> getList() {
		return list;
	}

	public String getDid() {
		return did;
	}

	public String getType() {
		return type;
	}

	public String getSn() {
		return sn;
	}

	public String getIdx() {
		return idx;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getTimelength() {
		return timelength;
	}

	public String getTotal() {
		return total;
	}
}
