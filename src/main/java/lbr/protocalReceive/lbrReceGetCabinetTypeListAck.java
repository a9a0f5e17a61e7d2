/*
 * Wraps a single list of CabinetType and returns the stored reference.
 */
package lbr.protocalReceive;

import device.DeviceSwichBox.CabinetType;

import java.util.ArrayList;

public class lbrReceGetCabinetTypeListAck {
	ArrayList<CabinetType> list;

	public ArrayList<CabinetType> getList() {
		return list;
	}
}
