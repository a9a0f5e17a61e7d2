/*
 * Plain data holder for one repair entry: its id, state, whose, device did and name, time, sponsor
 * and a list of comments, set and read through simple accessors.
 */
package brireNor.bean;

import java.util.ArrayList;

public class LockManagerRepair {
	private int repairId;
	private int state;
	private int whose;
	private String did;
	private String time;
	private String devName;
	private String sponsor;
	private ArrayList<LockManagerComment> comments;

	public LockManagerRepair() {
		comments = new ArrayList<LockManagerComment>();
	}

	/**
	 * Returns the live list, which the constructor creates and nothing replaces, so it is never
	 * null and callers add comments to it directly.
	 */
	public ArrayList<LockManagerComment> getComments() {
		return comments;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setRepairId(int repairId) {
		this.repairId = repairId;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setWhose(int whose) {
		this.whose = whose;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getDevName() {
		return devName;
	}
	public int getRepairId() {
		return repairId;
	}

	public int getState() {
		return state;
	}

	public int getWhose() {
		return whose;
	}

	public String getDid() {
		return did;
	}

	public String getTime() {
		return time;
	}
}
