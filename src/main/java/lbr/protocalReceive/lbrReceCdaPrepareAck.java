/*
 * Extends lbrAckResult with name and uid, which are exposed as getOwnerName() and getOwnerUid().
 */
package lbr.protocalReceive;

import lbr.protocalCommom.lbrAckResult;

public class lbrReceCdaPrepareAck extends lbrAckResult {
	String name;
	String uid;

	public String getOwnerName() {
		return name;
	}

	public String getOwnerUid() {
		return uid;
	}

}
