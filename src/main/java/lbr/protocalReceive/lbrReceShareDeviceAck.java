/*
 * Extends lbrAckResult with one public share field and no getter.
 */
package lbr.protocalReceive;

import lbr.protocalCommom.lbrAckResult;

public class lbrReceShareDeviceAck extends lbrAckResult {
	public String share;
}
