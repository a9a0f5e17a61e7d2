/*
 * Holds a did string, set either directly or through setParam, which silently ignores any key
 * other than did.
 */
package lbr.protocalCommom;

public class lbrAction {
	String did;
	
	public void setDid(String did) {
		this.did = did;
	}
	
	public String getDid() {
		return did;
	}
	
	public void setParam(String key, String value) {
		switch (key) {
			case "did":
				did = value;
				break;
			default:
				break;
		}
	}
}
