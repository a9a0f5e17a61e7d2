/*
 * Holds did, total, an is_last flag and a Position list. isLast() is true only when is_last is
 * exactly "1", and never for null.
 */
package lbr.protocalReceive;

import device.DeviceSwichBox.Position;

import java.util.ArrayList;

public class lbrReceGetPositionListAck {
	String did;
	String total;
	String is_last;
	ArrayList<Position> list;

	public String getDid() {
		return did;
	}

	public String getTotal() {
		return total;
	}

	public boolean isLast() {
		return "1".equals(is_last);
	}

	public ArrayList<Position> getList() {
		return list;
	}
}
