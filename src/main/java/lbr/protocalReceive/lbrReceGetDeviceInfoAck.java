/*
 * Holds device details as strings behind getters. Field initializers run first and set lineState
 * to "2" and runstate to "1". The constructor then sets the ten descriptive fields to empty
 * strings, so on a new object only location reads as null.
 */
package lbr.protocalReceive;

public class lbrReceGetDeviceInfoAck {
	String did;
	String sn;
	String name;
	String owneraccount;
	String adminaccount;
	String simnumber;
	String nodeid;
	String hw_ver;
	String vision_ver;
	String autoupgrade;
	/**
	 * No constructor overrides these defaults, so every new object starts with them.
	 */
	String lineState = "2";
	String runstate = "1";
	String location = null;

	public String getLineState() {
		return lineState;
	}

	public String getRunstate() {
		return runstate;
	}

	public String getDid() {
		return did;
	}

	public String getSn() {
		return sn;
	}

	/**
	 * Empty strings rather than null let getters be used without null checks. location is not set
	 * here, so it stays null.
	 */
	public lbrReceGetDeviceInfoAck() {
		did = "";
		sn = "";
		name = "";
		owneraccount = "";
		adminaccount = "";
		simnumber = "";
		nodeid = "";
		hw_ver = "";
		vision_ver = "";
		autoupgrade = "";
	}

	public String getName() {
		return name;
	}

	public String getOwneraccount() {
		return owneraccount;
	}

	public String getAdminaccount() {
		return adminaccount;
	}

	public String getSimnumber() {
		return simnumber;
	}

	public String getNodeid() {
		return nodeid;
	}

	public String getHw_ver() {
		return hw_ver;
	}

	public String getVision_ver() {
		return vision_ver;
	}

	public String getAutoupgrade() {
		return autoupgrade;
	}

	public String getLocation() {
		return location;
	}
}
