/*
 * Extends lbrAckResult with one public id field, which is read directly.
 */
package lbr.protocalReceive;

import lbr.protocalCommom.lbrAckResult;

public class lbrReceSetCommentSupportAck extends lbrAckResult {
	public String id;
}
