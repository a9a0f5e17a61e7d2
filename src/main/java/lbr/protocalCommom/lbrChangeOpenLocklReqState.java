/*
 * Constructor-only carrier of six strings. action, uid, did and applicationid are public, while
 * orgid and annotion are private and this class gives them no accessors.
 */
package lbr.protocalCommom;

public class lbrChangeOpenLocklReqState {
private String orgid;
public String action;
public String uid;
public String did;
public String applicationid;
private String annotion;


public lbrChangeOpenLocklReqState(String orgid,String action,String uid,String did,String applicationid,String annotion) {
     this.orgid = orgid;
     this.action = action;
     this.uid = uid;
     this.did = did;
     this.applicationid = applicationid;
     this.annotion = annotion;
}

}
