/*
 * Exposes a comment list, an is_last flag, action and id through getters only.
 */
package lbr.protocalCommom;

import java.util.ArrayList;

import brireNor.bean.LockManagerComment;

public class lbrCommentRes {
	/**
	 * Has no initial value, so getList returns null until the field is filled by means outside the
	 * methods of this class.
	 */
	private ArrayList<LockManagerComment> list;//接收数据
	private String is_last = "";//是否是最后一条评论 0-没有 1-是
	private String action = "";//param
	private String id = "";
	
	public String getAction() {
		return action;
	}
	public String getIs_last() {
		return is_last;
	}
	public String getId() {
		return id;
	}
	public ArrayList<LockManagerComment> getList() {
		return list;
	}
}
