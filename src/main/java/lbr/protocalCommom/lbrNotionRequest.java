/*
 * Mutable request holding orgid, action, uid, did, applicationid, status and annotion strings,
 * each with a plain setter and getter. The fields start as empty strings, so a getter returns ""
 * for any value never set, while passing null to a setter makes that getter return null.
 */
package lbr.protocalCommom;

public class lbrNotionRequest {
	private String orgid = "";
	private String action = "";
	private String uid = "";
	private String did  = "";
	private String applicationid = "";
	private String status = "";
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

	public void setApplicationid(String applicationid) {
		this.applicationid = applicationid;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getApplicationid() {
		return applicationid;
	}

	public String getStatus() {
		return status;
	}

	public String getAnnotion() {
		return annotion;
	}

}
