/*
 * Holds one uid, read through getUid().
 */
package lbr.protocalReceive;

public class lbrReceCmdKickout {
	String uid;

	public String getUid() {
		return uid;
	}
}
