/*
 * Holds orgid, an is_last flag and a DeviceUser list; isLast() is true only for the exact string
 * "1".
 */
package lbr.protocalReceive;

import quavaVia.DeviceUser;

import java.util.ArrayList;

public class lbrReceAppGetDeviceUserlistAck {
	String orgid;
	String is_last;
	ArrayList<DeviceUser> list;

	public boolean isLast() {
		return "1".equals(is_last);
	}

	public ArrayList<DeviceUser> getList() {
		return list;
	}

}
