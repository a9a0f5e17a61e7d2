/*
 * Holds did, sn and newname strings fixed by the constructor and read through getters, with no
 * setters to change them.
 */
package lbr.protocalCommom;

public class lbrRenameSensor {
	String did;
	String sn;
	String newname;
	
	public lbrRenameSensor(String did, String sn, String newname) {
		
		this.did = did;
		this.sn = sn;
		this.newname = newname;
	}

	public String getDid() {
		return did;
	}

	public String getSn() {
		return sn;
	}

	public String getNewname() {
		return newname;
	}
}
