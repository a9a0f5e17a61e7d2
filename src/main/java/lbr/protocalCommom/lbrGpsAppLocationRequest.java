/*
 * Carries action, did and location strings from the constructor. The fields are public, so the
 * getters and direct field access see the same changeable values.
 */
package lbr.protocalCommom;

public class lbrGpsAppLocationRequest {
	public String action;
	public String did;
	public String location;
	
	public lbrGpsAppLocationRequest(String action, String did, String location) {
		this.action = action;
		this.did = did;
		this.location = location;
	}

	public String getDid() {
		return did;
	}

	public String getAction() {
		return action;
	}

	public String getLocation() {
		return location;
	}
}
