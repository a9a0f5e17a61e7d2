/*
 * Extends lbrAckResult with nine public string fields and no getters, so readers use the fields
 * directly.
 */
package lbr.protocalReceive;

import lbr.protocalCommom.lbrAckResult;

public class lbrReceSetCommentAck extends lbrAckResult {
	public String uid;
	public String nickname;
	public String creattime;
	public String content;
	public String supportcount;
	public String replytotal;
	public String type;
	public String status;
	public String parentid;
}
