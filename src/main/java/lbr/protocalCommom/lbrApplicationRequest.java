/*
 * Mutable request holding paging and filter strings plus a list of LockManagerReq entries, each
 * behind a plain getter and setter. Every string starts as an empty string rather than null, so a
 * getter returns "" for any value never set, while a null passed to a setter is stored as null.
 */
package lbr.protocalCommom;

import java.util.ArrayList;

import brireNor.bean.LockManagerReq;

public class lbrApplicationRequest {
	private String orgid = "";
	private String uid = "";//锁用户
	private String startindex  = "";//起始条数
	private String recordnum = "";//记录条数
	private String status = "";//0待审 1同意 2拒绝 3-全部
	private String action = "";//param
	private String type = "" ;//0-调取座查询1-主动发送
	/**
	 * Starts as a new empty list, so getList returns a non-null list unless setList is given null.
	 */
	ArrayList<LockManagerReq> list = new ArrayList<LockManagerReq>();

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setStartindex(String startindex) {
		this.startindex = startindex;
	}

	public void setRecordnum(String recordnum) {
		this.recordnum = recordnum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getList.
	 */
	public void setList(ArrayList<LockManagerReq> list) {
		this.list = list;
	}


	public String getOrgid() {
		return orgid;
	}

	public String getUid() {
		return uid;
	}

	public String getStartindex() {
		return startindex;
	}

	public String getRecordnum() {
		return recordnum;
	}

	public String getStatus() {
		return status;
	}

	public String getAction() {
		return action;
	}

	public String getType() {
		return type;
	}

	public ArrayList<LockManagerReq> getList() {
		return list;
	}
}
