/*
 * Mutable request carrying orgid, action, uid, did, a validity window from validstarttime to
 * validendtime, and an annotion string, each with a plain setter and getter. All fields default to
 * an empty string, so a getter returns "" for any value never set. The setters store whatever they
 * are given without checks, including null.
 */
package lbr.protocalCommom;

public class lbrAuthorityRequest {
	private String orgid = "";
	private String action = "";
	private String uid = "";
	private String did  = "";
	private String validstarttime = "";
	private String validendtime = "";
	private String annotion = "";

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setValidstarttime(String validstarttime) {
		this.validstarttime = validstarttime;
	}

	public void setValidendtime(String validendtime) {
		this.validendtime = validendtime;
	}

	public void setAnnotion(String annotion) {
		this.annotion = annotion;
	}


	public String getOrgid() {
		return orgid;
	}

	public String getAction() {
		return action;
	}

	public String getUid() {
		return uid;
	}

	public String getDid() {
		return did;
	}

	public String getValidstarttime() {
		return validstarttime;
	}

	public String getValidendtime() {
		return validendtime;
	}

	public String getAnnotion() {
		return annotion;
	}

}
