/*
 * Holds uid, parentid and a list of GroupNode behind getters; getList() returns the stored list
 * itself, not a copy.
 */
package lbr.protocalReceive;

import quavaVia.GroupNode;

import java.util.ArrayList;

public class lbrReceAppChildNodesAck {
	String uid;
	String parentid;
	ArrayList<GroupNode> list;
	
	public String getUid() {
		return uid;
	}


	public String getParentId() {
		return parentid;
	}


	public ArrayList<GroupNode> getList() {
		return list;
	}

}
