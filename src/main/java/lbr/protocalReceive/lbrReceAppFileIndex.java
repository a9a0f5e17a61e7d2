/*
 * Holds did, start and end times, ends, status and a list of lbrReplayFile, each read through a
 * getter. The class itself never assigns a field, so any field left unset reads as null.
 */
package lbr.protocalReceive;

import java.util.ArrayList;

import lbr.protocalCommom.lbrReplayFile;

public class lbrReceAppFileIndex {
	String did;
	String starttime;
	String endtime;
	String ends;
	String status;
	ArrayList<lbrReplayFile> list;

	public String getDid() {
		return did;
	}

	public String getStartTime() {
		return starttime;
	}

	public String getEndTime() {
		return endtime;
	}

	public String getStatus() {
		return status;
	}

	public String getEnds() {
		return ends;
	}

	public ArrayList<lbrReplayFile> getList() {
		return list;
	}

}
