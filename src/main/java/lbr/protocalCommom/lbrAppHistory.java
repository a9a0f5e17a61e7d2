/*
 * Holds did, type, startindex and recordnum strings given to the constructor in that order. Each
 * getter name differs in case from its field, for example getStartIndex for startindex.
 */
package lbr.protocalCommom;

public class lbrAppHistory {
	String did;
	String type;
	String startindex;
	String recordnum;
	
	public lbrAppHistory(String did, String type, String startindex, String recordnum) {
		this.did = did;
		this.type = type;
		this.startindex = startindex;
		this.recordnum = recordnum;
	}

	public String getDid() {
		return did;
	}

	public String getType() {
		return type;
	}

	public String getStartIndex() {
		return startindex;
	}

	public String getRecordNum() {
		return recordnum;
	}
}
