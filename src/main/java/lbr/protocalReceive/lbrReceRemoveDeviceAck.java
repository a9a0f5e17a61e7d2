/*
 * Extends lbrAckResult with did and orgid, each read through its getter.
 */
package lbr.protocalReceive;

import lbr.protocalCommom.lbrAckResult;

public class lbrReceRemoveDeviceAck extends lbrAckResult {
	String did;
	String orgid;

	public String getOrgid() {
		return orgid;
	}

	public String getDid() {
		return did;
	}
}
