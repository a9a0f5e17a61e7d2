/*
 * Extends lbrAckResult with uid, cid, nickname and a list of Organization, each returned by its
 * getter. getList() returns the stored list itself.
 */
package lbr.protocalReceive;

import dataManager.Organization;

import java.util.ArrayList;

import lbr.protocalCommom.lbrAckResult;

public class lbrReceClientLoginAck extends lbrAckResult {
	String uid;
	String cid;
	String nickname;
	ArrayList<Organization> list;

	public String getUid() {
		return uid;
	}

	public String getCid() {
		return cid;
	}

	public String getNickname() {
		return nickname;
	}

	public ArrayList<Organization> getList() {
		return list;
	}
}
