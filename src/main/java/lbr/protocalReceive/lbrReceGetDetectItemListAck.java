/*
 * Holds did, sn and a list of DetectItem, each returned as stored by its getter.
 */
package lbr.protocalReceive;

import device.DeviceSwichBox.DetectItem;

import java.util.ArrayList;

public class lbrReceGetDetectItemListAck {
	String did;
	String sn;
	ArrayList<DetectItem> list;

	public String getDid() {
		return did;
	}

	public String getSn() {
		return sn;
	}

	public ArrayList<DetectItem> getList() {
		return list;
	}
}
