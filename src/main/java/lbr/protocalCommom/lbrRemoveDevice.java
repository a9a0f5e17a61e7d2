/*
 * Wraps one did string, set at construction and read through getDid.
 */
package lbr.protocalCommom;

public class lbrRemoveDevice {
	String did;
	
	public lbrRemoveDevice(String did) {
		this.did = did;
	}

	public String getDid() {
		return did;
	}
}
