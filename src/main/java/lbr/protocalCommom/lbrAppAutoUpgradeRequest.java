/*
 * Carries action, did and autoupgrade strings set by the constructor. The fields are public, so
 * callers can change them directly despite the getters.
 */
package lbr.protocalCommom;

public class lbrAppAutoUpgradeRequest {
	public String action;
	public String did;
	public String autoupgrade;
	
	public lbrAppAutoUpgradeRequest(String action, String did, String autoupgrade) {
		this.action = action;
		this.did = did;
		this.autoupgrade = autoupgrade;
	}

	public String getDid() {
		return did;
	}

	public String getAction() {
		return action;
	}

	public String getAutoupgrade() {
		return autoupgrade;
	}
}
