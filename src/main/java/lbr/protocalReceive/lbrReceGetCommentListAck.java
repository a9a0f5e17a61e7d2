/*
 * Holds starttime, recordnum and direction as strings, plus a list of CommentDetailBean. Each
 * getter returns its field unchanged, or null if it was never set.
 */
package lbr.protocalReceive;

import java.util.ArrayList;

import brireNor.bean.CommentDetailBean;

public class lbrReceGetCommentListAck {
	String starttime;
	String recordnum;
	String direction;
	ArrayList<CommentDetailBean> list;

	public String getStarttime() {
		return starttime;
	}

	public String getRecordnum() {
		return recordnum;
	}

	public String getDirection() {
		return direction;
	}

	public ArrayList<CommentDetailBean> getList() {
		return list;
	}

}
