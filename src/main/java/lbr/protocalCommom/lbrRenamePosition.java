/*
 * Holds did, sn and newname strings read through getters. The only constructor assigns all three,
 * so the empty-string initialisers never outlast construction.
 */
package lbr.protocalCommom;

public class lbrRenamePosition {
	String did = "";
	String sn = "";
	String newname = "";

    public lbrRenamePosition(String did, String sn, String newname){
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
