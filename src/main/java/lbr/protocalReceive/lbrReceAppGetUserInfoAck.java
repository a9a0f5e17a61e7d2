/*
 * Extends lbrAckResult with uid, sn and name, and each getter returns its field unchanged.
 */
package lbr.protocalReceive;

import lbr.protocalCommom.lbrAckResult;

public class lbrReceAppGetUserInfoAck extends lbrAckResult {
	String uid;
	String sn;
	String name;

	public String getUid() {
		return uid;
	}

	public String getSn() {
		return sn;
	}

	public String getName() {
		return name;
	}

}
