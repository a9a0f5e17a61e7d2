/*
 * Constructor-only carrier of orgid, action, uid, did, a validity window from validstarttime to
 * validendtime, and annotion. All seven fields are private, and this class gives them no
 * accessors.
 */
package lbr.protocalCommom;

public class lbrOpenLocklRequest {
private String orgid;
private String action;
private String uid;
private String did;
private String validstarttime;
private String validendtime;
private String annotion;


public lbrOpenLocklRequest(String orgid,String action,String uid,String did,String validstarttime,String validendtime,String annotion) {
     this.orgid = orgid;
     this.action = action;
     this.uid = uid;
     this.did = did;
     this.validstarttime = validstarttime;
     this.validendtime = validendtime;
     this.annotion = annotion;
}

}
