/*
 * Holds orgid, type, an is_last flag and an IPDevice list. isLast() returns true only for the
 * string "1".
 */
package lbr.protocalReceive;

import quavaVia.IPDevice;

import java.util.ArrayList;

public class lbrReceSyscDeviceListAck {
	String orgid;
	String is_last;
	String type;
	ArrayList<IPDevice> list;

	public boolean isLast() {
		return "1".equals(is_last);
	}

	public String getType() {
		return type;
	}

	public String getOrgid() {
		return orgid;
	}

	public ArrayList<IPDevice> getList() {
		return list;
	}

}
