/*
 * Extends lbrAckResult with a public share field, which getShare() also returns.
 */
package lbr.protocalReceive;

import lbr.protocalCommom.lbrAckResult;

public class lbrReceShareAllAck extends lbrAckResult {
	public String share;

	public String getShare() {
		return share;
	}
}
