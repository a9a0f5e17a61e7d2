/*
 * Pairs a did with a newname. The only constructor replaces both empty-string initialisers with
 * its arguments.
 */
package lbr.protocalCommom;

public class lbrRenameDevice {
	String did = "";
    String newname = "";

    public lbrRenameDevice(String did, String newname){
        this.did = did;
        this.newname = newname;
    }

	public String getDid() {
		return did;
	}

	public String getNewname() {
		return newname;
	}
}
