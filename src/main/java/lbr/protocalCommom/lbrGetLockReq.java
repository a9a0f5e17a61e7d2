/*
 * Paging and filter request set only through the constructor. The constructor overwrites every
 * empty-string initialiser, so a null passed to it stays null.
 */
package lbr.protocalCommom;

public class lbrGetLockReq {
	private String uid = "";//锁用户
	private String action = "";//param
	private String startindex  = "";//起始条数
	private String recordnum = "";//记录条数
	private String status = "";//0待审 1同意 2拒绝 3-全部
	private String type = "";//1-调取wang查询 2 -主动调取
	
	public lbrGetLockReq(String uid, String action, String startindex, String recordnum, String status, String type) {
		this.uid = uid;
		this.action = action;
		this.startindex = startindex;
		this.recordnum = recordnum;
		this.status = status;
		this.type = type;
	}
	
}
