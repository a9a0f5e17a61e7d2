/*
 * Extends lbrAckResult with a single sn field, returned by getSn().
 */
package lbr.protocalReceive;

import lbr.protocalCommom.lbrAckResult;

public class lbrReceCdaAllResult extends lbrAckResult {
	String sn;

	public String getSn() {
		return sn;
	}

}
