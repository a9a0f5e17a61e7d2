/*
 * Extends lbrAckResult with one sn field, returned by getSn().
 */
package lbr.protocalReceive;

import lbr.protocalCommom.lbrAckResult;

public class lbrReceAppSetPrivateAck extends lbrAckResult {
	String sn;

	public String getSn() {
		return sn;
	}

}
