/*
 * Stores the did, sn, idx and data given to the constructor, which first calls super(). Each value
 * is returned unchanged through its getter.
 */
package lbr.protocalReceive;

public class lbrVisionItemDataReport {
	String did;
	String sn;
	String idx;
	String data;

	public lbrVisionItemDataReport(String did, String sn, String idx,
			String data) {
		super();
		this.did = did;
		this.sn = sn;
		this.idx = idx;
		this.data = data;
	}

	public String getDid() {
		return did;
	}

	public String getSn() {
		return sn;
	}

	public String getIdx() {
		return idx;
	}

	public String getData() {
		return data;
	}

}
