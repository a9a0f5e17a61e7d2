/*
 * Holds cabinetid, modelnumber, vendor, width and height, plus a list of BackgroundElement. Width
 * and height are kept as strings and returned unparsed.
 */
package lbr.protocalReceive;

import device.DeviceSwichBox.BackgroundElement;

import java.util.ArrayList;

public class lbrReceGetElementListAck {
	String cabinetid;
	String modelnumber;
	String vendor;
	String width;
	String height;
	ArrayList<BackgroundElement> list;

	public String getCabinetid() {
		return cabinetid;
	}

	public String getModelnumber() {
		return modelnumber;
	}

	public String getVendor() {
		return vendor;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public ArrayList<BackgroundElement> getList() {
		return list;
	}

}
