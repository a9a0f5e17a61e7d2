/*
 * Holds nodeid, an is_last flag and an IPDevice list. isLast() is true only when is_last equals
 * "1".
 */
package lbr.protocalReceive;

import quavaVia.IPDevice;

import java.util.ArrayList;

public class lbrReceSyscGroupDeviceListAck {
	String nodeid;
	String is_last;
	ArrayList<IPDevice> list;

	public boolean isLast() {
		return "1".equals(is_last);
	}

	public String getNodeid() {
		return nodeid;
	}

	public ArrayList<IPDevice> getList() {
		return list;
	}

}
