/*
 * Mutable lock response holding the same orgid, action, uid, did, validity-window and annotion
 * strings as the authority request, plus applicationid and status. Every field starts as an empty
 * string and has a plain getter and setter, so a getter returns "" rather than null for any value
 * never set.
 */
package lbr.protocalCommom;

public class lbrLockResponse {
	private String orgid = "";
	private String action = "";
	private String uid = "";
	private String did  = "";
	private String validstarttime = "";
	private String validendtime = "";
	private String annotion = "";
	private String applicationid = "";
	private String status = "";
	
	public String getApplicationid() {
		return applicationid;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Setters store whatever they are given, including null, which then replaces the empty-string
	 * default.
	 */
	public void setApplicationid(String applicationid) {
		this.applicationid = applicationid;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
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
