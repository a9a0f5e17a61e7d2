/*
 * Holds a did and a list of Sensor, both returned as stored.
 */
package lbr.protocalReceive;

import java.util.ArrayList;

import sensor.Sensor;

public class lbrReceGetSensorListAck {
	String did;
	ArrayList<Sensor> list;

	public String getDid() {
		return did;
	}

	public ArrayList<Sensor> getList() {
		return list;
	}

}
